/*
 * Syncs the family phone book with the server through paged download, delete and add. The download
 * path passes the raw response text to the public parseFamilyNumbersData, which can first store it
 * in DataCacheUtil under a key and then parses it. Delete and add send a list plus type 1, then
 * pick the list parser on state 0 or the exception parser otherwise.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;
import android.util.Log;

import com.lanveno.tylw.parent.json.parse.FamilyNumberJsonParse;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 家庭电话本业务处理类，业务处理操作均在此类实现
 *
 */
public class FamilyNumberFactory extends LibAbstractServiceDataSynch {

	private static final String TAG = FamilyNumberFactory.class
			.getSimpleName();

	/** 下载家庭电话本数据 */
	public Map<String, Object> downloadFamilyNumbers(Context ctx,
			int curPageNum, int pageSize, int type, int parentTel, String LastTime,
			boolean cache, String cacheKey) {
		Map<String, Object> parameters = LibCommonUtil
				.getHttpMapParameter(ctx, curPageNum, pageSize);
		parameters.put("type", type);
		parameters.put("parent_tel", parentTel);
		// 如果缓存时间不为空，则需要传递参数
		if (!StringUtil.isEmpty(LastTime)) {
			parameters.put("update_time", LastTime);
		}

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(ctx,
				"/user/family/get2", parameters,
				1);
		if (retObj.getState() == 0) {
			// The whole response object is turned into text with toString before parsing, and that
			// same text is what gets cached.
			return parseFamilyNumbersData(ctx, retObj.getObj().toString(), cache,cacheKey);
		} else {
			return new FamilyNumberJsonParse().exceptionMessage(retObj);
		}
	}
	
	/** 解析家庭电话本数据 */
	public Map<String, Object> parseFamilyNumbersData(Context context, String retObjStr, boolean enableCache, String cacheKey) {
		if (enableCache) {//是否需要缓存数据
			// A failed cache write only skips the log line; parsing still runs and its result is
			// returned either way.
			if (DataCacheUtil.set(context, cacheKey, retObjStr)) {
				Log.v(TAG, cacheKey+" --------- data cache success");
			}
		}
		//解析数据
		return new FamilyNumberJsonParse().downloadFamilyNumbersJsonParse(retObjStr);
			
	}

	/** 删除家庭电话本 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> deleteFamilyNumbers(Context ctx,
			ArrayList<FamilyNumberEntity> familyNumbers) {
		Map<String, Object> parameters = LibCommonUtil
				.getHttpMapParameter(ctx);
		ArrayList<Map<String, Object>> listDelete = new ArrayList<Map<String, Object>>();
		// Each entry is reduced to a map holding only its number, so two entries become a list of
		// two such maps.
		for (FamilyNumberEntity number : familyNumbers) {
			Map<String, Object> mp = new HashMap<String, Object>();
			mp.put("number", number.getNumber());
			listDelete.add(mp);
		}
		parameters.put("list", listDelete);
		parameters.put("type", 1);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(ctx,
				"/user/family/del", parameters,
				1);
		return retObj.getState() == 0 ? (new FamilyNumberJsonParse()
				.deleteFamilyNumbersJsonParse(retObj)) : (new FamilyNumberJsonParse()
				.exceptionMessage(retObj));
	}

	/** 添加家庭电话本 */
	public Map<String, Object> uploadFamilyNumbers(Context ctx,
			ArrayList<FamilyNumberEntity> familyNumbers) {
		Map<String, Object> parameters = LibCommonUtil.getHttpMapParameter(ctx);
		// Unlike delete, the entity list goes in as it is, not reduced to numbers.
		parameters.put("list", familyNumbers);
		parameters.put("type", 1);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(ctx,
				"/user/family/add", parameters,
				1);
		return retObj.getState() == 0 ? (new FamilyNumberJsonParse()
				.addFamilyNumbersJsonParse(retObj)) : (new FamilyNumberJsonParse()
				.exceptionMessage(retObj));
	}
}
