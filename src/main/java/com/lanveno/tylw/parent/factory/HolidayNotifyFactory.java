/*
 * Fetches holiday reminder notices by sending the last stored notice id, then hands the reply to a
 * shared HolidayNotifyJsonParse chosen by reply state.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.HolidayNotifyJsonParse;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

public class HolidayNotifyFactory extends LibAbstractServiceDataSynch {
	
	/**
	 * Created once in the constructor and reused by every call on this factory instance.
	 */
	private HolidayNotifyJsonParse mHolidayNotifyJsonParse;
	
	public HolidayNotifyFactory() {
		super();
		mHolidayNotifyJsonParse = new HolidayNotifyJsonParse();
	}
	/**
	 * 获取假期提醒的信息
	 * @param context
	 * @return Map
	 */
	public Map<String, Object> getHolidayNotifyEntities( Context context ) {
		// Starts from an empty map instead of LibCommonUtil's common parameters, so last_id is the
		// only request field.
		Map<String, Object> params =  new HashMap<String, Object>();
		params.put("last_id", ParentConstantSharedPreference.getHolidayNotifyLastID( context ) );
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( context, "/message/notice/get", params, 1);
		Map<String, Object> entities = null;
		// There is no try/catch here, so download or parser exceptions propagate to the caller
		// instead of becoming null.
		if (retObj.getState() == 0) {
			entities = mHolidayNotifyJsonParse.getHolidayNotifyJsonParse(retObj);
		} else {
			entities = mHolidayNotifyJsonParse.exceptionMessage(retObj);
		}
		return entities;
	}
	
}
