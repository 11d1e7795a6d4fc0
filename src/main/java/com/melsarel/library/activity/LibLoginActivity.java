/*
 * Login screen whose extra links depend on configuration. After the views are bound, the
 * forget-password link is shown or hidden by the stored OEM type, and the register link by a
 * numeric string resource. Tapping either link opens another activity, and the register target
 * depends on the str_register_type resource and ProductsOemControl.isTgYingyh. Click listeners are
 * attached only to these two links.
 */
package com.melsarel.library.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.lanveno.tylw.parent.control.ProductsOemControl;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.ClearEditText;

/**
 *<p>Title: 登陆页面</p>
 */
public class LibLoginActivity extends BaseCompatActivity {
	
	/**控件相关**/
	protected ClearEditText	edUsername;
	protected ClearEditText	edPwd;
	protected View btnLogin;
	protected TextView tvForgetPwd;
	protected TextView tvRegister;
	protected View rlyLogin;
	protected ImageView ivHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lib_login_main);
		setView();
        setValue();
        setListener();
	}
	
	private void setView() {
		initToolbar(true);
		setTransparentStatusBar();
		edUsername = (ClearEditText) findViewById(R.id.ed_username);
		edPwd = (ClearEditText)findViewById(R.id.ed_pwd);
		btnLogin = findViewById(R.id.btn_login);
		tvForgetPwd = (TextView)findViewById(R.id.tv_forget_pwd);
		tvRegister = (TextView)findViewById(R.id.tv_register);
		rlyLogin = (LinearLayout)findViewById(R.id.rly_login);
		ivHead = (ImageView)findViewById(R.id.img_head);
	}
	
	private void setValue() {
		// All setup of the initial state goes through initLayoutShow.
		initLayoutShow();
	}
	
	private void setListener() {
		WidgetOnClickListener listener = new WidgetOnClickListener();
		EdTextWatcher txtWatcher = new EdTextWatcher();
		tvForgetPwd.setOnClickListener(listener);
		tvRegister.setOnClickListener(listener);
		edUsername.addTextChangedListener(txtWatcher);
		edPwd.addTextChangedListener(txtWatcher);
	}
	
	/**
	 * 根据oem对界面布局进行显示控制
	 */
	private void initLayoutShow(){
		// OEM types "FJYD" and "JSYD" hide the link with INVISIBLE, which keeps its space in the
		// layout; any other value, including null, shows it.
		if("FJYD".equals(OemConstantSharedPreference.getOemType(this))
				|| "JSYD".equals(OemConstantSharedPreference.getOemType(this))){
			tvForgetPwd.setVisibility(View.INVISIBLE);
		} else {
			tvForgetPwd.setVisibility(View.VISIBLE);
		}
		
		// The resource must hold an integer, or parseInt throws NumberFormatException; only the
		// value 1 shows the register link.
		if(1 == Integer.parseInt(getString(R.string.str_has_register))){
			tvRegister.setVisibility(View.VISIBLE);
		} else {
			tvRegister.setVisibility(View.INVISIBLE);
		}
		
		// Uses the same check as the register click handler, so a relabelled link always opens
		// RegisterSpreadActivity unless the register type is "2".
		if(ProductsOemControl.isTgYingyh(LibLoginActivity.this)){
			tvRegister.setText(R.string.str_register_order_second_5);
		}
	}
	
	/**
	 * 控件监听
	 */
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clicks are matched by view id, not by comparing against the fields.
			if(v.getId() == R.id.tv_forget_pwd) {
				StartActivityUtil.startActivity(LibLoginActivity.this, ForgetPasswordActivity.class);
			}else if(v.getId() == R.id.tv_register) {
				// Register type "2" always leads to PhoneNumberFoundActivity; any other value
				// chooses between the two register screens by the OEM check.
				if("2".equals(getString(R.string.str_register_type))) {
					StartActivityUtil.startActivity(LibLoginActivity.this, PhoneNumberFoundActivity.class);
				}else {
					if(ProductsOemControl.isTgYingyh(v.getContext())){
						StartActivityUtil.startActivity(LibLoginActivity.this, RegisterSpreadActivity.class);
					}else{
						StartActivityUtil.startActivity(LibLoginActivity.this, RegisterActivity.class);
					}
				}
			}
		}
	}
	
	private class EdTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
}
