package com.lanveno.tylw.parent.control;

import android.content.Context;

import com.lanveno.tylw.parent.factory.TimeStrategyFactory;

import java.util.Map;

/**
 * Saves the family time settings of the older time screen (TimeManagerActivity) on the calling
 * thread, through the /time/set/ paths of TimeStrategyFactory.
 */
public class TimeManagerControl {

	/**
	 * @param familyTimeMap the settings to send, e.g. time_total in minutes
	 * @return the server's ret and msg, or null when the reply could not be read
	 */
	public Map<String, Object> submitTimeFamily(Context context, Map<String, Object> familyTimeMap) {
		return new TimeStrategyFactory().submitFamilyTime(context, familyTimeMap);
	}
}
