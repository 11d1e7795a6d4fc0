/*
 * Sends one user feedback entry to the server. The common HTTP parameters from LibCommonUtil are
 * extended with the feedback text, the contact details and the contact type, then posted to
 * /api/feedback/add. The RetObj reply is turned into a result map.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * @Description:封装用于上传反馈的消息
 */
public class FeedBackFactory extends LibAbstractServiceDataSynch {

	/**
	 * @Title:uploadFeedBack
	 * @Description:向服务器上传用户反馈
	 * @param context
	 * @param feedBackContent 用户反馈的内容
	 * @param feedBackWay 用户联系方式
	 * @param feedBackType 联系方式的类型
	 * @return
	 */
	public Map<String, Object> uploadFeedBack(Context context, String feedBackContent, String feedBackWay, int feedBackType){
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		map.put("option", feedBackContent);
		map.put("contact", "demo");
		map.put("contact_way", feedBackWay);
		map.put("contact_type", feedBackType);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/api/feedback/add", map, 1);
		// A reply state of 0 yields RetStatus's simple message map. Any other state yields its
		// exception map.
		return retObj.getState() == 0 ? new RetStatus().simpleMessage(retObj) : new RetStatus().exceptionMessage(retObj);
	}
}
