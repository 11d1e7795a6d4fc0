/*
 * Sends a user name and password to the server's check-password function and converts the reply
 * into a status map through RetStatus.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

public class CheckPasswordGzrrtFactory extends LibAbstractServiceDataSynch {

	/** 用户名 */
	private final String USERNAME = "user_name";
	
	/** 密码 */
	private final String PASSWORD = "password";

	/** 验证密码 */
	public Map<String,Object> checkPassword(Context mContext, String username, String password) {
		Map<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put(USERNAME, username);
		valueMap.put(PASSWORD, password);
		RetObj response = (RetObj) super.downloadServiceDataByFunction(mContext, "/user/gzrrt/checkpassword", valueMap, 3);
		// A reply with state 0 is passed to simpleMessage; any other state goes to
		// exceptionMessage instead.
		if (response.getState() == 0) {
			RetStatus retStatus = new RetStatus();
			return retStatus.simpleMessage(response);
		}
		return new RetStatus().exceptionMessage(response);
	}
}
