/*
 * Registers a user and changes that user's package, each with a plain map holding user_name and
 * oem_type (plus package_type for the package change). Unlike the other factories, these requests
 * carry no shared parameters from LibCommonUtil. Both methods return null when the call yields
 * null, a simple-message map on state 0, and an exception-message map otherwise.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户在有孝通公众号注册服务类
 * @ClassName: UserYxtGzFactory
 */
public class UserYxtGzFactory extends LibAbstractServiceDataSynch
{
	private static final String USER_NAME = "user_name";
	
	private static final String OEM_TYPE = "oem_type";
	
	private static final String PACKAGE_TYPE = "package_type";
	
	/**
	 * 增加有孝通用户
	 * @param context
	 * @param userName
	 * @param oemType
	 * @return
	 */
	public Map<String, Object> register(Context context, String userName, String oemType)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(USER_NAME, userName);
		map.put(OEM_TYPE, oemType);
		RetObj returnObj = (RetObj) super.downloadServiceDataByFunction(context, 
				"/user/register", map, 3);
		
		// The null check comes first, so getState is never called on a null result. The nested
		// condition then picks the exception message for any non-zero state.
		return returnObj == null ? null : returnObj.getState() != 0 ? 
				new RetStatus().exceptionMessage(returnObj) : new RetStatus().simpleMessage(returnObj);
	}
	
	/**
	 * 修改套餐
	 * @param context
	 * @param userName
	 * @param oemType
	 * @param packageType
	 * @return
	 */
	public Map<String, Object> updateFare(Context context, String userName, String oemType, int packageType)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(USER_NAME, userName);
		map.put(OEM_TYPE, oemType);
		// packageType is sent as an int under package_type, beside the same two fields that
		// register sends.
		map.put(PACKAGE_TYPE, packageType);
		RetObj returnObj = (RetObj) super.downloadServiceDataByFunction(context,
				"/user/updatefare", map, 3);
		
		return returnObj == null ? null : returnObj.getState() != 0 ? 
				new RetStatus().exceptionMessage(returnObj) : new RetStatus().simpleMessage(returnObj);
	}
}
