package com.melsarel.library.util;

import android.content.Context;

import com.melsarel.base.utils.download.DownloadTaskUtil;
import com.melsarel.library.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Download helpers of the library: the texts for the download states and the apps being
 * installed silently (LW machine).
 */
public class LibDownloadUtil {

	/** package name → apk file of the apps now being installed silently */
	public static final Map<String, String> sAppInSilentInstall = Collections.synchronizedMap(new HashMap<String, String>());

	public static void removeAppInSilentInstall(Context context, String packageName) {
		sAppInSilentInstall.remove(packageName);
	}

	/** Texts for the states DownloadRunnable reports. */
	public static final DownloadTaskUtil.DownloadTipInterface downloadTip = new DownloadTaskUtil.DownloadTipInterface() {

		@Override
		public String getDownloadTip(Context context, int state) {
			int resId;
			switch (state) {
			case 2:
				resId = R.string.str_download_success;
				break;
			case 3:
				resId = R.string.str_no_sdcard;
				break;
			case 4:
				resId = R.string.str_network_file_error;
				break;
			case 5:
				resId = R.string.str_not_enough_free_space_on_scard;
				break;
			case 6:
				resId = R.string.str_not_enough_free_space_on_memory;
				break;
			case 7:
				resId = R.string.str_no_network_is_currently;
				break;
			case 8:
				resId = R.string.str_unknow_host;
				break;
			case 9:
				resId = R.string.str_socket_time_out;
				break;
			case 11:
				resId = R.string.str_cancel_download;
				break;
			case 13:
				resId = R.string.str_pause_download;
				break;
			case 22:
				resId = R.string.str_url_is_not_valid;
				break;
			default:
				resId = R.string.str_download_error;
				break;
			}
			return context.getString(resId);
		}
	};
}
