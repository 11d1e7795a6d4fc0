/*
 * Sends user feedback text, contact way and contact type to /api/feedback/add, then maps the reply
 * with VerifyCodeJsonParse's simple or exception handler according to the response state.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.json.parse.VerifyCodeJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 
 * 用户反馈业务处理类，业务处理操作均在此类实现
 *
 */
public class FeedBackFactory extends LibAbstractServiceDataSynch {

	public Map<String, Object> uploadFeedBack(Context context, String feedBackContent, String feedBackWay, int type){
		
		Map<String, Object> parameters = LibCommonUtil.getHttpMapParameter(context);
		parameters.put("option", feedBackContent);
		// contact is fixed to parent on every call; the caller's own contact detail goes in
		// contact_way instead.
		parameters.put("contact", "parent");
		parameters.put("contact_way", feedBackWay);
		parameters.put("contact_type", type);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/api/feedback/add", parameters, 1);
		return retObj.getState() == 0 ? new VerifyCodeJsonParse().simpleMessage(retObj):new VerifyCodeJsonParse().exceptionMessage(retObj);
	}
}
