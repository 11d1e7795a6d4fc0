/*
 * Logs in with a known user name and password and opens the home screen on success. getUserEntity
 * builds the UserEntity with mode 1 and the stored APK OEM type. login shows a progress dialog,
 * then in the background runs LoginControl's login, stores the first user name, starts the area
 * download and runs the OEM type and info lookups. The first failing map becomes the result. The
 * post step stores the credentials and opens UserMainActivity, or shows the error, and finishes
 * the calling activity either way.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.UserMainActivity;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.OemInfoFactory;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Map;

public class LoginOemControl {
	public static UserEntity getUserEntity(Context context, 
			String userName, String password) {
		UserEntity user = new UserEntity();
		user.setUserName(userName);
		user.setPassword(password);
		user.setMode(1);
		user.setType(OemConstantSharedPreference.getApkOemType(context));
		return user;
	}
	
	public void login(final Activity activity, final UserEntity entity) {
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
					// A LoginControl with no context is enough here because the activity is passed
					// to login directly.
					Map<String, Object> resultMap = new LoginControl().login(activity, entity);
					
					// Unlike LoginControl.loginEvent, no bind_phone, mark or nick name is handled;
					// success is judged by RetStatus instead of parsing ret.
					if (RetStatus.isAccessServiceSucess(resultMap)) {
						// 登录成功后执行操作，在此执行
						ArrayList<String> userNames = (ArrayList<String>) resultMap.get("user_list");
						if (userNames != null && userNames.size() > 0) {
							ParentConstantSharedPreference.setParentUserName(activity, userNames.get(0).toString());
						}
						// 下载区域列表
						DeviceAreaControl areaControl = new DeviceAreaControl();
						areaControl.downLoadDeviceArea(activity, entity.getUserName(), 1);
						
						// 获取用户所属 OEM
						Map<String, Object> oemTypeMap = new OemInfoFactory().getOemType(activity, 
								CommonUtil.getLoginUserName(activity));
						// A non-zero ret from either OEM call becomes the task result, so the post
						// step shows that map's msg.
						if (Integer.valueOf(oemTypeMap.get("ret").toString()) != 0) {
							return oemTypeMap;
						}
						String oem = oemTypeMap.get("oem_type").toString();
						
						// 根据 OEM 下载所属信息
						Map<String, Object> oemInfoMap = new OemInfoFactory().getOemInfo(activity, oem);
						if (Integer.valueOf(oemInfoMap.get("ret").toString()) != 0) {
							return oemInfoMap;
						}
					}
					
					// When both OEM calls return ret 0, the original login map is the result.
					return resultMap;
				}
			},
			new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

				@Override
				public void handle(Map<String, Object> result) {
					// Dismissed before the finishing check so the dialog is not left open when the
					// activity is already closing.
					DialogUtil.dismissProgressDialog(activity, progressDialog);
					if (activity == null || activity.isFinishing()) {
						return;
					}
					
					if (RetStatus.isAccessServiceSucess(result)) {
						// 登录成功后执行操作，在此执行
						LibCommonUtil.setParentLoginPwd(activity, entity.getPassword());
						// Unlike loginEvent, the user name is stored here as well as the password.
						LibConstantSharedPreference.setParentLoginUserName(activity, entity.getUserName());
						
						ToastUtil.ToastLengthShort(activity, activity.getResources().getString(
								R.string.str_login_sucess));
						
						StartActivityUtil.startActivity(activity, UserMainActivity.class);
						
						LibConstantSharedPreference.setParentExit(activity, false);
					} else {
						// Generic failure text is used when the result is null or its msg is
						// empty.
						String msg = activity.getString(R.string.str_operate_fail);
						if (result != null && !StringUtil.isEmpty((String) result.get("msg"))) {
							msg = (String) result.get("msg");
						}
						
						ToastUtil.ToastLengthShort(activity, msg);
					}
					
					// Runs on both branches; on success UserMainActivity was started just above,
					// so the login screen leaves the back stack.
					activity.finish();
				}
			}, 
			null
		);
	}
}
