/*
 * Manages website blacklist and whitelist rules: paged queries with optional caching of the raw
 * reply, lookup of sites by URL keyword, and adding or deleting rules. Query, add and delete types
 * all use 0 for black and 1 for white. This lets getWebsiteBlack and getWebsiteWhite act as thin
 * wrappers over getWebsiteBlackWhite. Add and delete take an explicit bind id and fall back to the
 * shared request parameters when it is 0. Unlike the query methods, add and delete parse the reply
 * without checking its state first.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;
import android.util.Log;

import com.lanveno.tylw.parent.json.parse.WebsiteBlackWhiteJsonParse;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebsiteBlackWhiteFactory extends LibAbstractServiceDataSynch 
{
	private static final String TAG = WebsiteBlackWhiteFactory.class.getSimpleName();
	private final String QUERY_TYPE = "query_type" ;
	private final String ADD_TYPE = "add_type" ;
	private final String DEL_TYPE = "del_type" ;
	private final String LIST = "list" ;
	private static final String BIND_ID = "bind_id";
	/**
	 * These are the add_type values; the same 0/1 pair is also sent as query_type and del_type.
	 */
	public static final int ADD_TYPE_BLACK = 0; 
	public static final int ADD_TYPE_WHITE = 1; 
	public static final String URL = "url" ;

	/**
	 * 功能：查询黑名单服务
	 * @param context
	 * @param page
	 * @param num
	 * @return
	 */
	public Map<String, Object> getWebsiteBlack(Context context,
			int page, int num, boolean needCache, String timeByDateCacheKey) 
	{
			// 0 selects the blacklist, matching ADD_TYPE_BLACK.
			return getWebsiteBlackWhite(context, page, num, 0, needCache, timeByDateCacheKey);
	}
	/**
	 * 功能：查询白名单服务
	 * @param context
	 * @param page
	 * @param num
	 * @return
	 */
	public Map<String, Object> getWebsiteWhite(Context context,
			int page, int num, boolean needCache, String timeByDateCacheKey) 
	{
		// 1 selects the whitelist, matching ADD_TYPE_WHITE.
		return getWebsiteBlackWhite(context, page, num, 1, needCache, timeByDateCacheKey);
	}
	/**
	 * @Description: 查询黑名单，白名单
	 * @param context
	 * @param pagenum
	 * @param pagesize
	 */
	public Map<String, Object> getWebsiteBlackWhite(Context context, int pagenum, int pagesize, int query_type, boolean needCache, String timeByDateCacheKey) 
	{
		Map<String, Object> mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context, pagenum, pagesize);
		mUserNamePwdMap.put(QUERY_TYPE, query_type);
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/url/rule/query", mUserNamePwdMap, 1);
		
		// On state 0 the reply is passed as a string to parseWebsiteData, which may cache it
		// before parsing.
		return mRetObj.getState() == 0 ? parseWebsiteData(context, mRetObj.getObj().toString(), needCache, timeByDateCacheKey): new RetStatus().exceptionMessage(mRetObj);
	}
	
	/**
	 * @Description: 根据输入的网址关键字查相应的相关网址
	 * @param keyword 关键字
	 */
	public Map<String, Object> queryWebsiteType(Context context, String keyword) 
	{
		Map<String, Object> mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context);
		// The keyword is sent under "url", not "keyword".
		mUserNamePwdMap.put(URL, keyword);
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/url/lib/query", mUserNamePwdMap, 1);
		return mRetObj.getState() == 0?new WebsiteBlackWhiteJsonParse().queryWebsiteType(mRetObj):new RetStatus().exceptionMessage(mRetObj);
	}
	
	/**
     * @Description: 根据地址新增网站
     * @param url 需要新增的url地址
     * @param addType 0:黑名单.1:白名单
     */
	public Map<String, Object> addWebsite(Context context, String url, int bind_id, int addType ) 
	{
		Map<String, Object> mUserNamePwdMap;
		// A nonzero bind_id builds a map holding only bind_id, without the shared parameters. A
		// bind_id of 0 uses the shared parameters instead.
		if(bind_id != 0)
		{//指定了绑定id时直接使用该id，否则使用默认请求参数
			mUserNamePwdMap = new HashMap<String, Object>();
			mUserNamePwdMap.put(BIND_ID, bind_id);
		}
		else
		{
			mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context);
		}
		mUserNamePwdMap.put(ADD_TYPE, addType);
		// Wraps the single URL as [{url: url}] so the add request uses the same list form as a
		// batch.
		Map<String, Object> urlMap = new HashMap<String, Object>() ;
		urlMap.put(URL, url) ;
		ArrayList<Map<String, Object>> ListUrl = new ArrayList<Map<String,Object>>() ;
		ListUrl.add(urlMap) ;
		mUserNamePwdMap.put(LIST, ListUrl) ;
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/url/rule/add", mUserNamePwdMap, 1);
		// The reply goes to WebsiteBlackWhiteJsonParse.addWebsite whatever its state, so that
		// parser receives both success and failure replies.
		return new WebsiteBlackWhiteJsonParse().addWebsite(mRetObj);
	}
	
	/**
	 * @Description: 批量删除网站
	 * @param context
	 * @param bind_id 为0时使用默认请求参数
	 * @param addType 0:删除黑名单;1:删除白名单
	 * @param list 待删除的网站列表
	 */
	public Map<String, Object> delWebsite(Context context, int bind_id, int addType, ArrayList<Map<String, String>> list) 
	{
		Map<String, Object> mUserNamePwdMap ;
		if(bind_id != 0)
		{//指定了绑定id时直接使用该id，否则使用默认请求参数
			mUserNamePwdMap = new HashMap<String, Object>();
			mUserNamePwdMap.put(BIND_ID, bind_id);
		}
		else
		{
			mUserNamePwdMap = LibCommonUtil.getHttpMapParameter(context);
		}
		mUserNamePwdMap.put(DEL_TYPE, addType);
		// Each entry of list is a string map sent unchanged. del_type takes addType: 0 for black,
		// 1 for white.
		mUserNamePwdMap.put(LIST, list);
		RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(context, "/url/rule/del", mUserNamePwdMap, 1);
		// simpleMessage is used for every reply state.
		return new RetStatus().simpleMessage(mRetObj);
	}
	
	/**
	 * @Description: 解析数据 
	 * @param retObjStr 服务器返回数据
	 */
	public Map<String, Object> parseWebsiteData(Context context, String retObjStr, boolean needCache, String timeByDateCacheKey) 
	{
		// Caching happens only when requested, and a failed DataCacheUtil.set only skips the log
		// line. The reply is parsed either way. Unlike SoftRecordFactory, no cache date is stored.
		if(needCache)
		{
			if(DataCacheUtil.set(context, timeByDateCacheKey, retObjStr))
			{
				Log.v(TAG, timeByDateCacheKey + " --------- data cache success") ;
			}
		}
		return new WebsiteBlackWhiteJsonParse().getWebsite(retObjStr) ;
	}
}
