/*
 * Wraps the server calls for the installed software on a mobile device. There is one paged query
 * by keyword, and two overloads that post audit (whitelist/blacklist) flags to the same update
 * endpoint. Each method builds a parameter map and sends it through the inherited
 * downloadServiceDataByFunction. A state of 0 becomes a parsed or simple-message map; any other
 * state becomes an exception-message map. Both uploads send a "list" of maps, each holding an "id"
 * and an "audit_flag", and differ only in where the base parameters and the flag values come from.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.entity.SoftInstalledMobileEntity;
import com.lanveno.tylw.parent.entity.SoftRecordMobileEntity;
import com.lanveno.tylw.parent.json.parse.SoftInstalledMobileJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoftInstalledMobileFactory extends LibAbstractServiceDataSynch
{
	private static final String BIND_ID = "bind_id";
	private final String KEYWORD = "keyword";
	private final String ID = "id";
	private final String AUDIT_FLAG = "audit_flag";
	private final String LIST = "list" ;

	/**
	 * @Description: 查询移动设备已安装软件
	 * @param context
	 * @param keyword
	 * @param pagenum
	 * @param pagesize
	 */
	public Map<String, Object> getSoftInstalledMobile(Context context, String keyword, int pagenum, int pagesize) 
	{
		// Starts from the shared request parameters for this page number and size, then adds the
		// search keyword.
		Map<String, Object> mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context, pagenum, pagesize);
		mUserNamePwdMap.put(KEYWORD, keyword);
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/android/getinstalled4", mUserNamePwdMap, 1);
		
		// Only state 0 is handed to SoftInstalledMobileJsonParse. Any other state goes to
		// RetStatus.exceptionMessage instead.
		return mRetObj.getState() == 0?new SoftInstalledMobileJsonParse().getSoftInstalledMobile(mRetObj):new RetStatus().exceptionMessage(mRetObj); 
	}

	/**
	 * @Description: 批量上传已安装软件(软件白名单，黑名单)状态
	 * @param context
	 * @param softs 已安装软件列表
	 * @param auditState 已安装软件(软件白名单，黑名单)状态
	 */
	public Map<String, Object> uploadAuditState(Context context, List<SoftInstalledMobileEntity> softs, int auditState)
	{
		Map<String, Object> mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context);
		List<Map<String, Object>> mSoftList = new ArrayList<Map<String, Object>>();
		Map<String, Object> mSoftMap = null;
		// Builds one map per entity, all with the same auditState. For entities with ids 5 and 9
		// and auditState 1, the list is [{id:5, audit_flag:1}, {id:9, audit_flag:1}]. An empty
		// softs list sends an empty "list".
		for (int i = 0; i < softs.size(); i++)
		{
			SoftInstalledMobileEntity mSoft = softs.get(i);
			mSoftMap = new HashMap<String, Object>();
			mSoftMap.put(ID, mSoft.getId());
			mSoftMap.put(AUDIT_FLAG, auditState);
			mSoftList.add(mSoftMap);
		}
		mUserNamePwdMap.put(LIST, mSoftList);
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/android/updatestate", mUserNamePwdMap, 1);
		Map<String , Object> resultMap;
		if(mRetObj.getState()==0)
			resultMap=new RetStatus().simpleMessage(mRetObj);
		else{
			resultMap =new RetStatus().exceptionMessage(mRetObj);
		}
		return resultMap;
	}
	
	/**
	 * @Description: 上传软件管理(黑、白名单)状态
	 * @param context
	 * @param softMgrEntific 软件记录，含id、审核状态及绑定id
	 */
	public Map<String, Object> uploadAuditState(Context context, SoftRecordMobileEntity softMgrEntific) 
	{
		Map<String, Object> mUserNamePwdMap;
		// A bindId of 0 counts as not set. A nonzero bind id gives a map holding only "bind_id",
		// without the shared parameters from getHttpMapParameter.
		if(softMgrEntific.getBindId() != 0)
		{//指定了绑定id时直接使用该id，否则使用默认请求参数
			mUserNamePwdMap = new HashMap<String, Object>();
			mUserNamePwdMap.put(BIND_ID, softMgrEntific.getBindId());
		}
		else
		{
			mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context);
		}
		List<Map<String, Object>> mSoftList = new ArrayList<Map<String, Object>>();
		Map<String, Object> mSoftMap = null ;
		
			// Wraps the single record in a one-element list so the request has the same shape as
			// the batch overload. Here the flag comes from the record itself rather than from an
			// argument.
			mSoftMap = new HashMap<String, Object>();
			mSoftMap.put(ID,  softMgrEntific.getId());
			mSoftMap.put(AUDIT_FLAG, softMgrEntific.getAuditFlag());
			mSoftList.add( mSoftMap);
		
		mUserNamePwdMap.put(LIST, mSoftList);
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/android/updatestate", mUserNamePwdMap, 1);
		
		Map<String , Object> resultMap;
		if(mRetObj.getState()==0)
			resultMap=new RetStatus().simpleMessage(mRetObj);
		else{
			resultMap =new RetStatus().exceptionMessage(mRetObj);
		}
		return resultMap;
	}
}
