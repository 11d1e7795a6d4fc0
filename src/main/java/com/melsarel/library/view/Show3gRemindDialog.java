package com.melsarel.library.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import com.melsarel.library.R;
import com.melsarel.library.view.dialog.MaterialDialog;

/**
 * Reminds the user at login that the app is on the mobile (2G/3G/4G) network and so uses mobile
 * data, unless the user ticked "don't remind again" before.
 */
public class Show3gRemindDialog {

	private static final String PREFS = "remind_3g";
	private static final String KEY_NOT_REMIND = "not_remind";

	/**
	 * Shows the reminder only while the active network is a mobile one.
	 */
	public void show3GNetDialog(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_NOT_REMIND, false) || !isMobileNetwork(context)) {
			return;
		}
		final CheckBox cbNotRemind = new CheckBox(context);
		cbNotRemind.setText(R.string.str_not_remind);
		new MaterialDialog.Builder(context).title(R.string.str_tip).content(context.getString(R.string.str_3g_network_tip))
				.customView(cbNotRemind).positiveTxt(R.string.str_i_already_know)
				.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						prefs.edit().putBoolean(KEY_NOT_REMIND, cbNotRemind.isChecked()).commit();
					}
				}).show();
	}

	private boolean isMobileNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
