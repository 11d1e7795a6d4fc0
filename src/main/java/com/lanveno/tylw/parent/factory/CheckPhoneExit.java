/*
 * Asks the /user/manage/checkuser endpoint about a user name, either with the app's OEM type or
 * without it. It returns RetStatus's simple map on state 0 or its exception map otherwise.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

public class CheckPhoneExit extends LibAbstractServiceDataSynch {
	public Map<String, Object> getPhoneExit(Context context,String number) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The phone number is sent as user_name, so a phone number and a user name are checked by
		// the same request.
		parameters.put("user_name", number);
		// Adds the OEM type read from OemConstantSharedPreference; checkUsernameExit sends the
		// same request without this key.
		parameters.put("oem_type", OemConstantSharedPreference.getOemType(context));
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(
				context, "/user/manage/checkuser",
				parameters, 1);
		RetStatus retStatus ;
		if (retObj.getState() == 0) {
				retStatus = new RetStatus();
				return retStatus.simpleMessage(retObj);
			}else {
				retStatus = new RetStatus();
				return retStatus.exceptionMessage(retObj);
			}
	}

	/**
	 * Asks the server whether an account with this user name exists under any OEM type, since a
	 * new account name must not be taken anywhere.
	 */
	public Map<String, Object> checkUsernameExit(Context context, String userName) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("user_name", userName);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(
				context, "/user/manage/checkuser",
				parameters, 1);
		// Uses the same success test as getPhoneExit, written as one expression.
		return retObj.getState() == 0 ? new RetStatus().simpleMessage(retObj) : new RetStatus().exceptionMessage(retObj);
	}
}
