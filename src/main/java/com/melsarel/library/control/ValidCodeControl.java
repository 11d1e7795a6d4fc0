/*
 * Drives the verification-code screen. uploadVerifyCode sends the code through an async
 * prepare/background/post pipeline. On success, sendVaildCodeResult records the code and phone
 * number, starts a 180-second countdown on the activity's button, and schedules the stored code to
 * become "invalid" after three minutes. The handler carries both timers as delayed messages and
 * shares the validCode and second fields with the other methods. cancleTimer ends the countdown,
 * and removeHandler drops the pending expiry.
 */
package com.melsarel.library.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.R;
import com.melsarel.library.activity.ForgetPasswordActivity;
import com.melsarel.library.activity.ValidCodeActivity;
import com.melsarel.library.entity.UserInfoEntity;
import com.melsarel.library.factory.ParentSetFactory;
import com.melsarel.library.factory.VerifyCodeFactory;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.util.Map;

/**
 * 验证码的前端界面实现类
 */
public class ValidCodeControl {

	private final int WHAT_TIME_TICK_SECOND = 1;
	private final int WHAT_VALID_CODE_INVALID = 2;
	/**
	 * Countdown start in seconds; it matches the 3 * 60 * 1000 ms expiry delay, so the button
	 * re-enables about when the code expires.
	 */
	private final int INITIAL_VALUE_SECOND = 180;

	/**
	 * Written into validCode when the expiry message fires, so getVerifyCode returns this sentinel
	 * instead of the sent code.
	 */
	public static final String VALID_CODE_INVALID = "invalid";
	private ValidCodeActivity activity;
	private String validCode;
	private String phoneNum;
	private Button btnValidCode;
	private int second;
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so this control must
	 * be built on a looper thread such as the UI thread for ticks to update the button.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_TIME_TICK_SECOND) {
				onTimeTickSecond(false);
			} else if (msg.what == WHAT_VALID_CODE_INVALID) {
				validCode = VALID_CODE_INVALID;
			}
		}

	};

	public ValidCodeControl(ValidCodeActivity activity) {
		this.activity = activity;
		// The button is read once here, so the activity must already have created it.
		this.btnValidCode = activity.getBtnValidCode();
	}
	
	private MaterialDialog mLoadingDialog;

	public void showLoadingDialog(Context context, String message) {
		if ((context != null) && !((context instanceof Activity) &&
				((Activity)context).isFinishing())) {
			if (StringUtil.isEmpty(message)) {
				message = context.getString(R.string.str_loading_tip_msg);
			}

			// Dismisses any earlier dialog before creating a new one, so only one is referenced at
			// a time.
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
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * get the valid code
	 * 
	 * @return valid code
	 */
	public String getVerifyCode() {
		return validCode;
	}

	/**
	 * set the valid code
	 * 
	 * @param code
	 *            the valid code
	 */
	public void setVerifyCode(String code) {
		this.validCode = code;
	}

	/**
	 * get the phone num by the valid code
	 * 
	 * @return phone num
	 */
	public String getPhoneNum() {
		return phoneNum;
	}

	/**
	 * set the phone num
	 * 
	 * @param code
	 *            the phone num
	 */
	public void setPhoneNum(String code) {
		this.phoneNum = code;
	}

	/**
	 * send the valid code to the phone num
	 * 
	 * @param context
	 * @param phone
	 * @param content
	 */
	public void uploadVerifyCode(final Activity context, final String phone, final String content) {

		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				showLoadingDialog(context, context.getString(R.string.str_sending_validcode));
				return null;
			}

		}, new BackgroundCall<Map<String,Object>>() {
			private String parentPhone;

			@Override
			public Map<String, Object> call(IProgressListener progressListener) {
				String codeContent = context.getString(R.string.str_modify_code_content, content);
				parentPhone = phone;
				Map<String, Object> result = null;

				//若是修改超级密码就要从服务器得到绑定的手机号
				if (context.getClass().getName().equals(ForgetPasswordActivity.class.getName())) {
					
					// 请求connect
					Map<String, Object> connectResult = new LibLoginControl().connectInterfaceCenter(activity, OemConstantSharedPreference.getApkOemType(activity));
					// On the forgot-password path, a failed connect result is returned and nothing
					// is sent. After connecting, the SMS goes to the bound phone from the
					// downloaded user info when that is non-empty, else to the phone passed in. If
					// the user-info download fails, its result is returned unsent.
					if(RetStatus.isAccessServiceSucess(connectResult)){
						result = new ParentSetFactory().downLoadUserInfo(context, parentPhone);
						if (RetStatus.isAccessServiceSucess(result)) {
							UserInfoEntity userInfoEntity = (UserInfoEntity) result.get("user_info");
							if (!StringUtil.isEmpty(userInfoEntity.getBindPhoneNum())) {
								parentPhone = userInfoEntity.getBindPhoneNum();
							}
							result = new VerifyCodeFactory().uploadVerifyCode(context, parentPhone, codeContent);
						}
					} else{
						result = connectResult;
					}					
				} else{
					// On this path the connect result is ignored and the code is sent regardless.
					new LibLoginControl().connectInterfaceCenter(context, OemConstantSharedPreference.getApkOemType(context));
					result = new VerifyCodeFactory().uploadVerifyCode(context, phone, codeContent);
				}

				return result;
			}
		}, new PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				hideLoadingDialog();
				if (RetStatus.isAccessServiceSucess(result)) {
					sendVaildCodeResult(result, phone, content);
				} else {
					// Code -38 gets a fixed username-or-phone error. Otherwise, when "ret" is
					// non-zero, the server "msg" is shown; both are read directly from the map.
					if (-38 == RetStatus.getServiceCode(result)) {
						ToastUtil.ToastLengthLong(context, context.getString(R.string.str_username_or_phone_error));
					} else if (Integer.valueOf(result.get("ret").toString()) != 0) {
						ToastUtil.ToastLengthLong(context, result.get("msg").toString());
					}
				}
			}

		}, null);
	}

	/**
	 * 计数器方法
	 */
	private void onTimeTickSecond(boolean first) {
		// With first true the count resets to 180. Each call with second > 0 shows the value,
		// disables the button, schedules the next tick in 1000 ms, then decrements. Values 180
		// down to 1 are shown; at 0 the button is re-enabled and no further tick is scheduled.
		if (first) {
			second = INITIAL_VALUE_SECOND;
		}
		if (second <= 0) {
			btnValidCode.setText(activity.getString(R.string.str_get_valid_code));
			btnValidCode.setEnabled(true);

		} else {
			btnValidCode.setText(activity.getString(R.string.str_get_verifycode_alert, second));
			btnValidCode.setEnabled(false);
			mHandler.sendEmptyMessageDelayed(WHAT_TIME_TICK_SECOND, 1000);
			second--;
		}
	}

	/**
	 * 发送验证码返回结果处理
	 * 
	 * @param result
	 */
	private void sendVaildCodeResult(Map<String, Object> result, String phone, String random6) {
		if (RetStatus.isAccessServiceSucess(result)) {
			RegisterControl rc = new RegisterControl();
			rc.showSendVaildSuccessedDialog(activity, phone);
			// validCode is replaced only when content is non-empty; this is the same string that
			// was formatted into the message text.
			if (!StringUtil.isEmpty(random6)) {
				validCode = random6;
			}
			phoneNum = phone;
			activity.setUsername(phone);
			onTimeTickSecond(true);
			// Clearing the old expiry makes a resend restart the three-minute window from now.
			if (mHandler.hasMessages(WHAT_VALID_CODE_INVALID)) {
				mHandler.removeMessages(WHAT_VALID_CODE_INVALID);
			}
			// 3 * 60 * 1000 = 180000 ms, the same span as the 180-second countdown.
			mHandler.sendEmptyMessageDelayed(WHAT_VALID_CODE_INVALID, 3 * 60 * 1000);
		} else {
			String message = activity.getString(R.string.str_operate_fail);
			
			if (result != null && !StringUtil.isEmpty((String)result.get("msg"))) {
				message = (String)result.get("msg");
			}
			
			ToastUtil.ToastLengthShort(activity, message);
		}
	}

	/**
	 * 停止倒计时，“获取验证码”按钮恢复可用
	 */
	public void cancleTimer() {
		// The pending tick is removed first. With second at 0, onTimeTickSecond takes its
		// re-enable branch at once instead of scheduling another tick.
		mHandler.removeMessages(WHAT_TIME_TICK_SECOND);
		second = 0;
		onTimeTickSecond(false);
	}

	/**
	 * 移除所有的消息
	 */
	public void removeHandler() {
		// Only the expiry message is removed; pending countdown ticks are stopped by cancleTimer.
		if (mHandler != null) {
			if (mHandler.hasMessages(WHAT_VALID_CODE_INVALID)) {
				mHandler.removeMessages(WHAT_VALID_CODE_INVALID);
			}
		}
	}
}
