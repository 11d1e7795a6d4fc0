/*
 * Lets a user reset a password with a verification code sent to their phone. Requesting a code
 * makes six random digits and hands them to ValidCodeControl together with the typed username.
 * setUsername records the username that the code was requested for, and the final reset uses that
 * recorded value. An SMS receiver registered in setValue can fill the code field, and onDestroy
 * unregisters it and clears its static listener. Confirm clears the old tips, validates the fields
 * in a fixed order and then calls ForgetPasswordControl.resetPassword.
 */
package com.melsarel.library.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.R;
import com.melsarel.library.control.ForgetPasswordControl;
import com.melsarel.library.control.ValidCodeControl;
import com.melsarel.library.receiver.ParentSmsManagerReceiver;
import com.melsarel.library.util.OemConstantSharedPreference;

public class ForgetPasswordActivity extends ValidCodeActivity {

	/** 用户提交验证码，等待做验证 */
	public ValidCodeControl verifyCodeControl ;
	
	/**用户名*/
	private EditText editUserName ;
	/**新密码*/
	private EditText editPassword ;
	/** 确认密码 */
	private EditText editConfirmPassword ;	
	/** 请输入验证码 */
	private EditText editInputValidCode ;
	
	/** 获取验证码**/
	private Button btnValidCode ;
	
	/** 重设**/
	private Button btnConfirm ;

	/** 监听事件 */
	private WidgetOnClickListener listener ;
	
	/** 用户向手机发送验证请求时的用户名 */
	private String userNameGetCode ;
	
	/** 父母短信采集，收到短信内容时填入editInputValidCode */
	private ParentSmsManagerReceiver.SmsReceiverListener smsReceiverListener = new ParentSmsManagerReceiver.SmsReceiverListener() {
		
		@Override
		public void onReceiver(String msg) {
			// Empty or null messages are ignored so that an SMS without usable content does not
			// wipe a code the user typed.
			if(!StringUtil.isEmpty(msg)) {
				editInputValidCode.setText(msg);
			}
		}
	};
	
	/** 用户名的提示信息 */
	private TextView tvTipUsername ;
	private TextView tvTipValidCode ;
	private TextView tvTipPassword ;
	private TextView tvTipPasswordConfrim ;
	
	/** 用户名 */
	private String username ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_main);
		
		setView();
		setValue();
		setListener();
	}
	
	
	/**
	 * 
	 * @Description 控件的显示
	 *
	 */
	private void setView()
	{
		initToolbar(true);
		setTransparentStatusBar();
		setTopTitle(R.string.str_reset_password);
		editUserName = (EditText) findViewById(R.id.edit_username);
		editPassword = (EditText)findViewById(R.id.edit_password);
		editConfirmPassword = (EditText)findViewById(R.id.edit_confirm_password);
		editInputValidCode = (EditText) findViewById(R.id.edit_input_valid_code);
		btnValidCode = (Button) findViewById(R.id.btn_get_valid_code);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		
		tvTipUsername = (TextView) findViewById(R.id.tv_tip_username);
		tvTipValidCode = (TextView) findViewById(R.id.tv_tip_valid_code);
		tvTipPassword = (TextView) findViewById(R.id.tv_tip_password);
		tvTipPasswordConfrim = (TextView) findViewById(R.id.tv_tip_confirm_password);
		
		// 贵州移动
		if ("GZYD".equals(OemConstantSharedPreference.getOemType(this))) {
			// For "GZYD", the hints ask for a phone-number username and use that OEM's wording for
			// the new password.
			editUserName.setHint(R.string.str_input_tel_username);
			editPassword.setHint(R.string.str_please_input_new_password_gzyd);
			editConfirmPassword.setHint(R.string.str_confirm_new_password_gzyd);
		}
		
	}
	
	
	private void setValue()
	{
		verifyCodeControl = new ValidCodeControl(this);
		
		//父母短信采集
		ParentSmsManagerReceiver.registerSMSReceiver(this);
		// The listener is set statically on the receiver class, so onDestroy must clear it to stop
		// the receiver from holding this activity.
		ParentSmsManagerReceiver.setSmsReceiverListener(smsReceiverListener);
	}
	
	
	private void setListener()
	{
		listener = new WidgetOnClickListener();
		btnValidCode.setOnClickListener(listener);
		btnConfirm.setOnClickListener(listener);
	
	}
	

	/** 
	 * Description:检测用户名，密码是否合理
	 * 
	 * @return boolean 返回true，校验通过，返回false,校验不通过
	 */
	private boolean checkUpdateConstant()
	{
		// The checks run in order and stop at the first failure, so only one tip is shown per
		// attempt.
		boolean isValid = false ;
		String phoneNumInput = editUserName.getText().toString();
		String password = editPassword.getText().toString();
		String passwordConfirm = editConfirmPassword.getText().toString();
		// getVerifyCode returns the literal "invalid" once the code has expired, which the later
		// branch checks for.
		String validCode = verifyCodeControl.getVerifyCode() ;
		
		if(StringUtil.isNullOrInfiniteEmpty(phoneNumInput))
		{
			setTipUsername(getString(R.string.str_forget_pwd_not_null));
		}
		else if(StringUtil.isEmpty(userNameGetCode))
		{
			setTipValidCode(getString(R.string.str_get_verify_code_first));
		}
		else if (!userNameGetCode.equals(phoneNumInput))
		{
			// Example: if a code was requested for 13800000000 and the field is then changed, the
			// code no longer belongs to the typed account, so the reset is refused.
			setTipUsername(getString(R.string.str_registered_phone_changed));
		}
		else if(StringUtil.isEmpty(password))
		{
			setTipPassword(getString(R.string.str_input_new_pwd_please));
		}
		else if(StringUtil.isEmpty(passwordConfirm))
		{
			setTipPasswordConfirm(getString(R.string.str_input_comfirm_pwd_please));
		}
		else if (!ForgetPasswordControl.checkPassword(password))
		{
			// The format rule is checked only after both password fields are non-empty, and before
			// the two entries are compared.
			setTipPassword(getString(R.string.str_input_pwd_not_fit_standard));
		}
		else if(!password.equals(passwordConfirm))
		{
			setTipPasswordConfirm(getString(R.string.str_input_pwd_unsame));
		}
		else if( validCode.equals("invalid") ) {
			setTipValidCode(getString(R.string.str_input_verifycode_time_late));
		}
		else if( !validCode.equals(editInputValidCode.getText().toString()) ) {
			setTipValidCode(getString(R.string.str_input_verifycode_wrong));
		}
		else
		{
			// Reached only when every field is filled, the username matches the code request, and
			// the typed code equals the stored one.
			isValid = true ;
		}
		
		return isValid ;
	}
	

	/**
	 * Description ：设置忘记密码界面，用户输入信息错误提示
	 * 
	 * @param tipMessage
	 */
	private void setTipUsername(String tipMessage)
	{
		tvTipUsername.setVisibility(View.VISIBLE);
		tvTipUsername.setText(tipMessage);
	}
	
	private void setTipValidCode(String tipMessage){
		tvTipValidCode.setVisibility(View.VISIBLE);
		tvTipValidCode.setText(tipMessage);
	}
	
	/** 显示新密码的错误提示信息 */
	private void setTipPassword(String tipMessage)
	{
		tvTipPassword.setVisibility(View.VISIBLE);
		// tvTipPassword doubles as a permanent length hint, so errors switch it to red and
		// hideTipMessage switches it back to gray.
		tvTipPassword.setTextColor(getResources().getColor(R.color.btn_red_textcolor));
		tvTipPassword.setText(tipMessage);
	}
	
	/** 显示确认密码的错误提示信息 */
	private void setTipPasswordConfirm(String tipMessage)
	{
		tvTipPasswordConfrim.setVisibility(View.VISIBLE);
		tvTipPasswordConfrim.setText(tipMessage);
	}
	
	
	/** 隐藏密码错误的提示信息 */
	private void hideTipMessage()
	{
		tvTipUsername.setVisibility(View.INVISIBLE);
		tvTipValidCode.setVisibility(View.INVISIBLE);
		// Unlike the other tips, the password tip stays visible and reverts to the requirement
		// text instead of being hidden.
		tvTipPassword.setVisibility(View.VISIBLE);//设置密码长度要求永远显示
		tvTipPassword.setTextColor(getResources().getColor(R.color.light_gray));
		tvTipPassword.setText(R.string.str_input_pwd_not_fit_standard);
		tvTipPasswordConfrim.setVisibility(View.INVISIBLE);
	}
	
	
	
	@Override
	public Button getBtnValidCode() {
		// Exposes the request button to ValidCodeActivity.
		return btnValidCode;
	}


	@Override
	public void setUsername(String username) {
		// Called by the base class with the username that the code was requested for;
		// checkUpdateConstant compares it against the current input.
		this.userNameGetCode = username;
	}



	private class WidgetOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			if (v == btnValidCode)
			{
				// The typed name is stored before the emptiness check; only a non-empty name
				// triggers the upload.
				username = editUserName.getText().toString();
				if (!StringUtil.isNullOrInfiniteEmpty(username))
				{
					verifyCodeControl.uploadVerifyCode(ForgetPasswordActivity.this, username ,  String.valueOf(StringUtil.random6Num()));//系统随机生成六位数字
				}
				else
				{
					ToastUtil.ToastLengthLong(ForgetPasswordActivity.this, getString(R.string.str_forget_pwd_not_null));
				}

			}
			else if (v == btnConfirm)
			{
				// Old tips are cleared first, so only errors from this attempt remain visible.
				hideTipMessage();
				if(checkUpdateConstant())
				{
					ForgetPasswordControl forgetPasswordControl = new ForgetPasswordControl(ForgetPasswordActivity.this);
					// The reset uses the username recorded at code request, not the current field,
					// and passes an empty string as the second argument.
					forgetPasswordControl.resetPassword(ForgetPasswordActivity.this, userNameGetCode, "", editPassword.getText().toString());
				}
			}
		}	
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered and its static listener nulled before super.onDestroy, so
		// no SMS callback reaches the destroyed views.
		ParentSmsManagerReceiver.unregisterSMSReceiver(this);
		ParentSmsManagerReceiver.setSmsReceiverListener(null);
		super.onDestroy();
	}
	
	@Override
	protected void onBack() {
		// The control's handler is removed before leaving through onBack.
		verifyCodeControl.removeHandler();
		super.onBack();
	}
	

}
