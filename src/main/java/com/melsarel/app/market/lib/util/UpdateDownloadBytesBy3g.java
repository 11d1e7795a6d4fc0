package com.melsarel.app.market.lib.util;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.download.interfaces.UpdateDownloadBytesInterface;

/**
 * Adds the bytes of a download made over mobile data to this month's count
 * (app_market_config / download_bytes_by_3g), which the 3G download limit is checked against.
 */
public class UpdateDownloadBytesBy3g implements UpdateDownloadBytesInterface {

	private Context context;

	public UpdateDownloadBytesBy3g(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void updateBytes(int bytes) {
		synchronized (UpdateDownloadBytesBy3g.class) {
			int used = SharedPreferenceUtil.getInt(context, "app_market_config", "download_bytes_by_3g", 0);
			SharedPreferenceUtil.setIntValue(context, "app_market_config", "download_bytes_by_3g", used + bytes);
		}
	}
}
