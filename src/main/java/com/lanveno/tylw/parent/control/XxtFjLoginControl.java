/*
 * Detects whether the launching intent comes from the FJXXT caller and, if it does, logs in with
 * the token it carries. isFjxxt checks the REQUEST_FROM extra. With a matching source and an empty
 * token it shows a parameter error; otherwise login sets product version 4 and OEM type "FJYD",
 * shows a non-cancelable progress dialog and runs XxtFjLoginFactory.login in the background step.
 * The post step reads the user name and password from the returned map and hands them to
 * LoginOemControl to finish the login.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.factory.XxtFjLoginFactory;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Map;

public class XxtFjLoginControl{
	public static final String INTENT_KEY_REQUEST_FROM = "REQUEST_FROM";
	public static final String INTENT_KEY_TOKEN = "token";
	public static final String PRODUCT_VERSION_FJXXT = "FJXXT";

	/**
	 * 福建校讯通登陆
	 * @param activity
	 * @param intent
	 * @return true是福建校讯通登陆，false不是福建校讯通登陆
	 */
	public boolean isFjxxt(Activity activity, Intent intent) {
		// Either extra may be null; calling equals on the constant and using StringUtil.isEmpty
		// handle that without a separate null check.
		String strRequestFrom = intent.getStringExtra(INTENT_KEY_REQUEST_FROM);
		String strToken = intent.getStringExtra(INTENT_KEY_TOKEN);
		boolean handled = false;
		if (PRODUCT_VERSION_FJXXT.equals(strRequestFrom)) {
			if (StringUtil.isEmpty(strToken)) {
				ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_params_error));
			} else {
				login(activity, strToken);
			}
			// Set for every FJXXT request, including the empty-token case where no login is
			// started.
			handled = true;
		}
		return handled;
	}

	private void login(final Activity activity, final String token) {
		// Written before the network call, so these preferences stay changed even when the login
		// below fails.
		LibConstantSharedPreference.setProductVersion(activity, 4);
		OemConstantSharedPreference.setOemType(activity, "FJYD");
		// The user cannot cancel this dialog; only the post step dismisses it.
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		progressDialog.show();
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener iProgressListener) {
				// The map returned here is the result handed to handle in the post step.
				return new XxtFjLoginFactory().login(activity, token);
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				// Dismissed before the finishing check so the dialog is closed even when the
				// activity is already going away.
				DialogUtil.dismissProgressDialog(activity, progressDialog);
				if (activity == null || activity.isFinishing()) {
					return;
				}
				// On failure the server's "msg" is shown when present, otherwise the generic
				// failure string, and the activity is closed.
				if (!RetStatus.isAccessServiceSucess(result)) {
					String strMessage = activity.getString(R.string.str_operate_fail);
					if (result != null && !StringUtil.isEmpty((String)result.get("msg"))) {
						strMessage = (String)result.get("msg");
					}
					ToastUtil.ToastLengthShort(activity, strMessage);
					activity.finish();
					return;
				}
				String username = (String)result.get("user_name");
				String password = (String)result.get("password");
				String nickname = (String)result.get("nick_name");
				// A missing user name or password only shows a toast and leaves the activity open,
				// unlike the failure branch above.
				if (StringUtil.isEmpty(username)) {
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_username_get_fail));
					return;
				}
				if (StringUtil.isEmpty(password)) {
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_password_get_fail));
					return;
				}
				if (StringUtil.isEmpty(username)) {
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_username_get_fail));
					return;
				}
				// Stored as returned, even when the nickname is empty.
				LibConstantSharedPreference.setNickName(activity, nickname);
				LoginOemControl loginOemControl = new LoginOemControl();
				loginOemControl.login(activity, LoginOemControl.getUserEntity(activity, username, password));
			}
		}, null);
	}
}
