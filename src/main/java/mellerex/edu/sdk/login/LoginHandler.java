package mellerex.edu.sdk.login;

import android.os.Bundle;

import mellerex.edu.sdk.oauth.EduBaseAuthListener;
import mellerex.edu.sdk.oauth.EduBaseDialogError;
import mellerex.edu.sdk.oauth.EduBaseException;

/**
 * 把登录页面的结果转交给调用方的 LoginCallback
 */
final class LoginHandler implements EduBaseAuthListener {

	private final LoginCallback callback;

	LoginHandler(LoginManager manager, LoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onComplete(Bundle values) {
		callback.onComplete(values);
	}

	@Override
	public void onError(EduBaseDialogError e) {
		callback.onError(new SdkException(e.getMessage()));
	}

	@Override
	public void onWeiboException(EduBaseException e) {
		callback.onError(new SdkException(e.getMessage()));
	}

	@Override
	public void onCancel() {
		callback.onCancel();
	}
}
