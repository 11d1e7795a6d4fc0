/*
 * Runs the parent-app login. loginEvent writes fixed product settings, then uses AsyncTaskEmulate
 * in three steps: show a loading dialog, log in and do the follow-up OEM lookups in the
 * background, then route the user in the post step. The background step stores the first user
 * name, the version mark and the nick name, and starts the area download. It then fetches the OEM
 * type and the OEM info, returning the first map whose ret is non-zero. The post step opens the
 * bind-phone screen or the home screen, or shows a toast; it casts mContext to Activity, so the
 * constructor's Context must be one.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.BindParentPhoneActivity;
import com.lanveno.tylw.parent.activity.UserMainActivity;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.LibApplication;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.OemInfoFactory;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 登录
 */
public class LoginControl extends LibLoginControl {

	/**
	 * Holds the last task started by loginEvent; stopLoginAsyncTask cancels it only while its
	 * status is RUNNING.
	 */
	private AsyncTask<Object, Object, Map<String, Object>> task;
	private Context mContext;
	/**
	 * Reused between calls: MDialogUtil.showLoading receives the previous instance and its return
	 * value replaces it.
	 */
	private Dialog mLoadingDialog;
	
	/**
	 * 显示登录动画
	 * 
	 * @param context
	 */
	public void showLoadingDialog(Context context, String text) {
		mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, text);
	}
	
	/**
	 * 隐藏登录动画
	 */
	public void hideLoadingDialog() {
		MDialogUtil.hideLoading(mLoadingDialog);
	}
	
	/**
	 * Leaves mContext null; the background step uses such an instance only to reach the inherited
	 * login method, which takes the context as a parameter.
	 */
	public LoginControl() {
	}
	
	public LoginControl(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * Passes true so the worker may be interrupted; a pending or finished task is left alone, and
	 * a call before any loginEvent does nothing.
	 */
	public void stopLoginAsyncTask() {
		if (task != null) {
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
		}
	}
	
	public void loginEvent(final UserEntity userEntity) {
		// Product version 0 and the parent serial tag are written on the calling thread before the
		// task is started.
		LibConstantSharedPreference.setProductVersion(mContext, 0);
		ConstantSharedPreference.setSnAndroid(mContext, "sn-android-parent");
		task = AsyncTaskEmulate.startAsyncTask(
			new AsyncTaskEmulate.PrepareCall<Void>() {
				
				@Override
				public Void call() {
					
					// The prepare step only shows the dialog and yields no value.
					showLoadingDialog(mContext, mContext.getString(R.string.tips_login_ing));
					
					return null;
				}
			}, 
			new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {

				@Override
				public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
					
					// Clears OEM shared-preference data ahead of the login and the OEM lookups
					// that follow it.
					LibCommonUtil.clearOemSpInfo(mContext);
					Map<String, Object> map = new LoginControl().login(mContext, userEntity);
					// A ret of 0 marks success; a null map or any other ret skips all follow-up
					// work and the map goes unchanged to the post step.
					if (map != null && (Integer.parseInt(map.get("ret").toString()) == 0)) {
						// 登录成功后执行操作，在此执行
						ArrayList<String> userNames = (ArrayList<String>) map.get("user_list");
						if (userNames != null && userNames.size() > 0) {
							// Only the first entry of user_list is kept; a missing or empty list
							// leaves the stored name as it was.
							ParentConstantSharedPreference.setParentUserName(mContext, userNames.get(0).toString());
						}
						String strMark = (String) map.get("mark");
						if (!StringUtil.isEmpty(strMark)) {
							// mark arrives as a string, e.g. "3" stores version 3; an empty mark
							// skips the write.
							int mark = Integer.valueOf(strMark);
							LibConstantSharedPreference.setVersion(mContext, mark);
						}
						
						String nickName = (String) map.get("nick_name");
						LibConstantSharedPreference.setNickName(mContext, nickName);
						
						// 下载区域列表
						DeviceAreaControl areaControl = new DeviceAreaControl();
						// Uses the typed user name, while the OEM lookup below uses the login name
						// read through CommonUtil.
						areaControl.downLoadDeviceArea(mContext, userEntity.getUserName(), 1);
						
						
						// 获取用户所属 OEM
						Map<String, Object> oemType = new OemInfoFactory().getOemType(mContext, 
								CommonUtil.getLoginUserName(mContext));
						
						// bind_phone is copied onto the OEM map so the flag survives if this map,
						// not the login map, becomes the result.
						if (map.containsKey("bind_phone")) {
							oemType.put("bind_phone", Integer.valueOf(map.get("bind_phone").toString()).intValue());
						}
						
						// A non-zero ret ends the chain early, and this map becomes the task
						// result that the post step reads.
						if (Integer.valueOf(oemType.get("ret").toString()) != 0) {
							return oemType;
						}
						String oem = oemType.get("oem_type").toString();
						
						// 根据 OEM 下载所属信息
						Map<String, Object> oemInfo = new OemInfoFactory().getOemInfo(mContext, oem);
						
						// The copy matters only for the early return below; on success the
						// original login map, which already has the key, is returned.
						if (map.containsKey("bind_phone")) {
							oemInfo.put("bind_phone", Integer.valueOf(map.get("bind_phone").toString()).intValue());
						}
						
						if (Integer.valueOf(oemInfo.get("ret").toString()) != 0) {
							return oemInfo;
						}
					}
						
					// When both OEM calls return ret 0, the login map itself is the result, so its
					// ret and msg reach the post step.
					return map;
				}
			},
			new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

				@Override
				public void handle(Map<String, Object> result) {
					
					// Skips all UI work once the activity is gone.
					if ((mContext == null) || ((Activity) mContext).isFinishing()) {
						return;
					}
					
					hideLoadingDialog();
					
					if (result != null && result.size() > 0) {
						// Both values are read before any branch, so a non-empty result must carry
						// both ret and msg.
						String rst = result.get("ret").toString();
						String msg = result.get("msg").toString();
						
						// The bind-phone screen opens whether login succeeded or not, as long as
						// the key is present, and then comes instead of the home screen (it goes
						// on to the home itself once the phone is bound).
						if (result.containsKey("bind_phone")) {
							LibCommonUtil.setParentLoginPwd(mContext, userEntity.getPassword());
							
							StartActivityUtil.startActivity(mContext, BindParentPhoneActivity.class);
						} else if (Integer.parseInt(rst) == 0) {
							
							// The flag is 1 only when the stored OEM name is exactly GDDX; any
							// other name resets it to 0.
							if ("GDDX".equals(OemConstantSharedPreference.getOemName(mContext))) {
								LibConstantSharedPreference.setGDTelecom(mContext, 1);
							} else {
								LibConstantSharedPreference.setGDTelecom(mContext, 0);
							}
							
							// 登录成功后执行操作，在此执行
							LibCommonUtil.setParentLoginPwd(mContext, userEntity.getPassword());
							
							ToastUtil.ToastLengthShort(mContext, mContext.getResources().getString(R.string.str_login_sucess));
							
							// Any tracked UserMainActivity is removed before a new one starts, and
							// then the login screen is finished.
							LibApplication.getInstance().removeActivity(UserMainActivity.class.getSimpleName());
							StartActivityUtil.startActivity(mContext, UserMainActivity.class);
							
							LibConstantSharedPreference.setParentExit(mContext, false);
							((Activity) mContext).finish();
						} else {
							ToastUtil.ToastLengthShort(mContext, msg);
						}
					}
				}
			}, 
			null
		);
	}
	
}
