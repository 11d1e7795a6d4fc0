/*
 * Presents an upgrade prompt as a dialog-like activity for the VersionEntity passed in the Intent.
 * The message reflects how far an earlier download got and whether the device is on Wi-Fi. The
 * confirm button hands the entity to a static callback and closes; the other button only closes.
 * The callback is a static field shared by all instances, so other code must assign it before the
 * user confirms, or confirming only closes the screen.
 */
package com.melsarel.library.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.R;
import com.melsarel.library.entity.VersionEntity;
import com.melsarel.library.version.upgrade.VersionUpgradeUtil;

/**
 * @Description 版本升级Activity
 */
public class VersionUpgradeActivity extends BaseActivity {

	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mTvTitle;
	private TextView mTvMessage;
	public static final String INTENT_KEY_VERSION_ENTITY = "versionEntity";
	private VersionEntity entity;
	
	public static StartVersionUpgradeInterface mStartVersionUpgradeInterface;
	
	public static interface StartVersionUpgradeInterface {
		public void onStart(VersionEntity entity);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_version_upgrade);
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		mTvTitle = (TextView)findViewById(R.id.txt_dialog_confirm_title);
		mTvMessage = (TextView)findViewById(R.id.txt_dialog_confirm_message);
		mBtnRight = (Button)findViewById(R.id.btn_dialog_confirm_right);
		mBtnLeft = (Button)findViewById(R.id.btn_dialog_confirm_left);
	}

	private void setValue() {
		// Without the entity extra the screen shows a failure toast and finishes. setListener
		// still runs afterward in onCreate, so the buttons get listeners even though no entity is
		// loaded.
		if(!getIntent().hasExtra(INTENT_KEY_VERSION_ENTITY)){
			ToastUtil.ToastLengthShort(this, getString(R.string.str_operate_fail));
			finish();
		}else{
			entity = (VersionEntity) getIntent().getSerializableExtra(INTENT_KEY_VERSION_ENTITY);
			// The percentage stays 0 when no stored download record exists for this version;
			// otherwise it comes from the saved download progress.
			int downloadPercent = 0;
			DownloadEntity downloadEntity = VersionUpgradeUtil.getDownloadEntityFromDb(VersionUpgradeActivity.this, entity);
			if(downloadEntity != null){
				downloadPercent = DownloadFileUtil.getProgressPercentage(downloadEntity);
			}
			// net type 1 is wifi
			boolean isWifi = false;
			if(NetWorkUtil.getNetType(this) == 1){
				isWifi = true;
			}
			mTvTitle.setText(getString(R.string.str_upgrade_confirm_title));
			mBtnLeft.setText(getString(R.string.str_submit));
			mBtnRight.setText(getString(R.string.str_upgrade_btn_next));
			mTvMessage.setText(VersionUpgradeUtil.getUpgradeMessage(VersionUpgradeActivity.this, entity, isWifi, downloadPercent));
			// Each button gets half of the screen width less 22 pixels, so a 1080-pixel screen
			// gives (1080-22)/2 = 529.
			int width = ScreenUtil.getScreenWidth(this)-20-2;
			mBtnLeft.setWidth(width/2);
			mBtnRight.setWidth(width/2);
		}
	}

	private void setListener() {
		mBtnLeft.setOnClickListener(listener);
		mBtnRight.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btn_dialog_confirm_left){
				if(mStartVersionUpgradeInterface != null){
					mStartVersionUpgradeInterface.onStart(entity);
				}
				finish();
			}else if(v.getId() == R.id.btn_dialog_confirm_right){
				finish();
			}
		}
	};

}
