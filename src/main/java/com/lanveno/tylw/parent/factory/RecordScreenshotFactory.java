/*
 * Reads and updates the screenshot setting through the file-setting endpoints, each time starting
 * from the common HTTP parameters. Both methods catch any exception, print it, and return null. A
 * failed call can therefore give a null map instead of an exception map.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.RecordScreenshotJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

public class RecordScreenshotFactory extends LibAbstractServiceDataSynch {
	private RecordScreenshotJsonParse mRecordScreenshotJsonParse;

	public RecordScreenshotFactory() {
		mRecordScreenshotJsonParse = new RecordScreenshotJsonParse();
	}

	/**
	 * 获取屏幕截图配置
	 */
	public Map<String, Object> getScreenshotConfig(Context context) {
		try {
			Map<String, Object> param = LibCommonUtil.getHttpMapParameter(context);

			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/file/set/get", param, 1);
			// The configuration body is parsed by RecordScreenshotJsonParse only when the state is
			// 0.
			return retObj.getState() == 0 ? mRecordScreenshotJsonParse.getScreenshotConfigJsonParse(retObj) : mRecordScreenshotJsonParse.exceptionMessage(retObj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 更新屏幕截图配置
	 */
	public Map<String, Object> updateScreenshotConfig(Context context, int switchType) {
		try {
			Map<String, Object> param = LibCommonUtil.getHttpMapParameter(context);
			// The switch value is passed through as given, with no range check here.
			param.put("switch", switchType);

			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/file/set/update", param, 1);
			return retObj.getState() == 0 ? (new RetStatus()).simpleMessage(retObj) : (new RetStatus()).exceptionMessage(retObj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
