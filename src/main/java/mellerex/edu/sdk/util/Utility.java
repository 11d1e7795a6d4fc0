package mellerex.edu.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import mellerex.edu.sdk.net.ImageCache;
import mellerex.edu.sdk.oauth.EduBaseParameters;

public class Utility {

	/** 参数编码为 name=value&name=value */
	public static String encodeUrl(EduBaseParameters params) {
		return CommonUtils.encodeUrl(params);
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static void showAlert(Context context, String title, String text) {
		CommonUtils.showAlert(context, title, text);
	}

	/**
	 * 开放平台服务器地址（应用的字符串资源 edusdk_api_server），同时记入 Consts.API_SERVER 供之后的请求使用
	 */
	public static String apiServer(Context context) {
		Consts.API_SERVER = context.getString(ImageCache.getResourceId(context, "string", "edusdk_api_server"));
		return Consts.API_SERVER;
	}
}
