/*
 * Fetches the PC software category list, and reads or updates which categories the parent has
 * chosen, through three endpoints. Each method builds LibCommonUtil's base parameter map from the
 * given context and posts it through the inherited downloadServiceDataByFunction. It parses the
 * RetObj with a new PCSoftwareManagerJsonParse, using the matching success parser on state 0 and
 * its exceptionMessage otherwise. Unlike PCSoftwareFactory, these methods catch no exceptions, so
 * any thrown during a request reach the caller.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.PCSoftwareManagerJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

public class PCSoftwareMnagerFactory extends LibAbstractServiceDataSynch {

	/**
	 * 下载软件分类
	 * @param context
	 * @return
	 */
	public Map<String,Object> downloadPCSoftwareCategoryEntitys(Context context) {
		Map<String, Object> parameterMap = LibCommonUtil.getHttpMapParameter(context);
		RetObj retObj = (RetObj)super.downloadServiceDataByFunction(context, "/soft/lib/getsystype", parameterMap, 1);
		if (retObj.getState() == 0){
			return new PCSoftwareManagerJsonParse().categoryEntitysJsonParse(retObj);
		} else {
			return new PCSoftwareManagerJsonParse().exceptionMessage(retObj);
		}
	}
	
	/**
	 * 上传选择分类列表
	 * @param context
	 * @param limitStr
	 * @return
	 */
	public Map<String,Object> uploadPCSoftwareCategoryAuditState(Context context,String limitStr) {
		Map<String, Object> parameterMap = LibCommonUtil.getHttpMapParameter(context);
		// limitStr is forwarded unchanged under the limit parameter and is the only field added to
		// the base map.
		parameterMap.put("limit", limitStr);
		RetObj retObj = (RetObj)super.downloadServiceDataByFunction(context, "/soft/rule/class/update", parameterMap, 1);
		if (retObj.getState() == 0){
			return new PCSoftwareManagerJsonParse().uploadCategoryAuditStateJsonParse(retObj);
		} else {
			return new PCSoftwareManagerJsonParse().exceptionMessage(retObj);
		}
	}
	
	/**
	 * 下载当前家长所选分类断远程操作状态
	 * @param context
	 * @return
	 */
	public Map<String,Object> downloadPCSoftwareCategoryAuditState(Context context) {
		Map<String, Object> parameterMap = LibCommonUtil.getHttpMapParameter(context);
		// Needs only the base parameters; the upload and the query of the chosen categories share
		// the /soft/rule/class path.
		RetObj retObj = (RetObj)super.downloadServiceDataByFunction(context, "/soft/rule/class/query", parameterMap, 1);
		if (retObj.getState() == 0){
			return new PCSoftwareManagerJsonParse().categoryAuditStateJsonParse(retObj);
		} else {
			return new PCSoftwareManagerJsonParse().exceptionMessage(retObj);
		}
	}
}
