package com.melsarel.base.utils.service.data;

import android.content.Context;

import com.melsarel.base.utils.httputil.BaseHttpUtils;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.httputil.FileUploadUtil;

import java.util.Map;

/**
 * 访问服务器的基础类：url为完整地址，返回RetObj。
 * 请求前从本地配置读出令牌和报文密钥，供BaseHttpUtils加解密和放入请求头
 */
public abstract class BaseAbstractServiceDataSynch {

	/** 连接、读取超时（毫秒） */
	protected static final int TIMEOUT = 15000;
	protected static final int RETRY_COUNT = 3;

	/**
	 * 以POST方式请求
	 * @param contentType 0=rsa 1=crypto 2=json 3=json(不带token)
	 */
	public Object downloadServiceDataByFunction(Context ctx, String url, Map<String, Object> params, int contentType) {
		return connect(ctx, url, params, contentType, BaseHttpUtils.POST);
	}

	/**
	 * @param requestMethod BaseHttpUtils.POST或GET
	 */
	public Object downloadServiceDataByFunction(Context ctx, String url, Map<String, Object> params, int contentType,
			String requestMethod) {
		return connect(ctx, url, params, contentType, requestMethod);
	}

	private Object connect(Context ctx, String url, Map<String, Object> params, int contentType, String requestMethod) {
		String cryptkey = ConstantSharedPreference.getPasswordCryptkey(ctx);
		String token = ConstantSharedPreference.getTokenStringValue(ctx);
		BaseHttpUtils.passwordCryptkey = cryptkey;
		BaseHttpUtils.token = token;
		return new BaseHttpUtils().baseConn(url, params, ctx, contentType, TIMEOUT, TIMEOUT, RETRY_COUNT,
				requestMethod, cryptkey, token);
	}

	/** 上传文件 */
	public Object uploadFileByFunction(Context ctx, String url, String filePath, String icPath, int bindId) {
		return FileUploadUtil.upload(url, filePath, icPath, bindId, ctx, TIMEOUT, TIMEOUT, RETRY_COUNT);
	}
}
