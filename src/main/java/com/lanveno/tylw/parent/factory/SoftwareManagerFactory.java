/*
 * Talks to the server about installed Android applications: a paged, keyword-filtered query of
 * installed apps with their audit state, and an upload of changed audit states. Each call posts
 * through the inherited downloadServiceDataByFunction and routes state 0 to the parser's success
 * method, other states to exceptionMessage. Neither method catches exceptions, so failures reach
 * the caller.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.SoftwareManagerJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * desc   :网络连接类
 *
 */
public class SoftwareManagerFactory extends LibAbstractServiceDataSynch{
	private static final String KEYWORD = "keyword";


	/**
	 * desc   :网络请求：获取已安装的应用程序列表及其审核状态
	 * @param  pageIndex  当前请求页数 
	 * @param  pageSize   每页请求显示数量
	 * @return 获取已安装的应用程序列表及其审核状态
	 */
	public Map<String, Object> downloadSoftwareAuditState(Context context, int pageIndex, int pageSize,String keyword) {
		// This overload adds paging to the common parameters; pageIndex and pageSize are forwarded
		// unchanged.
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context, pageIndex, pageSize);
		// The keyword is always added, even when null or empty.
		params.put(KEYWORD, keyword);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/android/getinstalled2", params, 1);	
		Map<String, Object> resultMap = null;
		if(retObj.getState() == 0){//请求成功
			resultMap = new SoftwareManagerJsonParse().softwareAppAuditFlagJsonParse(retObj);
		}else{
			resultMap = new SoftwareManagerJsonParse().exceptionMessage(retObj);
		}
		return resultMap;
	}
	

	/**
	 * desc   :上传应用程序的审核状态
	 * @param  list 软件信息列表
	 * @return 上传审核状态后返回结果
	 */
	public Map<String, Object> uploadApplicationAuditState(Context context, List<ApplicationInfo> list) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		// Each ApplicationInfo becomes a small map {id: serviceId, audit_flag: reviewStatus}. For
		// example, two apps produce a two-element list under "list".
		ArrayList<Object> listRequest = new ArrayList<Object>();
		// An empty input list sends an empty "list"; a null list throws here.
		for (int i = 0; i < list.size(); i++) {
			ApplicationInfo info = list.get(i);
			Map<String,Object> map = new HashMap<String, Object>() ; 
			map.put("id", info.serviceId);
			map.put("audit_flag", info.reviewStatus);
			listRequest.add(map);
		}
		
		// The list of maps is sent under the "list" key.
		params.put("list", listRequest);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/android/updatestate", params, 1);	
		Map<String, Object> resultMap = null;
		if(retObj.getState() == 0){//请求成功
			resultMap = new SoftwareManagerJsonParse().simpleMessage(retObj);
		}else{
			resultMap = new SoftwareManagerJsonParse().exceptionMessage(retObj);
		}
		return resultMap;
	}

}
