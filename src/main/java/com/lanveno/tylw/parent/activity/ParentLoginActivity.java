/*
 * Login screen built on the views from LibLoginActivity. setValue pre-fills the saved username,
 * logs in at once when the intent carries both username and password, and jumps to
 * UserMainActivity when the parent-exit flag is false. The login button and the auto-login path
 * both use loginClickEvent. That method saves the typed username, resets the bind id to -1, checks
 * both fields and passes a UserEntity to a new LoginControl. onDestroy stops the task of the last
 * control created.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.view.View;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.LoginControl;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.activity.LibLoginActivity;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.Show3gRemindDialog;

public class ParentLoginActivity extends LibLoginActivity {

	private LoginControl loginControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setValue();
		setListener();

		Show3gRemindDialog show3gRemindDialog = new Show3gRemindDialog();
		show3gRemindDialog.show3GNetDialog(this);
	}

	private void setValue() {
		rlyLogin.setBackgroundResource(R.drawable.login_global_bg);
		// The saved name is shown first and is replaced below when the intent supplies both a
		// username and a password.
		edUsername.setText(LibConstantSharedPreference.getParentLoginUserName(this));
		
		String username=getIntent().getStringExtra("username");
		String password=getIntent().getStringExtra("password");
		if(!StringUtil.isEmpty(username)&&!StringUtil.isEmpty(password)){
			edUsername.setText(username);
			edPwd.setText(password);
			// Auto-login from the extras; the exit-flag check below still runs after it.
			loginClickEvent();
		}
		//未退出账号时直接进入主界面
		if (!LibConstantSharedPreference.getParentExit(this)) {
			StartActivityUtil.startActivity(this, UserMainActivity.class);
			finish();
		}
	}

	private void setListener() {
		btnLogin.setOnClickListener(new WidgetOnClickListener());
	}
	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			loginClickEvent();
		}
	}
	
	private void loginClickEvent() {
		UMengUtil.onEvent(this, getString(R.string.str_umeng_login));

		// A new control is made per attempt and only the latest is kept, so onDestroy stops only
		// that one.
		loginControl = new LoginControl(this);
		// The username is saved before validation, so even an empty entry is stored.
		LibConstantSharedPreference.setParentLoginUserName(this, edUsername.getText().toString());
		LibConstantSharedPreference.setBindId(this, -1);
		if (!StringUtil.isEmpty(edUsername.getText().toString())) {
			if (!StringUtil.isEmpty(edPwd.getText().toString())) {
				loginControl.loginEvent(getUserEntity());

			} else {
				ToastUtil.ToastLengthLong(ParentLoginActivity.this, getString(R.string.str_login_input_pwd));
			}
		} else {
			ToastUtil.ToastLengthLong(ParentLoginActivity.this, getString(R.string.str_login_input_username));
		}
	}
	private UserEntity getUserEntity() {
		UserEntity userEntity = new UserEntity();
		userEntity.setUserName(edUsername.getText().toString());
		userEntity.setPassword(edPwd.getText().toString());
		// Mode is always 1, and type comes from the OEM setting stored in shared preferences.
		userEntity.setMode(1);
		userEntity.setType(OemConstantSharedPreference.getApkOemType(this));
		return userEntity;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loginControl != null){
			loginControl.stopLoginAsyncTask();
		}
	}
	
}
