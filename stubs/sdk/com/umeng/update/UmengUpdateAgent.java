/*
 * Stand-in for the UMeng update SDK's UmengUpdateAgent (SDK not available). UMeng's update server
 * is not reachable, so every check answers "no update"; the app's own upgrade path is
 * VersionUpgrade.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Update check. A check runs at most once per interval and, when limited to Wi-Fi, only on
 * Wi-Fi; its answer reaches the listener on the main thread.
 */
public class UmengUpdateAgent {

	public static final int STATUS_UPDATE = 0;
	public static final int STATUS_NO_UPDATE = 1;

	private static final String PREFS_NAME = "umeng_update";
	private static final String KEY_LAST_CHECK = "last_check";

	private static boolean sOnlyWifi = true;
	private static boolean sAutoPopup = true;
	private static UmengUpdateListener sListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		sAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/**
	 * Checks for a newer version unless one was checked within intervalMillis.
	 */
	public static void update(final Context context, long intervalMillis) {
		if (sOnlyWifi && !isOnWifi(context)) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		if (now - prefs.getLong(KEY_LAST_CHECK, 0L) < intervalMillis) {
			return;
		}
		prefs.edit().putLong(KEY_LAST_CHECK, now).apply();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				answer(context, STATUS_NO_UPDATE, null);
			}
		});
	}

	private static void answer(Context context, int status, UpdateResponse response) {
		if (status == STATUS_UPDATE && sAutoPopup) {
			showUpdateDialog(context, response);
		}
		if (sListener != null) {
			sListener.onUpdateReturned(status, response);
		}
	}

	@SuppressWarnings("deprecation")
	private static boolean isOnWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Offers the version: OK opens its download address.
	 */
	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle(response.version)
				.setMessage(response.updateLog)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
