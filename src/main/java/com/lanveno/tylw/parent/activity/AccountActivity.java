/*
 * Shows the signed-in parent's account page: the account name (or, for OEM type FJYD, a stored
 * nickname), the bound phone and the bound email, with entries to change the password, change the
 * phone number and bind an email. onCreate builds the custom title bar, looks up the views, fills
 * fixed values, creates the two controls and requests user info, then wires clicks. The dialogs
 * come from AccountControl. The ValidCodeActivity overrides at the end route the verification-code
 * button and input of those dialogs through accountControl, and finishModify refreshes the shown
 * values after a phone change.
 */
package com.lanveno.tylw.parent.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.AccountControl;
import com.lanveno.tylw.parent.control.ParentSetControl;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.activity.ValidCodeActivity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * 账户信息
 *
 */
public class AccountActivity extends ValidCodeActivity {
	/**
	 * Display name from ParentSetControl.getShowUserName, assigned in setValue; it is shown as the
	 * account id and passed to the info request and to the password and phone dialogs.
	 */
	private String username;
	
	private ImageView ivTitleBarMainBack;
	private TextView tvTitleBarMainTitle;
	private ImageView ivTitleBarMainRight;
	private Button btnModifyPasswrod;
	
	
	private TextView tvAcountId;
	private RelativeLayout llyPhone;
	private TextView tvParentPhone;
	public TextView tvBindEmail;
	private Button btnModifyNumber;
	private Button btnBindEmail;
	private AccountControl accountControl;
	private ParentSetControl parentSetControl;
	private RelativeLayout llyEmail;
	
	/**
	 * Kept so finishModify can close the phone dialog; it stays null until the phone row is first
	 * tapped.
	 */
	private Dialog modifyPhoneDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and its layout set with
		// setFeatureInt only after it; otherwise the title bar views looked up in setView would
		// not exist.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.account_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		// setView must run first because setValue and setListener use the views it finds; setValue
		// in turn assigns username and accountControl, which the click handlers need.
		setView();
		
		setValue();
		
		setListener();
	}
	
	/**
	 * Reads from shared preferences rather than from the views, so it shows whatever was stored
	 * last; it needs username set by setValue. The nickname replaces the username only when the
	 * OEM type is FJYD and the nickname is non-empty.
	 */
	public void setUserInfoValue(){
		tvAcountId.setText(username);
		if("FJYD".equals(OemConstantSharedPreference.getOemType(AccountActivity.this))){
			String nickName = LibConstantSharedPreference.getNickName(AccountActivity.this);
			if(!StringUtil.isEmpty(nickName)){
				tvAcountId.setText(nickName);
			}
		}
		tvParentPhone.setText(LibConstantSharedPreference.getBindPhone(AccountActivity.this));//库里已取出手机号，直接显示
		// Shows an empty string when no email is stored under "bindEmail".
		tvBindEmail.setText(SharedPreferenceUtil.getString(AccountActivity.this, "bindEmail", ""));
	}
	
	private void setView(){
		ivTitleBarMainBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarMainTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		ivTitleBarMainRight = (ImageView) findViewById(R.id.img_title_bar_main_right);
		btnModifyPasswrod = (Button) findViewById(R.id.btn_title_bar_main_right);
		
		tvAcountId = (TextView) findViewById(R.id.tv_userinfo_acountid);
		tvParentPhone = (TextView) findViewById(R.id.tv_parent_phone);
		llyPhone = (RelativeLayout) findViewById(R.id.lly_phone);
		tvBindEmail = (TextView)findViewById(R.id.textview_userinfo_show_email);//已绑定的邮箱提示
		llyEmail = (RelativeLayout) findViewById(R.id.lly_email);
	}
	
	private void setValue(){
		ivTitleBarMainRight.setVisibility(View.GONE);
		tvTitleBarMainTitle.setText(R.string.str_account_info);
		btnModifyPasswrod.setVisibility(View.VISIBLE);
		btnModifyPasswrod.setText(R.string.str_modify_password);
		btnModifyPasswrod.setTextColor(Color.WHITE);
		btnModifyPasswrod.setBackgroundResource(R.drawable.btn_right_arrow_bg);
		// Left padding of 5 dip and right padding of 10 dip, converted to pixels for the screen
		// density.
		btnModifyPasswrod.setPadding(ScreenUtil.getSizeOfDip(AccountActivity.this,5), 0, ScreenUtil.getSizeOfDip(AccountActivity.this,10), 0);
		
		// Two ParentSetControl instances: a no-argument one used only to derive the display name,
		// and a context-bound one kept for the user-info request, which must come after username
		// is set.
		ParentSetControl setControl = new ParentSetControl();
		username = setControl.getShowUserName(AccountActivity.this);
		accountControl = new AccountControl(AccountActivity.this);
		parentSetControl = new ParentSetControl(AccountActivity.this);
		//请求用户信息
		parentSetControl.getUserInfo(AccountActivity.this, username);
	}
	
	private void setListener(){
		listener = new WidgetOnClickListener();
		btnModifyPasswrod.setOnClickListener(listener);
		llyPhone.setOnClickListener(listener);
		ivTitleBarMainBack.setOnClickListener(listener);
		llyEmail.setOnClickListener(listener);
	}
	/**
	 * 页面点击事件处理
	 *
	 */
	private class WidgetOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Views are compared by identity, so each branch matches exactly one view wired in
			// setListener.
			if (v == btnModifyPasswrod) {
				accountControl.getModifyPasswordDialog(AccountActivity.this, username).show();
			} else if (v == ivTitleBarMainBack) {
				finish();
			} else if (v == llyPhone) {
				// A new dialog is built on each tap and stored before it is shown, so finishModify
				// can dismiss the one currently open.
				modifyPhoneDialog = accountControl.getModifyPhoneNumberDialog(AccountActivity.this, username);
				modifyPhoneDialog.show();
			} else if(v == llyEmail){
				accountControl.showBindEmailDialog(AccountActivity.this);
			}
		}
	}

	/**
	 * 弹出框发送验证码
	 */
	@Override
	public void setBtnText(String str) {
		// The ValidCodeActivity hooks all act on the code button and code input held by
		// accountControl, which exists only once setValue has run.
		accountControl.btnGetVeriCode.setText(str);
	}
	
	@Override
	public void setBtnBackground(int id) {
		accountControl.btnGetVeriCode.setBackgroundResource(id);
	}
	
	@Override
	public void setBtnListener(View.OnClickListener listener) {
		accountControl.btnGetVeriCode.setOnClickListener(listener);
	}
	
	@Override
	public View.OnClickListener getListener() {
		return accountControl.sendCodeListener;
	}
	
	@Override
	public void setCodeClear() {
		accountControl.et_vericode.setText("");
	}
	@Override
	public String getCodeInput() {
		return accountControl.et_vericode.getText().toString();
	}
	
	/**
	 * 修改完手机号码后的页面刷新
	 */
	@Override
	public void finishModify(){
		setUserInfoValue();
		// The null check covers a call before the phone dialog was ever opened; isShowing skips a
		// dialog that is already closed.
		if (modifyPhoneDialog != null && modifyPhoneDialog.isShowing()) {
			modifyPhoneDialog.dismiss();
		}
	}
	
}
