/*
 * Fetches PC usage-time records and limit-type statistics for the parent's home page. Each method
 * builds the common parameters, posts them to its endpoint, and parses a state-0 reply with a new
 * PcHomePageJsonParse; other states go through RetStatus.exceptionMessage. There is no try/catch,
 * so any exception from the request or parsing reaches the caller.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.PcHomePageJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 
 * desc   :家长端Pc主页数据请求类
 *
 */
public class PcHomePageFactory extends LibAbstractServiceDataSynch{
	/**
	 * END_TIME is public while BEGIN_TIME is private; both name the request fields that bound the
	 * statistics query.
	 */
	public static final String END_TIME="end_time";
	private static final String BEGIN_TIME="begin_time";
	/**
	 * desc   :获取查询记录时间
	 * param  : Context context
	 * return : Map<String,Object>
	 */
	public Map<String, Object> getPcUsedTimeInfo(Context context) {
		// Always assigned in one branch below; this method never returns null through a caught
		// exception, because none are caught.
		Map<String, Object> resultMap;
		
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/time/record/get", params, 1);
		
		// A fresh parser is created per call instead of being kept as a field.
		PcHomePageJsonParse pcHomePageJsonParse = new PcHomePageJsonParse();
		
		if(retObj.getState() == 0){ //请求成功
			resultMap = pcHomePageJsonParse.getPcUsedTimeInfo(retObj);
		}else{//返回exception
			// Non-zero states are wrapped by RetStatus rather than by the page parser.
			resultMap = new RetStatus().exceptionMessage(retObj);
		}
		return resultMap;
	}

	/**
	 * desc   :限制类型统计
	 * param  : Context context, String startTime, String endTime
	 * @param endTime 
	 * @param startTime 
	 * return : Map<String,Object>
	 */
	public Map<String, Object> getLimitTypeDetails(Context context, String startTime, String endTime) {
		Map<String, Object> resultMap;
		
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		// Both bounds are sent exactly as given, with no checking of format or order.
		params.put(BEGIN_TIME, startTime);
		params.put(END_TIME, endTime);
		
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/system/statistics/total", params, 1);
		
		PcHomePageJsonParse pcHomePageJsonParse = new PcHomePageJsonParse();
		
		if(retObj.getState() == 0){ //请求成功
			resultMap = pcHomePageJsonParse.getLimitRecordDetails(retObj);
		}else{//返回exception
			resultMap = new RetStatus().exceptionMessage(retObj);
		}
		return resultMap;
	}

}
