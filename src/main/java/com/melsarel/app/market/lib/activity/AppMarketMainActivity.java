/*
 * Hosts the app market's main screen: a sliding menu whose left view is an inflated side menu and
 * whose center view holds a TabHost of six embedded tab activities. onCreate first decides the
 * child or parent role, then inflates and wires the views, then fills the tabs and listeners once
 * a connection is known or has been made. Switching tabs sends a broadcast that this activity's
 * own receiver turns into enabling or disabling the slide gesture. The update-count download is
 * relayed the same way to the side menu badge. Role, current tab and per-tab slide flags are
 * static, so other screens can read them.
 */
package com.melsarel.app.market.lib.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.control.LoginControl;
import com.melsarel.app.market.lib.util.AppMarketSharedPreference;
import com.melsarel.app.market.lib.views.SlidingMenu;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.LibApplication;
import com.melsarel.library.toast.ClickableToastUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.Map;

public class AppMarketMainActivity extends ActivityGroup {
	public static final String SECOND_CATEGORY_ID = "second_category_id";
	public static final String SECOND_CATEGORY_TITLE = "second_category_title";
	public static final String APPLICATION_ID = "APPLICATION_ID";
	public static final String NOT_CATEGORY_ID = "";
	public static final String CATEGORY_ID = "CATEGORY_ID";
	public static final int NO_SENCOND_CATEGORY_ID = -1;
	public static final String CATEGORY_TITLE = "CATEGORY_TITLE";
	//来源：0 孩子端，1 家长端
	public static final String ACTION_FROM = "ACTION_FROM";
	/**
	 * Values carried in the ACTION_FROM extra; checkRole stores one of them in actionFrom, and the
	 * search screen receives it.
	 */
	public static final int ACTION_FROM_CHILD = 0;
	public static final int ACTION_FROM_PARENT = 1;
	public static final int CATEGORY_APPLICATION = 1;
	//热门榜
	public static final int HOT_APPLICATION = 0;
	//已推荐应用
	public static final int ALREADY_COMMEDN_APPLICATION = 2;
	//最新推荐
	public static final int COMMEND_APPLICATION = 3;
	//孩子是否已推荐内部儿童版应用
	public static final String AppLICATION_PARENT_RECOMMEND_STATE = "AppLICATION_PARENT_RECOMMEND_STATE";
	public static final String TAG= AppMarketMainActivity.class.getSimpleName(); 
	/**
	 * This activity both sends this action (after the update-count download) and listens for it to
	 * refresh the side menu badge.
	 */
	public static final String ACTION_REFRESH_UPDATE_APP_NUM = "txtw_app_market_lib.ACTION_REFRESH_UPDATE_APP_NUM";
	/**
	 * Index into tabTags of the visible tab. It is set on every radio change, set to 1 in the
	 * parent role, and written into the error log line.
	 */
	public static int curTabTag = 0;
	/**
	 * Static role shared with other screens; checkRole overwrites it on each creation, and the
	 * title bar passes it to the search screen.
	 */
	public static int actionFrom = AppMarketMainActivity.ACTION_FROM_CHILD;//默认来自子版
	public static final String ACTION_DOWNLOAD_COUNT_CHANGED = "com.appwoo.txtw_lib.ACTION_DOWNLOAD_COUNT_CHANGED";//下载完毕，修改安装总计
	public static final String ACTION_RECOMMEND_CHANGED = "com.appwoo.txtw_lib.ACTION_RECOMMEND_CHANGED";
	// 获取是否允许侧滑菜单。
 	public static SparseArray<Integer> slideFlags = new SparseArray<Integer>();
 	//当前页
 	public static final String CURRENT_PAGE= "currentPage";
	// 允许侧滑
	public static final String CAN_SLIDING_MENU_KEY = "canSlidingMenu";
	//sliding tabslistener Action
	public static final String ACTION_SLIDING_MENU = "txtw_app_market_lib.ACTION_SLIDING_MENU";
	//update 数量
	public static final String UPDATE_NUM = "update_num";
	//菜单详情页标题
	public static final String MENU_ITEM_DETAIL_TITLE = "menuItemDetailTitle";
	private LocalActivityManager lam;
	private RadioGroup mRadioGroup;
	private View contentView;
	private View menuView;
	private TabHost tabHost;
	/**
	 * tabTags, intentClass and the R.array.tab_Indicators strings are paired by index, and the
	 * radio handler hardcodes indices 0 to 5, so their order must stay aligned.
	 */
	private String[] tabTags = {"commend", "order", "category", "subject", "guess", "parent"};
	private Class[] intentClass = {AppMarketCommendActivity.class, AppMarketOrderActivity.class, AppMarketCategoryActivity.class, AppMarketSubjectActivity.class, AppMarketGuessActivity.class, AppMarketParentActivity.class};
	private SlidingMenuBroadCastReceiver slidingMenuReceiver;
	private RefreshUpdateAppNumReceiver refreshNumReceiver;
	private CommendNewFlagReceiver commendNewFlagReceiver;
	private ImageView ivTitleBarParentBack;
	private ImageView ivTitleBarMainBack;
	private ImageView ivTitleBarMainSearch;
	private TextView tvTitleBarMainTitle;
	private TextView tvUpdateNum;
	private ImageView mNewNotify;
	private LinearLayout llTitleBarMainRight;
	private RelativeLayout rlTitleBg;
	/**
	 * Side menu screens; here the array is used only in onDestroy, to pass each class name to
	 * LibApplication.
	 */
	private Class[] intentSideClass = {AppMarketMenuUpdateActivity.class, AppMarketMenuInstalledActivity.class,
			AppMarketMenuSettingActivity.class, AppMarketMenuAboutusActivity.class, AppMarketMenuInfoFeedbackActivity.class};
	private View canUpdateMenuItem;
	private View installedMenuItem;
	private View settingMenuItem;
	private View aboutusMenuItem;
	private SlidingMenu mSlidingMenu;
	private View infoFeedbackMenuItem;
	private LayoutInflater inflater;
	/**
	 * Set by checkRole before any view setup. When true, the guess and commend tabs are hidden,
	 * the sliding menu is locked, and the new-items marker ignores broadcasts.
	 */
	private boolean isFromParent;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_market_main);
		// The hosted tab activities run in the group's own manager, which ActivityGroup has
		// already created and moves through resume, pause, stop and destroy.
		lam = getLocalActivityManager();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Order matters: checkRole sets isFromParent, which setView reads, and init inflates
		// menuView and contentView, which setView searches.
		checkRole();
		init();
		setView();
		// Tabs and listeners are installed only after this call, so until then the tab host is
		// empty and the title bar and menu clicks do nothing.
		checkConnect();
	}
	//初始化视图
	private void init() {
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		// Both views are inflated without a parent and handed to the sliding menu as its left and
		// center children.
		menuView = inflater.inflate(R.layout.app_market_menu, null);
		contentView = inflater.inflate(R.layout.app_market_content, null);
		mSlidingMenu.setLeftView(menuView);
		mSlidingMenu.setCenterView(contentView);
		//sliding tabslistener receiver
		slidingMenuReceiver = new SlidingMenuBroadCastReceiver();
		IntentFilter filter = new IntentFilter(ACTION_SLIDING_MENU);
		// Each receiver registered here is unregistered in onDestroy; they are inner classes, so
		// they update this instance's views.
		registerReceiver(slidingMenuReceiver, filter);
		refreshNumReceiver = new RefreshUpdateAppNumReceiver();
		IntentFilter refreshNumFilter = new IntentFilter(ACTION_REFRESH_UPDATE_APP_NUM);
		registerReceiver(refreshNumReceiver, refreshNumFilter);
		commendNewFlagReceiver = new CommendNewFlagReceiver();
		// The action text is written inline, so senders must use exactly this string.
		IntentFilter commendFlagFilter = new IntentFilter("txtw_app_market_lib.ACTION_COMMEND_NEW");
		registerReceiver(commendNewFlagReceiver,commendFlagFilter);
	}
	private void setView() {
		ivTitleBarParentBack = (ImageView) contentView.findViewById(R.id.iv_title_bar_parent_back);
		ivTitleBarMainBack = (ImageView) contentView.findViewById(R.id.img_title_bar_main_back);
		ivTitleBarMainSearch = (ImageView) contentView.findViewById(R.id.img_title_bar_main_right);
		llTitleBarMainRight = (LinearLayout) contentView.findViewById(R.id.llayout_title_bar_main_right);
		tvTitleBarMainTitle = (TextView) contentView.findViewById(R.id.txt_title_bar_main_title);
		rlTitleBg = (RelativeLayout) contentView.findViewById(R.id.content_title_bar);
		mRadioGroup = (RadioGroup) contentView.findViewById(R.id.radiogroup_main);
		mNewNotify = (ImageView) contentView.findViewById(R.id.iv_notify_new);
		canUpdateMenuItem = menuView.findViewById(R.id.ll_menu_update);
		tvUpdateNum = (TextView) menuView.findViewById(R.id.tv_update_num);
		installedMenuItem = menuView.findViewById(R.id.ll_menu_installed);
		settingMenuItem = menuView.findViewById(R.id.ll_menu_setting);
		aboutusMenuItem = menuView.findViewById(R.id.ll_menu_aboutus);
		infoFeedbackMenuItem = findViewById(R.id.ll_menu_info_feedback);
		//处理标签部分
		tabHost = (TabHost) contentView.findViewById(R.id.tabHost);
		// Parent role: guess and commend are hidden and parent is shown. Order is checked before
		// setListener runs, so no change callback fires; setValue selects tab 1 itself.
		if(isFromParent) {
			contentView.findViewById(R.id.guess).setVisibility(View.GONE);
			contentView.findViewById(R.id.commend).setVisibility(View.GONE);
			contentView.findViewById(R.id.parent).setVisibility(View.VISIBLE);
			((RadioButton)contentView.findViewById(R.id.order)).setChecked(true);
			// Locks the drawer; SlidingMenuBroadCastReceiver also forces false in this role, so
			// later tab broadcasts cannot unlock it.
			mSlidingMenu.setCanSliding(false);
    		menuView.setVisibility(View.INVISIBLE);
    		ivTitleBarMainBack.setVisibility(View.INVISIBLE);
    		rlTitleBg.setBackgroundResource(R.drawable.title_bar_bg_black);
			ivTitleBarParentBack.setVisibility(View.VISIBLE);
		}
	}
	private void checkConnect() {
		// If the stored state says connected, data loads now. Otherwise initData runs from the
		// LoginControl.connect callback, which may be later than onCreate.
		if(AppMarketSharedPreference.isConnected(this)) {
        	initData();
        } else {
        	new LoginControl().connect(this,new LoginControl.ICallBack(){
				@Override
				public void callBack(Map<String, Object> map) {
					AppMarketMainActivity.this.initData();
				}});
        }
	}
	private void initData() {
		setValue();
		setListener();
	}
	
	private void setValue() {
		tvTitleBarMainTitle.setText(R.string.str_app_market_widget);
		ivTitleBarMainSearch.setVisibility(View.VISIBLE);
		// setup(lam) must come before adding tabs whose content is an Intent, because the TabHost
		// starts those activities through the LocalActivityManager.
		tabHost.setup(lam);
		for(int i=0; i<intentClass.length; i++) {
			Intent intent = new Intent(this, intentClass[i]);
			// Every tab starts with slide flag 0, which sendSidingMenuBroadcast turns into
			// allowing the slide gesture.
			slideFlags.put(i, 0);
			// Indicator text is the string at index i of R.array.tab_Indicators; the array is
			// fetched again on each pass.
			tabHost.addTab(tabHost.newTabSpec(tabTags[i]).setIndicator(AppMarketMainActivity.this.getResources().getStringArray(R.array.tab_Indicators)[i]).setContent(intent));
		}
		// The parent role opens tab 1 (order), matching the radio check made in setView; only the
		// child role requests the update count.
		if(isFromParent) {
			curTabTag = 1;
			tabHost.setCurrentTabByTag(tabTags[1]);
		} else {
			//用于侧边更新栏目角标提示
			AppMarketControl control = new AppMarketControl();
			// Called with arguments 1 and 20; updateAppDataCallBack relays the returned count as
			// ACTION_REFRESH_UPDATE_APP_NUM.
			control.downloadAppMarketUpdateAppEntitys(this, 1, 20, updateAppDataCallBack);
		}
	}
	
	private void setListener() {
		WidgetOnClickListener listener = new WidgetOnClickListener();
		MenuItemOnClickListener menuListener = new MenuItemOnClickListener();
		llTitleBarMainRight.setOnClickListener(listener); 
		ivTitleBarMainBack.setOnClickListener(listener);
		ivTitleBarParentBack.setOnClickListener(listener);
		// Each radio id maps to a fixed tab index (commend 0, order 1, category 2, subject 3,
		// guess 4, parent 5), and curTabTag and the title follow that index.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				try {
					// Clears toasts left over from the previous tab before switching.
					ClickableToastUtil.clearAllSuperActivityToasts();
					if(checkedId == R.id.commend) {
						tabHost.setCurrentTabByTag(tabTags[0]);
						curTabTag = 0;
						tvTitleBarMainTitle.setText(getString(R.string.str_app_market_widget));
						// Tabs 0 to 2 send their stored slide flag, and tabs 3 to 5 always send 0.
						// For example, after setValue slideFlags.get(2) is 0, so choosing category
						// broadcasts canSlidingMenu=true.
						sendSidingMenuBroadcast(slideFlags.get(0));
					} else if(checkedId == R.id.order) {
						tabHost.setCurrentTabByTag(tabTags[1]);
						curTabTag = 1;
						if(isFromParent) {
							tvTitleBarMainTitle.setText(R.string.str_app_market_widget);
						} else {
							tvTitleBarMainTitle.setText(R.string.str_app_market_rank);
						}
						sendSidingMenuBroadcast(slideFlags.get(1));
					} else if(checkedId == R.id.category) {
						tabHost.setCurrentTabByTag(tabTags[2]);
						curTabTag = 2;
						tvTitleBarMainTitle.setText(R.string.str_category);
						sendSidingMenuBroadcast(slideFlags.get(2));
					} else if(checkedId == R.id.subject) {
						tabHost.setCurrentTabByTag(tabTags[3]);
						curTabTag = 3;
						tvTitleBarMainTitle.setText(R.string.str_subject);
						sendSidingMenuBroadcast(0);
					} else if(checkedId == R.id.guess) {
						tabHost.setCurrentTabByTag(tabTags[4]);
						curTabTag = 4;
						tvTitleBarMainTitle.setText(R.string.str_guess);
						sendSidingMenuBroadcast(0);
					} else if(checkedId == R.id.parent) {
						tabHost.setCurrentTabByTag(tabTags[5]);
						curTabTag = 5;
						tvTitleBarMainTitle.setText(R.string.str_app_market_parent);
						sendSidingMenuBroadcast(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "onCheckedChanged error on tag " + curTabTag, true);
				}
			}
		});
		canUpdateMenuItem.setOnClickListener(menuListener);
		installedMenuItem.setOnClickListener(menuListener);
		settingMenuItem.setOnClickListener(menuListener);
		aboutusMenuItem.setOnClickListener(menuListener);
		infoFeedbackMenuItem.setOnClickListener(menuListener);
	}
	
	@Override
	protected void onDestroy() {
		// Passes this activity, and the class name of every tab and side-menu screen, to
		// LibApplication.removeActivity.
		LibApplication.getInstance().removeActivity(this);
		for(Class intentClas : intentClass) {
			LibApplication.getInstance().removeActivity(intentClas.getName());
		}
		for(Class intentClas : intentSideClass) {
			LibApplication.getInstance().removeActivity(intentClas.getName());
		}
		// The null checks guard against a destroy that happens before init registered the
		// receivers.
		if(slidingMenuReceiver != null)
			unregisterReceiver(slidingMenuReceiver);
		if(refreshNumReceiver != null)
			unregisterReceiver(refreshNumReceiver);
		if(commendNewFlagReceiver != null) {
			unregisterReceiver(commendNewFlagReceiver);
		}
		// slideFlags is static, so it is cleared here rather than carried into the next instance;
		// setValue refills it.
		slideFlags.clear();
		super.onDestroy();
	}
	/**
	 * Title bar clicks: the left icon opens the side menu only in the child role, the right area
	 * opens search with the current role, and the parent back icon finishes.
	 */
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(v == ivTitleBarMainBack) {
				if(!isFromParent) {
					mSlidingMenu.showLeftView();
				}
			} else if(v == llTitleBarMainRight) {
				Intent intent = new Intent(getApplicationContext(), AppMarketAppSearchActivity.class);
				intent.putExtra(ACTION_FROM, AppMarketMainActivity.actionFrom);
				AppMarketMainActivity.this.startActivity(intent);
			} else if(v == ivTitleBarParentBack) {
				finish();
			}
		}
	}
	/**
	 * Each menu item opens its side screen with a title under MENU_ITEM_DETAIL_TITLE; clicks are
	 * ignored while the menu is not showing.
	 */
	private class MenuItemOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(mSlidingMenu.isShowMenu()) {
				Intent intent = null;
				if(v == canUpdateMenuItem) {
					intent = new Intent(getApplicationContext(), AppMarketMenuUpdateActivity.class);
					intent.putExtra(MENU_ITEM_DETAIL_TITLE, getResources().getString(R.string.str_can_update));
					intent.putExtra(AppMarketMenuInstalledActivity.isDesk, AppMarketMenuInstalledActivity.notDesk);
				} else if(v == installedMenuItem) {
					intent = new Intent(getApplicationContext(), AppMarketMenuInstalledActivity.class);
					intent.putExtra(MENU_ITEM_DETAIL_TITLE, getResources().getString(R.string.str_installed));
				} else if(v == settingMenuItem) {
					intent = new Intent(getApplicationContext(), AppMarketMenuSettingActivity.class);
					intent.putExtra(MENU_ITEM_DETAIL_TITLE, getResources().getString(R.string.str_setting));
				} else if(v == aboutusMenuItem) {
					intent = new Intent(getApplicationContext(), AppMarketMenuAboutusActivity.class);
					intent.putExtra(MENU_ITEM_DETAIL_TITLE, getResources().getString(R.string.str_aboutus));
				} else if(v == infoFeedbackMenuItem) {
					intent = new Intent(getApplicationContext(), AppMarketMenuInfoFeedbackActivity.class);
					intent.putExtra(MENU_ITEM_DETAIL_TITLE, getResources().getString(R.string.str_info_feedback));
				}
				startActivity(intent);
			}
		}
		
	}
	/**
	 * Applies the CAN_SLIDING_MENU_KEY extra (false when absent) to the sliding menu; in the
	 * parent role the value is always forced to false.
	 */
	public class SlidingMenuBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Boolean canSlidingMenu = intent.getBooleanExtra(CAN_SLIDING_MENU_KEY, false);
			if(isFromParent) {
				canSlidingMenu = false;
			}
			mSlidingMenu.setCanSliding(canSlidingMenu);
		}
		
	}
	/**
	 * Shows the count on the side menu badge when it is positive; zero, a negative value or a
	 * missing extra hides the badge.
	 */
	public class RefreshUpdateAppNumReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int updateNum = intent.getIntExtra(UPDATE_NUM, 0);
			if(updateNum > 0) {
				tvUpdateNum.setText(updateNum+"");
				tvUpdateNum.setVisibility(View.VISIBLE);
			} else {
				tvUpdateNum.setVisibility(View.GONE);
			}
		}
		
	}
	/**
	 * Toggles the new-items marker from the APP_COUNT extra; in the parent role the broadcast is
	 * ignored and the marker is left unchanged.
	 */
	public class CommendNewFlagReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!isFromParent) {
				int count = intent.getIntExtra("APP_COUNT",0);
				if(count > 0) {
					mNewNotify.setVisibility(View.VISIBLE);
				} else {
					mNewNotify.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * 发送广播给slidingmenu。
	 * @param openFlag canSlidingMenu
	 */
	private void sendSidingMenuBroadcast(int openFlag) {
		// 0 means sliding is allowed and any other value means it is blocked; for example,
		// openFlag 1 broadcasts canSlidingMenu=false.
		if(openFlag == 0) {
			Intent intent = new Intent(ACTION_SLIDING_MENU);
			intent.putExtra(CAN_SLIDING_MENU_KEY, true);
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent(ACTION_SLIDING_MENU);
			intent.putExtra(CAN_SLIDING_MENU_KEY, false);
			sendBroadcast(intent);
		}
	}
	/**
	 * getParentExit returning false selects the parent role and true selects the child role; both
	 * the instance flag and the static actionFrom are updated.
	 */
	private void checkRole() {
		boolean isParentExit = LibConstantSharedPreference.getParentExit(this);
		if(!isParentExit) {
			this.isFromParent = true;
			actionFrom = ACTION_FROM_PARENT;
		} else {
			this.isFromParent = false;
			actionFrom = ACTION_FROM_CHILD;
		}
	}
	/**
	 * Only a map whose ret equals Integer 0 produces a broadcast, carrying count as the update
	 * number. Any other ret shows msg as a toast, and a null map or missing ret does nothing.
	 */
	private AppMarketControl.DataCallBack updateAppDataCallBack = new AppMarketControl.DataCallBack() {
			@Override
			public void callBack(Map<String, Object> result, int cmdId) {
				if(result != null){
					if(result.containsKey("ret")) {
						if (result.get("ret").equals(0)) {
							Integer updateNum = (Integer) result.get("count");
							Intent intent = new Intent(ACTION_REFRESH_UPDATE_APP_NUM);
							intent.putExtra(UPDATE_NUM, updateNum);
							sendBroadcast(intent);
						} else {
							ToastUtil.ToastLengthShort(AppMarketMainActivity.this,result.get("msg").toString());
						}
					}
				}
			}
	};
	
	/******************************点击返回键，响应结束该Activity*************************************************/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Back is consumed on key down and finishes the whole group instead of going on through
	    // super.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
	    		return true;
	    }
	    return super.dispatchKeyEvent(event);
	}

	
	
}
