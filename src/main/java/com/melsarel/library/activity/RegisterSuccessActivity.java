/*
 * Shows the account name and password that arrive in the launching Intent after registration, then
 * forwards them to a login screen. onCreate binds the views, fills them from the extras, then
 * attaches the click listener. The views must be looked up first because the fill step writes into
 * them. The username and password fields keep the extras so the click handler can pass them on.
 */
package com.melsarel.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;

/**
 * @Description 注册成功界面
 */
public class RegisterSuccessActivity extends BaseCompatActivity {
	
	/**
	 * Extra keys shared by whoever starts this screen and by the login Intent built on click,
	 * which reuses the same two credential keys.
	 */
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_BUTTON_TEXT = "button_text";
	
	private TextView tvAccount;
	private TextView tvPassword;
	private Button btnExperience;
	
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_success);
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		initToolbar();
		setTransparentStatusBar();
		tvAccount = (TextView) findViewById(R.id.tv_account);
		tvPassword = (TextView) findViewById(R.id.tv_password);
		btnExperience = (Button) findViewById(R.id.btn_experience);
	}

	private void setValue() {
		setTopTitle(R.string.str_register_success);
		username = getIntent().getStringExtra(KEY_USERNAME);
		password = getIntent().getStringExtra(KEY_PASSWORD);
		String strButtonText = getIntent().getStringExtra(KEY_BUTTON_TEXT);
		// The button keeps its layout text unless the caller supplied a non-empty replacement.
		if(!StringUtil.isEmpty(strButtonText)){
			btnExperience.setText(strButtonText);
		}
		// Both credentials must be non-empty to be shown. Otherwise only a short failure toast
		// appears and the screen stays open.
		if(!StringUtil.isEmpty(username) && !StringUtil.isEmpty(password)){
			tvAccount.setText(username);
			tvPassword.setText(password);
		}else{
			ToastUtil.ToastLengthShort(this, getString(R.string.str_operate_fail));
		}
	}

	private void setListener() {
		btnExperience.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btn_experience){
				Intent intent = new Intent();
				// The login class depends on the running package. One fixed package name opens its
				// child login screen; any other package opens
				// <package>.activity.ParentLoginActivity, so package a.b gives
				// a.b.activity.ParentLoginActivity.
				if(getPackageName().equals("com.appwoo.txtw.activity")){
					intent.setClassName("com.appwoo.txtw.activity", "com.melsarel.child.activity.ChildLoginActivity");
				}else{
					intent.setClassName(getPackageName(), getPackageName() + ".activity.ParentLoginActivity");
				}
				intent.putExtra(KEY_USERNAME, username);
				intent.putExtra(KEY_PASSWORD, password);
				StartActivityUtil.startActivity(RegisterSuccessActivity.this, intent);
				// Finishing removes this screen, so Back from the login screen does not return
				// here.
				finish();
			}
		}
	};

}
