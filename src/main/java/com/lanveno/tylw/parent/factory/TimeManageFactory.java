/*
 * Reads the family and school rest-time periods from the server, and saves the family periods
 * together with the total-time and mode settings. All three calls share one TimeStrategyJsonParse
 * instance. Each call wraps its state check and parsing in a try block, so any exception there,
 * including one from getState, is printed and the method returns null instead of a map.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.entity.TimeFamilyEntity;
import com.lanveno.tylw.parent.json.parse.TimeStrategyJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.Map;

public class TimeManageFactory extends LibAbstractServiceDataSynch 
{
	/**
	 * Created once per factory and reused by every request it makes.
	 */
	private TimeStrategyJsonParse mTimeStrategyJsonParse = new TimeStrategyJsonParse();
	
	/**
	 * @Description: 家庭作息时间段
	 * @param context
	 */
	public Map<String, Object> getFamilyTimeStrategy(Context context) 
	{
		Map<String, Object> mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context);
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/time/set2/getfamily", mUserNamePwdMap, 1);
		Map<String, Object> retMap = null;
		try 
		{
			retMap = mRetObj.getState() == 0 ? mTimeStrategyJsonParse.familyTimePeriodJsonParse2(mRetObj):mTimeStrategyJsonParse.exceptionMessage(mRetObj);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return retMap;
		
		
	}

	/**
	 * @Description: 保存家庭作息时间段
	 * @param context
	 * @param familyList
	 * @param mTotalStrategyFlag 总时长
	 * @param strategyStartFlag 时间模式
	 * @param strategyNextDayOpenFlag 未上传
	 */
	public Map<String, Object> updateFamilyTimeStrategy(Context context, ArrayList<TimeFamilyEntity> familyList, int mTotalStrategyFlag, int strategyStartFlag, int strategyNextDayOpenFlag) 
	{
		Map<String, Object> mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context);
		// Puts the entity list in unchanged under "list", with time_total and time_mode taken from
		// the first two flag arguments. strategyNextDayOpenFlag is not added to the request.
		mUserNamePwdMap.put("list", familyList);
		mUserNamePwdMap.put("time_total", mTotalStrategyFlag);
		mUserNamePwdMap.put("time_mode", strategyStartFlag);
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/time/set2/updatefamily", mUserNamePwdMap, 1);
		Map<String, Object> retMap = null;
		try 
		{
			retMap = mRetObj.getState() == 0 ? mTimeStrategyJsonParse.updateFamilyTimePeriodJsonParse2(mRetObj):mTimeStrategyJsonParse.exceptionMessage(mRetObj);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return retMap;
	}

	/**
	 * @Description: 学校作息时间段
	 * @param context
	 */
	public Map<String, Object> getSchoolTimeStrategy(Context context) 
	{
		Map<String, Object> mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/time/set2/getschool", mUserNamePwdMap, 1);
		Map<String, Object> retMap = null;
		try 
		{
			// School periods go through schoolTimePeriodJsonParse, while the two family calls use
			// the "2" variants of the parser.
			retMap = retObj.getState() == 0 ? mTimeStrategyJsonParse.schoolTimePeriodJsonParse(retObj):mTimeStrategyJsonParse.exceptionMessage(retObj);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return retMap;
		
	}
}
