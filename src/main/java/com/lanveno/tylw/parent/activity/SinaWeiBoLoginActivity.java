/*
 * Checks for a stored weibo token before sharing. setValue loads the token from TokenUtils, and if
 * isTokenExpired says it is still valid, it opens ShareContentShowActivity at once with from = 1.
 * Otherwise the entered name and password go to SinaWeiBoControl.getAuthorize. The public
 * onGetTokenComplete performs that same forward step. Whatever result comes back, this activity
 * finishes.
 */
package com.lanveno.tylw.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.SinaWeiBoControl;
import com.lanveno.tylw.parent.entity.TokensEntity;
import com.lanveno.tylw.parent.utils.TokenUtils;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;

public class SinaWeiBoLoginActivity extends Activity {
	public static final int REQUEST_CODE = 100;
	private EditText edName;
	private EditText edPwd;
	private ImageView imgTitleBarBack;
	private TextView tvTitleBarTitle;
	private Button btnLogin;
	/**
	 * This is static, so it is shared by every instance and readable from other classes. Each
	 * setValue call overwrites it.
	 */
	public static TokensEntity weiboToken;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.edit_account_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		setView();
		setValue();
		setListener();
	}
	
	/**
	 * 初始化控件
	 */
	private void setView() {
		imgTitleBarBack = (ImageView)findViewById(R.id.img_title_bar_main_back);
		tvTitleBarTitle = (TextView)findViewById(R.id.txt_title_bar_main_title);
		edName = (EditText)findViewById(R.id.ed_name);
		edPwd = (EditText)findViewById(R.id.ed_pwd);
		btnLogin = (Button)findViewById(R.id.btn_login);
	}
	
	/**
	 * 初始化数据
	 */
	private void setValue() {
		// The constructed object is discarded, and the token comes from the shared instance.
		new TokenUtils();
		weiboToken = TokenUtils.getInstance().getWeiBoToken();
		if (!isTokenExpired()) {
			onGetTokenComplete();
		}
	}

	/**
	 * 点击事件监听
	 */
	private void setListener() {
		imgTitleBarBack.setOnClickListener(new WidgetOnClickListener());
		btnLogin.setOnClickListener(new WidgetOnClickListener());
	}

	/**
	 * 控件点击事件监听
	 *
	 */
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(v == imgTitleBarBack) {
				finish();
			}
			if (v == btnLogin) {
				String name = edName.getText().toString();
				String pwd = edPwd.getText().toString();
				// Both fields must be non-empty, or only a long toast is shown and no
				// authorization starts.
				if (!StringUtil.isEmpty(name) && !StringUtil.isEmpty(pwd)) {
					SinaWeiBoControl control = new SinaWeiBoControl();
					control.getAuthorize(SinaWeiBoLoginActivity.this, name, pwd);
				}else {
					ToastUtil.ToastLengthLong(SinaWeiBoLoginActivity.this, getString(R.string.str_username_pwd_null));
				}
			}
		}
		
	}
	
	public boolean isTokenExpired() {
		boolean isExpired = true;
		if (weiboToken != null) {
			long expiredDate = weiboToken.getExpireAt();
			System.out.println(expiredDate);
			// The token counts as valid only when expireAt is positive, the access token is
			// non-empty and expireAt is not before System.currentTimeMillis(), so expireAt is read
			// as epoch milliseconds. An expireAt of 0 is always treated as expired.
			if (expiredDate > 0 && !TextUtils.isEmpty(weiboToken.getAccessToken()) && expiredDate >= System.currentTimeMillis()) {
				isExpired = false;
			}
		}
		return isExpired;
	}
	
	/**
	 * 获取微博token完成后调用
	 */
	public void onGetTokenComplete() {
		Intent intent = new Intent(SinaWeiBoLoginActivity.this, ShareContentShowActivity.class);
		intent.putExtra("from", 1);
		// The launch uses REQUEST_CODE (100) so the return lands in onActivityResult.
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The activity finishes for every request code and result code, so it never stays beneath
		// the share screen.
		finish();
	}
}
