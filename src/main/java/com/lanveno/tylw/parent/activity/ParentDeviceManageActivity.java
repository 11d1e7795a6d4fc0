/*
 * Shows the parent's bound devices in a pull-to-refresh list, switching between the list and an
 * OEM-specific empty view. On creation, unless the agreement gate returns early, the list is first
 * filled from a cached JSON string and then reloaded once layout completes. Background work such
 * as the list load, server-time sync and alarm fetch runs through AsyncTaskEmulate's prepare,
 * background and post callbacks, and only the post step touches views. A minute-tick listener
 * repeats the fare-expiry sync and alarm update every third minute, and the back key needs two
 * presses within two seconds to leave.
 */
package com.lanveno.tylw.parent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.ParentDeviceManageAdapter;
import com.lanveno.tylw.parent.control.AlarmNotifyControl;
import com.lanveno.tylw.parent.control.FareTipDialogControl;
import com.lanveno.tylw.parent.control.GuideControl;
import com.lanveno.tylw.parent.control.HolidayNotifyControl;
import com.lanveno.tylw.parent.control.ParentDeviceMangerControl;
import com.lanveno.tylw.parent.entity.AlarmNotifyEntity;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.lanveno.tylw.parent.utils.SystemInfo;
import com.lanveno.tylw.parent.view.ParentDeviceEmptyView2;
import com.lanveno.tylw.parent.view.ParentDeviceEmptyView3;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseFragmentActivity;
import com.melsarel.library.LibApplication;
import com.melsarel.library.control.FareCheckControl;
import com.lanveno.tylw.parent.control.ProductsOemControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.toast.ClickableToastUtil;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.FareSharedPreference;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.NotificationManagerUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.util.service.data.ServiceTimeDataSynch;
import com.melsarel.library.version.upgrade.VersionUpgradeQuick;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ParentDeviceManageActivity extends BaseFragmentActivity  {

	/**
	 * Tag passed to the SD-card log writer when a list load fails.
	 */
	private final String TAG = getClass().getName();
	private ListView mDeviceList; //孩子列表
	private ParentDeviceManageAdapter mParentDeviceManageAdapter;
	private ParentDeviceEmptyView2 mParentDeviceEmptyView;
	private ParentDeviceEmptyView3 mParentDeviceEmptyViewGzyd;
	private ParentDeviceMangerControl mParentDeviceMangerControl;
	private AlarmNotifyControl mAlarmNotifyControl;
	
	/**
	 * The push-message bar opens the alarm list; mLlyDeviceEmpty hosts whichever empty view
	 * setView inflated.
	 */
	private LinearLayout llyTopPushMsg, mLlyDeviceEmpty;

	/**
	 * Intent extra key; when the boolean is true, setValue opens the order confirmation dialog.
	 */
	public final static String KEY_SHOW_ORDER_DIALOG = "showOrderDialog";

	private TextView tvTitle, tvPushMsg, tvManagerTipOne, tvManagerTipTwo, tvManageTipThree; //标题
	private ImageView imgTitleBarRight, imgLeftPoint; 
	private DialogConfirm mDialogConfirm;
	/**
	 * Message code for the guide sync that onCreate posts to handler two seconds after start.
	 */
	private final int HANDLER_WHAT_SYNC_GUIDE = 10;
	/**
	 * Set only by showProgressDialog, which builds and shows a dialog only while this is null, so
	 * later calls with another message change nothing.
	 */
	private ProgressDialog progressDialog;
	private ImageView ivTitleBarMainRefresh = null;
	
	/**
	 * Fixed notification id passed to NotificationManagerUtil for every alarm notification this
	 * screen posts.
	 */
	public static final int ALARM_NOTIFY_ID = 102;

	private PtrClassicFrameLayout mLayoutRefresh;
	private TextView mTvRefreshDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom-title feature to be requested before setContentView;
		// setFeatureInt can only install the title layout after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.parent_device_manage_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		// Starts the server-time sync before anything else; its result is handled inside
		// ServiceTimeDataSynch, not here.
		getServiceTime();
		setView();
		setListener();
		setValue();
		
		handler.sendEmptyMessageDelayed(HANDLER_WHAT_SYNC_GUIDE, 2*1000);
		// Re-arms the one-time work in refreshParentDeviceListView for this activity instance.
		isFirst = true;

		// Registers the tick receiver and two listeners; onDestroy removes both listeners.
		SystemTimeTickReceiver.registerReceiver(this, getClass().getSimpleName());
		SystemTimeTickReceiver.addListener(timeChangedListener);
		SystemTimeTickReceiver.addListener(ServiceTimeDataSynch.listener);
		
		
		// In the isTgYingyh branch the bind-phone tip is shown at most once because its flag is
		// cleared before the dialog opens. The other branch returns early without an accepted
		// agreement, skipping the cache load, refresh label and alarm update.
		if(ProductsOemControl.isTgYingyh(this)){
			if(StringUtil.isEmpty(LibConstantSharedPreference.getBindPhone(this))&&ParentConstantSharedPreference.getShowModifyPasswordTip(this)){ //未填手机号，且还未提示过
				ParentConstantSharedPreference.setShowModifyPasswordTip(this,false);
				mParentDeviceMangerControl.showModifyPasswordTipDialog();
			}
		}else{
			if(!ParentConstantSharedPreference.getAgreement(this)){ //还未同意条款，不查询
				return;
			}
		}
		
		setRefreshTime();
		// Shows cached devices at once, then schedules a network reload after the first layout.
		refreshListWithCache(); //从缓存查询
		updateAlarmNotifyData();
		
	}

	/**
	 * Exactly one empty-view field is set, chosen by the "GZYD" OEM type;
	 * refreshDeviceEmptyViewData relies on that to pick which one to notify.
	 */
	private void setView() {
		mLayoutRefresh = (PtrClassicFrameLayout)findViewById(R.id.ptrLayout);
		tvPushMsg = (TextView)findViewById(R.id.tv_push_msg);
		mDeviceList = (ListView)findViewById(R.id.listview);
		llyTopPushMsg = (LinearLayout)findViewById(R.id.lly_top_push_msg);
		ivTitleBarMainRefresh = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitle = (TextView)findViewById(R.id.txt_title_bar_main_title);
		imgTitleBarRight = (ImageView)findViewById(R.id.img_title_bar_main_right);
		mLlyDeviceEmpty = (LinearLayout)findViewById(R.id.lly_device_empty);
		imgLeftPoint = (ImageView)findViewById(R.id.img_left_point);
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(!"GZYD".equals(OemConstantSharedPreference.getOemType(this))){
			mParentDeviceEmptyView = (ParentDeviceEmptyView2) layoutInflater.inflate(R.layout.parent_device_manage_empty2, null);
			mParentDeviceEmptyView.init(this);
			mLlyDeviceEmpty.addView(mParentDeviceEmptyView);
		} else {
			mParentDeviceEmptyViewGzyd = (ParentDeviceEmptyView3) layoutInflater.inflate(R.layout.parent_device_manage_empty_gzyd, null);
			mParentDeviceEmptyViewGzyd.init(this);
			mLlyDeviceEmpty.addView(mParentDeviceEmptyViewGzyd);
		}
		tvManagerTipOne = (TextView)findViewById(R.id.tv_manager_tip_one);
		tvManagerTipTwo = (TextView)findViewById(R.id.tv_manager_tip_two);
		tvManageTipThree = (TextView)findViewById(R.id.tv_manager_tip_three);
		mTvRefreshDate = (TextView)findViewById(R.id.tv_date);
	}

	private void setListener() {
		llyTopPushMsg.setOnClickListener(onClickListener);
		mDeviceList.setOnItemLongClickListener(onItemLongClickListener);
		mDeviceList.setOnItemClickListener(onItemClickListener);
		ivTitleBarMainRefresh.setOnClickListener(onClickListener);
		mLayoutRefresh.disableWhenHorizontalMove(true); // 横向滑动中不触发刷新操作
		// Keys the header's last-update time to this activity.
		mLayoutRefresh.setLastUpdateTimeRelateObject(this);
		mLayoutRefresh.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when mDeviceList is scrolled to its top, so the
				// list can still scroll up normally.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mDeviceList, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
                //下拉刷新时取消所有提示
                refreshDeviceListViewData("onRefreshListener");
                // The refresh header stays open until the post step of refreshDeviceListViewData
                // calls refreshComplete; the alarm update and fare sync run alongside it.
                updateAlarmNotifyData();
				new FareCheckControl().syncFareExpireDate(parentFareCompleteAction, ParentDeviceManageActivity.this,false,CommonUtil.getLoginUserName(ParentDeviceManageActivity.this),false,-1);
            }
		});
		//设置
		imgTitleBarRight.setOnClickListener(onClickListener);
	}

	private void setValue() {
		
		// Controls and adapter are created after setListener; this works because the listeners
		// only dereference these fields on later user input, and onCreate uses
		// mParentDeviceMangerControl only after this method returns.
		mParentDeviceMangerControl = new ParentDeviceMangerControl(this);
		mAlarmNotifyControl = new AlarmNotifyControl();
		mParentDeviceManageAdapter = new ParentDeviceManageAdapter(this);
		mDeviceList.setAdapter(mParentDeviceManageAdapter);
		
		tvTitle.setText(OemConstantSharedPreference.getOemName(this));
		ivTitleBarMainRefresh.setImageResource(R.drawable.message);
		imgTitleBarRight.setVisibility(View.VISIBLE);
		imgTitleBarRight.setImageResource(R.drawable.settings);
		// For "GZYD" all three tips get their own strings and colour and the third is shown; for
		// every other OEM the third tip is hidden and the first two keep their layout text.
		if("GZYD".equals(OemConstantSharedPreference.getOemType(this))){
			tvManagerTipOne.setText(R.string.str_to_manager_tip_one);
			tvManagerTipTwo.setText(R.string.str_to_manager_tip_two);
			tvManageTipThree.setText(R.string.str_to_manager_tip_three);
			tvManagerTipOne.setTextColor(getResources().getColor(R.color.wheel_selected));
			tvManagerTipTwo.setTextColor(getResources().getColor(R.color.wheel_selected));
			tvManageTipThree.setTextColor(getResources().getColor(R.color.wheel_selected));
			tvManageTipThree.setVisibility(View.VISIBLE);
		} else {
			tvManageTipThree.setVisibility(View.GONE);
		}
		
		boolean showOrderDialog = getIntent().getBooleanExtra(KEY_SHOW_ORDER_DIALOG, false);
		
		if(showOrderDialog) {
			showOrderDialog();
		}
		
		// Stored in a static field so other code can ask this screen to update its title. When the
		// fare has expired the title becomes the equipment-management string, and for non-free OEM
		// types the expiry reminder check also runs.
		reflashFreeTitle = new ReflashFreeTitle() {
			
			@Override
			public void reflashFreeTitle() {
				if(FareCheckControl.isFareExpireDate(ParentDeviceManageActivity.this)){
		            if(null != tvTitle && !isFinishing()){
		            	tvTitle.setText(getString(R.string.str_equipment_manage));
		            }
		        }
		        if(!FareCheckControl.isFreeOemType(ParentDeviceManageActivity.this)){
		        	showFareExpireRemindTip(ParentDeviceManageActivity.this);
		        }
			}
		};
	}
	
	@Override
	protected void onResume() {
		// Clickable toasts from another screen are cleared before the base resume runs.
		ClickableToastUtil.clearAllSuperActivityToasts();
		super.onResume();
		showUnreadPushMsg();
		
		// A device deletion elsewhere sets this static flag; it is cleared before reloading so the
		// reload happens once per deletion.
		if(SystemInfo.DELETE_DEVICE_SUCCESS) {
			SystemInfo.DELETE_DEVICE_SUCCESS = false;
			refreshDeviceListViewData("onResume");
		}
		
		// Redraws rows even without new data, so per-row state changed on other screens shows up.
		mParentDeviceManageAdapter.notifyDataSetChanged();
		
		new HolidayNotifyControl().getHolidayNotifyInMainThread(getApplicationContext());
	}
	
	private void showOrderDialog() {
        // The shared onClickListener serves as the dialog's button listener; its
        // btn_dialog_confirm_left branch dismisses the dialog and goes to ordering.
        DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
                getString(R.string.str_tip),
                getString(R.string.str_order_tip, OemConstantSharedPreference.getOemName(ParentDeviceManageActivity.this)),
                onClickListener, null,
                getString(R.string.str_order), null);
        mDialogConfirm = new DialogConfirm(this, config);
        mDialogConfirm.show();
    }
	
	private void showUnreadPushMsg() {
		// One unread count feeds both this screen's bar and ParentManageActivity's badge.
		int count = mParentDeviceMangerControl.getUnreadPushMsgCount(this);
		showUnreadPushMsgInManage(count);
		
		// Zero hides the red dot and offers the push history; any other count shows the dot and an
		// HTML-formatted message containing the count.
		if(count == 0) {
			imgLeftPoint.setVisibility(View.GONE);
			tvPushMsg.setText(getString(R.string.str_view_push_history));
		} else {
			imgLeftPoint.setVisibility(View.VISIBLE);
			tvPushMsg.setText(Html.fromHtml(getString(R.string.str_unread_push_msg_tip, count)));
		}
	}
	/**
	 * Tells ParentManageActivity to refresh its own badge, but only while its static instance
	 * exists and is not finishing.
	 */
	private void showUnreadPushMsgInManage(int count){
		if(ParentManageActivity.getmParentManageActivity()!=null&&!ParentManageActivity.getmParentManageActivity().isFinishing()){
			ParentManageActivity.getmParentManageActivity().showUnreadPushMsg();
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The push bar and the left title icon both open AlarmNotifyActivity.
			if(v.getId() == R.id.lly_top_push_msg) {
				StartActivityUtil.startActivity(ParentDeviceManageActivity.this, AlarmNotifyActivity.class);
			} else if(v.getId() == R.id.img_title_bar_main_back) {
				StartActivityUtil.startActivity(ParentDeviceManageActivity.this, AlarmNotifyActivity.class);
			} else if(v.getId() == R.id.img_title_bar_main_right) {
				StartActivityUtil.startActivity(ParentDeviceManageActivity.this, ParentSettingsActivity.class);
			} else if(v.getId() == R.id.btn_dialog_confirm_left) {
				if(mDialogConfirm != null && mDialogConfirm.isShowing()) {
					mDialogConfirm.dismiss();
				}
				toOrderActivity();
			} 
		}
	};
	
	private void toOrderActivity(){
		// Acts only when the parent-exit flag is false and the product version is 2. A stored
		// order token opens YxtGzOrderActivity with the experience view off; an empty token shows
		// a data-error toast and exits the whole application.
		if(!LibConstantSharedPreference.getParentExit(this)&&LibConstantSharedPreference.getProductVersion(this)==2){
			String orderToken = ParentConstantSharedPreference.getOrderYxtGzOrderToken(this);
			if(!StringUtil.isEmpty(orderToken)){
				Intent intent = new Intent(ParentDeviceManageActivity.this,YxtGzOrderActivity.class);
				intent.putExtra("showExperience", false);
				intent.putExtra("orderToken", orderToken);
				StartActivityUtil.startActivity(ParentDeviceManageActivity.this, intent);
			}else{
				ToastUtil.ToastLengthShort(ParentDeviceManageActivity.this, getString(R.string.str_data_error));
				LibApplication.getInstance().exit();
			}
		}
	}

	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			DeviceEntity deviceEntity = (DeviceEntity)(parent.getItemAtPosition(position));
			mParentDeviceMangerControl.showLongClickDialog(deviceEntity);
			// Returns false, so the long press is reported as not consumed.
			return false;
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicks are ignored while the control reports its modify dialog as showing.
			if(!mParentDeviceMangerControl.isShowModifyDialog()) {
				DeviceEntity deviceEntity = (DeviceEntity)(parent.getItemAtPosition(position));
				onItemClickEvent(deviceEntity);
			}
		}
	};

	public void showProgressDialog(String msg){
		if(progressDialog == null) {
			progressDialog = DialogUtil.getProgressDialogCancelIsFalse(this, msg);
			progressDialog.show();
		}
	}

	private void refreshListWithCache() {
		// Without a network only a toast appears: neither the cache nor the automatic refresh
		// runs.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_net_disable));
		} else {
			ArrayList<DeviceEntity> result = null;
			// The cache holds the device list as a JSON string; the TypeToken lets Gson rebuild it
			// as ArrayList<DeviceEntity>, and an empty string leaves result null.
			String cacheStr = DataCacheUtil.get(this,
					"parent_device_list");
			if (!StringUtil.isEmpty(cacheStr)) {
				Type type = new TypeToken<ArrayList<DeviceEntity>>() {
				}.getType();
				result = (ArrayList<DeviceEntity>) JsonUtils.parseJson2Object(cacheStr, type);
			}
			if (result != null) {
				// Passing isCache true uses up isFirst without auto-opening, so when a cache
				// exists the later network result cannot auto-open a single device either.
				refreshParentDeviceListView(result, true);
			}
			// 布局完成后自动刷新一次
			mLayoutRefresh.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {

							mLayoutRefresh.autoRefresh();
							mLayoutRefresh.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					});
		}
	}

	public void refresh(){
		// Public way to trigger the same path as a manual pull, including the header animation.
		mLayoutRefresh.autoRefresh();
	}

	private void showRetryTips() {
			String msg = getString(R.string.msg_tip_refresh_fail);
			ToastUtil.ToastLengthShort(this, msg);
	}

	/**
	 * 刷新孩子列表
	 */
	public void refreshDeviceListViewData(final String source) {

		// Prepare clears toasts on the calling thread, the background step asks the control for
		// the list, and the post step applies it and closes the refresh header.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				ClickableToastUtil.clearAllSuperActivityToasts();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				return mParentDeviceMangerControl.getParentDeviceManageList(ParentDeviceManageActivity.this);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				boolean isSuccess = false;
				// The map carries "ret", "msg" and "list"; "ret" is read through toString so
				// Integer or String values both parse. With ret 0 and a list, the adapter is
				// updated and the current time is saved as this user's refresh date; ret 0 without
				// a list still counts as success but saves no date.
				if(result!= null && result.size()>0){
					if(Integer.parseInt(result.get("ret").toString()) == 0){
						Object obj = result.get("list");
						if(obj != null) {
							ArrayList<DeviceEntity> deviceEntities = (ArrayList<DeviceEntity>)obj;
							refreshParentDeviceListView(deviceEntities, false);
							ParentConstantSharedPreference.setDeviceListRefreshDate(ParentDeviceManageActivity.this,
									ParentConstantSharedPreference.getParentUserName(ParentDeviceManageActivity.this),
									System.currentTimeMillis());
						}
						isSuccess = true;
					} else {
						// equals(2) boxes to Integer, so this branch matches only when "ret" is
						// stored as an Integer 2. Other failures show the retry tip only during a
						// visible pull, and every failure is logged with its source.
						if (result.get("ret").equals(2)) {
							ToastUtil.ToastLengthShort(ParentDeviceManageActivity.this, result.get("msg").toString());
						}  else if (mLayoutRefresh.isRefreshing()) {
							showRetryTips();
						}
						FileUtil.FileLogUtil.writeLogtoSdcard(TAG, result.get("msg").toString() + " " + source, true);
						
					}
				}
				// Runs for any result, including null or empty maps, so the header always closes;
				// isSuccess tells it whether the load worked.
				setRefreshTime();
				mLayoutRefresh.refreshComplete(isSuccess);
			}
		}, null);
	}
	
	/**
	 * 有数据刷新终端列表，无数据刷新EmptyView
	 * @param source
	 */
	public void refreshDeviceEmptyViewData(final String source) {

		// Unlike refreshDeviceListViewData, this neither touches the refresh header nor saves a
		// refresh date. It first ends the empty view's loading state, then shows any list, or logs
		// and long-toasts the server message.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				return mParentDeviceMangerControl.getParentDeviceManageList(ParentDeviceManageActivity.this);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if(mParentDeviceEmptyViewGzyd!=null){
					mParentDeviceEmptyViewGzyd.reloadDeviceListComplete();
				}else{
					mParentDeviceEmptyView.reloadDeviceListComplete();
				}
				
				if(result!= null&&result.size()>0){
					if(Integer.parseInt(result.get("ret").toString()) == 0){
						Object obj = result.get("list");
						if(obj != null) {
							ArrayList<DeviceEntity> deviceEntities = (ArrayList<DeviceEntity>)obj;
							refreshParentDeviceListView(deviceEntities, false); //有数据刷新终端列表
						}
					}else{
						FileUtil.FileLogUtil.writeLogtoSdcard(TAG, result.get("msg").toString() + " " + source, true);
						ToastUtil.ToastLengthLong(ParentDeviceManageActivity.this, result.get("msg").toString());
					}
				}

			}
		}, null);
	}

	/**
	 * The post step is empty; the background call does the work and its map is discarded.
	 */
	public void getServiceTime() {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				return ServiceTimeDataSynch.getInstance().synchServiceTime(ParentDeviceManageActivity.this);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {}
		}, null);
	}
	
	/**
	 * True from creation until the first list display, cached or not.
	 */
	private boolean isFirst = true;
	
	/**
	 * 刷新孩子列表界面
	 * @param deviceEntities 孩子列表
	 * @param isCache 是否是缓存
	 */
	public void refreshParentDeviceListView(ArrayList<DeviceEntity> deviceEntities, boolean isCache) {
		//有绑定的终端
		mParentDeviceManageAdapter.setDeviceEntities(deviceEntities); //终端列表
		mParentDeviceManageAdapter.notifyDataSetChanged(); //更新适配器

		if(isFirst) { //第一次登录成功后默认检查更新该绑定状态
			// Cleared before the checks so the version check runs once per activity even when the
			// auto-open conditions fail.
			isFirst = false;
			VersionUpgradeQuick.versionUpgradeParentBackground(this, PhoneInfoUtil.getDeviceID(this));
			// Opens the device directly only with exactly one device, an accepted agreement and
			// live data; zero or two devices leave the list shown.
			if(deviceEntities.size() == 1 && ParentConstantSharedPreference.getAgreement(this) && !isCache) {
				onItemClickEvent(deviceEntities.get(0));
			}
		}
		
		// An empty adapter shows the empty container and shrinks the list to WRAP_CONTENT so both
		// fit; otherwise the list takes MATCH_PARENT and the container is hidden.
		if(mParentDeviceManageAdapter.isEmpty()) {
			mLlyDeviceEmpty.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = mDeviceList.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mDeviceList.setLayoutParams(params);
		} else {
			ViewGroup.LayoutParams params = mDeviceList.getLayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mDeviceList.setLayoutParams(params);
			mLlyDeviceEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes by bind id in place, without a network reload, then applies the same list-or-empty
	 * layout switch as a full refresh.
	 */
	public void removeSingleParentDevice(int bindId) {
		mParentDeviceManageAdapter.removeDeivceEntityByBindId(bindId);
		mParentDeviceManageAdapter.notifyDataSetChanged();
		if(mParentDeviceManageAdapter.isEmpty()) {
			mLlyDeviceEmpty.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = mDeviceList.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mDeviceList.setLayoutParams(params);
		} else {
			ViewGroup.LayoutParams params = mDeviceList.getLayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mDeviceList.setLayoutParams(params);
			mLlyDeviceEmpty.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 孩子地址列表选择孩子
	 * @param deviceEntity
	 */
	protected void onItemClickEvent(DeviceEntity deviceEntity) {
		mParentDeviceMangerControl.handleOnItemClick(this, deviceEntity);
	}

	/**
	 * 修改孩子名称
	 * @param deviceEntity
	 */
	public void modifyDeviceNick(DeviceEntity deviceEntity) {
		mParentDeviceManageAdapter.modifyDeviceNick(deviceEntity);
		mParentDeviceManageAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A placeholder item is needed so the system will try to open the options menu.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Shows the control's own popup instead; returning false stops the system menu from
		// opening.
		mParentDeviceMangerControl.showMenuPopupWindow();
		return false;
	}

	@Override
	protected void onDestroy() {
		SystemTimeTickReceiver.removeListener(timeChangedListener);
		SystemTimeTickReceiver.removeListener(ServiceTimeDataSynch.listener);
		super.onDestroy();
	}


	/**
	 * Broadcast action passed to every fare-expiry sync started from this screen.
	 */
	public final static String parentFareCompleteAction = "com.lanveno.tylw.parent.receiver.ParentFareCompleteReceiver";

	private SystemTimeTickReceiver.OnSystemTimeTickListener timeChangedListener = new SystemTimeTickReceiver.OnSystemTimeTickListener(){

		@Override
		public void onTimeTick(Context c, Intent i) {
			// Ticks arrive once a minute; minute % 3 == 0 lets 20 per hour through. For example
			// minute 9 gives 0 and syncs, while minute 10 gives 1 and is skipped.
			int minute  = Calendar.getInstance().get(Calendar.MINUTE);
			if(minute%3==0){
				new FareCheckControl().syncFareExpireDate(parentFareCompleteAction,ParentDeviceManageActivity.this,false,CommonUtil.getLoginUserName(ParentDeviceManageActivity.this),false,-1);
				updateAlarmNotifyData();
			}

		}
	};

	/**
	 * 更新报警内容
	 */
	public void updateAlarmNotifyData() {
		
		// The background step fetches new alarms; the post step always refreshes the unread
		// display, then posts a notification only for a non-null result.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<ArrayList<AlarmNotifyEntity>>() {

			@Override
			public  ArrayList<AlarmNotifyEntity> call(AsyncTaskEmulate.IProgressListener progressListener) {
				ArrayList<AlarmNotifyEntity> result = mAlarmNotifyControl.getNewAlarmNotify(ParentDeviceManageActivity.this);
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<ArrayList<AlarmNotifyEntity>>() {
			@Override
			public void handle(ArrayList<AlarmNotifyEntity> result) {
				showUnreadPushMsg();
				Intent intent = new Intent(ParentDeviceManageActivity.this, AlarmNotifyActivity.class);
				if(result != null) {
					int drawable = R.drawable.tip_logo_small48_parent;
					String ticker;
					int listSize = result.size();
					// One alarm gets its own text as the ticker; any other size, an empty list
					// included, gets the generic many-alarms string.
					if(listSize == 1) {
						ticker = AlarmNotifyControl.createAlarmNotifyMessage(ParentDeviceManageActivity.this, result.get(0)); 
					} else {
						ticker = getString(R.string.str_more_alarm_notify);
					}
					String contentTitle = ParentDeviceManageActivity.this.getResources().getString(R.string.application_name);
					// The application name is used for both title arguments, and tapping the
					// notification opens AlarmNotifyActivity.
					NotificationManagerUtil.showNotification(ParentDeviceManageActivity.this, intent, ALARM_NOTIFY_ID, drawable, 
							contentTitle, contentTitle, ticker);
				}
			}
		}, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; other keys return false without reaching super.onKeyDown.
		boolean is = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			is = true;
			exit();
		}
		return is;
	}
	
	boolean isExit;
	/**
	 * Clears isExit when the delayed message from exit arrives, closing the two-second window.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};
	
	/**
	 * First press arms the flag, shows the press-again toast and schedules the reset; a second
	 * press before the reset hands off to toOtherLauncher.
	 */
	public void exit(){
		if(!isExit){
			isExit = true;
			ToastUtil.ToastLengthLong(this, getString(R.string.str_press_down_again));
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}else{
			mParentDeviceMangerControl.toOtherLauncher(this);
		}

	}

	public static ReflashFreeTitle reflashFreeTitle;
	/**
	 * Runs the guide sync for the message onCreate posts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(HANDLER_WHAT_SYNC_GUIDE == msg.what){
				//更新Guide相关数据
				new GuideControl().syncGuide(ParentDeviceManageActivity.this);
			}
		}
	};

	public interface ReflashFreeTitle{
		void reflashFreeTitle();
	}

	/**
	 * tipSpan is the day count stored at the last reminder for this expiry date and user, so each
	 * window fires once. Example: tipSpan 8 and span 5 hits the 4-to-7 window and stores 5; span 4
	 * then matches neither; span 3 hits the 1-to-3 window and stores 3; span 2 fails because 3 is
	 * not above 3.
	 */
	public void showFareExpireRemindTip(Context context){
        String username = CommonUtil.getLoginUserName(context);
        int tipSpan = ParentConstantSharedPreference.getFareExpireTip(context,FareSharedPreference.getFareExpireDate(context), username);
        String strFareExpireDate = FareSharedPreference.getFareExpireDate(context);
        Date fareExpireDate = DateTimeUtil.convertStringToDate(strFareExpireDate, "yyyy-MM-dd");
        // Formatting server time to a day string and parsing it back drops the time of day, so
        // span counts whole days.
        Date currentDate = DateTimeUtil.convertStringToDate(
                DateTimeUtil.convertDateToString(LibCommonUtil.getServiceTimeOfLocal(context), "yyyy年MM月dd日"), "yyyy年MM月dd日");
        int span = getTimeSpan(currentDate, fareExpireDate);
        if((tipSpan > 7 && span <= 7 && span > 3)
                || (tipSpan > 3 && span <= 3 && span > 0)){
            ParentConstantSharedPreference.setFareExpireTip(context, strFareExpireDate, username, span);
            // Tip mode 1 shows the upcoming-expiry notice; any other mode shows the order dialog.
            if(LibConstantSharedPreference.getTipMode(context) == 1){
                new FareTipDialogControl().showUpcomingTipDialog(context, fareExpireDate, username);
            }else{
                new FareTipDialogControl().showUpcomingOrderDialog(context, fareExpireDate, CommonUtil.getLoginUserName(context));
            }
        }
    }

	/**
	 * Each time is cut to whole days since the epoch before subtracting; for example 432,000,000
	 * ms minus 0 gives 5. A null date yields 100, which is above 7, so no reminder window matches.
	 */
	private int getTimeSpan(Date start, Date end){
        int result = 100;
        if (start != null && end != null) {
            result = (int) ((end.getTime() / 1000 / 60 / 60 / 24) - (start.getTime() / 1000 / 60 / 60 / 24));
        }
        return result;
    }

	private void setRefreshTime() {
		// The label is shown only when a usable text comes back; otherwise it keeps its previous
		// state.
		String date = transDate(ParentConstantSharedPreference.getDeviceListRefreshDate(this,
				ParentConstantSharedPreference.getParentUserName(this)));
		if (!StringUtil.isEmpty(date)) {
			mTvRefreshDate.setText(date);
			mTvRefreshDate.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A negative stored time or one in the future gives null. Otherwise up to 60 seconds reads as
	 * just now, up to 60 minutes as minutes, up to 24 hours as hours, and anything older as a full
	 * date. For example 7,500,000 ms is 7500 s, or 125 minutes, shown as 2 hours; 61 s shows 1
	 * minute.
	 */
	private String transDate(long date) {
		if (date < 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.str_device_list_refresh_date));
		long diff = System.currentTimeMillis() - date;
		if (diff < 0) {
			return null;
		}
		int secs = (int)(diff / 1000);
		if (secs <= 60) {
			// 小于1分钟，显示刚刚
			sb.append(getString(R.string.str_refresh_date_just));
			return sb.toString();
		}
		int minute = secs / 60;
		if (minute > 60) {
			int hour = minute / 60;
			if (hour > 24) {
				sb.append(DateTimeUtil.dateConvertDateTimeString2(DateTimeUtil.millisecondsConvertDate(date)));
			} else {
				sb.append(hour).append(getString(R.string.str_refresh_date_hour));
			}
		} else {
			sb.append(minute).append(getString(R.string.str_refresh_date_min));
		}
		return sb.toString();
	}


}
