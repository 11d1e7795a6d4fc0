/*
 * Singleton that opens the single sign-on login page in a dialog. getInstance stores the app code
 * and return URI in static fields. login builds the page URL from the API server address, the
 * fixed path and those values as encoded query parameters. It then shows a LoginDialog whose
 * results pass through a LoginHandler wrapping the caller's LoginCallback.
 */
package mellerex.edu.sdk.login;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import mellerex.edu.sdk.net.ImageCache;
import mellerex.edu.sdk.util.CommonUtils;
import mellerex.edu.sdk.net.ResultCallback;
import mellerex.edu.sdk.util.Utility;

public final class LoginManager {
	private static LoginManager instance = null;

	private static String appCode = "";
	public static String returnUri = "";

	public ResultCallback callback = null;

	private static String loginUrl = "/eip-platform-sso-server/open_login.jsp";

	public static boolean networkAvailable = false;

	public static synchronized LoginManager getInstance(String appCode, String returnUri) {
		if (instance == null) {
			instance = new LoginManager();
		}

		// Overwritten on every call, so the values from the most recent getInstance call apply to
		// all later logins.
		LoginManager.appCode = appCode;
		LoginManager.returnUri = returnUri;
		return instance;
	}

	public final void login(Context context, LoginCallback listener) {
		networkAvailable = CommonUtils.isNetworkAvailable(context);

		ImageCache params = new ImageCache();
		params.put("app_code", appCode);
		params.put("response_type", "code");
		params.put("return_uri", returnUri);

		LoginHandler loginListener = new LoginHandler(this, listener);

		String postURL = Utility.apiServer(context) + loginUrl + "?" + CommonUtils.encodeUrl(params);
		// Without the INTERNET permission, only an alert is shown and no login dialog opens.
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			CommonUtils
					.showAlert(context, "Error", "Application requires permission to access the Internet");
		} else {
			new LoginDialog(context, postURL, loginListener).show();
		}
	}

}
