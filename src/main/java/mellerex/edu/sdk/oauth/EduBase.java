/*
 * Singleton that signs a user in and keeps the resulting OAuth2 token. The web flow builds an
 * authorization URL from app_key and redirecturl and shows it in a dialog; the app flow shows a
 * separate dialog. Both wrap the caller's listener so a successful result is first copied into
 * accessToken and then forwarded, while errors and cancel pass straight through. The app key and
 * redirect address live in static fields shared by all callers, so they must be set through
 * getInstance or setupConsumerConfig before authorizing.
 */
package mellerex.edu.sdk.oauth;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import mellerex.edu.sdk.util.Utility;

public class EduBase
{
	
	/**
	 * Bundle keys read from a successful result to fill accessToken.
	 */
	public static final String KEY_TOKEN = "access_token";
	public static final String KEY_EXPIRES = "expires_in";
	public static final String KEY_REFRESHTOKEN = "refresh_token";
	public static String URL_OAUTH2_ACCESS_AUTHORIZE = "/eip-platform-sso-server/open_login.jsp";
	public static String app_key = "";
	public static String redirecturl = "";
	public static boolean isWifi = false;
	
	private static EduBase mWeiboInstance = null;
	
	public Oauth2AccessToken accessToken = null;

	/**
	 * Creates the instance only once but overwrites the static app key and redirect address on
	 * every call, so the last caller's values win.
	 */
	public static synchronized EduBase getInstance(String appKey,
			String redirectUri)
	{
		if (mWeiboInstance == null)
		{
			mWeiboInstance = new EduBase();
		}
		app_key = appKey;
		redirecturl = redirectUri;
		return mWeiboInstance;
	}
	
	public void setupConsumerConfig(String appKey, String redirectUri)
	{
		app_key = appKey;
		redirecturl = redirectUri;
	}

	public void authorizeByWeb(Context context,
			final EduBaseAuthListener listener)
	{
		// Records the network type before the dialog opens, for code that reads isWifi.
		isWifi = Utility.isWifi(context);
		startAuthDialog(context, listener);
	}

	public void authorizeByApp(Context context,
			final EduBaseAuthListener listener)
	{
		isWifi = Utility.isWifi(context);
		startAppDialog(context, listener);
	}

	public void startAuthDialog(Context context,
			final EduBaseAuthListener listener)
	{

		// Query parameters of the authorization URL; response_type "code" asks for an
		// authorization code in return.
		EduBaseParameters params = new EduBaseParameters();
		params.add("app_code", app_key);
		params.add("response_type", "code");
		params.add("return_uri", redirecturl);

		// 第二步：调用startDialog方法，加载认证的URL，此时带上Parameter
		startDialog(context, params, new EduBaseAuthListener()
		{

			public void onComplete(Bundle values)
			{
				// 保存Token，再进行回调

				if (accessToken == null)
				{
					accessToken = new Oauth2AccessToken();
				}
				accessToken.setToken(values.getString(KEY_TOKEN));
				accessToken.setExpiresIn(values.getString(KEY_EXPIRES));
				accessToken.setRefreshToken(values.getString(KEY_REFRESHTOKEN));

				listener.onComplete(values);
			}

			public void onError(EduBaseDialogError error)
			{
				Log.d("Weibo-authorize", "Login failed: " + error);
				listener.onError(error);
			}

			public void onWeiboException(EduBaseException error)
			{
				Log.d("Weibo-authorize", "Login failed: " + error);
				listener.onWeiboException(error);
			}

			public void onCancel()
			{
				Log.d("Weibo-authorize", "Login canceled");
				listener.onCancel();
			}
		});
	}

	/**
	 * Opens the authorization web dialog for the given parameters. If the
	 * application lacks the android.permission.INTERNET permission, an alert
	 * is shown instead.
	 * 
	 * @param context
	 *            The Android context (either the Activity or the Application).
	 * @param parameters
	 *            OAuth2 parameters in query format
	 * @param listener
	 *            Callback interface to notify the application of authentication
	 *            results.
	 */
	public void startDialog(Context context, EduBaseParameters parameters,
			final EduBaseAuthListener listener)
	{
		// For example the server base, then "/eip-platform-sso-server/open_login.jsp?", then the
		// encoded app_code, response_type and return_uri pairs.
		String url = Utility.apiServer(context) + URL_OAUTH2_ACCESS_AUTHORIZE + "?"
				+ Utility.encodeUrl(parameters);
		// Without the INTERNET permission only an alert is shown and the listener is not called.
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
		{
			Utility.showAlert(context, "Error",
					"Application requires permission to access the Internet");
		}
		else
		{
			new EduBaseDialog(context, url, listener).show();
		}
	}

	public void startAppDialog(Context context,
			final EduBaseAuthListener listener)
	{
		// 第一步：组装Parameter
		EduBaseParameters params = new EduBaseParameters();

		// 第二步：调用startAppDialog方法，此时带上Parameter
		startAppDialog(context, params, new EduBaseAuthListener()
		{

			public void onComplete(Bundle values)
			{
				// 保存Token，再进行回调

				if (accessToken == null)
				{
					accessToken = new Oauth2AccessToken();
				}
				accessToken.setToken(values.getString(KEY_TOKEN));
				accessToken.setExpiresIn(values.getString(KEY_EXPIRES));
				accessToken.setRefreshToken(values.getString(KEY_REFRESHTOKEN));

				listener.onComplete(values);
			}

			public void onError(EduBaseDialogError error)
			{
				listener.onError(error);
			}

			public void onWeiboException(EduBaseException error)
			{
				listener.onWeiboException(error);
			}

			public void onCancel()
			{
				listener.onCancel();
			}
		});
	}

	/**
	 * 供外部Dialog调用 Start A Dialog which prompts for the authorisation
	 */
	public void startAppDialog(Context context,
			EduBaseParameters parameters, final EduBaseAuthListener listener)
	{
		// Same permission check as startDialog, then opens an EipDialog with an empty URL.
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
		{
			Utility.showAlert(context, "Error",
					"Application requires permission to access the Internet");
		}
		else
		{
			Utility.apiServer(context);
			new EipDialog(context, "", listener).show();
		}
	}
}
