package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.json.parse.OemInfoJsonParse;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * OEM类型及OEM信息的获取
 */
public class OemInfoFactory extends LibAbstractServiceDataSynch {

	private OemInfoJsonParse mJsonParse = new OemInfoJsonParse();

	/**
	 * 获取账号所属的OEM类型，成功时结果中带有oem_type
	 */
	public Map<String, Object> getOemType(Context context, String userName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", userName);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/system/oem/gettype", params, 1);
		return retObj.getState() == 0 ? mJsonParse.getOemTypeJsonParse(context, retObj) : mJsonParse.exceptionMessage(retObj);
	}

	/**
	 * 获取OEM信息，成功时各项信息保存到配置中
	 */
	public Map<String, Object> getOemInfo(Context context, String oemType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oem_type", oemType);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/system/oem/getinfo", params, 1);
		return retObj.getState() == 0 ? mJsonParse.getOemInfoJsonParse(context, retObj) : mJsonParse.exceptionMessage(retObj);
	}
}
