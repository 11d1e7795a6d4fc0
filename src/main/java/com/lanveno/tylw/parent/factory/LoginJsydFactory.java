/*
 * Logs in through /jsyd/getuser; a success is parsed with XxtFjLoginJsonParse.login and a failure
 * with its simpleMessage.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.XxtFjLoginJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * jsyd 相关接口的工厂类
 *
 */
public class LoginJsydFactory extends LibAbstractServiceDataSynch {
	
	/**
	 * 登录
	 * @param context
	 * @param key
	 * @param sid
	 * @return
	 */
	public Map<String, Object> login( Context context, String key, String sid) {
		// Only one field is sent, named by the caller's key argument, and no common parameters are
		// added. The last download argument here is 3, where the other factories pass 1.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put( key, sid );
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/jsyd/getuser", params, 3);
		Map<String, Object> dataMap = null;
		if (retObj.getState() == 0) {
			dataMap = new XxtFjLoginJsonParse().login( retObj );
		} else {
			dataMap = new XxtFjLoginJsonParse().simpleMessage( retObj );
		}
		return dataMap;
	}
}
