/*
 * Reads and writes the time-control strategies shown to the parent: submitting the family time
 * settings, fetching the family strategy, and fetching the school strategy, optionally only since
 * a given time. Every call builds the common parameters, posts them through the inherited
 * downloadServiceDataByFunction, and routes state 0 to a success parser and other states to
 * exceptionMessage. Only the state check and parsing sit inside try/catch. An exception there is
 * printed and yields null, while exceptions from building parameters or the request itself reach
 * the caller.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.TimeStrategyJsonParse;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * desc   :网络请求处理
 *
 */
public class TimeStrategyFactory extends LibAbstractServiceDataSynch{

	/**
	 * Public key names; within this class only LAST_TIME is read.
	 */
	public static final String ENABLE = "enabled";
	public static final String MODE = "mode";
	public static final String TIME_PERIOD = "time_period";
	public static final String LAST_TIME = "last_time";
	
	/**
	 * Shared by all three request methods; it is set up in the constructor.
	 */
	private TimeStrategyJsonParse mTimeStrategyJsonParse;
	
	public TimeStrategyFactory(){
		super();
		mTimeStrategyJsonParse = new TimeStrategyJsonParse();
	}
	
	/**
	 * desc   :提交上传家庭时间策略
	 * param  : Context context, Map<String,Object> familyTimeMap
	 * return : Map<String,Object>
	 */
	public Map<String, Object> submitFamilyTime(Context context,
			Map<String, Object> familyTimeMap) {
		
		// The common parameters are put in first, so an entry in familyTimeMap with the same key
		// replaces the common value.
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		Set<String> keys = familyTimeMap.keySet();
		Iterator<String> iterator = keys.iterator();
		// Every key/value pair from the caller's map is copied as-is into the request.
		while (iterator.hasNext()) {
			String key = iterator.next();
			params.put(key, familyTimeMap.get(key));
		}
		// The request runs outside the try block, so a failure while downloading propagates to the
		// caller.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/time/set/updatefamily", params, 1 );
		Map<String, Object> resultMap = null;
		// A null RetObj would throw at getState inside this block, be printed, and produce a null
		// result.
		try{
			if(retObj.getState() == 0){
				resultMap = mTimeStrategyJsonParse.simpleMessage(retObj);
			}else{
				resultMap = mTimeStrategyJsonParse.exceptionMessage(retObj);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return resultMap;
	}
	
	/**
	 * desc   :请求家庭时间策略
	 * param  : Context context
	 * return : Map<String,Object>
	 */
	public Map<String, Object> getFamilyTimeStrategy(Context context) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/time/set/getfamily", params, 1 );
		Map<String, Object> resultMap = null;
		try{
			if(retObj.getState() == 0){
				// Family strategy replies go to the familyTimePeriodJsonParse2 parser.
				resultMap = mTimeStrategyJsonParse.familyTimePeriodJsonParse2(retObj);
			}else{
				resultMap = mTimeStrategyJsonParse.exceptionMessage(retObj);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return resultMap;
	}
	
	/**
	 * desc   :请求学校时间策略
	 * param  : Context context
	 * return : Map<String,Object>
	 */
	public Map<String, Object> getSchoolTimeStrategy(Context context, String lastTime) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		// last_time is sent only when non-empty; a null or empty lastTime asks without that field.
		if(!StringUtil.isEmpty(lastTime)){
			params.put(LAST_TIME, lastTime);
		}
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/time/set/getschool", params, 1 );
		Map<String, Object> resultMap = null;
		try{
			if(retObj.getState() == 0){
				// School strategy replies use their own parser.
				resultMap = mTimeStrategyJsonParse.schoolTimePeriodJsonParse(retObj);
			}else{
				resultMap = mTimeStrategyJsonParse.exceptionMessage(retObj);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return resultMap;
	}
}
