/*
 * Shows the home screen for the device chosen in ParentTemporaryData: a list built by
 * ParentManageControl from that DeviceEntity plus a DeviceInfoEntity, under a title bar whose
 * icons and text depend on isShowAlarmMessage. Startup fills the list from the JSON cached under
 * "parent_device_info", then triggers one pull-to-refresh after the first layout. Each refresh
 * syncs fare expiry and runs loadDeviceInfo on a background call; the result replaces
 * deviceInfoEntity, is written back to the cache on its own thread and rebuilds the list. Local
 * broadcasts for time periods and locations patch deviceInfoEntity in place, and every third
 * system time tick repeats the refresh while the load flag is set.
 */
package com.lanveno.tylw.parent.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.ParentManageAdapter;
import com.lanveno.tylw.parent.control.DeviceStatusControl;
import com.lanveno.tylw.parent.control.ParentDeviceMangerControl;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.dao.LocationAmapDao;
import com.lanveno.tylw.parent.entity.DeviceInfoEntity;
import com.lanveno.tylw.parent.entity.DeviceStatusEntity;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.lanveno.tylw.parent.entity.LocationAmapEntity;
import com.lanveno.tylw.parent.entity.LocationEntity;
import com.lanveno.tylw.parent.factory.ParenetManagerFactory;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.factory.ParentDeviceMangerFactory;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.toast.ClickableToastUtil;
import com.melsarel.library.toast.SuperActivityToast;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * @desc 家长版首页 设备信息
 * 
 */
public class ParentManageActivity extends BaseActivity {
	private static final String TAG = ParentManageActivity.class.getSimpleName();
	
	//按照时段和时间段
	public static final String ACTION_TIME_MANAGE_CHANGE = "com.melsarel.period.time_manage";
	//更新坐标位置
	public static final String ACTION_LOCATION_UPADTE = "com.melsarel.location.update";
	
	//更新高德坐标位置
	public static final String ACTION_LOCATION_AMAP_UPADTE = "com.melsarel.location.amap.update";
	
	public static final String NAME_KEY_TIME_FAMILY = "timeFamilyEntity";
	/**
	 * Extra key holding a serializable LocationEntity on ACTION_LOCATION_UPADTE; the next key does
	 * the same for LocationAmapEntity on the AMap action.
	 */
	public static final String NAME_KEY_LOCATION_INFO = "locationEntity";
	public static final String NAME_KEY_LOCATION_AMAP_INFO = "locationAmapEntity";
	
	private ImageView imgLeftPoint;
	/**
	 * Static handle assigned in setValue only when a chosen device exists, and read by other
	 * classes through getmParentManageActivity.
	 */
	private static ParentManageActivity mParentManageActivity;
	
	/**
	 * Gate for the periodic refresh in timeChangedListener: set true in onResume and false in
	 * onDestroy, so it stays true after onPause or onStop.
	 */
	private boolean loadDeviceInfo;
	
	public boolean isLoadDeviceInfo() {
		return loadDeviceInfo;
	}

	public void setLoadDeviceInfo(boolean loadDeviceInfo) {
		this.loadDeviceInfo = loadDeviceInfo;
	}

	public static ParentManageActivity getmParentManageActivity() {
		return mParentManageActivity;
	}

	private Activity mActivity;
	
	private ListView mLvParentManage;					//列表
	private ImageView mImgBack;						//返回按钮
	private TextView mTvTitle;							//标题
	private ImageView mImgSettings;					//设置按钮
	
	private ParentManageAdapter mParentManageAdapter;
	private ParentManageControl mParentManageControl;
	private PtrClassicFrameLayout pullToRefresh;
	
	/**
	 * Static callback assigned in setValue; when invoked it reruns setValue and showUnreadPushMsg,
	 * which rebuilds the control, adapter, list and title.
	 */
	public static ParentDeviceManageActivity.ReflashFreeTitle reflashFreeTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom title feature to be requested before setContentView, and its
		// layout to be set with setFeatureInt afterwards.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.parent_manager);
		//设置标题栏布局
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		mActivity = this;
		
		// setView must run first because setValue and setListener use the views it looks up;
		// setListener comes last because it loads the cache and schedules the first refresh.
		setView();
		setValue();
		setListener();
	}

	@Override
	protected void onPause() {
		// Removes any clickable refresh-failure toast so it does not stay on screen after the
		// activity leaves the foreground.
		ClickableToastUtil.clearAllSuperActivityToasts();
		super.onPause();
	}

	/**
	 * @desc 设置组件
	 */
	private void setView() {
		mLvParentManage = (ListView) findViewById(R.id.lv_parent_manage);
		mImgBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		mTvTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		mImgSettings = (ImageView) findViewById(R.id.img_title_bar_main_right);
		mImgSettings.setVisibility(View.VISIBLE);
		mImgSettings.setImageResource(R.drawable.settings);
		imgLeftPoint = (ImageView) findViewById(R.id.img_left_point);
		pullToRefresh = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout);
	}
	
	private void setValue() {
		
		// With no chosen device the activity shows an error and finishes, but onCreate still goes
		// on to call setListener.
		if (ParentTemporaryData.getInstance().getChooseDeviceEntity() == null) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_data_error));
			finish();
		}else {
			// The back button shows a message icon when alarm messages apply, matching the click
			// handler, which then opens AlarmNotifyActivity instead of finishing.
			if (isShowAlarmMessage()) {
				mImgBack.setImageResource(R.drawable.message);
			}else {
				mImgBack.setImageResource(R.drawable.title_bar_back);
			}
			mParentManageActivity = this;
			mParentManageControl = new ParentManageControl();
			mParentManageAdapter = new ParentManageAdapter(this);
			
			// On the call from onCreate deviceInfoEntity is still null, so the first list comes
			// from the device entity alone; refreshListView rebuilds it once cached or downloaded
			// info arrives.
			mParentManageAdapter.setListItems(mParentManageControl.getListItem(this, ParentTemporaryData.getInstance().getChooseDeviceEntity(),deviceInfoEntity));
			mLvParentManage.setAdapter(mParentManageAdapter);
			
			mTvTitle.setText(ParentDeviceMangerControl.getDisplayNick(this, ParentTemporaryData.getInstance().getChooseDeviceEntity()));
			
			// May replace the nickname set just above with the OEM name when alarm messages apply.
			setTitleBarText();
			
			SystemTimeTickReceiver.addListener(timeChangedListener);
			
			reflashFreeTitle=new ParentDeviceManageActivity.ReflashFreeTitle() {
				@Override
				public void reflashFreeTitle() {
					setValue();
					showUnreadPushMsg();
				}
			};
		}
	}
	
	private void setListener() {
		mLvParentManage.setOnItemClickListener(onItemClickListener);
		mImgBack.setOnClickListener(onClickListener);
		mImgSettings.setOnClickListener(onClickListener);
		
		pullToRefresh.setLastUpdateTimeRelateObject(this);
		pullToRefresh.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Clears old failure toasts, starts a fare expiry sync, then reloads device info;
				// the PostCall in loadDeviceInfo ends the refresh animation.
				ClickableToastUtil.clearAllSuperActivityToasts();
				FareCheckControl fareCheckControl = new FareCheckControl();
				fareCheckControl.syncFareExpireDate("com.lanveno.tylw.parent.receiver.ParentFareCompleteReceiver",
						ParentManageActivity.this, false,
						CommonUtil.getLoginUserName(ParentManageActivity.this), false, -1);
				loadDeviceInfo();
			}

			@Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list itself can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvParentManage, header);
            }
		});
		loadCacheData();
		
		/*注册监听时间变化的广播*/
		registerTimeManage();
	}


	/**
	 * Does nothing unless alarm messages apply; then the title becomes the OEM name plus the
	 * offline label in parentheses when isOnline is 0 or powerOff is 1. For example, isOnline 1
	 * with powerOff 1 still adds the offline label.
	 */
	public void setTitleBarText() {
		if (isShowAlarmMessage()) {
			DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
			StringBuilder builder = new StringBuilder();
			builder.append(OemConstantSharedPreference.getOemName(this));
			if (deviceEntity!=null && (deviceEntity.getIsOnline() == 0 || deviceEntity.getPowerOff()==1)) {
				builder.append("(").append(getString(R.string.str_outline)).append(")").toString();
			}
			mTvTitle.setText(builder.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Enables the tick-driven refresh each time the screen returns to the foreground.
		setLoadDeviceInfo(true);
		showUnreadPushMsg();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 显示未读推送消息
	 */
	public void showUnreadPushMsg() {
		// The unread dot shows only when alarm messages apply and getUnreadPushMsgCount is not 0.
		if (!isShowAlarmMessage()) {
			imgLeftPoint.setVisibility(View.GONE);
		} else {
			int unreadCount = new ParentDeviceMangerControl()
					.getUnreadPushMsgCount(this);
			if (unreadCount == 0) {
				imgLeftPoint.setVisibility(View.GONE);
			} else {
				imgLeftPoint.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 是否显示推送消息
	 * @return
	 */
	private boolean isShowAlarmMessage() {
		// Starts true and is reconsidered only when the package is not free or the OEM type is
		// free. In that case it is false when isFareExpireDate is false; when it is true, it is
		// false if more than one device is stored. Example: non-free package, isFareExpireDate
		// true and two devices gives false; one device or a null list gives true.
		boolean isShowAlarmMessage = true;

		if (!FareCheckControl.isFreePackage(this) || FareCheckControl.isFreeOemType(this)) {
			if (!FareCheckControl.isFareExpireDate(this)) {
				isShowAlarmMessage = false;
			} else {
				/** 过期用户且设备多于1个时不显示 **/
				ArrayList<DeviceEntity> deviceEntities = ParentTemporaryData.getInstance().getDeviceEntities();
				if (deviceEntities != null && deviceEntities.size() > 1) {
					isShowAlarmMessage = false;
				}
			}
		}

		return isShowAlarmMessage;
	}
	
	/**
	 * @desc 点击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			ListItemEntity listItem = (ListItemEntity) arg0.getItemAtPosition(arg2);
			handleListItemClick(listItem);
		}
	};
	
	// 点击事件 
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//返回
			if( v.getId() == R.id.img_title_bar_main_back ) {
				if (isShowAlarmMessage()) {
					StartActivityUtil.startActivity(ParentManageActivity.this, AlarmNotifyActivity.class);
				}else {
					finish();
				}
				
			} else if(v.getId() == R.id.img_title_bar_main_right){
				//设置
				Intent intent = new Intent(ParentManageActivity.this, ParentSettingsActivity.class);
				intent.putExtra("showDelete", true);
				StartActivityUtil.startActivity(ParentManageActivity.this,intent);
			}
		}
	};
	
	/**
	 * 数据缓存
	 */
	private DeviceInfoEntity deviceInfoEntity;
	/**
	 * Ignores null items and items with index 1 or 2; any other item starts its own intent and
	 * records a click for its index.
	 */
	private void handleListItemClick(ListItemEntity listItem) {
		
		if (listItem != null && listItem.getIndex() != 1
				&& listItem.getIndex() != 2) {
			StartActivityUtil.startActivity(this, listItem.getIntent());
			ParentManageControl.clickCounter(this, listItem.getIndex());
		}
		
	}
	
	/**
	 * Shows cached device info straight away: an empty or absent cache string, or JSON that fails
	 * to parse into DeviceInfoEntity, leaves the list as built by setValue.
	 */
	private void loadCacheData() {
		/*加载设备信息缓存*/
		DeviceInfoEntity versionEntity = null;
		String versionInfo = DataCacheUtil.get(mActivity, "parent_device_info");
		if(!StringUtil.isEmpty(versionInfo)) {
			Type type = new  TypeToken<DeviceInfoEntity>() {}.getType();
			versionEntity = (DeviceInfoEntity) JsonUtils.parseJson2Object(versionInfo, type);
		}
		if (versionEntity != null) {
			deviceInfoEntity = versionEntity;
			refreshListView();
		}
		// Waits for a layout pass before calling autoRefresh, then removes itself so the automatic
		// refresh happens only once per load.
		pullToRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				pullToRefresh.autoRefresh();
				pullToRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
	
	/**
	 * The background step refreshes the chosen device from the server and then downloads its
	 * detailed info by client. The post step updates the title and, on success, stores the entity,
	 * caches it and rebuilds the list. Otherwise it shows the server message or a retry toast, and
	 * it always ends the refresh.
	 */
	private void loadDeviceInfo() {
		
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				// No preparation step is needed before the background work.
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				/** 获取单个设备信息 **/
				Map<String, Object> resultMap = new ParentDeviceMangerFactory().getSingleDeviceInfo(ParentManageActivity.this);
				
				/** 从接口获取设备信息 **/
				if (RetStatus.isAccessServiceSucess(resultMap)) {
					DeviceEntity deviceEntity = (DeviceEntity) resultMap.get("entity");
					if (deviceEntity != null) {
						String deviceId = PhoneInfoUtil.getDeviceID(ParentManageActivity.this);
						// If the server's entity has this phone's own device id, it is marked
						// offline. setTitleBarText then appends the offline label for it.
						if (!StringUtil.isEmpty(deviceId) && !StringUtil.isEmpty(deviceEntity.getDeviceId()) && deviceEntity.getDeviceId().equals(deviceId)) {
							deviceEntity.setIsOnline(0);
						}
						ParentTemporaryData.getInstance().setChooseDeviceEntity(deviceEntity);
					}
				}
				// Uses the chosen device even when the single-device request failed, so a chosen
				// device must already exist here.
				return new ParenetManagerFactory().downloadDevicesInfo(ParentManageActivity.this,
						ParentTemporaryData.getInstance().getChooseDeviceEntity().getClient());
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			
			@Override
			public void handle(Map<String, Object> result) {
				boolean refreshSuccess = false;

				setTitleBarText();
				// A null result or one without "ret" shows nothing and ends the refresh with
				// refreshSuccess false.
				if (result != null && result.containsKey("ret")) {
					if (RetStatus.isAccessServiceSucess(result)) {

						if (result.get("entity") != null) {
							deviceInfoEntity = (DeviceInfoEntity) result.get("entity");

							saveCache(true);
							
							refreshListView();
						}

						refreshSuccess = true;
					} else if (result.get("ret")
							.equals(2)) {
						ToastUtil.ToastLengthShort(mActivity, result.get("msg").toString());
					} else {
						// 刷新数据失败
						if (pullToRefresh.isRefreshing()) {
							String msg = mActivity.getString(R.string.msg_tip_refresh_fail);
							String clickMsg = mActivity.getString(R.string.msg_tip_refresh_fail_click);
							ClickableToastUtil.showClickableToast(mActivity, msg, clickMsg,
									new ClickableToastUtil.OnTextClickListener() {

										@Override
										public void onClick(SuperActivityToast superActivityToast) {
											superActivityToast.dismiss();
											pullToRefresh.autoRefresh();
										}
									});
						}
					}
				}
				
				// Runs on every path, so the refresh indicator always stops, with the success flag
				// set only for a successful response.
				pullToRefresh.refreshComplete(refreshSuccess);
			}
		}, null);
	}

	/**
	 * inCache is volatile because saveCacheRunnable writes it on another thread; index counts time
	 * ticks for timeChangedListener.
	 */
	private volatile boolean inCache;
	private int index;
	/**
	 * false does nothing, and a call made while a write is running is dropped rather than queued,
	 * so later changes wait for the next successful save.
	 */
	private void saveCache(boolean isSaveCache) {
		if (isSaveCache && !inCache) {
			inCache = true;
			new Thread(saveCacheRunnable).start();
		}
	}

	Runnable saveCacheRunnable = new Runnable() {
		
		@Override
		public void run() {
			// saveCache sets the flag before starting this thread; it is cleared when the write ends.
			inCache = true;
			// 存缓存
			if (deviceInfoEntity != null) {
				// Serializes whatever deviceInfoEntity holds when the thread runs, under the same
				// key loadCacheData reads.
				String deviceInfo = JsonUtils.parseObj2Json(deviceInfoEntity);
				DataCacheUtil.set(ParentManageActivity.this, "parent_device_info", deviceInfo);
			}
			// Clearing the flag lets the next saveCache start a new write thread.
			inCache = false;
		}
	};
	
	/**
	 * Rebuilds the items from the chosen device and deviceInfoEntity. Any exception is printed and
	 * the list keeps its old items, including when setValue finished early and left the control or
	 * adapter unset.
	 */
	public void refreshListView() {
		try {
			ArrayList<ListItemEntity> itemList = mParentManageControl.getListItem(this, ParentTemporaryData.getInstance().getChooseDeviceEntity(),deviceInfoEntity);
			mParentManageAdapter.setListItems(itemList);
			mParentManageAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 回复设备状态
	 * @param chooseDeviceEntity	设备信息
	 */
	public void reportDeviceState(DeviceEntity chooseDeviceEntity, int itemId) {
		DeviceStatusEntity deviceStatusEntity = new DeviceStatusEntity();
		deviceStatusEntity.setMode(0);
		//网路状态 
		deviceStatusEntity.setNet(chooseDeviceEntity.getNetworkStatus());
		// 屏幕状态 
		deviceStatusEntity.setScreen(chooseDeviceEntity.getScreenStatus());
		DeviceStatusControl.addReportStatusTask(this, deviceStatusEntity, itemId ,"OneKeyActivity");
	}

	@Override
	protected void onDestroy() {
		// Undoes what setValue and setListener registered, and stops further tick-driven
		// refreshes.
		unregisterTimeManage();
		setLoadDeviceInfo(false);
		SystemTimeTickReceiver.removeListener(timeChangedListener);
		super.onDestroy();
	}
	
	/**
	 * @desc 取消时间段的广播
	 */
	public void unregisterTimeManage(){
		unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * @desc 注册时间段的广播
	 */
	
	public void registerTimeManage(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_TIME_MANAGE_CHANGE);
		filter.addAction(ACTION_LOCATION_UPADTE);
		filter.addAction(ACTION_LOCATION_AMAP_UPADTE); // 高德定位
		// On API 33 and above the receiver is registered as not exported, so broadcasts from other
		// apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, filter);
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// A time period change updates the period display on deviceInfoEntity, which may still
			// be null here, then rebuilds the list.
			if(ACTION_TIME_MANAGE_CHANGE.equals(intent.getAction())){
				/** 按照时间段和时段广播 **/
				mParentManageControl.refreshTimePeriodDisplay(deviceInfoEntity, context);
				refreshListView();
				
			}else if (ACTION_LOCATION_UPADTE.equals(intent.getAction())) {
				/** 定位地址变化  **/
				if (deviceInfoEntity == null) {
					return;
				}
				
				LocationEntity locationEntity = (LocationEntity) intent.getSerializableExtra(NAME_KEY_LOCATION_INFO);
				if (locationEntity != null && !StringUtil.isEmpty(locationEntity.getAddress())) {
					//已经获取到新的位置，位置更新
					deviceInfoEntity.setLocation(locationEntity.getAddress());
					refreshListView();
				}
			}else if (ACTION_LOCATION_AMAP_UPADTE.equals(intent.getAction())) {
				Log.i(TAG, "收到更新高德定位广播");
				/** 定位地址变化  **/
				if (deviceInfoEntity == null) {
					return;
				}
				
				LocationAmapEntity locationEntity = (LocationAmapEntity) intent.getSerializableExtra(NAME_KEY_LOCATION_AMAP_INFO);
				if (locationEntity != null && !StringUtil.isEmpty(locationEntity.getAddress())) {
					//已经获取到新的位置，位置更新
					deviceInfoEntity.setLocation(locationEntity.getAddress());
					refreshListView();
					/**存储到定位记录数据库**/
					if(ParentTemporaryData.getInstance().getChooseDeviceEntity() != null){
						int bindId = ParentTemporaryData.getInstance().getChooseDeviceEntity().getBindId();
						locationEntity.setBindId(bindId);
						LocationAmapDao locationAmapDao = new LocationAmapDao(ParentManageActivity.this);
						locationAmapDao.saveOrUpdate(locationEntity);
					}
					
				}
			}
		}
	};
	
	/**
	 * When alarm messages apply, the back key goes through the double-press exit and is consumed.
	 * Otherwise the activity finishes and false is returned; other keys also return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			if (isShowAlarmMessage()) {
				exit();
				return true;
			}else {
				finish();
			}
		}
		return false;
	}
	
	private boolean isExit;
	/**
	 * Any message clears isExit, ending the window in which a second back press counts.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			isExit = false;
		};
	};
	/**
	 * The first press sets isExit, shows a hint and schedules a reset after 2000 ms. A second
	 * press before the reset calls toOtherLauncher. Example: presses at 0 s and 1.5 s switch
	 * launchers, while a press at 2.5 s starts the cycle again.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			ToastUtil.ToastLengthLong(this, getString(R.string.str_press_down_again));
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}else {
			ParentDeviceMangerControl parentDeviceMangerControl = new ParentDeviceMangerControl();
			parentDeviceMangerControl.toOtherLauncher(this);
		}
	}
	
	
	/**
	 * index grows on each tick, so a sync and reload happen on ticks 3, 6, 9 and so on, and only
	 * while isLoadDeviceInfo is true.
	 */
	private SystemTimeTickReceiver.OnSystemTimeTickListener timeChangedListener = new SystemTimeTickReceiver.OnSystemTimeTickListener() {

		@Override
		public void onTimeTick(Context context, Intent intent) {
			/** 每一分钟 进行 **/
			index ++;
			if (index % 3 == 0 && isLoadDeviceInfo()) {
				// 设备同步
				FareCheckControl fareCheckControl = new FareCheckControl();
				fareCheckControl.syncFareExpireDate("com.lanveno.tylw.parent.receiver.ParentFareCompleteReceiver",
						ParentManageActivity.this,
						false, CommonUtil.getLoginUserName(ParentManageActivity.this), false, -1);

				loadDeviceInfo();
			}
			
		}
	};
}
