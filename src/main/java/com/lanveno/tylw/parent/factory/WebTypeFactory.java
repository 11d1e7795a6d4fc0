/*
 * Reads website categories, optionally for one grade, and saves the category ids chosen for a
 * grade. Both methods build on the shared request parameters and parse with WebTypeJsonParse. If
 * anything in the try block throws, the trace is printed and null is returned.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.json.parse.WebTypeJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

public class WebTypeFactory extends LibAbstractServiceDataSynch 
{
	/**
	 * @Description: 获取网站类型
	 * @param context
	 * @param grade 类型，大于0时才作为参数上传
	 */
	public Map<String, Object> catchWebType(Context context, int grade)
	{
		Map<String, Object> mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context);
		// A grade of 0 or below leaves "grade" out of the request. For example, catchWebType(ctx,
		// 0) sends only the shared parameters.
		if (grade > 0)
			mUserNamePwdMap.put("grade", grade);
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/url/rule/grade/get", mUserNamePwdMap, 1);
		Map<String, Object> retMap = null;
		try 
		{
			retMap = mRetObj.getState() == 0?new WebTypeJsonParse().webTypeParse(mRetObj):new WebTypeJsonParse().exceptionMessage(mRetObj);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retMap;
	}
	
	/**
     * @Description: 保存更新网站类型
     * @param context 上下文
     * @param grade 网站类型ID
     * @param ids 网站类型Id
     */
	public Map<String, Object> updateWebType(Context context, int grade, String ids)
	{
		Map<String, Object> mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context);
		mUserNamePwdMap.put("grade", grade);
		// ids is sent as one string rather than a list. grade is always sent here, even when it is
		// 0, unlike in catchWebType.
		mUserNamePwdMap.put("ids", ids);
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/url/rule/grade/update", mUserNamePwdMap, 1);
		Map<String, Object> retMap = null;
		try 
		{
			// A successful update yields only a simple message, not a parsed category list.
			retMap = mRetObj.getState() == 0?new WebTypeJsonParse().simpleMessage(mRetObj):new WebTypeJsonParse().exceptionMessage(mRetObj);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return retMap;
	}
}
