/*
 * Shows a share preview with the app logo, a name built from the OEM name plus a client suffix,
 * share text holding the OEM name and an invite URL, and the installed package size. The launching
 * Intent's "from" extra (default -1) decides whether the share button does anything. Only when it
 * is 1 does the button upload tvContent's text through SinaWeiBoControl. Leaving by the back key
 * or the title-bar icon sets result code 100.
 */
package com.lanveno.tylw.parent.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.SinaWeiBoControl;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.io.File;

public class ShareContentShowActivity extends Activity{
	private EditText edContent;
	private ImageView imgTitleBarBack;
	private ImageView imgLogo;
	private TextView tvTilteBarName;
	private TextView tvContent;
	private TextView tvName;
	private TextView tvSize;
	private Button btnShare;
	private int from;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.share_content_show);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);

		setView();
		setValue();
		setListener();
	}
	
	private void setView() {
		imgTitleBarBack = (ImageView)findViewById(R.id.img_title_bar_main_back);
		tvTilteBarName = (TextView)findViewById(R.id.txt_title_bar_main_title);
		tvContent = (TextView)findViewById(R.id.tv_content);
		imgLogo = (ImageView)findViewById(R.id.img_logo);
		tvName = (TextView)findViewById(R.id.tv_name);
		tvSize = (TextView)findViewById(R.id.tv_size);
		edContent = (EditText)findViewById(R.id.ed_content);
		btnShare = (Button)findViewById(R.id.btn_share);
	}
	
	private void setValue() {
		tvTilteBarName.setText(R.string.str_share);
		imgLogo.setImageDrawable(getResources().getDrawable(R.drawable.app_logo));
		tvName.setText(new StringBuilder(String.valueOf(OemConstantSharedPreference.getOemName(ShareContentShowActivity.this))).append(getString(R.string.str_mobile_phone_client)).toString());
		// The invite URL and the login user name are joined with no separator to form the second
		// format argument of the share string.
		tvContent.setText(getString(R.string.str_share_content,OemConstantSharedPreference.getOemName(ShareContentShowActivity.this),new StringBuilder(String.valueOf(OemConstantSharedPreference.getInviteFriendUrl(ShareContentShowActivity.this))).append(CommonUtil.getLoginUserName(ShareContentShowActivity.this)).toString()));
		// from is read once here, and the click listener checks it on every share press.
		from = getIntent().getIntExtra("from", -1);
		getPackageSize();
	}

	private void setListener() {
		imgTitleBarBack.setOnClickListener(new WidgetOnClickListener());
		btnShare.setOnClickListener(new WidgetOnClickListener());
	}

	@Override
	public void onBackPressed() {;
		super.onBackPressed();
		setResult(100);
		finish();
	}

	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(v == imgTitleBarBack) {
				setResult(100);
				finish();
			} else if(v == btnShare) {//微博分享
				if (from == 1) {
	            	// The drawable's resource id is passed as a decimal string, not as image data.
	            	int id = R.drawable.app_logo;
	            	// If the share text is empty, the press does nothing and shows no message.
	            	if (!StringUtil.isEmpty(tvContent.getText().toString())) {
	            		SinaWeiBoControl control = new SinaWeiBoControl();
	            		control.uploadShareContent(ShareContentShowActivity.this, tvContent.getText().toString(), String.valueOf(id));
	            	}
				}
			}
		}
	}
	
	/**
	 * 获取包大小
	 */
	private void getPackageSize(){
		String path;
		try {
			path = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.publicSourceDir;
			Integer size = Integer.valueOf((int) new File(path).length());
			String mString = "0";
			int mSize = 0;
			// Sizes are split into whole MiB plus one truncated decimal. For example, 5,767,168
			// bytes gives 5 and 524,288*10/1,048,576 = 5, which displays "5.5M". Any size at or
			// below 1,048,576 bytes shows "0.0M".
			if (size > 1024*1024) {
				mSize = size/(1024*1024);
				// 小数点后一位
				mString = String.valueOf(size%(1024*1024)*10/(1024*1024));
			}
			tvSize.setText(new StringBuilder(String.valueOf(mSize)).append(".").append(mString).append("M").toString());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
