package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 修改家长电话号码
 */
public class ModifyParentPhoneFactory extends LibAbstractServiceDataSynch {

	/**
	 * @param phone 新的绑定手机号，为空时解除绑定
	 * @param pwd 账号密码
	 */
	public Map<String, Object> uploadParentPhone(Context context, String userName, String phone, String pwd) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("user_name", userName);
		params.put("phone", phone);
		params.put("password", pwd);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/user/family/updparent", params, 1);
		return retObj.getState() == 0 ? new RetStatus().simpleMessage(retObj) : new RetStatus().exceptionMessage(retObj);
	}
}
