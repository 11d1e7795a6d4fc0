/*
 * Collects device and SIM details, posts them to the device-information endpoints through the
 * inherited downloadServiceDataByFunction, and turns each response into a result map. Each request
 * starts from the common HTTP parameters and adds its own fields. It then calls the service with
 * mode 1. A response with state 0 is parsed, and any other response goes to
 * RetStatus.exceptionMessage. The upload and blacklist calls share phoneInfoMessage, while the
 * bind check uses RetStatus.simpleMessage.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;
import android.os.Build;

import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfoFactory extends LibAbstractServiceDataSynch {
	
	/**
	 * Used both as keys read from the response JSON and as keys of the map that phoneInfoMessage
	 * returns.
	 */
	private static final String RESULT = "ret";
	private static final String MESSAGE = "msg";
	private static final String PHONE = "phone";
	private static final String IMSI = "imsi";
	
	/** 手机设备号 */
	public static final String DEVICE_ID = "device_id";
	/** 手机公司和品牌 */
	public static final String DEVICE_NAME = "device_name";
	/** 机型版本号 */
	public static final String DEVICE_MODE = "device_model";
	/** 系统名称 */
	public static final String OS_NAME = "os_name";
	/** 系统版本号 */
	public static final String OS_VERSION = "os_version";
	/** 软件版本号 */
	public static final String SOFT_VERSION = "soft_version";
	/** 插槽1手机号 */
	public static final String PHONE1 = "phone1";
	/** 插槽2手机号 */
	public static final String PHONE2 = "phone2";
	/** SIM卡号码1 */
	public static final String SIM_ID1 = "sim_id1";
	/** SIM卡号码2 */
	public static final String SIM_ID2 = "sim_id2";
	/** 手机黑名单 */
	public static final String BLACK = "black";
	
/**
 * 上传手机信息
 */
	public Map<String, Object> uploadPhoneInfo(Context context, String simId1) {
		Map<String, Object> param = LibCommonUtil.getHttpMapParameter(context);
		String deviceId = PhoneInfoUtil.getDeviceID(context);
		param.put(DEVICE_ID, deviceId);

		// Index 0 is sent as device_name and index 1 as device_model, so the array must hold at
		// least two entries.
		String[] phoneInfo = PhoneInfoUtil.getPhoneModeInfo();
		param.put(DEVICE_NAME, phoneInfo[0]);
		param.put(DEVICE_MODE, phoneInfo[1]);
		param.put(OS_NAME, "Android");
		param.put(OS_VERSION, android.os.Build.VERSION.RELEASE);
		param.put(SOFT_VERSION, LibCommonUtil.getVersionCode(context, "com.lanveno.tylw.parent"));

		// Compares the IMSI stored in preferences with the given SIM ID. The SIM fields are added
		// when the two differ or when getFirst is true, so an unchanged SIM on a later run uploads
		// without sim_id1.
		boolean isSimEqual = ParentConstantSharedPreference.getImsiNum(context).equals(simId1);

		if(!isSimEqual || ParentConstantSharedPreference.getFirst(context)){
			param.put(SIM_ID1, simId1);
			// An empty SIM ID also sends phone1 as an empty string.
			if(StringUtil.isEmpty(simId1)) {
				param.put(PHONE1, "");
			}
		}

		return uploadPhoneInfo(context, param);
	}

	/**
	 * 上传手机信息
	 */
	public Map<String, Object> uploadPhoneInfo(Context context, Map<String, Object> param) {
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/info/upload", param, 1);
		return retObj.getState() == 0 ? phoneInfoMessage(retObj) : (new RetStatus()).exceptionMessage(retObj);
	}

	/**
	 * 获取是否绑定手机号
	 */
	public Map<String, Object> checkPhoneNum(Context context, String deviceId, String simId) {
		Map<String, Object> param = LibCommonUtil.getHttpMapParameter(context);
		param.put(DEVICE_ID, deviceId);
		param.put(IMSI, simId);

		// Sends device_id plus the SIM ID under the imsi key. A successful response is reduced by
		// RetStatus.simpleMessage rather than parsed here.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/info/getbindphone", param, 1);
		return retObj.getState() == 0 ? (new RetStatus()).simpleMessage(retObj) : (new RetStatus()).exceptionMessage(retObj);
	}
	
	/**
	 * 判断是否为黑名单机型
	 */
	public Map<String, Object> getPhoneBlack(Context context, String deviceModel) {
		Map<String, Object> param = LibCommonUtil.getHttpMapParameter(context);
		param.put(DEVICE_MODE, deviceModel);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/info/getphoneblacklist", param, 1);
		return retObj.getState() == 0 ? phoneInfoMessage(retObj) : (new RetStatus()).exceptionMessage(retObj);
	}
	
	/**
	 * Parses the response text as JSON into a new map with ret as an int and msg as a string.
	 * black is added only when that key exists and is not JSON null. A JSONException is printed,
	 * and the map comes back with whatever was added before the failure. A body that is not JSON
	 * therefore yields an empty map, and a body missing msg leaves only ret.
	 */
	public Map<String, Object> phoneInfoMessage(RetObj retObj) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(retObj.getObj().toString());
			
			dataMap.put(RESULT, jsonObject.getInt(RESULT));
			dataMap.put(MESSAGE, jsonObject.getString(MESSAGE));
			
			if(!jsonObject.isNull(BLACK)) {
				dataMap.put(BLACK, jsonObject.getInt(BLACK));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dataMap;
	}
}
