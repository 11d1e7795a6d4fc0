/*
 * Wraps the server calls for connecting the device, for user, teacher and organisation-account
 * logins, for checking device binding, and for looking up a card account by phone number. Each
 * method builds a parameter map and posts it through the inherited downloadServiceDataByFunction.
 * A RetObj with state 0 becomes a parsed map, and any other state becomes an exception map.
 * connect is the only call that passes 0 as the last argument, and it also ensures a password
 * crypt key is stored in preferences before that key is sent. Several calls choose the oem_type
 * value by asking CustomMachineUtil whether this is an Lw machine.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.control.LanguageControl;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.json.parse.LoginJsonParse;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:封装登录的相关操作
 */
public class LoginFactory extends LibAbstractServiceDataSynch {

	/**
	 * @Title:connect
	 * @Description:调用连接接口，连接服务器
	 * @param ctx
	 * @param oemType
	 * @return
	 */
	public Map<String, Object> connect(Context ctx, String oemType) {
		// The key is created only when none is stored and is then kept in
		// ConstantSharedPreference, so the same key is sent on every later connect.
		if (StringUtil.isEmpty(ConstantSharedPreference.getPasswordCryptkey(ctx))) {
			String key = StringUtil.toHex();
			ConstantSharedPreference.setPasswordCryptkey(ctx, key);
		}
		String sn = ConstantSharedPreference.getSnAndroid(ctx);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("serial_no", sn);
		// On an Lw machine the APK's own OEM type overrides the oemType argument.
		if (CustomMachineUtil.isLwMachine(ctx)) {
			map.put("oem_type", OemConstantSharedPreference.getApkOemType(ctx));
		}else{
			map.put("oem_type", oemType);
		}
		// The key is read back from preferences, so a key stored just above is the one that gets
		// sent.
		map.put("key", ConstantSharedPreference.getPasswordCryptkey(ctx));
		map.put("lang", LanguageControl.getLanguage());
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(ctx, "/system/connect", map, 0);
		return retObj.getState() == 0 ? new LoginJsonParse().connectJsonParse(retObj) : new LoginJsonParse().exceptionMessage(retObj);
	}

	/**
	 * @Title:login
	 * @Description:调用登录接口，登录服务器
	 * @param ctx
	 * @param entity
	 * @return
	 */
	public Map<String, Object> login(Context ctx, UserEntity entity) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("device_id", PhoneInfoUtil.getDeviceID(ctx));
		map.put("user_name", entity.getUserName());
		map.put("password", entity.getPassword());
		map.put("mode", entity.getMode());
		map.put("oem_type", entity.getType());
		// age_group is sent only in mode 0 and left out for other modes; the mode is also passed
		// to the parser.
		if (entity.getMode() == 0) {
			map.put("age_group", entity.getAgeGroup());
		}
		// pwd_type is sent as the fixed value 0 for this login.
		map.put("pwd_type", 0);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(ctx, "/user/authorize/login", map, 1);
		return retObj.getState() == 0 ? new LoginJsonParse().loginJsonParse(retObj, entity.getMode()) : new LoginJsonParse().exceptionMessage(retObj);
	}

	/**
	 * Checks binding using only the common parameters. On success it shares childBindJsonParse
	 * with getChindIsBind, but errors go through RetStatus rather than LoginJsonParse.
	 */
	public Map<String, Object> checkBindByBindId(Context context) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/manage/checkbind", map, 1);
		return retObj.getState() == 0 ? new LoginJsonParse().childBindJsonParse(retObj) : new RetStatus().exceptionMessage(retObj);
	}
	/**
	 * @Title:getChindIsBind
	 * @Description:请求获取该手机终端，是否有绑定孩子
	 * @param context
	 * @return
	 */
	public Map<String, Object> getChindIsBind(Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("device_id", PhoneInfoUtil.getDeviceID(context));
		// On an Lw machine an empty oem_type is sent instead of the stored OEM type.
		if (CustomMachineUtil.isLwMachine(context)) {
			map.put("oem_type", "");
		} else {
			map.put("oem_type", OemConstantSharedPreference.getOemType(context));
		}
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/manage/bindcheck", map, 1);
		return retObj.getState() == 0 ? new LoginJsonParse().childBindJsonParse(retObj) : new RetStatus().exceptionMessage(retObj);
	}
	
	/**
	 * 教师登录接口
	 * @param mContext
	 * @param sendMap
	 * @return
	 */
	public Map<String, Object> TeacherLogin(Context mContext,Map<String, Object> sendMap) {
		// The caller's map is sent unchanged, so it must already hold every field the school login
		// needs. The reply is parsed with connectJsonParse, the same parser connect uses.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext,"/user/authorize/schlogin", sendMap, 1);
		return retObj.getState() == 0 ? new LoginJsonParse().connectJsonParse(retObj) : new LoginJsonParse().exceptionMessage(retObj);
	}
	
	/**
	 * @Description:组织架构下登录孩子账号
	 * @param context
	 * @param userEntity
	 * @return
	 */
	public Map<String, Object> loginCommon(Context context, UserEntity userEntity){
		// Unlike login, this sends no mode, age group or pwd_type, and oem_type comes only from
		// the APK setting.
		Map<String, Object> map = new HashMap<String, Object>();
		//终端的设备信息
		map.put("device_id", PhoneInfoUtil.getDeviceID(context));
		//卡的产品类型
		map.put("oem_type", OemConstantSharedPreference.getApkOemType(context));
		//组织架构下孩子帐号信息
		map.put("user_name", userEntity.getUserName());
		map.put("password", userEntity.getPassword());
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/user/authorize/comlogin", map, 1);
		return retObj.getState() == 0 ? new LoginJsonParse().loginCommonJsonParse(retObj) : new LoginJsonParse().exceptionMessage(retObj);
	}
	
	/**
	 * @Description:根据手机号码获取卡的帐号
	 * @param context
	 * @param phoneNumber
	 * @return
	 */
	public Map<String, Object> getAccount(Context context,String phoneNumber){
		// The device id goes under the key device_no here, not device_id as in the other calls.
		Map<String, Object> map = new HashMap<String, Object>();
		//卡的产品类型
		map.put("oem_type", OemConstantSharedPreference.getApkOemType(context));
		//终端的设备信息
		map.put("device_no", PhoneInfoUtil.getDeviceID(context));
		//卡手机号
		map.put("phone_no", phoneNumber);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/user/card/getcard", map, 1);
		return retObj.getState() == 0 ? new LoginJsonParse().getCardJsonParse(retObj) : new LoginJsonParse().exceptionMessage(retObj);
	}
}
