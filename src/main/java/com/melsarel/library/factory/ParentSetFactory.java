package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.UserInfoEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 家长账号信息
 */
public class ParentSetFactory extends LibAbstractServiceDataSynch {

	/** 结果中用户信息(UserInfoEntity)的key */
	public static final String USER_INFO = "user_info";

	/**
	 * 获取账号的绑定手机、绑定邮箱、注册及到期时间和套餐名称
	 */
	public Map<String, Object> downLoadUserInfo(Context context, String userName) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("user_name", userName);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/user/info/get", params, 1);
		if (retObj.getState() != 0) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		if (RetStatus.isAccessServiceSucess(map)) {
			String json = retObj.getObj().toString();
			UserInfoEntity entity = new UserInfoEntity();
			entity.setBindPhoneNum(JsonUtils.getJsonValue(json, "bind_phone"));
			entity.setBindEmail(JsonUtils.getJsonValue(json, "bind_email"));
			entity.setRgtTime(JsonUtils.getJsonValue(json, "rgt_time"));
			entity.setExpandTime(JsonUtils.getJsonValue(json, "expand_time"));
			entity.setPackageName(JsonUtils.getJsonValue(json, "package_name"));
			map.put(USER_INFO, entity);
		}
		return map;
	}
}
