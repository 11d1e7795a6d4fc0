/*
 * Fetches the system software categories and the current category rules, and saves new category
 * limits. Every request uses the common HTTP parameters and mode 1, and WebsiteCategoryJsonParse
 * parses the read results.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.WebsiteCategoryJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 分类控制
 */
public class SoftCategoryFactory extends LibAbstractServiceDataSynch {
	private final String LIMIT = "limit";
	
	/**
	 * 获取软件库系统分类
	 */
	public Map<String, Object> getLibCategory(Context context) {
		Map<String, Object> param = LibCommonUtil.getHttpMapParameter(context);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/lib/getsystype", param, 1);
		// A new parser is created for each call. Any state other than 0 goes to
		// RetStatus.exceptionMessage.
		return retObj.getState() == 0 ? (new WebsiteCategoryJsonParse()).getWebsiteLibCategory(retObj) : (new RetStatus()).exceptionMessage(retObj);
	}
	
	/**
	 * 获取分类控制接口
	 */
	public Map<String, Object> getCategory(Context context) {
		Map<String, Object> param = LibCommonUtil.getHttpMapParameter(context);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/rule/class/query", param, 1);
		return retObj.getState() == 0 ? (new WebsiteCategoryJsonParse()).getWebsiteCategory(retObj) : (new RetStatus()).exceptionMessage(retObj);
	}

	/**
	 * Sends the limit string unchanged to the category update endpoint.
	 */
	public Map<String, Object> saveCatgory(Context context, String limit) {
		Map<String, Object> param = LibCommonUtil.getHttpMapParameter(context);
		param.put(LIMIT, limit);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/rule/class/update", param, 1);
		// Unlike the two reads, the result is always built with RetStatus.simpleMessage, whatever
		// the response state.
		return (new RetStatus()).simpleMessage(retObj);
	}

}
