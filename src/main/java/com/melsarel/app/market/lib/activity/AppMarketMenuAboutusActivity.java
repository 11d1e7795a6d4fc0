/*
 * Shows the app market's about screen: a custom title with the caller's title text, the installed
 * version code, and a button that requests the app market's own details. When the server reports a
 * newer version name, a toast says so. onCreate looks up, fills and wires the views in that order,
 * and the reply arrives through dataCallBack.
 */
package com.melsarel.app.market.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.LibCommonUtil;

import java.util.Map;

public class AppMarketMenuAboutusActivity extends BaseActivity {
	private ImageView ivTitleBarMainBack;
	private TextView tvTitleBarMainTitle;
	private Button btCheckUpdate;
	private String title;
	private TextView tvVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FEATURE_CUSTOM_TITLE must be requested before setContentView, and setFeatureInt is
		// called after it to install the title layout.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_market_app_aboutus_activity);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_common);
		setView();
		setValue();
		setListener();
	}
	
	private void setView() {
		ivTitleBarMainBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarMainTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		btCheckUpdate = (Button) findViewById(R.id.bt_check_update);
		tvVersion = (TextView) findViewById(R.id.tv_version);
	}
	
	private void setValue() {
		// The title comes from the extra that the main activity's menu listener sets.
		title = getIntent().getStringExtra(AppMarketMainActivity.MENU_ITEM_DETAIL_TITLE);
		tvTitleBarMainTitle.setText(title);
		// The label shows the version code from LibCommonUtil, while the update check compares
		// version names.
		tvVersion.setText(getString(R.string.label_app_version) + " " + LibCommonUtil.getVersionCode(this, getPackageName()));
	}
	
	private void setListener() {
		ivTitleBarMainBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btCheckUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Argument 1 is passed as is, and the reply goes to dataCallBack.
				new AppMarketControl().downloadAppMarketAppDetails(AppMarketMenuAboutusActivity.this, 1, dataCallBack);
			}
		});
	}
	/**
	 * A ret of Integer 0 means success, and ENTITY then holds the remote app details. Any other
	 * ret shows msg in a long toast, and a null map or missing ret does nothing.
	 */
	private AppMarketControl.DataCallBack dataCallBack = new  AppMarketControl.DataCallBack(){

		@Override
		public void callBack(Map<String, Object> dataMap, int cmdId) {
			if(dataMap != null){
				if(dataMap.containsKey("ret")) {
					if (dataMap.get("ret").equals(0)) {
						AppMarketApplicationEntity appMarketInfo = (AppMarketApplicationEntity) dataMap.get("ENTITY");
						String versionName = appMarketInfo.getVersionName();
						String currentVersionName = ApplicationVersionUtils.getVersionName(getApplicationContext());
						if(versionName != null &&  currentVersionName!= null) {
							// Version names are compared part by part, numerically where both parts
							// are digits; no toast is shown when either name is null or the names are
							// equal.
							if(AppMarketUtil.compareVersionNames(versionName, currentVersionName) > 0) {
								ToastUtil.ToastLengthShort(AppMarketMenuAboutusActivity.this, getString(R.string.detects_a_new_version));
							}
						}
					}else {
						ToastUtil.ToastLengthLong(AppMarketMenuAboutusActivity.this, dataMap.get("msg").toString());
					}
				}
			}
	}};
}
