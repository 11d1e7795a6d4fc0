/*
 * Detects a token passed in through the launching Intent and, if one is found, logs in with it.
 * isJsyd prefers the appToken extra over the token extra, and passes the extra's key name and its
 * value to login. login resets stored data and fetches a user name and password from
 * LoginJsydFactory in the background. It then hands them to LoginOemControl, which runs the
 * regular login; on any failure a toast is shown and the activity is finished.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.lanveno.tylw.parent.ParentApplication;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.factory.LoginJsydFactory;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Map;

public class LoginJsydControl {
	
	private final String ACTION_JSYD 		= "com.appwoo.txtw.activity.jsyd";
	/**
	 * These extra names are also passed as the key to the factory, telling it which kind of token
	 * the value is.
	 */
	public static final String INTENT_KEY_APPTOKEN 		= "appToken";
	public static final String INTENT_KEY_TOKEN 		= "token";
	
	/**
	 * Intent中标识请求类型的key 
	 */
	public static final String INTENT_KEY_REQUEST_FROM    = "REQUEST_FROM";
	
	/**
	 * 判断是否请求江苏移动
	 * 
	 * @param activity
	 * @return
	 */
	public boolean isJsyd(Activity activity, Intent intent) {
		
		intent.getAction();
		boolean isJsyd = true;
		String token = "";
		String apptoken = intent.getStringExtra(INTENT_KEY_APPTOKEN);
		String fromJsydToken = intent.getStringExtra(INTENT_KEY_TOKEN);
		
		// appToken wins when both extras are set. For example, an empty appToken with token "abc"
		// sends key token with value abc; with neither extra, false is returned and no login
		// starts.
		if (!StringUtil.isEmpty(apptoken)) {
			token = INTENT_KEY_APPTOKEN;
		} else if (!StringUtil.isEmpty(fromJsydToken)) {
			apptoken = fromJsydToken;
			token = INTENT_KEY_TOKEN;
		} else {
			isJsyd = false;
		}
		
		if (isJsyd) {
			login(activity, token, apptoken);
		}
		
		return isJsyd;
	}
	
	
	/**
	 * 用户登录
	 * 
	 * @param activity
	 * @param token KEY
	 * @param tokenValue VALUE
	 */
	private void login(final Activity activity, final String token, final String tokenValue) {
		// Fixes product version 5 and OEM type JSYD, then clears the stored app data and resets
		// the parent session before the new login.
		LibConstantSharedPreference.setProductVersion(activity, 5);
		OemConstantSharedPreference.setOemType(activity, "JSYD");
		
		CommonUtil.clearTxtwSoftData(activity);
		ParentApplication.getLibApplication().parentExitRelogin();
		
		// Shown before the task starts and dismissed first thing in the post step, whatever the
		// outcome.
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		progressDialog.show();
		
		AsyncTaskEmulate.startAsyncTask(
			new AsyncTaskEmulate.PrepareCall<Void>() {
				
				@Override
				public Void call() {
					return null;
				}
			}, 
			new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {

				@Override
				public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
					// Returns the factory's map directly; on success it must carry user_name and
					// password for the post step.
					return new LoginJsydFactory().login(activity, token, tokenValue);
				}
			},
			new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

				@Override
				public void handle(Map<String, Object> result) {
					DialogUtil.dismissProgressDialog(activity, progressDialog);
					
					if (RetStatus.isAccessServiceSucess(result)) {
						String userName = (String) result.get("user_name");
						String password = (String) result.get("password");
						String nickName = (String) result.get("nick_name");
						
						// A missing user name or password counts as failure even when the service
						// call succeeded; each case has its own message and closes the activity.
						if (StringUtil.isEmpty(userName)) {
							ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_username_get_fail));
							finishActivity(activity);
						} else if (StringUtil.isEmpty(password)) {
							ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_password_get_fail));
							finishActivity(activity);
						} else{
							LibConstantSharedPreference.setNickName(activity, nickName);
							// Hands off to LoginOemControl with mode 1 and the stored APK OEM
							// type; that class shows its own dialog and finishes this activity
							// when done.
							new LoginOemControl().login(activity, 
									LoginOemControl.getUserEntity(activity, userName, password));
						}
					} else {
						// Falls back to a generic failure text when the result is null or has no
						// msg.
						String msg = activity.getString(R.string.str_operate_fail);
						if (result != null && !StringUtil.isEmpty((String) result.get("msg"))) {
							msg = (String) result.get("msg");
						}
						
						ToastUtil.ToastLengthShort(activity, msg);
						
						finishActivity(activity);
					}
				}
			}, 
			null
		);
	}
	
	/**
	 * Guards against a null activity and against finishing it twice.
	 */
	private void finishActivity(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
