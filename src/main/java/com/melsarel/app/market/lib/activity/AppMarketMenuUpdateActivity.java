/*
 * Shows a paged list of installed apps that have updates and keeps it in step with installs.
 * onCreate runs setView, setValue and setListener in that order, and the last of these registers
 * installReceiver, which onDestroy unregisters. onResume and the load-more listener both request a
 * page from AppMarketControl. The isRefreshing flag, cleared only in updateAppDataCallBack, lets
 * just one request run at a time. The callback appends the page, advances the page number and
 * redraws through setAdapter; the receiver redraws when a package is installed or replaced, or a
 * download starts.
 */
package com.melsarel.app.market.lib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.adapter.AppMarketUpdateAppAdapter;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketInstalledAppEntity;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 软件更新
 */
public class AppMarketMenuUpdateActivity extends BaseActivity {
	
	/** 传递更新应用实体 */
	public static final String INSTALLED_APP_ENTITY = "intalledAppEntity";
	private ImageView ivTitleBarMainBack;
	private TextView tvTitleBarMainTitle;
	private PageListView mPageListView;
	private AppMarketUpdateAppAdapter updateAppAdapter;
	private PageEntity<AppMarketInstalledAppEntity> mPageEntitys;
	private AppMarketControl control;
	/** 正在刷新数据   */
	private boolean isRefreshing;
	/** 软件更新回调 */
	private AppMarketControl.DataCallBack updateAppDataCallBack = new AppMarketControl.DataCallBack() {

		@Override
		public void callBack(Map<String, Object> map, int tag) {
			// A null map, or one without "ret", skips all list changes but still falls through to
			// reset the loading state below.
			if (map != null && map.containsKey("ret")) {
				// equals(0) compares against a boxed Integer, so the branch is taken only when
				// "ret" holds an Integer zero.
				if (map.get("ret").equals(0)) {
					Integer count = (Integer) map.get("count");
					mPageEntitys.setCount(count);
					ArrayList<AppMarketInstalledAppEntity> appEntitys = (ArrayList<AppMarketInstalledAppEntity>) map.get("list");
					mPageEntitys.addAllEntitys(appEntitys);
					// The page number moves on only after a successful page, so the next load-more
					// asks for the page after the ones already shown.
					mPageEntitys.setPageNum(mPageEntitys.getPageNum() + 1);
					setAdapter();
					Intent intent = new Intent("txtw_app_market_lib.ACTION_REFRESH_UPDATE_APP_NUM");
					// The extra carries the server's total "count", not the number of entries in
					// this page.
					intent.putExtra("update_num", count);
					sendBroadcast(intent);
				} else {
					ToastUtil.ToastLengthShort(AppMarketMenuUpdateActivity.this, map.get("msg").toString());
				}
			}
			// Reset on every outcome, including failure and a null map; otherwise the guards in
			// onResume and onRefresh would block all later loads.
			isRefreshing = false;
			mPageListView.onLoadMoreComplete();
		}

	};
	/** 无应用，显示空View */
	private LinearLayout emptyView;
	/** 标题 */
	private String title;
	
	/**
	 * 广播接收器
	 */
	private BroadcastReceiver installReceiver = new BroadcastReceiver() {
		// Scans the loaded entries for the installed package and stops at the first one whose
		// target version is not newer than the installed version name. That entry's current
		// version is set to its target, so the adapter can show it as up to date. The list is
		// redrawn only if such an entry was found; an older install leaves the row unchanged.
		private void setIntalledVersionCode(Context context, String actionData) {
			int position = -1;
			int size = mPageEntitys.getEntitys().size();
			for (int i=0;i<size;i++) {
				AppMarketInstalledAppEntity appEntity = mPageEntitys.getEntitys().get(i);
				if(actionData.equals(appEntity.getPackageName())){//已安装版本不低于目标版本视为安装成功
                    // Version names are compared part by part, numerically where both parts are
                    // digits: "10.0" is newer than "9.0".
                    if (AppMarketUtil.compareVersionNames(appEntity.getVersionCode(), ApplicationVersionUtils.getVerName(context,actionData)) <= 0) {
							appEntity.setCurrentVersionCode(appEntity.getVersionCode());
						position = i;
						break;
					}
				}
			}
			if (position > -1) {
				setAdapter();
			}
		}
		
        @Override  
        public void onReceive(Context context, Intent intent) { 
        	String action = intent.getAction();
        	if(action.equals(Intent.ACTION_PACKAGE_REPLACED) || action.equals(Intent.ACTION_PACKAGE_ADDED)){//安装成功
        		// For a "package:" URI the scheme-specific part is the bare package name.
        		setIntalledVersionCode(context, intent.getData().getSchemeSpecificPart());
        	}else if(action.equals("com.appwoo.txtw_lib.ACTION_DOWNLOAD_START")){//开始下载，刷新按钮
        		setAdapter();
        	}
        }
     };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, or the
		// custom title bar is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_market_app_update_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_common);
		// setValue creates mPageEntitys and control, which onResume and both callbacks rely on, so
		// it must run before the activity resumes.
		setView();
		setValue();
		setListener();
	}
	
	@Override
	protected void onResume() {
		// The list is cleared on every resume, so returning to the screen reloads it from the
		// current page number.
		mPageEntitys.clearDatas();
		control.showProgressDialog(this, null);
		// If a request is still running, no new one is sent.
		if (!isRefreshing) {
			isRefreshing = true;
			control.downloadAppMarketUpdateAppEntitys(this, mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), updateAppDataCallBack);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(installReceiver);
		super.onDestroy();
	}

	private void setView() {
		this.ivTitleBarMainBack = (ImageView) this.findViewById(R.id.img_title_bar_main_back);
		this.tvTitleBarMainTitle = (TextView) this.findViewById(R.id.txt_title_bar_main_title);
		this.mPageListView = (PageListView) this.findViewById(R.id.pagelistview_menu_update);
		this.emptyView = (LinearLayout) this.findViewById(R.id.lly_no_info);
	}
	
	private void setValue() {
		this.mPageEntitys = new PageEntity<AppMarketInstalledAppEntity>();
		title = getIntent().getStringExtra("menuItemDetailTitle");
		this.tvTitleBarMainTitle.setText(title);
		this.mPageListView.prepareForRefreshMore();
		control = new AppMarketControl();
	}
	
	private void setListener() {
		this.ivTitleBarMainBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mPageListView.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Skips the request while another is running or after setAdapter has marked the
				// list as having no more pages.
				if(!isRefreshing && !mPageListView.getIsNoMore()){
					isRefreshing = true;
					control.downloadAppMarketUpdateAppEntitys(AppMarketMenuUpdateActivity.this,mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), updateAppDataCallBack);
				}
			}
		});
		this.registerInstallReceive();
	}
	
	/**
	 * 加载应用数据
	 */
	private void setAdapter() {
		// The adapter is built once over the live entity list, so later additions to mPageEntitys
		// need only notifyDataSetChanged.
		if (updateAppAdapter == null) {
			this.updateAppAdapter = new AppMarketUpdateAppAdapter(this, mPageEntitys.getEntitys());
			mPageListView.setAdapter(updateAppAdapter);
		}else {
			updateAppAdapter.notifyDataSetChanged();
		}
		//数据已全部加载，不再显示加载更多
		if(mPageEntitys.getCount() <= updateAppAdapter.getCount()){
			mPageListView.hideFotterMoreView();
			mPageListView.setIsNoMore(true);
		}
		// With a total of zero the list shows the "no info" layout in place of rows.
		if (mPageEntitys.getCount() == 0) {
			mPageListView.setEmptyView(emptyView);
		}
	}
	
	/**
	 * 注册安装广播
	 */
	private void registerInstallReceive() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.appwoo.txtw_lib.ACTION_DOWNLOAD_START");
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Because the filter has a data scheme, only intents whose data URI uses the "package"
        // scheme match, the download-start action included.
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);  
    }
}
