/*
 * Registers an account under a given username and a fixed password through a three-step async
 * pipeline. The prepare step shows a progress dialog. The background step connects to the
 * interface center and then calls the register factory. The post step hides the dialog, then
 * either opens the success screen with the server-returned password or toasts an error. The
 * loading dialog lives in one field shared by showLoadingDialog and hideLoadingDialog, so each
 * instance tracks a single dialog at a time.
 */
package com.melsarel.library.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.R;
import com.melsarel.library.activity.RegisterSuccessActivity;
import com.melsarel.library.factory.RegisterFactory;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.util.Map;
import java.util.Random;

/**
 * 浏览器推广注册<BR>
 */
public class RegisterSpreadControl {

	/**
	 * Sent as the password on every register call; the password shown on the success screen is
	 * read from the server result instead.
	 */
	private final String DEFAULT_PASSWORD = "123456";

	/**
	 * 获取用户名<BR>
	 * <ul>
	 * <li>前缀为TG</li>
	 * <li>随机数长度为8</li>
	 * </ul>
	 * @return 用户名
	 */
	public static String getUsername() {
		// Builds "TG" plus eight independently drawn decimal digits, for example TG04718263. Each
		// digit is appended separately, so leading zeros stay and the result is always 10
		// characters.
		StringBuilder result = new StringBuilder();
		result.append("TG");

		Random random = new Random();
		for (int i = 0; i < 8; i++) {
			result.append(random.nextInt(10));
		}

		return result.toString();
	}

	public void register(final Activity activity, final String username) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				showLoadingDialog(activity, null);
				return null;
			}

		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener progressListener) {
				return registerEvent(activity, username, DEFAULT_PASSWORD);
			}
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				hideLoadingDialog();

				// A successful status alone is not enough: an empty or missing "password" in the
				// result is treated as a failure.
				if (RetStatus.isAccessServiceSucess(result)) {
					String password = (String)result.get("password");

					if (StringUtil.isEmpty(password)) {
						ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_operate_fail));
						return;
					}

					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_register_success));
					Intent intent = new Intent(activity, RegisterSuccessActivity.class);
					intent.putExtra("username", username);
					intent.putExtra("password", password);
					intent.putExtra("button_text", activity.getString(R.string.str_click_and_login));
					StartActivityUtil.startActivity(activity, intent);
					// Finishing after starting RegisterSuccessActivity keeps the registration
					// screen off the back stack.
					activity.finish();
				} else {
					String message = activity.getString(R.string.str_operate_fail);
					int error = RetStatus.getServiceCode(result);

					// Service code -44 means the account already exists. Otherwise a non-empty
					// server "msg" is shown, and the generic failure text is the fallback.
					if (-44 == error) {
						message = activity.getString(R.string.str_account_exists);
					} else if (result != null && !StringUtil.isEmpty((String)result.get("msg"))) {
						message = (String)result.get("msg");
					}

					ToastUtil.ToastLengthShort(activity, message);
				}
			}

		}, null);
	}

	/**
	 * Runs on the background step. When connecting fails, the connect map is returned as is, so
	 * callers read its status and "msg" exactly as they would a register result.
	 */
	public Map<String, Object> registerEvent(Activity activity, String username, String password) {
		// 注册前先登陆集团
		Map<String, Object> loginMap = new LibLoginControl().connectInterfaceCenter(activity, OemConstantSharedPreference.getApkOemType(activity));

		// 连接成功，请求开始注册流程
		if (RetStatus.isAccessServiceSucess(loginMap)) {
			return new RegisterFactory().register(activity, username, password);
		}

		return loginMap;
	}

	private MaterialDialog mLoadingDialog;

	public void showLoadingDialog(Context context, String message) {
		// Nothing is shown for a null context or a finishing Activity, since a dialog cannot
		// attach to such a window.
		if ((context != null) && !((context instanceof Activity) &&
				((Activity)context).isFinishing())) {
			if (StringUtil.isEmpty(message)) {
				message = context.getString(R.string.str_loading_tip_msg);
			}

			// Dismisses any earlier dialog so repeated calls never leave one on screen without a
			// reference to it.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}

			mLoadingDialog = new MaterialDialog.Builder(context).ableProgressMode(true)
					.content(message).cancelWithParent(true).show();
			mLoadingDialog.show();
		}
	}

	public void hideLoadingDialog() {
		// The field is not cleared, so a later showLoadingDialog dismisses this same dialog again
		// before replacing it.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

}
