package mellerex.edu.sdk.net;

import mellerex.edu.sdk.login.SdkException;

/**
 * 请求结果的回调接口（在发送请求的子线程中调用）
 */
public interface ResultCallback {

	/** 请求成功，返回服务器的应答 */
	public void onResponse(String response);

	/** 请求失败 */
	public void onError(SdkException error);
}
