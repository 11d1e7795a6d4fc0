/*
 * Turns JSON reply bodies from market services into maps holding plain values and parsed entity
 * objects. Every parser copies the top-level "ret" and "msg" into a new map. Most of them also add
 * the payload under LIST, ENTITY or COUNT, but only when ret is 0. Arrays are deserialised through
 * Gson type tokens, and download links in application entities are rewritten with
 * AppMarketUtil.analyLink using the caller's Context. A JSONException is printed and the partly
 * filled map is returned, so callers must check which keys exist. The RetObj overloads just pass
 * the body's string form to the String versions.
 */
package com.melsarel.app.market.lib.json.parse;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.melsarel.app.market.lib.entity.AdvertEntity;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;
import com.melsarel.app.market.lib.entity.AppMarketInstalledAppEntity;
import com.melsarel.app.market.lib.entity.AppMarketSecondCategoryEntity;
import com.melsarel.app.market.lib.entity.AppMarketSubjectEntity;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppMarketJsonParse extends RetStatus {
	
	private static final String TAG = "AppMarketJsonParse";
	
	/**应用商城应用分类Json解析*/
	public Map<String, Object> categoryEntitysJsonParse(String retObjStr) {
		// Keys are filled in order: ret, msg, then payload. An exception partway through keeps
		// only the earlier keys; for example, a reply without "msg" yields a map holding only
		// "ret".
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObj = new JSONObject(retObjStr);
			int result = jsonObj.getInt("ret");
			map.put("ret", result);
			map.put("msg", jsonObj.getString("msg"));
			if (result == 0) {
				String listStr = jsonObj.getString(LIST);
				// The type token captures the generic ArrayList element type, which a plain Class
				// object cannot express, so JsonUtils can build typed entities from the array
				// string.
				Type type = new TypeToken<ArrayList<AppMarketCategoryEntity>>(){}.getType();
				ArrayList<AppMarketCategoryEntity> list = (ArrayList<AppMarketCategoryEntity>) JsonUtils.parseJson2Object(listStr, type);
				map.put(LIST, list);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		return map;
	}
	
	/**应用商城应用分类Json解析*/
	public Map<String, Object> categoryEntitysJsonParse(RetObj retObj) {
		// The body must be non-null, because toString() runs outside any try; a null body throws
		// straight to the caller.
		return categoryEntitysJsonParse(retObj.getObj().toString());
	}
	
	/**应用商城二级分类Json解析*/
	public Map<String, Object> secondCategoryEntitysJsonParse(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Log.v(TAG, "应用分类信息       " + retObj.getObj().toString());
			JSONObject jsonObj = new JSONObject(retObj.getObj().toString());
			int result = jsonObj.getInt("ret");
			map.put("ret", result);
			map.put("msg", jsonObj.getString("msg"));
			if (result == 0) {
				String listStr = jsonObj.getString(LIST);
				Type type = new TypeToken<ArrayList<AppMarketSecondCategoryEntity>>(){}.getType();
				ArrayList<AppMarketSecondCategoryEntity> list = (ArrayList<AppMarketSecondCategoryEntity>) JsonUtils.parseJson2Object(listStr, type);
				map.put(LIST, list);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		return map;
	}
	/**
	 * These keys are shared with callers that read the returned maps. COUNT, LIST and ENTITY are
	 * written here, while RECORD_COUNT and ADVERT_IMAGE are only read from replies.
	 */
	public static final int FROM_NET = 0;
	public static final int FROM_CACHE = 1;
	public static final String DATA_SOURCE = "data_source"; //数据来源（0网络，1缓存）
	private static final String ADVERT_IMAGE = "imgs";//广告图片
	public static final String COUNT = "count";//应用（广告）总数
	public static final String RECORD_COUNT = "record_count";//应用（广告）总数
	public static final String LIST = "list";//应用集合（广告集合）键值
	public static final String ENTITY = "ENTITY";//平台应用实体键值
	
	public Map<String, Object> applicationEntitysJsonParse(Context context, RetObj retObj) {
		return applicationEntitysJsonParse(context, retObj.getObj().toString());
	}
	
	public Map<String, Object> applicationEntitysJsonParse(Context context, String retObjStr) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObj = new JSONObject(retObjStr);
			System.out.println();
			int result = jsonObj.getInt("ret");
			map.put("ret", result);
			map.put("msg", jsonObj.getString("msg"));
			if (result == 0) {
				// When "count" is absent or JSON null, the value falls back to "record_count" but
				// is still stored under COUNT. If both are missing, the map ends up holding only
				// ret and msg.
				if(!jsonObj.isNull(COUNT)){
					map.put(COUNT, jsonObj.getInt(COUNT));
				}else{
					map.put(COUNT, jsonObj.getInt(RECORD_COUNT));
				}
				
				String listStr = jsonObj.getString(LIST);
				Type type = new TypeToken<ArrayList<AppMarketApplicationEntity>>(){}.getType();
				ArrayList<AppMarketApplicationEntity> list = (ArrayList<AppMarketApplicationEntity>) JsonUtils.parseJson2Object(listStr, type);
				// Each apkUrl is replaced in place by the analyLink result before the list is
				// stored; an empty list loops zero times.
				for(int i=0;i<list.size();i++){
					list.get(i).setApkUrl(AppMarketUtil.analyLink(context,list.get(i).getApkUrl()));
				}
				map.put(LIST, list);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		return map;
	}
	
	/**
	 * Only "ret" and "msg" are read, whatever the ret value; no payload is parsed.
	 */
	public Map<String, Object> parentRecommAppStatusJsonParse(RetObj retObj, AppMarketApplicationEntity app, int recomParent) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObj = new JSONObject(retObj.getObj().toString());
			map.put("ret", jsonObj.getInt("ret"));
			map.put("msg", jsonObj.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return map;
	}
	
	public Map<String, Object> applicationDetailJsonParse(Context context, RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Log.v(TAG, "软件详情      " + retObj.getObj().toString());
			JSONObject jsonObj = new JSONObject(retObj.getObj().toString());
			int result = jsonObj.getInt("ret");
			map.put("ret", result);
			map.put("msg", jsonObj.getString("msg"));
			if (result == 0) {
				// The whole reply object is deserialised as the entity, so its fields are expected
				// at the top level beside ret and msg; the result is stored under ENTITY.
				Type type = new TypeToken<AppMarketApplicationEntity>(){}.getType();
				AppMarketApplicationEntity appInfo = (AppMarketApplicationEntity) JsonUtils
						.parseJson2Object(jsonObj.toString(), type);
				appInfo.setApkUrl(AppMarketUtil.analyLink(context,appInfo.getApkUrl()));
				map.put(ENTITY, appInfo);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return map;
	}
	
	public Map<String, Object> advertisementsJsonParse(String retObjStr){
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObj = new JSONObject(retObjStr);
			int result = jsonObj.getInt("ret");
			map.put("ret", result);
			map.put("msg", jsonObj.getString("msg"));
			if (result == 0) {
				// Advert entries are read from the "imgs" array but stored under LIST, the same
				// key the app-list parsers use.
				String listStr = jsonObj.getString(ADVERT_IMAGE);
				Type type = new TypeToken<ArrayList<AdvertEntity>>(){}.getType();
				ArrayList<AdvertEntity> advert = (ArrayList<AdvertEntity>) JsonUtils.parseJson2Object(listStr, type);
				map.put(LIST, advert);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		return map;
	}
	
	public Map<String, Object> advertisementsJsonParse(RetObj retObj){
		return advertisementsJsonParse(retObj.getObj().toString());
	}
	
	
	public Map<String, Object> applicationSubjectEntitysJsonParse(String retObjStr){
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObj = new JSONObject(retObjStr);
			int result = jsonObj.getInt("ret");
			// Count is read before ret and msg are stored. Any reply lacking "count", whatever its
			// ret, therefore throws here and returns an empty map.
			int count = jsonObj.getInt(COUNT);
			map.put("ret", result);
			map.put("msg", jsonObj.getString("msg"));
			if (result == 0) {
				map.put(COUNT, count);
				String listStr = jsonObj.getString(LIST);
				Type type = new TypeToken<ArrayList<AppMarketSubjectEntity>>(){}.getType();
				ArrayList<AppMarketSubjectEntity> subject = (ArrayList<AppMarketSubjectEntity>) JsonUtils.parseJson2Object(listStr, type);
				map.put(LIST, subject);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		return map;
	}
	
	public Map<String, Object> applicationSubjectEntitysJsonParse(RetObj retObj){
		return applicationSubjectEntitysJsonParse(retObj.getObj().toString());
	}
	
	public Map<String, Object> applicationInstallEntitysJsonParse(Context context, RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Log.v(TAG, "绿网市场可升级应用\t" + retObj.getObj().toString());
			JSONObject jsonObj = new JSONObject(retObj.getObj().toString());
			int result = jsonObj.getInt("ret");
			map.put("ret", result);
			map.put("msg", jsonObj.getString("msg"));
			if (result == 0) {
				// Unlike the application list parser, there is no record_count fallback; a missing
				// count leaves only ret and msg in the map.
				map.put(COUNT, jsonObj.getInt(COUNT));
				String listStr = jsonObj.getString(LIST);
				Type type = new TypeToken<ArrayList<AppMarketInstalledAppEntity>>(){}.getType();
				ArrayList<AppMarketInstalledAppEntity> appLists = (ArrayList<AppMarketInstalledAppEntity>) JsonUtils.parseJson2Object(listStr, type);
				for(int i=0;i<appLists.size();i++){
					appLists.get(i).setApkUrl(AppMarketUtil.analyLink(context,appLists.get(i).getApkUrl()));
				}
				map.put(LIST, appLists);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		return map;
	}
	
	public Map<String, Object> infoFeedbackStatusJsonParse(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// This is a status-only parse: ret and msg are copied whatever their values, and
			// nothing else is read.
			JSONObject jsonObj = new JSONObject(retObj.getObj().toString());
			map.put("ret", jsonObj.getInt("ret"));
			map.put("msg", jsonObj.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
