package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.json.parse.VerifyCodeJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 短信验证码：由服务器向手机发送短信，贵州电信版本由运营商下发和校验验证码
 */
public class VerifyCodeFactory extends LibAbstractServiceDataSynch {

	private VerifyCodeJsonParse mJsonParse = new VerifyCodeJsonParse();

	/**
	 * 把含验证码的短信内容交给服务器发送到手机
	 */
	public Map<String, Object> uploadVerifyCode(Context context, String phone, String content) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("phone", phone);
		params.put("content", content);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/user/verifycode/sendsms", params, 1);
		return retObj.getState() == 0 ? mJsonParse.simpleMessage(retObj) : mJsonParse.exceptionMessage(retObj);
	}

	/**
	 * 由服务器向手机发送一条短信，与验证码短信走同一接口，不关心结果
	 */
	public void sendMsgToPhone(Context context, String phone, String content) {
		uploadVerifyCode(context, phone, content);
	}

	/**
	 * 贵州电信：请求运营商向手机下发验证码
	 */
	public Map<String, Object> getVerificationCode(Context context, String phone) {
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/DX/GZDX/sendCode?phone=" + phone, null, 1, "GET");
		return retObj.getState() == 0 ? mJsonParse.simpleMessage(retObj) : mJsonParse.exceptionMessage(retObj);
	}

	/**
	 * 贵州电信：校验验证码并订购，成功时结果中带有订购ID(oid)
	 */
	public Map<String, Object> checkVerificationCodeGzdx(Context context, String phone, String code) {
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/DX/GZDX/checkCode?phone=" + phone + "&code=" + code, null, 1, "GET");
		return retObj.getState() == 0 ? mJsonParse.checkCodeJsonParse(retObj) : mJsonParse.exceptionMessage(retObj);
	}
}
