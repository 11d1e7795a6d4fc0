/*
 * Handles launches that carry the boolean extra thirdPartyAccess. The other string extras are
 * collected as parameters, the current login and temporary data are cleared, and then a background
 * factory call is made. On success, the returned credentials are used to log in through
 * LoginOemControl. Failures show a toast and finish the activity. access returns true whenever the
 * flag is set, so the caller can treat the intent as handled.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.lanveno.tylw.parent.ParentApplication;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.factory.ThirdPartyAccessFactory;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 第三方接入界面控制类
 *
 */
public class ThirdPartyAccessControl {
	private final String ACTION_ACCESS = "com.appwoo.txtw.action.access";
	//第三方接入标识
	public static final String KEY_THIRD_PARTY_ACCESS = "thirdPartyAccess";
	public static final String THIRD_PARTY_ACCESS = "1";

	public boolean access(Activity activity, Intent intent){
		// Without the flag the method returns false and leaves the activity untouched.
		boolean isAction = intent.getBooleanExtra(KEY_THIRD_PARTY_ACCESS, false);
		if(isAction){
			try {
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					Set<String> keys = bundle.keySet();
					Iterator<String> it = keys.iterator();
					
					String key;
					String value;
					Map<String, Object> params = new HashMap<String, Object>();
					while (it.hasNext()) {
						key = it.next();
						if(!KEY_THIRD_PARTY_ACCESS.equals(key)){
							// Non-String extras come back as null but are still added, so they
							// count toward a non-empty params map.
							value = intent.getStringExtra(key);
							params.put(key, value);
						}
					}
					
					// When the flag is the only extra, nothing is sent; the activity shows an
					// error and finishes.
					if(params.isEmpty()){
						ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_params_error));
						activity.finish();

			        	return true;
					}
					
					//1.清除登录信息
					ParentApplication.getLibApplication().parentExitRelogin();
					//2.清除软件的临时数据
					CommonUtil.clearTxtwSoftData(activity);
					//3.联网访问
					connectTransferInterface(activity, params);
					
					
			        // This returns before the network result arrives; the success or failure
			        // outcome is handled in the post step.
			        return true;
				}else{
					// A missing bundle shows a toast but does not finish the activity, and the
					// method still returns true.
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_params_error));
				}
			} catch (Exception e) {
				// Any exception is only printed, and true is still returned below.
				e.printStackTrace();
			}
			return true;
		}
		
		return false;
	}
	
	
	private void connectTransferInterface(final Activity activity, final Map<String, Object> params){
		// The dialog cannot be cancelled by the user and is dismissed only at the start of the
		// post step.
		final ProgressDialog dialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		dialog.show();
		
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				
				ThirdPartyAccessFactory factory = new ThirdPartyAccessFactory();
				return factory.access(activity, params);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String, Object> params) {
				DialogUtil.dismissProgressDialog(activity, dialog);
				
				// Only a successful result is read for credentials; a missing username or password
				// stops the login and finishes the activity.
				if(RetStatus.isAccessServiceSucess(params)){
			    	String username = (String) params.get("user_name");
			    	String password = (String) params.get("password");
			    	String nickName = (String) params.get("nick_name");
			    	
			    	if(StringUtil.isEmpty(username)){
			    		ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_username_get_fail));
			    		
			    		finishActivity(activity);
			    		return;
			    	}
			    	
			    	if(StringUtil.isEmpty(password)){
			    		ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_password_get_fail));
			    		
			    		finishActivity(activity);
			    		return;
			    	}
			    	
			    	// The nickname is stored before the login attempt, even when the server
			    	// returned none.
			    	LibConstantSharedPreference.setNickName(activity, nickName);
			    	
					LoginOemControl loginOemControl = new LoginOemControl();
					
					//登陆的界面控制类
					loginOemControl.login(activity, LoginOemControl.getUserEntity(activity, username, password));
				}else{
					// The generic failure text is used unless the result carries a non-empty
					// "msg".
					String msg = activity.getString(R.string.str_operate_fail);
					if(params != null && !StringUtil.isEmpty((String)params.get("msg"))) {
						msg = (String)params.get("msg");
					}
					ToastUtil.ToastLengthShort(activity, msg);
					
					finishActivity(activity);
				}
			}
		}, null);
	}
	
	private void finishActivity(Activity activity){
		// This guard prevents finishing an activity that is already finishing.
		if(activity != null && !activity.isFinishing()){
			activity.finish();
		}
	}
}
