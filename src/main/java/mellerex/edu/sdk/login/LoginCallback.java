package mellerex.edu.sdk.login;

import android.os.Bundle;

/**
 * 登录结果的回调（在主线程中调用）
 */
public interface LoginCallback {

	/** 登录成功：values 为回调地址带回的参数（access_token、expires_in、refresh_token） */
	public void onComplete(Bundle values);

	/** 登录失败 */
	public void onError(SdkException e);

	/** 用户取消登录 */
	public void onCancel();
}
