/*
 * Asks the server whether a newer client build or a newer native library version is available. One
 * instance holds the Context given at construction and a single VersionUpgradeJsonParse, and both
 * requests use them. Each request builds its own map, posts it, and either parses a state-0 reply
 * with mJsonParse or turns it into that parser's exception map. Any Exception thrown along the way
 * becomes a map with ret 1 and the exception text.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.json.parse.VersionUpgradeJsonParse;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本检测工厂类
 * 
 */
public class VersionUpgradeFactory extends LibAbstractServiceDataSynch {

	private Context mContext;
	private VersionUpgradeJsonParse mJsonParse = new VersionUpgradeJsonParse();
	/**设备ID*/
	private static final String REQUEST_DEVIDE_ID = "device_id";
	/**产品标识*/
	private static final String REQUEST_OEM_TYPE = "oem_type";
	/**(1: iphone,2: Android 默认值为2)*/
	private static final String REQUEST_KEY_CONTENT_TYPE = "ContentType";
	
	/**soName*/
	private static final String SoName = "so_name";
	/**soVersion*/
	private static final String SoVersion = "so_version";
	/**终端类型*/
	private static final String REQUEST_TYPE_ID = "device_type";
	
	private static final String OEM_TYPE_EHOME = "EHOME";
	/**终端版本号*/
	private static final String VERSION = "version";
	/**发布客户端的类型*/
	private static final String REQUEST_TYPE = "type";
	/**产品线和完整版需要要传这个参数*/
	private static final String REQUEST_TYPEEX = "type_ex";
	/**默认类型*/
	private final int TYPE_EX_NORMAL = 0;
	/**产品线和完整版需要要传这个参数*/
	private final int TYPE_EX_STRONG = 1;
	
	/**
	 * 版本检测工厂
	 * @param context
	 */
	public VersionUpgradeFactory(Context context) {
		// Every request reads preferences and posts through this context, so it must be non-null
		// before either method is called.
		mContext = context;
	}

	public Map<String, Object> getVersionEntityFromServer(String oemType, String deviceId ,String clientVersion) {
		Map<String, Object> map = null;
		try {
			map = new HashMap<String, Object>();
			map.put(REQUEST_DEVIDE_ID, deviceId);
			// On an Lw machine the APK's OEM type replaces the oemType argument, as in
			// LoginFactory.connect.
			if(CustomMachineUtil.isLwMachine(mContext)){
				map.put(REQUEST_OEM_TYPE, OemConstantSharedPreference.getApkOemType(mContext));
			}else{
				map.put(REQUEST_OEM_TYPE, oemType);
			}
			// device_type is sent as the fixed value 2.
			map.put(REQUEST_TYPE_ID, 2);
			map.put(REQUEST_TYPE, LibConstantSharedPreference.getLoginClientType(mContext));
			map.put(VERSION, clientVersion);
			// type_ex is added only when the product version is 2. It is 0 if the stored start
			// action equals the fixed package name and 1 otherwise; for other product versions the
			// key is absent.
			if(LibConstantSharedPreference.getProductVersion(mContext) == 2){
				final String GZ_PACKAGE_NAME = "com.appwoo.txtw.activity";
				String action_package = LibConstantSharedPreference.getYxtGzStartAction(mContext);

				if(!GZ_PACKAGE_NAME.equals(action_package)){
					map.put(REQUEST_TYPEEX, TYPE_EX_STRONG);
				}else{
					map.put(REQUEST_TYPEEX, TYPE_EX_NORMAL);
				}
			}

			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, "/system/upgrade2", map, 1);
			map = retObj.getState() == 0 ? mJsonParse.versionUpgradeJsonParse(retObj) : mJsonParse.exceptionMessage(retObj);
			
		} catch (Exception e) {
			return exceptionMessage(e);
		}
		return map;
	}
	
	
	public Map<String, Object> getSoVersionFromServer(String soName, String soVersion) {
		Map<String, Object> map = null;
		try {
			map = new HashMap<String, Object>();
			map.put(SoName, soName);
			map.put(SoVersion, soVersion);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, "/system/upgradeso", map, 1);
			map = retObj.getState() == 0 ? mJsonParse.soVersionJsonParse(retObj) : mJsonParse.exceptionMessage(retObj);
		} catch (Exception e) {
			return exceptionMessage(e);
		}
		return map;
	}


	/**
	 * Builds the fallback map with ret 1 and the exception text after a fixed prefix, so a thrown
	 * Exception still yields a map instead of propagating.
	 */
	public Map<String, Object> exceptionMessage(Exception e) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ret", 1);
		map.put("msg", "自定义异常信息:" + e.toString());
		return map;
	}

}
