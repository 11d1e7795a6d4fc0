/*
 * Manages the parent's PC software lists by fetching, adding and deleting entries through the
 * soft-rule endpoints. Each request takes its base parameters either from the common HTTP
 * parameters or, when a nonzero bind ID is given, from a map that holds only bind_id. A successful
 * fetch passes the raw body to parseSoftBlackData, which can cache that text under a caller-chosen
 * key before parsing it with SoftBlackJsonParse. Add and delete results are reduced with
 * RetStatus.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;
import android.util.Log;

import com.lanveno.tylw.parent.entity.SoftRecordPcEntity;
import com.lanveno.tylw.parent.json.parse.SoftBlackJsonParse;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家长IPC黑名单(禁用列表)
 */
public class SoftBlackPcFactory extends LibAbstractServiceDataSynch {
	private static final String TAG = SoftBlackPcFactory.class.getSimpleName();
	// 请求类型:0:获取禁用列表 1:获取白名单
	private final String QUERY_TYPE = "get_type";
	/** 添加类型 */
	private final String ADD_TYPE = "add_type";
	/** 软件标识列表(逗号分割) */
	private final String IDS = "ids";
	private final String LIST = "list";
	/** 应用名称 */
	private final String SOFT_NAME = "soft_name";
	/** 进程名称 */
	private final String PROC_NAME = "proc_name";
	/** 签名 */
	private final String SHA1 = "sha1";
	/** 应用安装路径 */
	private final String PATH = "path";
	/** 开发商 */
	private final String AUTHOR = "author";
	/** 数据库原文件名 */
	private final String DB_NAME = "db_name";
	/** 删除类型 */
	private final String DELETE_TYPE = "delete_type";

	/**
	 * Values for get_type. This class only ever requests the black list.
	 */
	public static final int GET_TYPE_BLACK = 0;
	public static final int GET_TYPE_WHITE = 1;
	private final String BIND_ID = "bind_id";

	/**
	 * 获取软件记录
	 */
	public Map<String, Object> getSoftBlackRecord(Context context,
			int pageNum, int pageSize, boolean isUseCache, String cacheKey) {
		// The paged form of the common parameters carries pageNum and pageSize.
		Map<String, Object> param = LibCommonUtil.getHttpMapParameter(context, pageNum, pageSize);
		param.put(QUERY_TYPE, GET_TYPE_BLACK);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/rule/getpc", param, 1);
		// The raw body string, not the RetObj, is what gets cached and parsed.
		return retObj.getState() == 0 ? parseSoftBlackData(context, retObj.getObj().toString(), isUseCache, cacheKey) : (new RetStatus()).exceptionMessage(retObj);
	}

	/**
	 * 添加应用
	 */
	public Map<String, Object> addSoft(Context context, int addType, String ids, int bindId) {
		Map<String, Object> param;
		// A nonzero bind ID replaces the common parameters entirely. Zero falls back to them.
		if (bindId != 0) {
			param = new HashMap<String, Object>();
			param.put(BIND_ID, bindId);
		} else {
			param = LibCommonUtil.getHttpMapParameter(context);
		}
		param.put(ADD_TYPE, addType);
		param.put(IDS, ids);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/rule/addbyids", param, 1);
		return retObj.getState() == 0 ? (new RetStatus()).simpleMessage(retObj) : (new RetStatus()).exceptionMessage(retObj);
	}

	/**
	 * 删除禁用列表
	 */
	public Map<String, Object> deleteSoft(Context context, int type, String ids) {
		Map<String, Object> param = LibCommonUtil.getHttpMapParameter(context);
		param.put(ADD_TYPE, type);
		param.put(IDS, ids);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/rule/delbyids", param, 1);
		return retObj.getState() == 0 ? (new RetStatus()).simpleMessage(retObj) : (new RetStatus()).exceptionMessage(retObj);
	}

	/**
	 * 删除禁用列表
	 */
	public Map<String, Object> deleteSoft(Context context, SoftRecordPcEntity softRecordEntity, int deleteType) {
		Map<String, Object> param;
		// The same bind-ID rule as addSoft applies, keyed on the entity's bind ID.
		if (softRecordEntity.getBindId() != 0) {
			param = new HashMap<String, Object>();
			param.put(BIND_ID, softRecordEntity.getBindId());
		} else {
			param = LibCommonUtil.getHttpMapParameter(context);
		}

		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(SOFT_NAME, softRecordEntity.getSoftName());
		parameter.put(PROC_NAME, softRecordEntity.getProcName());
		parameter.put(SHA1, softRecordEntity.getSha1());
		parameter.put(PATH, softRecordEntity.getPath());
		parameter.put(AUTHOR, softRecordEntity.getAuthor());
		parameter.put(DB_NAME, softRecordEntity.getDbName());

		// The endpoint takes a list, and this method always sends exactly one entry built from the
		// entity.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(parameter);

		param.put(LIST, list);
		param.put(DELETE_TYPE, deleteType);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/soft/rule/deletepc", param, 1);
		return retObj.getState() == 0 ? (new RetStatus()).simpleMessage(retObj) : (new RetStatus()).exceptionMessage(retObj);
	}

	/**
	 * 解析已安装应用(保存缓存)
	 */
	public Map<String, Object> parseSoftBlackData(Context context, String jsonString, boolean isUseCache, String cacheKey) {
		// Caching is optional and does not affect the result. A failed cache write only skips the
		// verbose log line.
		if (isUseCache) {
			if (DataCacheUtil.set(context, cacheKey, jsonString)) {
				Log.v(TAG, cacheKey + " --------- data cache success");
			}
		}

		// A new parser is created on every call.
		SoftBlackJsonParse SoftBlackJsonParse = new SoftBlackJsonParse();
		return SoftBlackJsonParse.getSoftBlack(jsonString);
	}

}
