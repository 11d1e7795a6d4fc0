/*
 * Wraps the parent account's device-management server calls: listing bound devices, unbinding one,
 * renaming one, and fetching a single device's info. Each method follows the same path. It builds
 * the common HTTP parameters from the context, adds its own fields, and posts them through the
 * inherited downloadServiceDataByFunction. It then hands the returned RetObj to the shared parser:
 * the success parser when the state is 0, exceptionMessage otherwise. Every exception is caught,
 * so any failure along the way yields a null map rather than an error.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.melsarel.library.entity.DeviceEntity;
import com.lanveno.tylw.parent.json.parse.ParentDeviceManageJsonParse;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 
 * desc   :家长端设备管理
 *
 */
public class ParentDeviceMangerFactory extends LibAbstractServiceDataSynch{
	
	/**
	 * One parser instance, created in the constructor, is reused by every request method, so an
	 * instance must be constructed before any call.
	 */
	private ParentDeviceManageJsonParse mParentDeviceManageJsonParse;
	
	public ParentDeviceMangerFactory(){
		mParentDeviceManageJsonParse = new ParentDeviceManageJsonParse();
	}
	
	/**
	 * desc   :家长端设备信息集合
	 * param  : Context context
	 * return : Map<String,Object>
	 */
	public Map<String, Object> getParentDeviceManageList(Context context){
		// Both maps start as null so that an exception at any step, such as a null RetObj, skips
		// the assignment and the method returns null after printing the stack trace.
		Map<String, Object> params = null;
		Map<String, Object> resultMap = null;
		try {
			//请求网络参数 用户名
			params = LibCommonUtil.getHttpMapParameter(context);
			// The user name comes from the parent's shared preferences, so it reflects whoever is
			// logged in on this device at call time.
			params.put("user_name", ParentConstantSharedPreference.getParentUserName(context));
			//网络返回Ret对象
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/info/query", params, 1);
			// A state of 0 is the only success case; any other value is turned into an error map
			// by the parser rather than thrown.
			if(retObj.getState() == 0){//请求成功
				resultMap = mParentDeviceManageJsonParse.parentDeviceListJsonParse(retObj);
			}else{//返回exception
				resultMap = mParentDeviceManageJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * desc   :解绑单个设备
	 * param  : Context context, DeviceEntity entity
	 * return : 解绑后情况
	 */
	public Map<String,Object> removeSingleDevice(Context context,DeviceEntity entity) {
		Map<String, Object> params = null;
		Map<String, Object> resultMap = null;
		try {
			params = LibCommonUtil.getHttpMapParameter(context);
			// The bind id identifies which binding to remove; a null entity throws here, is caught
			// below, and the method returns null.
			params.put("bind_id", entity.getBindId());
			params.put("user_name", ParentConstantSharedPreference.getParentUserName(context));
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/manage/delbind", params, 1);
			if(retObj.getState() == 0){//请求成功
				resultMap = mParentDeviceManageJsonParse.simpleMessage(retObj);
			}else{//返回exception
				resultMap = mParentDeviceManageJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * desc   :修改设备昵称
	 * param  : Context context, DeviceEntity entity
	 * return : Map<String,Object>
	 */
	public Map<String, Object> modifyDeviceNick(Context context,DeviceEntity entity) {
		Map<String, Object> params = null;
		Map<String, Object> resultMap = null;
		try {
			//请求网络参数 绑定ID和昵称
			params = LibCommonUtil.getHttpMapParameter(context);
			params.put("bind_id", entity.getBindId());
			// Unlike the list and unbind calls, this request sends no user_name, only the binding
			// id and the new nickname.
			params.put("nick", entity.getNick());
			//网络返回Ret对象
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/info/update", params, 1);
			if(retObj.getState() == 0){//请求成功
				resultMap = mParentDeviceManageJsonParse.simpleMessage(retObj);
			}else{//返回exception
				resultMap = mParentDeviceManageJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * desc   :单个设备信息查询
	 * param  : Context context
	 * return : Map<String,Object>
	 */
	public Map<String, Object> getSingleDeviceInfo(Context context) {
		Map<String, Object> params = null;
		Map<String, Object> resultMap = null;
		try {
			// Only the common parameters are sent; no device or user field is added.
			params = LibCommonUtil.getHttpMapParameter(context);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/info/getsingle", params, 1);
			if(retObj.getState() == 0){//请求成功
				// This parser also receives the context, unlike the other success parsers in this
				// class.
				resultMap = mParentDeviceManageJsonParse.singleDeviceInfoJsonParse(retObj,context);
			}else{//返回exception
				resultMap = mParentDeviceManageJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			// 失败时返回null
		}
		// Here the exception is swallowed without printing a stack trace, so a failure shows up
		// only as a null result.
		return resultMap;
	}
}
