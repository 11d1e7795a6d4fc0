/*
 * Builds the account screen's dialogs for changing the password, the parent phone number and the
 * bound email, and wires each button to validation and upload helpers. The phone dialog stores its
 * inputs and ModifyParentPhoneControl in fields that sendCodeListener reads later, so that
 * listener works only after getModifyPhoneNumberDialog has run. The email dialog keeps its widgets
 * in static fields shared by WidgetOnClickListener, getEntity and the countdown. During the
 * countdown, a Timer thread lowers timeKeeping once a second and posts to mHandler, which greys
 * out btnGetCode and detaches its listener until the count reaches zero.
 */
package com.lanveno.tylw.parent.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.AccountActivity;
import com.lanveno.tylw.parent.entity.EmailEntity;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.activity.ValidCodeActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AccountControl {
	private View view;
	private EditText et_familyphone;
	private ModifyParentPhoneControl modifyParentPhoneControl;

	private AccountActivity accountActivity;
	public EditText et_vericode;

	public AccountControl(AccountActivity accountActivity) {
		this.accountActivity = accountActivity;
	}

	/**
	 * 修改密码对话框
	 * @param mContext
	 * @param username
	 * @return
	 */
	public Dialog getModifyPasswordDialog(final AccountActivity mContext,final String username){
		// The width is 90% of the screen, computed as width/10*9 with integer division, so 1085 px
		// gives 108*9 = 972.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_modify_password, null); 
		final Dialog dialog = new Dialog(mContext,R.style.transparentDialogTheme);
		/**
		 * 设置dialog宽高
		 */
		dialog.setContentView(view,new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext)/10*9, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);
		
		final EditText etOldPassword = (EditText)view.findViewById(R.id.et_old_password);
		final EditText etNewPassword = (EditText)view.findViewById(R.id.et_new_password);
		final EditText etConfirmPassword = (EditText)view.findViewById(R.id.et_confirm_password);
		final TextView btnConfirm = (TextView)view.findViewById(R.id.btn_confirm);
		TextView btnCancel = (TextView)view.findViewById(R.id.btn_cancel);
		/**
		 * 修改密码
		 */
		final ModifyPwdControl modifyPwdControl = new ModifyPwdControl(mContext);
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = etOldPassword.getText().toString();
				String newPwd = etNewPassword.getText().toString();
				String newPwdConfirm = etConfirmPassword.getText().toString();
				
				//修改密码输入新密码的长度
				if(modifyPwdControl.thePwdLengthFitOurStandard(mContext,newPwd)){
					//输入的两个新密码要一致
					if(modifyPwdControl.twoInputPwdSame(newPwd, newPwdConfirm,mContext)){
						//检查旧密码和本地存储的密码是否一致
						if(CommonUtil.checkPwd(mContext, oldPwd)){
							//新密码不能与旧密码相同
							if(!oldPwd.equals(newPwd))
							{
								// The dialog is dismissed as soon as modifyPwd returns, so it does
								// not reflect the outcome of the change.
								modifyPwdControl.modifyPwd(mContext,username,oldPwd,newPwd);
								dialog.dismiss();
							}else
							{
								ToastUtil.ToastLengthLong(mContext,mContext.getString(R.string.str_modify_pwd_sameto_local));
								etNewPassword.setText("");
								etConfirmPassword.setText("");
							}
						}else
						{
							ToastUtil.ToastLengthLong(mContext,mContext.getString(R.string.str_modify_pwd_old_not_same));
							etOldPassword.setText("");
						}
					}else
					{
						etNewPassword.setText("");
						etConfirmPassword.setText("");
					}
				}else
				{
					etNewPassword.setText("");
					etConfirmPassword.setText("");
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		return dialog;
	}

	/**
	 * 修改手机号对话框
	 * @param mContext
	 * @param username
	 * @return
	 */
	public Dialog getModifyPhoneNumberDialog(final ValidCodeActivity mContext,final String username) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_modify_phone_number,null);
		final Dialog dialog = new Dialog(mContext,R.style.transparentDialogTheme);
		/**
		 * 设置dialog宽高
		 */
		dialog.setContentView(view,new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext) / 10 * 9,LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);

		// These fields are overwritten on every call and are shared with sendCodeListener, which
		// reads the latest dialog's phone field and control.
		modifyParentPhoneControl = new ModifyParentPhoneControl(mContext);
		et_familyphone = (EditText) view.findViewById(R.id.et_familyphone);
		final EditText et_password = (EditText) view.findViewById(R.id.et_password);
		et_vericode = (EditText) view.findViewById(R.id.et_vericode);
		btnGetVeriCode = (Button) view.findViewById(R.id.btnGetVeriCode);
		Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		
		btnGetVeriCode.setOnClickListener(sendCodeListener);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = et_password.getText().toString();
				String parentPhone = et_familyphone.getText().toString();
				// The password, the new phone number and the entered code are all checked together
				// before the upload.
				if (modifyParentPhoneControl.isCheckPhoneNumIsCorrect(pwd,parentPhone,et_vericode.getText().toString())) {
					modifyParentPhoneControl.uploadParentPhone(mContext,username, parentPhone, pwd);
					dialog.dismiss();
					// The shared verify-code timer is cancelled on both confirm and cancel, so a
					// countdown never outlives the dialog.
					ModifyParentPhoneControl.verifyCodeControl.cancleTimer();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyParentPhoneControl.verifyCodeControl.cancleTimer();
				dialog.dismiss();
			}
		});

		return dialog;
	}
	
	public Button btnGetVeriCode;
	
	public View.OnClickListener sendCodeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String phoneNum = et_familyphone.getText().toString();
			// An empty number and a malformed number get separate toasts; the code is requested
			// only for a valid cellphone number.
			if(!StringUtil.isNullOrInfiniteEmpty(phoneNum)){
				if (StringUtil.isCellphone(phoneNum)) {
					
					// A fresh random six-digit code is generated on each click and passed along
					// with the number.
					modifyParentPhoneControl.uploadVerifyCode(accountActivity,phoneNum,String.valueOf(StringUtil.random6Num()));
				}else{
					ToastUtil.ToastLengthLong(accountActivity,accountActivity.getString(R.string.str_input_phone_not_right));
				}
			}else{
				ToastUtil.ToastLengthLong(accountActivity,accountActivity.getString(R.string.str_input_phone_null));
			}
			
		}
	};

	/**
	 *
	 * show Dialog about edit email binded 修改绑定邮箱
	 * */
	public static Dialog mBindEmail;
	private static EditText mEditEmail;
	private static ImageView mImageBindEmailClear;
	private EditText editCode;
	public static Button btnGetCode;

	private WidgetOnClickListener widgetOnClickListener;
	private static ModifyEmailControl modifyEmailControl;

	public void showBindEmailDialog(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.dialog_modify_bind_email, null);
		mBindEmail = new Dialog(context, R.style.transparentDialogTheme);
		// This dialog computes its width as width*9/10 instead, so 1085 px gives 976, slightly
		// wider than the other dialogs.
		mBindEmail.setContentView(view, new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(context) * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));

		mEditEmail = (EditText) view.findViewById(R.id.edit_modify_email_email);
		mEditEmail.addTextChangedListener(emailTextWatcher);
		mImageBindEmailClear = (ImageView) view.findViewById(R.id.img_modify_email_clear);
		widgetOnClickListener = new WidgetOnClickListener();
		mImageBindEmailClear.setOnClickListener(widgetOnClickListener);

		editCode = (EditText)view.findViewById(R.id.edit_input_code);
		btnGetCode = (Button) view.findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(widgetOnClickListener);

		modifyEmailControl = new ModifyEmailControl(accountActivity);

		view.findViewById(R.id.btn_modify_email_submit).setOnClickListener(widgetOnClickListener);

		view.findViewById(R.id.btn_modify_bind_cancel).setOnClickListener(widgetOnClickListener);

		mBindEmail.show();
	}

	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The clear icon is matched by reference, while the other buttons are matched by view
			// id.
			if (v == mImageBindEmailClear) {
				mEditEmail.setText(null);
			}
			else if (v.getId() == R.id.btn_get_code) {
				// The entered email is validated against the stored "bindEmail" value, which
				// defaults to "" when none is saved, and a code is sent only if that check passes.
				if (modifyEmailControl.modifyBindEmail(accountActivity, mEditEmail.getText().toString(), SharedPreferenceUtil.getString(accountActivity, "bindEmail", ""))) {
					modifyEmailControl.modifyBindEmailSendVercode(accountActivity, getEntity(accountActivity));
				}
			}
			else if (v.getId() == R.id.btn_modify_email_submit) {
				if (modifyEmailControl.modifyEmailAndVercode(accountActivity, mEditEmail.getText().toString(), editCode.getText().toString())) {
					modifyEmailControl.uploadEmail(accountActivity, CommonUtil.getLoginUserName(accountActivity), mEditEmail.getText().toString());
				}
			}
			else if (v.getId() == R.id.btn_modify_bind_cancel) {
				mBindEmail.dismiss();
			}
		}
	}

	/**
	 * Each call creates a new random six-digit content value, and the title and sender name use
	 * the same string resource.
	 */
	private EmailEntity getEntity(Context context) {
		EmailEntity entity = new EmailEntity();
		entity.setEmail(mEditEmail.getText().toString());
		entity.setContent(String.valueOf(StringUtil.random6Num()));
		entity.setTitle(context.getString(R.string.str_modify_email_from));
		entity.setFrom_name(context.getString(R.string.str_modify_email_from));
		return entity;
	}

	private TextWatcher emailTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon is shown only while the email field has text.
			if (StringUtil.isEmpty(s.toString())) {
				mImageBindEmailClear.setVisibility(View.GONE);
			} else {
				mImageBindEmailClear.setVisibility(View.VISIBLE);
			}

		}
	};

	private Timer timer;

	private VerifyCodeTimerTask verifyCodeTimerTask;

	/**
	 * Holds the seconds left in the countdown; cancleBindEmailTimer resets it to 60.
	 */
	private int timeKeeping = 60;// 默认为1分钟

	public class VerifyCodeTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread, so it only lowers the counter and leaves all button
			// changes to mHandler. Handler() binds to the looper of the thread that creates this
			// object.
			timeKeeping--;
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}

	}

	public void startTimer() {
		// Cancelling first keeps only one timer running and restarts the count at 60. The first
		// tick comes after one second, then one per second.
		cancleBindEmailTimer();
		timer = new Timer();
		verifyCodeTimerTask = new VerifyCodeTimerTask();
		timer.schedule(verifyCodeTimerTask, 1000, 1000);
	}

	public void cancleBindEmailTimer() {

		timeKeeping = 60;
		if (timer != null) {
			// Both the Timer and its task are stopped and cleared, so a stale task cannot post
			// further ticks.
			timer.purge();
			timer.cancel();
			timer = null;
		}
		if (verifyCodeTimerTask != null) {
			verifyCodeTimerTask.cancel();
			verifyCodeTimerTask = null;
		}

		// Requires btnGetCode to have been set by showBindEmailDialog. The button is restored here
		// because the countdown removed its listener.
		btnGetCode.setBackgroundResource(R.drawable.bind_phone_button_bg);
		btnGetCode.setText(accountActivity.getString(R.string.str_get_valid_code));
		btnGetCode.setOnClickListener(new WidgetOnClickListener());
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 1) {
				// For example, the first tick lowers 60 to 59, and the button shows 59 followed by
				// the alert text with clicks ignored. After 60 ticks the count reaches 0 and the
				// else branch re-enables the button.
				if (timeKeeping > 0) {
					btnGetCode.setBackgroundResource(R.drawable.gray_normal);

					btnGetCode.setText(timeKeeping + accountActivity.getString(R.string.str_get_verifycode_alert));

					// Removing the listener makes clicks do nothing during the countdown, which
					// blocks requesting another code.
					btnGetCode.setOnClickListener(null);
				}

				else if (timeKeeping <= 0) {
					btnGetCode.setBackgroundResource(R.drawable.bind_phone_button_bg);
					btnGetCode.setText(accountActivity
							.getString(R.string.str_get_valid_code));
					btnGetCode.setOnClickListener(new WidgetOnClickListener());
				}
			}
		}
	};

}
