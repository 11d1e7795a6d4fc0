/*
 * Registers an account with a generated username and a fixed default password. getUsername builds
 * a name, and register shows a progress dialog and runs registerEvent in the background. The post
 * callback then either opens RegisterSuccessActivity with the credentials from the reply and
 * finishes the current activity, or shows an error toast. registerEvent first contacts the
 * interface center for the APK's OEM type and sends the registration only if that step succeeds.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.lanveno.tylw.parent.R;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.activity.RegisterSuccessActivity;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.factory.RegisterFactory;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

public class RegisterSpreadControl {
		private final String DEFAULT_PASSWORD = "123456";
		
		/**
		 * Returns "TG" followed by eight random decimal digits from SecureRandom, e.g. TG04718263,
		 * so the result is always 10 characters; a name already taken is reported later through
		 * the server reply.
		 */
		public static String getUsername(){
			StringBuilder buff = new StringBuilder();
			buff.append("TG");
			Random rand = new SecureRandom();
			for(int i = 0; i < 8; i++){
				buff.append(rand.nextInt(10));
			}
			return buff.toString();
		}
		
		public void register(final Activity activity, final String username){
			final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
			progressDialog.show();
			AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
				@Override
				public Void call() {
					return null;
				}
			},
			new BackgroundCall<Map<String, Object>>() {
				@Override
				public Map<String, Object> call(IProgressListener progListener) {
					return registerEvent(activity,username,DEFAULT_PASSWORD);
				}
			},
			new PostCall<Map<String, Object>>() {
				@Override
				public void handle(Map<String, Object> dataMap) {
					DialogUtil.dismissProgressDialog(activity, progressDialog);
					boolean isSuccess = RetStatus.isAccessServiceSucess(dataMap);
					if (isSuccess) {
						// The password shown on the success screen comes from the reply, not from
						// DEFAULT_PASSWORD; an empty or missing one is treated as failure.
						String password = (String)dataMap.get("password");
						if(StringUtil.isEmpty(password)){
							ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_operate_fail));
						} else {
							ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_register_success));
							Intent intent = new Intent(activity,RegisterSuccessActivity.class);
							intent.putExtra("username", username);
							intent.putExtra("password", password);
							intent.putExtra("button_text", activity.getString(R.string.str_click_and_login));
							StartActivityUtil.startActivity(activity, intent);
							// Finishing after the launch keeps the registration screen off the
							// back stack.
							activity.finish();
						}
					} else {
						// Message priority: code -44 gives the account-exists text, otherwise a
						// non-empty server "msg", otherwise the generic operate-fail text.
						String msg = activity.getString(R.string.str_operate_fail);
						int code = RetStatus.getServiceCode(dataMap);
						if(-44 == code){
							msg = activity.getString(R.string.str_account_exists);
						} else if(dataMap != null && !StringUtil.isEmpty((String)dataMap.get("msg"))){
							msg = (String)dataMap.get("msg");
						}
						ToastUtil.ToastLengthShort(activity, msg);
					}
				}
			},null);
		}
		
		/**
		 * 注册用户
		 * 
		 * @param activity
		 * @param userName
		 * @param password
		 * @return
		 */
		public Map<String, Object> registerEvent(Activity activity, String userName, String password) {
			// The interface-center step must succeed first; if it fails, its own map is returned
			// unchanged, so the caller's failure branch reads that map's code and msg.
			Map<String, Object> dataMap = new LibLoginControl().connectInterfaceCenter(activity,OemConstantSharedPreference.getApkOemType(activity));
			boolean actionStatus = RetStatus.isAccessServiceSucess(dataMap);
			if (actionStatus) {
				dataMap = new RegisterFactory().register(activity, userName, password);
			}
			return dataMap;
		}
		
}
