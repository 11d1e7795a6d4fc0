/*
 * Loads and updates the user's settings on the server. Both methods return the map from
 * UserSetJsonParse.getUserSet on state 0, and an exception-message map otherwise.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.UserSetJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

public class UserSetFactory  extends LibAbstractServiceDataSynch
{
	public final static String USERNAME = "user_name";

	/**
	 * @Description: 获取用户设置
	 * @param context
	 */
	public Map<String, Object> getUserSet(Context context, String  user_name )
	{
		Map<String, Object> mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context);
		// Adds the requested user name to the shared request parameters under "user_name".
		mUserNamePwdMap.put(USERNAME, user_name );
		RetObj retObj  = (RetObj) super.downloadServiceDataByFunction(context, "/user/set/get", mUserNamePwdMap, 1);
		
		return retObj.getState() == 0?new UserSetJsonParse().getUserSet(retObj):new RetStatus().exceptionMessage(retObj);
	}
	
	/**
	 * @Description: 更新用户设置
	 * @param context 
	 * @param params 请求参数
	 */
	public Map<String, Object> updateUserSet(Context context, Map<String, Object> params)
	{
		// Sends the caller's map as is. No shared parameters are added here, so the map must
		// already hold every field the update sends.
		RetObj retObj  = (RetObj) super.downloadServiceDataByFunction(context, "/user/set/update", params, 1);
		return retObj.getState() == 0?new UserSetJsonParse().getUserSet(retObj):new RetStatus().exceptionMessage(retObj);
	}
 
	
}
