/*
 * Reads and updates device settings through a shared MoreSetJsonParse. getMoreSetConfig fetches
 * /device/setting/get. updateMoreSetConfig copies every entry of the caller's map into the common
 * parameters and posts them to /device/setting/update. Both methods print any exception and then
 * return null.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.MoreSetJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MoreSetFactory extends LibAbstractServiceDataSynch {
	
	/**
	 * A single parser made in the constructor and reused across calls.
	 */
	private MoreSetJsonParse mMoreSetJsonParse;
	
	public MoreSetFactory() {
		super();
		mMoreSetJsonParse = new MoreSetJsonParse();
	}
	
	/**
	 * 获取网络设置的配置信息
	 * @param context
	 * @return Map
	 */
	public Map<String, Object> getMoreSetConfig( Context context ) {
		Map<String, Object> entityMap = null;
		try {
			Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/setting/get", params, 1);
			if (retObj.getState() == 0) {
				entityMap = mMoreSetJsonParse.getMoreSetConfigJsonParse( retObj );
			} else {
				entityMap = mMoreSetJsonParse.exceptionMessage( retObj );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entityMap;
	}
	
	/**
	 * 修改网络设置的配置信息
	 * @param context
	 * @param map
	 * @return Map
	 */
	public Map<String, Object> updateMoreSetConfig( Context context, Map<String,Object> map ) {
		try {
			Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
			// Caller entries are copied after the common parameters, so a caller key with the same
			// name replaces the common value. A null map throws here, and the method returns null.
			Set<Map.Entry<String, Object>> mapSet = map.entrySet();
			Iterator<Map.Entry<String, Object>> iterator = mapSet.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> e = iterator.next();
				params.put(e.getKey(), e.getValue());
			}
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/setting/update", params, 1);
			
			Map<String, Object> entityMap = null;
			if (retObj.getState() == 0) {
				// Success is reduced to a simple message; the updated settings are not parsed
				// back.
				entityMap = mMoreSetJsonParse.simpleMessage( retObj );
			} else {
				entityMap = mMoreSetJsonParse.exceptionMessage( retObj );
			}
			return entityMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
}
