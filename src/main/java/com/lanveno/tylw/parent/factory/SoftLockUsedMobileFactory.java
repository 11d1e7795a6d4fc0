/*
 * Queries the locked apps of the currently chosen device and posts new lock flags for a set of
 * them. Both calls read the bind id from the chosen device in the ParentTemporaryData singleton,
 * so a device must be chosen before either is called. State 0 from the server gives a parsed or
 * simple-message map; any other state gives the exception-message map.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.entity.SoftLockUsedMobileEntity;
import com.lanveno.tylw.parent.json.parse.SoftLockUsedMobileJsonParse;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoftLockUsedMobileFactory  extends LibAbstractServiceDataSynch
{
	private final String KEYWORD = "keyword" ;
	private final String ISALL = "is_all" ;
	private final String FLAG = "flag" ;
	private final String SOFTIDS = "soft_ids" ;
	
	/**
	 * @Description: 查询移动设备已加锁软件
	 * @param context
	 * @param keyword
	 * @param pagenum
	 * @param pagesize
	 */
	public Map<String, Object> getSoftLockUsedMobile(Context context, String keyword, int pagenum, int pagesize) 
	{
		// Uses the paged query parameters plus the keyword and the chosen device's bind id, sent
		// as "bind_id".
		Map<String, Object> mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context, pagenum, pagesize);
		mUserNamePwdMap.put(KEYWORD, keyword);
		mUserNamePwdMap.put(BINDID, ParentTemporaryData.getInstance().getChooseDeviceEntity().getBindId());
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/android/lockedapks", mUserNamePwdMap, 1);
		return mRetObj.getState() == 0 ? new SoftLockUsedMobileJsonParse().getSoftLockUsedMobile(mRetObj): new RetStatus().exceptionMessage(mRetObj);
	}

	private final String LIST = "list" ;
	private static final String ID = "id";
	private static final String BINDID = "bind_id" ;
	
	/**
	 * @Description: 上传软件加锁状态
	 * @param context
	 * @param softs
	 * @param flag
	 */
	public Map<String, Object> uploadSoftLockUsedMobileState(Context context, List<SoftLockUsedMobileEntity> softs, int flag) 
	{
		Map<String, Object> mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context);
		
		//增加参数--绑定id
		mUserNamePwdMap.put(BINDID, ParentTemporaryData.getInstance().getChooseDeviceEntity().getBindId());
		List<Map<String, Object>> softList = new ArrayList<Map<String,Object>>() ;
		Map<String, Object> softMap = null ;
		// Builds one {id, flag} map per entity, all carrying the same flag. For example, ids 3 and
		// 4 with flag 1 give [{id:3, flag:1}, {id:4, flag:1}]. The list is sent under "list" to
		// the set-locked endpoint together with the bind id.
		for (int i = 0; i < softs.size(); i++)
		{
			SoftLockUsedMobileEntity softLockUsedMobileEntity = softs.get(i) ;
			softMap = new HashMap<String, Object>() ;
			softMap.put(ID, softLockUsedMobileEntity.getId()) ;
			softMap.put(FLAG, flag) ;
			softList.add(softMap) ;
		}
		mUserNamePwdMap.put(LIST, softList) ;
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/android/setlockedapk", mUserNamePwdMap, 1);
		return mRetObj.getState() == 0 ? new RetStatus().simpleMessage(mRetObj): new RetStatus().exceptionMessage(mRetObj);
	}
}
