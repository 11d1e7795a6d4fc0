/*
 * Lists installed apps in a PageListView, drops entries as silent-uninstall results arrive, and
 * reloads on resume and on package-added broadcasts. mDatalist is the shared data:
 * AppMarketControl.updateInstalledApp works on it, and installedAppDataCallBack then builds or
 * refreshes an adapter over that same list. The back key, the title-bar back image and a home
 * press all go through startDesk, which finishes the screen and, when launched with the isDesk
 * extra set to desk, may start a launcher on one device model. The uninstall listener, home
 * watcher and receiver set up in onCreate are released in onDestroy.
 */
package com.melsarel.app.market.lib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.adapter.AppMarketInstalledAppAdapter;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketInstalledAppEntity;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.data.listener.SilentUnInstallListener;
import com.melsarel.library.entity.Models;
import com.melsarel.library.homekey.HomeWatcher;
import com.melsarel.library.homekey.OnHomePressedListener;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.view.PageListView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppMarketMenuInstalledActivity extends BaseActivity {
	
	public static final String INSTALLED_APP_ENTITY = "intalledAppEntity";
	public static String isDesk = "isDesk";
	public static int desk = 1;         //1为跳转到桌面
	public static int notDesk = 0; 	    //非跳转桌面
	/**
	 * Static, so the flag read from the latest launch intent is shared by every instance of this
	 * screen.
	 */
	public static int isExitDesk = 0;   
	private ImageView ivTitleBarMainBack;
	private TextView tvTitleBarMainTitle;
	private PageListView mPageListView;
	private String title;
	private AppMarketControl control;
	private AppMarketInstalledAppAdapter adapter;
	private List<AppMarketInstalledAppEntity> mDatalist = new LinkedList<AppMarketInstalledAppEntity>();
	private HomeWatcher mHomeWatcher = null;
	
	private SilentUnInstallListener.SilentUnInstallDataListener silentUnInstallDataListener = new SilentUnInstallListener.SilentUnInstallDataListener() {
		
		@Override
		public void onReceived(int code, String packageName) {
			// Only code 1 removes an entry, and only the first one whose package name matches;
			// before the first load the adapter is null and results are ignored.
			if(code == 1) {
				if(adapter != null) {
					int position = -1;
					int size = mDatalist.size();
					for(int i = 0 ; i < size; i++) {
						AppMarketInstalledAppEntity entity = mDatalist.get(i);
						if(entity.getPackageName().equals(packageName)) {
							position = i;
							break;
						}
					}
					if(position != -1) {
						mDatalist.remove(position);
						adapter.setData(mDatalist);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
	
	private AppMarketControl.DataCallBack installedAppDataCallBack = new AppMarketControl.DataCallBack() {
		
		@Override
		public void callBack(Map<String, Object> map, int serviceCode) {
			// Map and serviceCode are ignored; this relies on updateInstalledApp having already
			// filled mDatalist.
			setAdapter();
		}
	};
	
	private  BroadcastReceiver installReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(Intent.ACTION_PACKAGE_ADDED.equals(action)){  //如果监听到ADDED的广播 就重新刷新已安装界面
				installedRefresh(true);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_market_app_installed_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_common);
		
		Intent intent = getIntent();
		title = intent.getStringExtra("menuItemDetailTitle");
		// Without the extra this defaults to notDesk, so no toast is shown and startDesk only
		// finishes.
		isExitDesk = intent.getIntExtra(isDesk, notDesk);
		if(isExitDesk == desk) {
			ToastUtil.ToastLengthLong(this, getResources().getString(R.string.str_lv_silent_unstall));
		}
		
		setView();
		setValue();
		setListener();
		
		//home键监听
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
			
			@Override
			public void onHomePressed() {
				startDesk();
			}
			
			@Override
			public void onHomeLongPressed() {
				
			}
		});
		mHomeWatcher.startWatch();
	}
	
	private void setView() {
		ivTitleBarMainBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarMainTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		mPageListView = (PageListView) findViewById(R.id.pagelistview_menu_installed);
	}
	
	private void setValue() {
		tvTitleBarMainTitle.setText(title);
		ivTitleBarMainBack.setImageResource(R.drawable.app_market_go_back);
		
		control = new AppMarketControl();
	}
	
	private void setAdapter() {
		// The adapter is built once around the mDatalist reference, so later loads that change
		// that list only need a notify.
		if (adapter == null) {
			adapter = new AppMarketInstalledAppAdapter(this, mDatalist);
			mPageListView.setAdapter(adapter);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		mPageListView.hideFotterMoreView();
	}

	private void setListener() {
		ivTitleBarMainBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				startDesk();
			}
		});
		
		SilentUnInstallListener.addListener(silentUnInstallDataListener);
		
		registerInstallBroadCastReceive();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN of the back key is consumed; the matching ACTION_UP still goes to
		// the default dispatch.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			 int action  = event.getAction();
			 if(action == KeyEvent.ACTION_DOWN){
				 startDesk();
				 return true;
			 }
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void startDesk(){
		// finish runs first; the launcher start needs the desk flag and both device checks,
		// otherwise this screen just closes.
		finish();
		if(isExitDesk == desk){
			if(CustomMachineUtil.isLwMachine(this) && Models.isModel("ZTE B880")) {
				StartActivityUtil.startActivity(this, "com.zte.mifavor.launcher", "com.zte.mifavor.launcher.Launcher");
			}
		}
	
	}
	
	@Override
	protected void onDestroy() {
		SilentUnInstallListener.removeListener(silentUnInstallDataListener);
		if(mHomeWatcher != null) {
			mHomeWatcher.stopWatch();
		}
		// Pairs with the registration done in setListener during onCreate.
		unregisterReceiver(installReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen returns to the foreground, so removals made elsewhere show
		// up.
		installedRefresh(false);
	}

	private void installedRefresh(boolean isInstall) {
		// Loading happens only when the title extra equals the str_installed string, so title must
		// be non-null here; the isInstall argument does not change the path.
		if (title.equals(getResources().getString(R.string.str_installed))) {
			if (control != null) {
				control.showProgressDialog(this, null);
				// The control is asked to update mDatalist, the same list the adapter shows, and
				// installedAppDataCallBack then refreshes the adapter.
				control.updateInstalledApp(this, mDatalist, installedAppDataCallBack);
			}
		}
	}
	private void registerInstallBroadCastReceive() {
		// 注册广播监听
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);// 添加安装应用
		// Package-added broadcasts carry a package: data URI, so the filter needs this scheme to
		// match them.
		intentFilter.addDataScheme("package");
		registerReceiver(installReceiver, intentFilter);
	}

}
