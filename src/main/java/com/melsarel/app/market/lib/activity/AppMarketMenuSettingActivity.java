/*
 * Settings screen for the app market that reads and writes switches, a mobile-data download limit
 * and an install-location choice in one shared-preference file. onCreate finds the views, loads
 * stored values into them and builds two reusable dialogs, then attaches one shared click
 * listener. That listener tells the clicked view apart by reference. Each switch or dialog confirm
 * writes the preference first and then updates the row text, so the screen shows what was stored.
 * Clearing installed packages and clearing history cache go through a confirm dialog before
 * calling AppMarketControl.
 */
package com.melsarel.app.market.lib.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.DialogConfirm;

import java.io.IOException;

/**
 * 软件市场设置
 */
public class AppMarketMenuSettingActivity extends BaseActivity {

	/**
	 * 配置文件保存的文件名
	 */
	public static final String CONFIG_FILE_NAME = "app_market_config";
	
	/**
	 * Keys inside CONFIG_FILE_NAME. Each read in this class passes its own default:
	 * download-then-install true, delete-after-install false, mobile-data download false, and 0
	 * for the two integers.
	 */
	public static final String IS_DOWNLOAD_LIMIT = "is_download_limit";
	public static final String IS_DOWNLOAD_INSTALL = "is_download_install";
	public static final String IS_INSTALLED_DELETE_APK = "is_installed_delete_apk";
	public static final String IS_ALLOW_3G_DOWNLOAD = "is_allow_3g_download";
	public static final String APP_INSTALL_LOCATION = "app_install_location";
	public static final String DOWNLOAD_BYTES_BY_3G = "download_bytes_by_3g";
	public static final String DOWNLOAD_BYTES_BY_3G_UPDATE_TIME = "download_bytes_by_3g_update_time";
	public static final String DOWNLOAD_BYTES_LIMIT_BY_3G = "download_bytes_limit_by_3g";
	
	private ImageView ivTitleBarMainBack;
	private TextView tvTitleBarMainTitle;
	private TextView tvSettingDownloadNum;
	private TextView tvInstallLocation;
	private RelativeLayout rlDownloadedInstall;
	private RelativeLayout rlInstalledDeleteApk;
	private RelativeLayout rlInstallLocation;
	private RelativeLayout rl3gAllowDownload;
	private RelativeLayout rl3gDownloadLimite;
	private Button ibDownloadInstall;
	private Button ibInstalledDelete;
	private ImageButton ibInstallLocation;
	private Button btClearInstalledApk;
	private Button ib3gAllowDownload;
	private ImageButton ib3gDownloadLimite;
	private Button btClearHistoryCache;
	private Dialog downloadLimitDialog;
	private Dialog installLoactionDialog;
	private SeekBar sbDownloadLimit;
	private TextView tvDownloadLimitNum;
	private Button btDownloadLimitDialogCancel;
	private Button btDownloadLimitDialogConfirm;
	private RadioGroup rgInstallLocation;
	private Button btInstallLocationCancel;
	private Button btInstallLocationConfirm;
	private DialogConfirm installApkDeleteDialog;
	private DialogConfirm.DialogConfirmConfig installApkDeleteDialogConfig;
	private DialogConfirm clearHistoryCacheDialog;
	private DialogConfirm.DialogConfirmConfig clearHistoryCacheDialogConfig;
	private View downloadLimitDialogView;
	private View installLocationDialogView;
	private String title;
	/**
	 * Cached copy of the stored mobile-data limit in megabytes, refreshed from preferences each
	 * time the limit dialog opens.
	 */
	private Integer downloadSizeBy3g;
	/**
	 * Cached install-location code (0, 2 or 4 once the confirm button has saved one), reread each
	 * time the location dialog opens.
	 */
	private Integer appIntallLocation;
	private LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { //对启动页面进行初始化
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, and setFeatureInt for the custom
		// title only after it, so these calls cannot be reordered.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		title = this.getIntent().getStringExtra("menuItemDetailTitle");
		
		this.setContentView(R.layout.app_market_app_setting_activity);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_common);
		
		inflater = LayoutInflater.from(this);
		// The order matters: setValue writes into views found by setView, and setListener attaches
		// to dialog buttons that only exist once setValue has inflated the dialogs.
		setView();
		setValue();
		setListener();
	}
	
	/**
	 * 初始化界面视图
	 */
	private void setView() {
		ivTitleBarMainBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarMainTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		ibDownloadInstall = (Button) findViewById(R.id.ib_downloaded_install);
		ibInstalledDelete = (Button) findViewById(R.id.ib_installed_delete_apk);
		ibInstallLocation = (ImageButton) findViewById(R.id.ib_install_location);
		tvInstallLocation = (TextView) findViewById(R.id.tv_install_location);
		btClearInstalledApk = (Button) findViewById(R.id.bt_clear_installed_apk);
		ib3gAllowDownload = (Button) findViewById(R.id.ib_3g_allow_download);
		ib3gDownloadLimite = (ImageButton) findViewById(R.id.ib_3g_download_limite);
		tvSettingDownloadNum = (TextView) findViewById(R.id.tv_setting_download_num);
		btClearHistoryCache = (Button) findViewById(R.id.bt_clear_history_cache);
		rlDownloadedInstall = (RelativeLayout) findViewById(R.id.rl_downloaded_install);
		rlInstalledDeleteApk = (RelativeLayout) findViewById(R.id.rl_installed_delete_apk);
		rlInstallLocation = (RelativeLayout) findViewById(R.id.rl_install_location);
		rl3gAllowDownload = (RelativeLayout) findViewById(R.id.rl_3g_allow_download);
		rl3gDownloadLimite = (RelativeLayout) findViewById(R.id.rl_3g_download_limite);
	}
	
	/**
	 * 初始化更新各个控件的值
	 */
	private void setValue(){
		tvTitleBarMainTitle.setText(title);
		ivTitleBarMainBack.setImageDrawable(getResources().getDrawable(R.drawable.app_market_go_back));
		
		Boolean isDownloadedInstall = SharedPreferenceUtil.getBoolean(this, CONFIG_FILE_NAME, IS_DOWNLOAD_INSTALL, true);
		Boolean isInstalledDeleteApk = SharedPreferenceUtil.getBoolean(this, CONFIG_FILE_NAME, IS_INSTALLED_DELETE_APK, false);
		Boolean isAllow3gDownload = SharedPreferenceUtil.getBoolean(this, CONFIG_FILE_NAME, IS_ALLOW_3G_DOWNLOAD, false);
		
		if(isDownloadedInstall){
			setSwitchBtn(ibDownloadInstall,true);
		}else{
			setSwitchBtn(ibDownloadInstall,false);
		}
		
		if(isInstalledDeleteApk){
			setSwitchBtn(ibInstalledDelete,true);
		}else{
			setSwitchBtn(ibInstalledDelete,false);
		}
		
		if(isAllow3gDownload){
			setSwitchBtn(ib3gAllowDownload,true);
		}else{
			setSwitchBtn(ib3gAllowDownload,false);
		}
		
		// With no saved limit the row reads "0M".
		downloadSizeBy3g = SharedPreferenceUtil.getInt(this, CONFIG_FILE_NAME, DOWNLOAD_BYTES_LIMIT_BY_3G, 0);
		tvSettingDownloadNum.setText(downloadSizeBy3g + "M");
		
		// The limit dialog is inflated once here and reused on every open; only its seek bar value
		// and label are reset when it is shown.
		downloadLimitDialog = new Dialog(this,R.style.transparentDialogTheme);
		downloadLimitDialogView = inflater.inflate(R.layout.app_market_3g_download_limited_dialog, null);
		sbDownloadLimit = (SeekBar)downloadLimitDialogView.findViewById(R.id.sb_download_limit_dialog);
		tvDownloadLimitNum = (TextView)downloadLimitDialogView.findViewById(R.id.tv_download_limit_num);
		btDownloadLimitDialogCancel = (Button)downloadLimitDialogView.findViewById(R.id.bt_download_limit_cancel);
		btDownloadLimitDialogConfirm = (Button)downloadLimitDialogView.findViewById(R.id.bt_download_limit_confirm);
		downloadLimitDialog.setContentView(downloadLimitDialogView);
		
		// Codes map to labels as 0 default, 2 prefer SD, 4 prefer internal memory. Any other
		// stored value leaves the label as the layout set it.
		appIntallLocation = SharedPreferenceUtil.getInt(this, CONFIG_FILE_NAME, APP_INSTALL_LOCATION, 0);
		if(appIntallLocation == 0){
			tvInstallLocation.setText(R.string.str_app_default_install_location);
		}else if(appIntallLocation == 2){
			tvInstallLocation.setText(R.string.str_priority_install_sd);
		}else if(appIntallLocation == 4){
			tvInstallLocation.setText(R.string.str_priority_install_memory);
		}
		installLoactionDialog = new Dialog(this,R.style.transparentDialogTheme);
		installLocationDialogView = inflater.inflate(R.layout.app_market_install_location_dialog, null);
		rgInstallLocation = (RadioGroup)installLocationDialogView.findViewById(R.id.rg_install_location_dialog);
		btInstallLocationCancel = (Button)installLocationDialogView.findViewById(R.id.bt_install_location_cancel);
		btInstallLocationConfirm= (Button)installLocationDialogView.findViewById(R.id.bt_install_location_confirm);
		installLoactionDialog.setContentView(installLocationDialogView);
	}
	
	/**
	 * 初始化监听器
	 */
	private void setListener() {
		SettingButtonOnClickListener settingBtnListener = new SettingButtonOnClickListener();
		ibDownloadInstall.setOnClickListener(settingBtnListener);
		ibInstalledDelete.setOnClickListener(settingBtnListener);
		ibInstallLocation.setOnClickListener(settingBtnListener);
		btClearInstalledApk.setOnClickListener(settingBtnListener);
		ib3gAllowDownload.setOnClickListener(settingBtnListener);
		ib3gDownloadLimite.setOnClickListener(settingBtnListener);
		btClearHistoryCache.setOnClickListener(settingBtnListener);
		rlDownloadedInstall.setOnClickListener(settingBtnListener);
		rlInstalledDeleteApk.setOnClickListener(settingBtnListener);
		rlInstallLocation.setOnClickListener(settingBtnListener);
		rl3gAllowDownload.setOnClickListener(settingBtnListener);
		rl3gDownloadLimite.setOnClickListener(settingBtnListener);
		
		btDownloadLimitDialogCancel.setOnClickListener(settingBtnListener);
		btDownloadLimitDialogConfirm.setOnClickListener(settingBtnListener);
		btInstallLocationCancel.setOnClickListener(settingBtnListener);
		btInstallLocationConfirm.setOnClickListener(settingBtnListener);
		
		ivTitleBarMainBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppMarketMenuSettingActivity.this.finish();
			}
		});
		// Keeps the dialog label in step with the bar, including when the listener sets the
		// progress before showing the dialog, since fromUser is not checked.
		sbDownloadLimit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tvDownloadLimitNum.setText(new StringBuilder().append(progress).append("M"));
			}
		});
	}
	
	
	/**
	 * 设置开关按钮及文字
	 * @param button 按钮
	 * @param status true-on，false-off
	 */
	private void setSwitchBtn(Button button,boolean status){
		if(status){
			button.setText(R.string.label_setting_switch_on);
			// Both states get the same right padding of 30dip; only the text and the background
			// drawable differ.
			button.setPadding(0,0,ScreenUtil.getSizeOfDip(this,30),0);
			button.setBackgroundResource(R.drawable.app_market_switch_on);
		}else{
			button.setText(R.string.label_setting_switch_off);
			button.setPadding(0,0,ScreenUtil.getSizeOfDip(this,30),0);
			button.setBackgroundResource(R.drawable.app_market_switch_off);
		}
	}
	
	
	/**
	 * 根据命令，新建一个进程执行 命令，必须是命令语句
	 * @param exeStr 要执行的命令
	 */
	private void execRuntimeShell(String exeStr){
		try {
			Runtime.getRuntime().exec(exeStr);
		} catch (IOException e) {
			System.out.println("命令执行错误："+e);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * One listener serves every row, switch and dialog button, comparing the clicked view against
	 * the fields, so those fields must already be assigned when a click arrives.
	 */
	private class SettingButtonOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v == ibDownloadInstall||v == rlDownloadedInstall){
				// Toggle pattern used by all three switches: read the stored flag, store its
				// inverse, then redraw from the old value. For example, stored true writes false
				// and shows the switch off. Tapping the row or the button has the same effect.
				Boolean isDownloadedInstall = SharedPreferenceUtil.getBoolean(getApplicationContext(), CONFIG_FILE_NAME, IS_DOWNLOAD_INSTALL, true);
				SharedPreferenceUtil.setBooleanValue(getApplicationContext(), CONFIG_FILE_NAME, IS_DOWNLOAD_INSTALL, !isDownloadedInstall);
				if(!isDownloadedInstall){
					setSwitchBtn(ibDownloadInstall,true);
				}else{
					setSwitchBtn(ibDownloadInstall,false);
				}
			}else if(v == ibInstalledDelete||v == rlInstalledDeleteApk){
				Boolean isInstalledDeleteApk = SharedPreferenceUtil.getBoolean(getApplicationContext(), CONFIG_FILE_NAME, IS_INSTALLED_DELETE_APK, false);
				SharedPreferenceUtil.setBooleanValue(getApplicationContext(), CONFIG_FILE_NAME, IS_INSTALLED_DELETE_APK, !isInstalledDeleteApk);
				if(!isInstalledDeleteApk){
					setSwitchBtn(ibInstalledDelete,true);
				}else{
					setSwitchBtn(ibInstalledDelete,false);
				}
			}else if(v == ibInstallLocation||v == rlInstallLocation){
				appIntallLocation = SharedPreferenceUtil.getInt(AppMarketMenuSettingActivity.this, 
						CONFIG_FILE_NAME, AppMarketMenuSettingActivity.APP_INSTALL_LOCATION, 0);
				// The stored code is used as the child index to pre-select a radio button. For
				// example, code 2 clicks the group's third child.
				rgInstallLocation.getChildAt(appIntallLocation).performClick();
				installLoactionDialog.show();
			}else if(v == btClearInstalledApk){
				// A new confirm dialog and config are built on every tap. The field is assigned
				// before show, so the inner click handler can dismiss this same instance.
				installApkDeleteDialogConfig = new DialogConfirm.DialogConfirmConfig(getResources()
						.getString(R.string.str_install_apk_clear), getResources()
						.getString(R.string.str_delete_install_apk_confirm_message),
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The delete runs before the dismiss, on the thread that delivers the
						// click.
						new AppMarketControl().deleteAllAppInstallApk(AppMarketMenuSettingActivity.this);
						installApkDeleteDialog.dismiss();
					} });
				installApkDeleteDialog = new DialogConfirm(AppMarketMenuSettingActivity.this, installApkDeleteDialogConfig);
				installApkDeleteDialog.show();
			}else if(v == ib3gAllowDownload||v == rl3gAllowDownload){
				Boolean isAllow3gDownload = SharedPreferenceUtil.getBoolean(getApplicationContext(), CONFIG_FILE_NAME, IS_ALLOW_3G_DOWNLOAD, false);
				SharedPreferenceUtil.setBooleanValue(getApplicationContext(), CONFIG_FILE_NAME, IS_ALLOW_3G_DOWNLOAD, !isAllow3gDownload);
				if(!isAllow3gDownload){
					setSwitchBtn(ib3gAllowDownload,true);
				}else{
					setSwitchBtn(ib3gAllowDownload,false);
				}
			}else if(v == ib3gDownloadLimite||v == rl3gDownloadLimite){
				// Reloading from preferences means a value moved on the bar and then cancelled is
				// thrown away the next time the dialog opens.
				downloadSizeBy3g = SharedPreferenceUtil.getInt(AppMarketMenuSettingActivity.this, CONFIG_FILE_NAME, DOWNLOAD_BYTES_LIMIT_BY_3G, 0);
				sbDownloadLimit.setProgress(downloadSizeBy3g);
				tvDownloadLimitNum.setText(String.valueOf(downloadSizeBy3g) + "M");
				downloadLimitDialog.show();
			}else if(v == btClearHistoryCache){
				clearHistoryCacheDialogConfig = new DialogConfirm.DialogConfirmConfig(getResources()
						.getString(R.string.str_clear_cache), getResources()
						.getString(R.string.str_clear_history_cache_confirm_message),
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AppMarketControl().clearHistoryCache(AppMarketMenuSettingActivity.this);
						clearHistoryCacheDialog.dismiss();
					} });
				clearHistoryCacheDialog = new DialogConfirm(AppMarketMenuSettingActivity.this, clearHistoryCacheDialogConfig);
				clearHistoryCacheDialog.show();
			}else if(v == btDownloadLimitDialogCancel){
				// Cancel only closes the dialog; nothing is written and the row label keeps the
				// stored value.
				downloadLimitDialog.dismiss();
			}else if(v == btInstallLocationCancel){
				installLoactionDialog.dismiss();
			}else if(v == btDownloadLimitDialogConfirm){
				// The bar's progress is saved as-is in megabytes. For example, progress 50 shows
				// "50M" on the row and stores 50.
				int progress = sbDownloadLimit.getProgress();
				tvSettingDownloadNum.setText(new StringBuilder().append(progress).append("M"));
				SharedPreferenceUtil.setIntValue(AppMarketMenuSettingActivity.this, CONFIG_FILE_NAME, DOWNLOAD_BYTES_LIMIT_BY_3G,progress);
				downloadLimitDialog.dismiss();
			}else if(v == btInstallLocationConfirm){
				// If no listed radio id is checked, 0 is stored but no shell command runs and the
				// row label is left unchanged.
				int temp = 0;
				if(rgInstallLocation.getCheckedRadioButtonId() == R.id.rb_default_install){
					temp = 0;
					tvInstallLocation.setText(R.string.str_app_default_install_location);
					execRuntimeShell("pm set-install-location 0");
				}else if(rgInstallLocation.getCheckedRadioButtonId() == R.id.rb_install_sd){
					temp = 2;
					tvInstallLocation.setText(R.string.str_priority_install_sd);
					execRuntimeShell("pm set-install-location 2");
				}else if(rgInstallLocation.getCheckedRadioButtonId() == R.id.rb_install_memory){
					temp = 4;
					tvInstallLocation.setText(R.string.str_priority_install_memory);
					// For this choice the saved code is 4, while the shell command is given 1.
					execRuntimeShell("pm set-install-location 1");
				}
				// The preference is written after the command is started, and nothing checks
				// whether that command succeeded.
				SharedPreferenceUtil.setIntValue(AppMarketMenuSettingActivity.this, CONFIG_FILE_NAME, APP_INSTALL_LOCATION,temp);
				installLoactionDialog.dismiss();
			}
		}
	}
}
