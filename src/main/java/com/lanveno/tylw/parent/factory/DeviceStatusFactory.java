/*
 * Reports the device's lock, network and mode state to the server. It fills the common request
 * parameters from a DeviceStatusEntity plus a type, writes them to a file log, posts them to
 * /device/state/update2, and turns the reply into a RetStatus map.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.entity.DeviceStatusEntity;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 
 * 设备状态上传
 *
 */
public class DeviceStatusFactory extends LibAbstractServiceDataSynch {

	/*常量*/
	private static final String LOCKED = "locked";
	private static final String OFFNET = "offnet";
	private static final String MODE = "mode";
	private static final String TYPE = "type";
	
	public Map<String, Object> reportDeviceStatus(Context context, DeviceStatusEntity status, int type){
		
		// Any exception, including one from a null status, is swallowed and the method returns
		// null, so callers must handle null as well as the error map.
		try {
			final Map<String, Object> parameterMap = LibCommonUtil.getHttpMapParameter(context);
			parameterMap.put(LOCKED, status.getScreen());
			parameterMap.put(OFFNET, status.getNet());
			parameterMap.put(MODE, status.getMode());
			parameterMap.put(TYPE, type);
			FileUtil.FileLogUtil.writeLogtoSdcard(DeviceStatusFactory.class.getSimpleName(), parameterMap.toString(), true);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/state/update2", parameterMap, 1);
			Map<String, Object> map ;
			if(retObj.getState() ==0){
				map = new RetStatus().simpleMessage(retObj);
			}else {
				map = new RetStatus().exceptionMessage(retObj);
			}
			return map;
		} catch (Exception e) {
		}
		return null;
	}
}
