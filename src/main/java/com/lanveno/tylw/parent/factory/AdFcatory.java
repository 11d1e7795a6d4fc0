/*
 * Wraps two server calls on the notice endpoints: one fetches notices for a user, the other
 * reports ad ids as seen. Each builds a plain parameter map and calls the inherited
 * downloadServiceDataByFunction. On state 0 it turns the response into a result map; otherwise it
 * builds an error map from RetStatus.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.AdsNotifyJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

public class AdFcatory extends LibAbstractServiceDataSynch {

	public static final String Params_User_Name = "user_name";
	public static final String Params_Ad_Ids = "ad_ids";

	/** 获取信息后台配置
	 * @param context
	 * @param userName
	 */
	public Map<String, Object> getAdsNotifyEntity(Context context, String userName){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(Params_User_Name, userName);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/message/notice/get", parameters, 1);
		// State 0 is the only success branch; any other state returns the exception map instead of
		// a parsed entity.
		if (retObj.getState() ==0) {
			return new AdsNotifyJsonParse().getAdsNotifyEntity(retObj);
		}else {
			return new RetStatus().exceptionMessage(retObj);
		}
	}

	/** 向服务器上传已下载的广告
	 * @param context
	 * @param adIds
	 */
	public Map<String, Object> reportAdReviewed(Context context, String adIds){
		Map<String, Object> map = new HashMap<String, Object>();
		// adIds is sent as one string, so any joining of several ids must happen before the call.
		map.put(Params_Ad_Ids, adIds);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/message/notice/update", map, 1);
		if(retObj.getState() == 0){
			Map<String, Object> resultMap = new RetStatus().simpleMessage(retObj);
			return resultMap;
		}else {
			return new RetStatus().exceptionMessage(retObj);
		}
	}
}
