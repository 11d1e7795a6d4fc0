package mellerex.edu.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.Map;

public class CommonUtils {

	/** 参数编码为 name=value&name=value（值为 null 时编码为空串） */
	public static String encodeUrl(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(Uri.encode(entry.getKey())).append('=')
					.append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
		}
		return sb.toString();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showAlert(Context context, String title, String text) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).create().show();
	}
}
