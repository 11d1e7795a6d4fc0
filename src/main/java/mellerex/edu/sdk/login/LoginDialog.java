package mellerex.edu.sdk.login;

import android.content.Context;

import mellerex.edu.sdk.oauth.EduBaseDialog;

/**
 * 登录页面：打开 LoginManager 的登录地址，跳转到 LoginManager.returnUri 时把结果交给 LoginHandler
 */
final class LoginDialog extends EduBaseDialog {

	LoginDialog(Context context, String url, LoginHandler listener) {
		super(context, url, listener);
	}

	@Override
	protected String redirectUri() {
		return LoginManager.returnUri;
	}
}
