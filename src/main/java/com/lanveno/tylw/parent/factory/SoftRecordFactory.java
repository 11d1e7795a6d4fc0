/*
 * Fetches software-usage records for one date, from either the mobile endpoint or the PC endpoint,
 * and parses the raw response text. The parse step can also store that text in DataCacheUtil under
 * the caller's key. When storing succeeds, it records the date in shared preferences against the
 * current bind id, with a "PC" prefix for computer records. Both queries send query_type -1. The
 * mobile query passes the date as is, while the PC query turns it into a begin and end time.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;
import android.util.Log;

import com.lanveno.tylw.parent.json.parse.SoftRecordJsonParse;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

public class SoftRecordFactory extends LibAbstractServiceDataSynch
{
	private static final String TAG = SoftRecordFactory.class.getSimpleName() ;
	private final int QUERY_TYPE_ALL_RECORD = -1;
	private final String QUERY_TYPE = "query_type" ;
	private final String BEGIN_TIME = "begin_time";
	private final String END_TIME = "end_time";
	private final String DATE = "date" ;

	/**
	 * @Description: 查询移动设备使用软件记录
	 * @param context
	 * @param date
	 * @param pagenum
	 * @param pagesize
	 * @param needCache
	 * @param key
	 */ 
	public Map<String, Object> getSoftRecordMobile(Context context, String date, int pagenum, int pagesize, boolean needCache, String key) 
	{
		Map<String, Object> mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context, pagenum, pagesize);
		mUserNamePwdMap.put(QUERY_TYPE, QUERY_TYPE_ALL_RECORD) ; 
		mUserNamePwdMap.put(DATE, date) ;
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/record/queryphone", mUserNamePwdMap,
				1);
		
		// On state 0 the response object is turned into a string and sent through parseMobileData.
		// The date is passed along so a successful cache write can store it.
		return mRetObj.getState() == 0?parseMobileData(context, mRetObj.getObj().toString(), needCache, key, date):new RetStatus().exceptionMessage(mRetObj); 
	}
	
	/**
	 * @Description: 查询电脑设备使用软件记录
	 * @param context
	 * @param date
	 * @param pageNum
	 * @param pageSize
	 * @param needCache
	 * @param key
	 * @return
	 */
	public Map<String, Object> getSoftRecordPc(Context context, String date, int pageNum, int pageSize, boolean needCache, String key)
	{
		Map<String, Object> mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context, pageNum, pageSize);
		mUserNamePwdMap.put(QUERY_TYPE, QUERY_TYPE_ALL_RECORD);
		// Turns the single date into a range using DateTimeUtil.pinFirstTime and pinLastTime, sent
		// as begin_time and end_time.
		mUserNamePwdMap.put(BEGIN_TIME, DateTimeUtil.pinFirstTime(date));
		mUserNamePwdMap.put(END_TIME, DateTimeUtil.pinLastTime(date));
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/record/query", mUserNamePwdMap, 1);
		
		return mRetObj.getState() == 0 ? parsePCData(context, mRetObj.getObj().toString(), needCache, key, date): new RetStatus().exceptionMessage(mRetObj) ;
	}
	
	/**
	 * 解析移动设备软件记录
	 */
	public Map<String, Object> parseMobileData(Context context, String retObjStr, boolean needCache, String key, String date) 
	{
		// Writes the cache date only when caching was requested and DataCacheUtil.set reports
		// success. Parsing happens either way, so a failed cache write does not change the
		// returned map.
		if(needCache && DataCacheUtil.set(context, key, retObjStr))
		{
			ParentConstantSharedPreference.setSoftMgrCacheDate(context, LibConstantSharedPreference.getBindId(context) + "", date) ;
			Log.v(TAG, key + " --------- data cache success") ;
		}
		return new SoftRecordJsonParse().getSoftRecordMobile(retObjStr) ;
	}
	
	/**
	 * 解析电脑设备软件记录
	 */
	public Map<String, Object> parsePCData(Context context, String retObjStr, boolean needCache, String key, String date) 
	{
		if(needCache && DataCacheUtil.set(context, key, retObjStr))
		{
			// The preference key is "PC" plus the bind id. For example, bind id 42 gives "PC42"
			// here and "42" in parseMobileData, so the two device kinds keep separate cache dates.
			ParentConstantSharedPreference.setSoftMgrCacheDate(context, "PC" + LibConstantSharedPreference.getBindId(context), date) ;
			Log.v(TAG, key + " --------- data cache success") ;
		}
		return new SoftRecordJsonParse().getSoftRecordPcRecord(retObjStr) ;
	}
}
