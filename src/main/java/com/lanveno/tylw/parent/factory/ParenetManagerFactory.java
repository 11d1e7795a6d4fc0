/*
 * Fetches device statistics from /system/statistics/getindexs for the given client type and parses
 * them with ParentManagerJsonParse.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.ParentManagerJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

public class ParenetManagerFactory extends LibAbstractServiceDataSynch {

	public Map<String, Object> downloadDevicesInfo(Context context,
			int client_type) {
		Map<String, Object> params = LibCommonUtil
				.getHttpMapParameter(context);
		params.put("client_type", client_type);
		RetObj ret = (RetObj) super.downloadServiceDataByFunction(context,
				"/system/statistics/getindexs", params, 1);
		// State 0 is parsed by dataParse and any other state by exceptionMessage, each on a new
		// parser. With no try/catch, exceptions reach the caller.
		return ret.getState() == 0 ? new ParentManagerJsonParse()
				.dataParse(ret) : new ParentManagerJsonParse()
				.exceptionMessage(ret);
	}

}
