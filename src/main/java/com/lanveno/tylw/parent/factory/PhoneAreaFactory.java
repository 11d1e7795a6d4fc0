/*
 * Looks up the area of a phone number by posting it under the phone key to
 * /user/manage/getphonearea through the inherited service download. It returns
 * PhoneAreaJsonParse's map when the RetObj state is 0 and RetStatus's exception map otherwise.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.PhoneAreaJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

public class PhoneAreaFactory extends LibAbstractServiceDataSynch {

	private final String PHONE = "phone";

	public PhoneAreaFactory() {
		super();
	}

	public Map<String, Object> getPhoneArea(Context mContext, String phone) {

		Map<String, Object> mapPost = new HashMap<String, Object>();
		mapPost.put(PHONE, phone);

		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(mContext, "/user/manage/getphonearea", mapPost, 1);
		if (mRetObj.getState() == 0) {
			return new PhoneAreaJsonParse().getPhoneArea(mRetObj);
		} else {
			return new RetStatus().exceptionMessage(mRetObj);
		}
	}
}
