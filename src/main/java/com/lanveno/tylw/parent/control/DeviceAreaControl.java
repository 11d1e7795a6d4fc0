/*
 * Sends the device area and flag to the server. When the call returns ret 0 and the flag is 0, it
 * stores the returned bind phone number.
 */
package com.lanveno.tylw.parent.control;

import android.content.Context;

import com.melsarel.library.factory.DeviceAreaFactory;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.Map;

public class DeviceAreaControl {
	
	public void downLoadDeviceArea(Context context, String area, int mFlag) {
		Map<String, Object> resultList = new DeviceAreaFactory().uploadDeviceArea(context, area, mFlag);
		if (resultList != null && resultList.size() > 0) {
			// ret must be present and numeric. A missing or null "phone_num" leaves the stored
			// phone number unchanged.
			if (Integer.valueOf(resultList.get("ret").toString()) == 0) {
				if(mFlag == 0) {
					if(resultList.containsKey("phone_num")) {
						if(resultList.get("phone_num") != null) {
							LibConstantSharedPreference.setBindPhone(context, resultList.get("phone_num").toString());
						}
					}
				}
			}
		}
	}
	
}
