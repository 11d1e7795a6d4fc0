/*
 * Login and connection helpers built on LoginFactory. Most flows first call connect for the
 * interface center, save the returned token with ConstantSharedPreference when "ret" is 0, and
 * only then send the second request, whose map replaces the connect result. When connect fails,
 * its own map is returned, so callers see the connect error instead. The boolean variants reduce a
 * map to success by checking "ret" for 0, either directly or through RetStatus.
 */
package com.melsarel.library.control;

import android.content.Context;

import com.melsarel.base.utils.FileUtil.FileLogUtil;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.LibApplication;
import com.melsarel.library.R;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.LoginFactory;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.HashMap;
import java.util.Map;

public class LibLoginControl {
	private static final String TAG = LibLoginControl.class.getSimpleName();

	/**
	 * The exit flag is written before the application is shut down, so it is already stored when
	 * LibApplication exits.
	 */
	public void exitParentLogin(final Context context){
		LibConstantSharedPreference.setParentExit(context,true);
		LibApplication.getInstance().exit();
	}
	
	/**
	 * Returns 1 without attempting a login when the connection step fails. Otherwise it returns
	 * the service code RetStatus extracts from the login map. The parent path uses stored
	 * credentials, mode 1 and the OEM type kept in preferences.
	 */
	public int reloginForParent(Context context){
		int resultCode = 1;
		boolean isConnectInterfaceCentersuccess = connectInterface(context);
		
		if(isConnectInterfaceCentersuccess){
			UserEntity user = new UserEntity();
			user.setUserName(LibConstantSharedPreference.getParentLoginUserName(context));
			user.setPassword(LibCommonUtil.getParentLoginPwd(context));
			user.setMode(1);
			user.setType(OemConstantSharedPreference.getApkOemType(context));
			Map<String, Object> map = new LoginFactory().login(context, user);
			resultCode = RetStatus.getServiceCode(map);
		}
		return resultCode;
	}
	
 	/**
 	 * The token from a successful connect must be stored before the login request is sent.
 	 */
 	public Map<String, Object> login(Context mContext,UserEntity userEntity){
		Map<String, Object> connectMap = new LoginFactory().connect(mContext,userEntity.getType());
		
		if(Integer.parseInt(connectMap.get("ret").toString()) == 0){
			String token = connectMap.get("token").toString();
			ConstantSharedPreference.setTokenStringValue(mContext, token);
			
			connectMap = new HashMap<String, Object>(); 
			connectMap = new LoginFactory().login(mContext,userEntity);
		}
		
		return connectMap;
	}
	
	
	
	/**
	 * Does not connect first, so it relies on a token stored by an earlier connect.
	 */
	public boolean checkBindByBindId(Context mContext){
		Map<String, Object> connectMap = new LoginFactory().checkBindByBindId(mContext);
		return RetStatus.isAccessServiceSucess(connectMap);
	}
	
	
	/**
	 * True only when the final map's "ret" parses to 0. A failed connect returns its own nonzero
	 * ret, which also gives false.
	 */
	public boolean checkBindByDeviceIdIsSuccess(Context mContext){
		boolean isSuccess = false;
		Map<String, Object> connectMap = connectAndBindCheck(mContext, OemConstantSharedPreference.getApkOemType(mContext));
		
		if(connectMap != null && connectMap.get("ret") != null){
			int ret = Integer.parseInt(connectMap.get("ret").toString());
			if(ret == 0){
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	
	/**
	 * Success is judged by RetStatus; only success is written to the log file.
	 */
	public boolean connectInterface(Context mContext){
		boolean isSuccess = true;
		Map<String, Object> connectMap = connectInterfaceCenter(mContext, OemConstantSharedPreference.getApkOemType(mContext));
		if(RetStatus.isAccessServiceSucess((connectMap))){
			FileLogUtil.writeLogtoSdcard(TAG,"连接接口中心成功",true);
		}else{
			isSuccess = false;
		}
		return isSuccess;
	}
	
	
	/**
	 * Connect, then ask whether the child is bound; the bind result replaces the connect map only
	 * when connect succeeded.
	 */
	public Map<String, Object> connectAndBindCheck(Context mContext,String oemType){
		Map<String, Object> connectMap = connectInterfaceCenter(mContext, oemType);
		if(Integer.parseInt(connectMap.get("ret").toString()) == 0){
			connectMap = new HashMap<String, Object>(); 
			connectMap = new LoginFactory().getChindIsBind(mContext);
			
		}
		return connectMap;
		
	}
	/**
	 * The token is saved only when "ret" is 0; on failure the map is returned unchanged and
	 * nothing is stored.
	 */
	public Map<String, Object> connectInterfaceCenter(Context mContext,String oemType){
		Map<String, Object> connectMap = new LoginFactory().connect(mContext,oemType);
		if(Integer.parseInt(connectMap.get("ret").toString()) == 0){
			String token = connectMap.get("token").toString();
			ConstantSharedPreference.setTokenStringValue(mContext, token);
		}
		return connectMap;
	}
	
	/**
	 * True only when the relogin map is non-null and its "ret" parses to 0.
	 */
	public boolean reloginForTeacherIsSuccess(Context context){
		boolean isSuccess  = false;
		Map<String, Object> map = reloginForTeacher(context);
		if(map != null && map.get("ret") != null){
			int ret = Integer.parseInt(map.get("ret").toString());
			if(ret == 0){
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	/**
	 * Unlike the parent path, the OEM type comes from a string resource instead of preferences,
	 * and mode is 0.
	 */
	public Map<String,Object> reloginForTeacher(Context context){
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("user_name", LibConstantSharedPreference.getTeacherUserName(context));
		paramsMap.put("password", LibConstantSharedPreference.getTeacherPwd(context));
		paramsMap.put("oem_type", context.getResources().getString(R.string.str_oem_type));
		paramsMap.put("mode", 0);
		Map<String, Object> map = teacherLogin(context, paramsMap);
		return map;
	}
	
	/**
	 * The same connect, store token, then log in sequence, but the connect uses the "oem_type"
	 * entry of paramsMap, so that key must be present.
	 */
	private Map<String, Object>  teacherLogin(Context mContext,Map<String,Object> paramsMap){
				Map<String, Object> connectMap = new LoginFactory().connect(mContext,paramsMap.get("oem_type").toString());
				
				if(Integer.parseInt(connectMap.get("ret").toString()) == 0){
					String token = connectMap.get("token").toString();
					ConstantSharedPreference.setTokenStringValue(mContext, token);
					
					connectMap = new HashMap<String, Object>(); 
					connectMap = new LoginFactory().TeacherLogin(mContext,paramsMap);
				}
				
				return connectMap;
	}
	
	/**
	 * Same sequence as login, but the second request goes to LoginFactory.loginCommon.
	 */
	public Map<String, Object> loginCommon(Context mContext,UserEntity userEntity){
		Map<String, Object> connectMap = new LoginFactory().connect(mContext,userEntity.getType());
		
		if(Integer.parseInt(connectMap.get("ret").toString()) == 0){
			String token = connectMap.get("token").toString();
			ConstantSharedPreference.setTokenStringValue(mContext, token);
			
			connectMap = new HashMap<String, Object>(); 
			connectMap = new LoginFactory().loginCommon(mContext,userEntity);
		}
		
		return connectMap;
	}
}
