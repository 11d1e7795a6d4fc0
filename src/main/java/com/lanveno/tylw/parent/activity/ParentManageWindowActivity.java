/*
 * Shows the management screen for the device currently chosen in ParentTemporaryData and keeps its
 * status rows up to date. onCreate finds the views, then setValue either finishes (no chosen
 * device) or builds the controls and starts loadDeviceInfo, then setListener wires the tiles,
 * pull-to-refresh and a broadcast receiver. loadDeviceInfo refetches the chosen device and its
 * info in the background, and on the main thread replaces deviceInfoEntity and redraws the title
 * and the location, time and one-key rows. Reloads come from pull-to-refresh and from every third
 * system time tick while the loadDeviceInfo flag is set. Broadcasts patch deviceInfoEntity's
 * location or time display in place, and isShowAlarmMessage decides how the back icon, the back
 * key and the title behave.
 */
package com.lanveno.tylw.parent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.ParentManageWindowAdapter;
import com.lanveno.tylw.parent.control.DeviceStatusControl;
import com.lanveno.tylw.parent.control.ParentDeviceMangerControl;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.control.ParentManageWindowControl;
import com.lanveno.tylw.parent.entity.DeviceInfoEntity;
import com.lanveno.tylw.parent.entity.DeviceStatusEntity;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.lanveno.tylw.parent.entity.LocationAmapEntity;
import com.lanveno.tylw.parent.entity.LocationEntity;
import com.lanveno.tylw.parent.factory.ParenetManagerFactory;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.factory.ParentDeviceMangerFactory;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.util.OemConstantSharedPreference;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Map;

public class ParentManageWindowActivity extends BaseActivity {

	/**
	 * Log tag, used when the map-provider location broadcast arrives.
	 */
	private static final String TAG = ParentManageWindowActivity.class.getSimpleName();

	/**
	 * 定位广播
	 */
	public static final String ACTION_LOCATION_UPADTE = "com.melsarel.location.update";
	/**
	 * Extra key under which the receiver reads a Serializable LocationEntity from
	 * ACTION_LOCATION_UPADTE broadcasts.
	 */
	public static final String NAME_KEY_LOCATION_INFO = "locationEntity";
	
	/**
	 * 高德定位广播
	 */
	public static final String ACTION_LOCATION_AMAP_UPADTE = "com.melsarel.location.amap.update";
	/**
	 * Extra key under which the receiver reads a Serializable LocationAmapEntity from
	 * ACTION_LOCATION_AMAP_UPADTE broadcasts.
	 */
	public static final String NAME_KEY_LOCATION_AMAP_INFO = "locationAmapEntity";

	/**
	 * On this action the receiver recomputes the time period display and redraws the status rows.
	 */
	public static final String ACTION_TIME_MANAGE_CHANGE = "com.melsarel.period.time_manage";

	public static final String NAME_KEY_TIME_FAMILY = "timeFamilyEntity";

	/**
	 * 刷新free标题,并且判断相关功能是否可用
	 */
	public static ParentDeviceManageActivity.ReflashFreeTitle reflashFreeTitle;

	/**
	 * Here used only by the lock tile, which calls handleOnekey(1) instead of opening a screen.
	 */
	private ParentManageWindowAdapter mParentManageAdapter;

	private ImageView mImgBack;
	private TextView mTvTitle;
	private ImageView mImgSettings;

	private ImageView imgLeftPoint;

	/**
	 * Builds the window items and the app and website entities, recomputes the time period display
	 * and supplies the placeholder text for rows with no data.
	 */
	private ParentManageWindowControl mParentManageControl;
	/**
	 * Latest device info from downloadDevicesInfo; null until the first successful load, and kept
	 * unchanged when a later load fails. The broadcast receiver writes new locations into this
	 * same object.
	 */
	private DeviceInfoEntity deviceInfoEntity;

	/**
	 * Set true in onResume and false only in onDestroy, so the tick listener keeps reloading while
	 * the activity is stopped but not yet destroyed.
	 */
	private boolean loadDeviceInfo;

	/**
	 * Set in setValue once a chosen device exists, so the getter returns null before that.
	 */
	private static ParentManageWindowActivity mParentManageActivity;

	public static ParentManageWindowActivity getmParentManageActivity() {
		return mParentManageActivity;
	}

	private LinearLayout llyLocation;
	private LinearLayout llyLocationFence;
	private LinearLayout llySoftManage;
	private LinearLayout	llyNetManage;
	private LinearLayout	llyLock;
	private LinearLayout llyTimeManage;
	private LinearLayout llyFamilyPhone;
	private LinearLayout llySoftRecommend;
	private LinearLayout llyScreenshot;
    private TextView tvLocationInfo;
    private TextView tvTimeInfo;
    private TextView tvOnekey;
    private ScrollView mScrollView;

	/**
	 * The tile getters return null until setView has run inside onCreate.
	 */
	public LinearLayout getLlyLocation() {
		return llyLocation;
	}

	public LinearLayout getLlyLocationFence() {
		return llyLocationFence;
	}

	public LinearLayout getLlySoftManage() {
		return llySoftManage;
	}

	public LinearLayout getLlyNetManage() {
		return llyNetManage;
	}

	public LinearLayout getLlyLock() {
		return llyLock;
	}

	public LinearLayout getLlyTimeManage() {
		return llyTimeManage;
	}

	public LinearLayout getLlyFamilyPhone() {
		return llyFamilyPhone;
	}

	public LinearLayout getLlySoftRecommend() {
		return llySoftRecommend;
	}

	public LinearLayout getLlyScreenshot() {
		return llyScreenshot;
	}

	public boolean isLoadDeviceInfo() {
		return loadDeviceInfo;
	}

	public void setLoadDeviceInfo(boolean loadDeviceInfo) {
		this.loadDeviceInfo = loadDeviceInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom title feature must be requested before setContentView, and setFeatureInt then
		// sets the title layout once the content exists; Android throws if the feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.parent_manage_winphone);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);				
		
		// setView must come first, because setValue and setListener dereference the view fields it
		// fills.
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		mImgBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		mTvTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		mImgSettings = (ImageView) findViewById(R.id.img_title_bar_main_right);
		mImgSettings.setVisibility(View.VISIBLE);
		mImgSettings.setImageResource(R.drawable.settings);

		imgLeftPoint = (ImageView) findViewById(R.id.img_left_point);
		llyLocation = (LinearLayout) findViewById(R.id.lly_location);
		llyLocationFence = (LinearLayout) findViewById(R.id.lly_location_fence);
		llyNetManage = (LinearLayout) findViewById(R.id.lly_net_manage);
		llyLock = (LinearLayout) findViewById(R.id.lly_lock);
		llyTimeManage = (LinearLayout) findViewById(R.id.lly_time_manage);
		llySoftManage = (LinearLayout) findViewById(R.id.lly_soft_manage);
		llyFamilyPhone = (LinearLayout) findViewById(R.id.lly_family_phone);
		llySoftRecommend = (LinearLayout) findViewById(R.id.lly_soft_recommend);
		tvLocationInfo = (TextView) findViewById(R.id.tv_location_info);
		tvTimeInfo = (TextView) findViewById(R.id.tv_time_info);
		tvOnekey = (TextView) findViewById(R.id.tv_onekey);
		llyScreenshot = (LinearLayout) findViewById(R.id.lly_screenshot);
		// This field is declared further down, next to the tick counter.
		mPullToRefresh = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
	}

	private void setValue() {

		// With no chosen device nothing can be loaded. onCreate still runs setListener after
		// finish(), so the receiver is registered and is later removed in onDestroy.
		if (ParentTemporaryData.getInstance().getChooseDeviceEntity() == null) {
			ToastUtil.ToastLengthShort(ParentManageWindowActivity.this, getString(R.string.str_data_error));
			finish();
		} else {
			// In alarm-message mode the back icon becomes a message icon, and the click handler
			// opens AlarmNotifyActivity instead of closing.
			if (isShowAlarmMessage()) {
				mImgBack.setImageResource(R.drawable.message);
			} else {
				mImgBack.setImageResource(R.drawable.title_bar_back);
			}
			
			mParentManageActivity = this;
			mParentManageControl = new ParentManageWindowControl(this);
			mParentManageAdapter = new ParentManageWindowAdapter(this);

			// deviceInfoEntity is still null on first entry, so the status rows show the
			// placeholder text until loadDeviceInfo delivers data.
			refreshListView();

			// In alarm-message mode setTitleBarText, called next, replaces this nickname with the
			// OEM name.
			mTvTitle.setText(ParentDeviceMangerControl.getDisplayNick(this, ParentTemporaryData.getInstance()
						.getChooseDeviceEntity()));
				
			setTitleBarText();

			loadDeviceInfo();

			// The tick listener stays registered until onDestroy and drives the periodic reload.
			SystemTimeTickReceiver.addListener(timeChangedListener); // 设备信息刷新

			// Whoever calls this static callback reruns all of setValue, which creates a new
			// control and adapter and starts another load, and then refreshes the unread dot.
			reflashFreeTitle = new ParentDeviceManageActivity.ReflashFreeTitle() {

				@Override
				public void reflashFreeTitle() {
					ParentManageWindowActivity.this.setValue();
					ParentManageWindowActivity.this.showUnreadPushMsg();
				}
			};
		}
	}

	/**
	 * Counts ticks received. Only multiples of three reload: ticks 1 and 2 do nothing, tick 3
	 * reloads, then tick 6, and so on.
	 */
	private int index;
	private PtrClassicFrameLayout mPullToRefresh;

	private SystemTimeTickReceiver.OnSystemTimeTickListener timeChangedListener = new SystemTimeTickReceiver.OnSystemTimeTickListener() {

		@Override
		public void onTimeTick(Context context, Intent intent) {
			index++;
			if (index % 3 == 0) {
				if (ParentManageWindowActivity.this.isLoadDeviceInfo()) {
					// Same fare sync and reload as pull-to-refresh, so periodic and manual
					// refreshes stay consistent.
					FareCheckControl mFareCheckControl = new FareCheckControl();
					mFareCheckControl.syncFareExpireDate(
										"com.lanveno.tylw.parent.receiver.ParentFareCompleteReceiver",
										ParentManageWindowActivity.this,
										false,
										CommonUtil.getLoginUserName(ParentManageWindowActivity.this),
										false,
										-1);
		
					loadDeviceInfo();
				}
			}
		}
	};

	private void setListener() {
		mImgBack.setOnClickListener(onClickListener);
		mImgSettings.setOnClickListener(onClickListener);

		mPullToRefresh.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// The pull check is made against the scroll view, not the frame's own content, so
				// a pull only starts when mScrollView is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				FareCheckControl mFareCheckControl = new FareCheckControl();
				mFareCheckControl.syncFareExpireDate(
						"com.lanveno.tylw.parent.receiver.ParentFareCompleteReceiver",
						ParentManageWindowActivity.this,
						false,
						CommonUtil.getLoginUserName(ParentManageWindowActivity.this),
						false,
						-1);
				// The refresh header is closed in loadDeviceInfo's post step, which always calls
				// refreshComplete.
				loadDeviceInfo();
			}
		});

		llyLocation.setOnClickListener(onClickListener);
		llyLocationFence.setOnClickListener(onClickListener);
		llySoftManage.setOnClickListener(onClickListener);
		llyNetManage.setOnClickListener(onClickListener);
		llyLock.setOnClickListener(onClickListener);
		llyTimeManage.setOnClickListener(onClickListener);
		llyFamilyPhone.setOnClickListener(onClickListener);
		llySoftRecommend.setOnClickListener(onClickListener);
		llyScreenshot.setOnClickListener(onClickListener);
		mImgSettings.setOnClickListener(onClickListener);

		// Paired with unregisterTimeManage in onDestroy; registering once here keeps that
		// unregister call balanced.
		registerTimeManage();
	}
	
		/**
		 * Outside alarm-message mode the title is left as the nickname. Otherwise it becomes the
		 * OEM name, with an offline suffix when isOnline is 0 or powerOff is 1; for example,
		 * isOnline 1 with powerOff 1 still gets the suffix.
		 */
		public void setTitleBarText(){
				if(isShowAlarmMessage()){
					DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
					StringBuilder sbTitle = new StringBuilder();
					sbTitle.append(OemConstantSharedPreference.getOemName(this));// 获取OEM品牌简称
					if(deviceEntity != null){
						// 1.离线
						if(deviceEntity.getIsOnline() == 0 || deviceEntity.getPowerOff() == 1){
							sbTitle.append("(").append(getString(R.string.str_outline)).append(")");
						}
					}
				mTvTitle.setText(sbTitle.toString());
			}
		}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ListItemEntity entity = (ListItemEntity) parent.getItemAtPosition(position);
			handleListItemClick(entity);
		}
	};
	

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Each tile is matched by view id; tiles other than lock and the title buttons open
			// their own screen.
			if (view.getId() == R.id.img_title_bar_main_back) {
				if (isShowAlarmMessage()) {
					StartActivityUtil.startActivity(ParentManageWindowActivity.this, AlarmNotifyActivity.class);
				} else {
					finish();
				}
			} else if (view.getId() == R.id.img_title_bar_main_right) {
				Intent intent = new Intent(ParentManageWindowActivity.this, ParentSettingsActivity.class);
				StartActivityUtil.startActivity(ParentManageWindowActivity.this, intent);
			}else if(view.getId() == R.id.lly_location) {//定位管理
				StartActivityUtil.startActivity(view.getContext(), LocationAmapActivity.class);
			}else if(view.getId() == R.id.lly_soft_manage){//应用管理
				// The control builds the intent from the chosen device, so the app-management
				// screen always targets the device currently selected.
				ListItemEntity entity = mParentManageControl.getSoftManageEntity(
						view.getContext(), ParentTemporaryData.getInstance().getChooseDeviceEntity());
				StartActivityUtil.startActivity(view.getContext(), entity.getIntent());
			}else if(view.getId() == R.id.lly_net_manage){//网址管理,Manage
				ListItemEntity entity = mParentManageControl.getWebsiteManageEntity(view.getContext());
				StartActivityUtil.startActivity(view.getContext(), entity.getIntent());
			}else if(view.getId() == R.id.lly_lock){//锁屏
				mParentManageAdapter.handleOnekey(1);
			}else if(view.getId() == R.id.lly_time_manage){//时间管理
				StartActivityUtil.startActivity(view.getContext(), TimeManageActivity.class);
			}else if(view.getId() == R.id.lly_family_phone){//亲情号
				StartActivityUtil.startActivity(view.getContext(), FamilyNumberActivity.class);
			}else if(view.getId() == R.id.lly_soft_recommend){//软件推荐
				Intent intentMarket = new Intent(view.getContext(), AppMarketMainActivity.class);
				// ACTION_FROM with value 1 is passed to the market screen.
				intentMarket.putExtra("ACTION_FROM", 1);
				StartActivityUtil.startActivity(view.getContext(), intentMarket);
			}else if (view.getId() == R.id.lly_screenshot) {//截屏
				StartActivityUtil.startActivity(view.getContext(), ScreenCutActivity.class);				
			}else if(view.getId() == R.id.lly_location_fence){//电子围栏
				StartActivityUtil.startActivity(view.getContext(), LocationAmapFenceActivity.class);
			}
		}
	};

	/**
	 * 显示未读推送消息
	 */
	public void showUnreadPushMsg() {
		
		// The dot only appears in alarm-message mode; a count of 0 hides it and any other count
		// shows it.
		if (!isShowAlarmMessage()) {
			imgLeftPoint.setVisibility(View.GONE);
			return;
		}
		
		ParentDeviceMangerControl mParentDeviceMangerControl = new ParentDeviceMangerControl();
		int unreadMsgCount = mParentDeviceMangerControl.getUnreadPushMsgCount(this);
		if (unreadMsgCount == 0) {
			imgLeftPoint.setVisibility(View.GONE);
		} else {
			imgLeftPoint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ignores null entries and the items with index 1 or 2; every other item opens its own intent.
	 */
	private void handleListItemClick(ListItemEntity entity) {
		if (entity != null && entity.getIndex() != 1 && entity.getIndex() != 2) {
			StartActivityUtil.startActivity(this, entity.getIntent());
		}
	}

	/**
	 * 加载设备信息
	 */
	private void loadDeviceInfo() {

		// The prepare step does nothing. The background step does the network work, and the post
		// step updates the views.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {

				// 单个设备信息
				Map<String, Object> retMap = new ParentDeviceMangerFactory().getSingleDeviceInfo(ParentManageWindowActivity.this);
				if (RetStatus.isAccessServiceSucess(retMap)) {
    				DeviceEntity deviceEntity = (DeviceEntity) retMap.get("entity");
    				if(deviceEntity!=null){	
    					ParentTemporaryData.getInstance().setChooseDeviceEntity(deviceEntity);					
    				}
    			}
				// 设备信息列表
				retMap = new ParenetManagerFactory().downloadDevicesInfo(
						ParentManageWindowActivity.this,
						ParentTemporaryData.getInstance().getChooseDeviceEntity().getClient());
				return retMap;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> retMap) {
				
				// Called before the null check, so the pull spinner stops even when the load
				// failed.
				mPullToRefresh.refreshComplete();
				
				setTitleBarText();

				// Only a result that holds an entity replaces deviceInfoEntity and redraws; on
				// failure the previous info stays on screen.
				if (retMap != null && retMap.get("entity") != null) {
					deviceInfoEntity = (DeviceInfoEntity) retMap.get("entity");
					refreshListView();
				}
			}
		}, null);
	}

	/**
	 * 刷新列表视图
	 */
	public void refreshListView() {
		// Builds the window items from the chosen device and current info, then redraws the
		// location, time and one-key rows from the same info.
		mParentManageControl.getWindowItem(ParentManageWindowActivity.this,
				ParentTemporaryData.getInstance().getChooseDeviceEntity(),
			   deviceInfoEntity);						
		refreshStatus(ParentManageWindowActivity.this, deviceInfoEntity);
	}
	
	/**
	 * 上报设备状态
	 */
	public void reportDeviceState(DeviceEntity deviceEntity, int newScreenStatus) {
		
		// Sends mode 0 with the device's current network and screen status; the requested screen
		// status goes as a separate argument, labelled "OneKeyActivity".
		DeviceStatusEntity deviceStatusEntity = new DeviceStatusEntity();
		deviceStatusEntity.setMode(0);
		deviceStatusEntity.setNet(deviceEntity.getNetworkStatus());
		deviceStatusEntity.setScreen(deviceEntity.getScreenStatus());
		DeviceStatusControl.addReportStatusTask(ParentManageWindowActivity.this, deviceStatusEntity,
				newScreenStatus, "OneKeyActivity");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Turns the tick-driven reload back on each time the screen comes to the front.
		setLoadDeviceInfo(true);
		
		showUnreadPushMsg();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The receiver and tick listener are removed before super.onDestroy so no callback reaches
		// a destroyed activity.
		unregisterTimeManage();
		setLoadDeviceInfo(false);
		SystemTimeTickReceiver.removeListener(timeChangedListener);
		super.onDestroy();
	}

	public void unregisterTimeManage() {
		unregisterReceiver(mBroadcastReceiver);
	}

	public void registerTimeManage() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_TIME_MANAGE_CHANGE);
		filter.addAction(ACTION_LOCATION_UPADTE);
		filter.addAction(ACTION_LOCATION_AMAP_UPADTE);
		registerReceiver(mBroadcastReceiver, filter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_TIME_MANAGE_CHANGE.equals(intent.getAction())) {
				// Runs even while deviceInfoEntity is still null; refreshStatus then shows the
				// placeholders.
				mParentManageControl.refreshTimePeriodDisplay(deviceInfoEntity, context);

				refreshStatus(context, deviceInfoEntity);
			}else if(ACTION_LOCATION_UPADTE.equals(intent.getAction())) {
				// Location updates that arrive before the first successful load are dropped, and
				// empty addresses are ignored, so the last known location stays shown.
				if (deviceInfoEntity != null) {
					LocationEntity locationEntity = (LocationEntity) intent.getSerializableExtra(NAME_KEY_LOCATION_INFO);
					if (locationEntity != null && !StringUtil.isEmpty(locationEntity.getAddress())) {
						deviceInfoEntity.setLocation(locationEntity.getAddress());
						refreshStatus(context, deviceInfoEntity);
					}
				}
			}else if(ACTION_LOCATION_AMAP_UPADTE.equals(intent.getAction())) {
				Log.i(TAG, "收到更新高德定位广播");
				if (deviceInfoEntity != null) {
					LocationAmapEntity locationAmapEntity = (LocationAmapEntity) intent.getSerializableExtra(NAME_KEY_LOCATION_AMAP_INFO);
					if (locationAmapEntity != null && !StringUtil.isEmpty(locationAmapEntity.getAddress())) {
						deviceInfoEntity.setLocation(locationAmapEntity.getAddress());
						refreshStatus(context, deviceInfoEntity);
					}
				}
			}
		}
	};

	/**
	 * 重置退出标记
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message clears the exit flag; exit() posts one 2000 ms after the first back
			// press, which closes the double-press window.
			isExit = false;
		};
	};

	/**
	 * 是否将要退出程序
	 */
	private boolean isExit;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// In alarm-message mode the key is consumed by the double-press logic. Otherwise the
		// activity finishes and false is returned, so default back handling also runs; other keys
		// are left unhandled.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (isShowAlarmMessage()) {
				exit();
				return true;
			} else {
				finish();
			}
		}
		return false;
	}

	private boolean isShowAlarmMessage() {
		// Free packages always show alarm messages. A paid package shows them only when
		// FareCheckControl.isFareExpireDate returns true and at most one device is bound, with a
		// null list counting as one. For example, paid, check true and 2 devices gives false.
		boolean isShowMessage = true;

		boolean isFreePackage = FareCheckControl.isFreePackage(this);
		if (!isFreePackage) {
			boolean isFare = FareCheckControl.isFareExpireDate(this);
			if (isFare) {

				// 获取绑定手机的数量
				final ArrayList<DeviceEntity> deviceLists = ParentTemporaryData.getInstance().getDeviceEntities();
				if (deviceLists != null && deviceLists.size() > 1) {
					isShowMessage = false;
				}
			} else {
				isShowMessage = false;
			}
		}

		return isShowMessage;
	}

	/**
	 * 退出程序功能
	 **/
	public void exit() {
		// The first press shows a toast and arms a 2000 ms reset. A second press before the reset
		// fires switches to another launcher instead of finishing.
		if (!isExit) {
			isExit = true;
			ToastUtil.ToastLengthLong(this, getString(R.string.str_press_down_again));
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			new ParentDeviceMangerControl().toOtherLauncher(ParentManageWindowActivity.this);
		}
	}
	
	/**
	 * Redraws the location text, the time text and the one-key tile, in that order.
	 */
	private void refreshStatus(Context context, DeviceInfoEntity deviceInfoEntity) {
		setLocationInfo(context, deviceInfoEntity);
		setTimeInfo(context, deviceInfoEntity);
		setOneketScreen();
	}

	private void setLocationInfo(Context context, DeviceInfoEntity deviceInfoEntity) {
		String name;
		// Null info or an empty location both fall back to the control's placeholder string.
		if (deviceInfoEntity == null || StringUtil.isEmpty(deviceInfoEntity.getLocation())) {
			name = mParentManageControl.getEmptyString(context);
		} else {
			name = deviceInfoEntity.getLocation();
		}
		tvLocationInfo.setText(name);
	}

	private void setTimeInfo(Context context, DeviceInfoEntity deviceInfoEntity) {
		StringBuilder sb = new StringBuilder();
		if (deviceInfoEntity == null) {
			sb.append(mParentManageControl.getEmptyString(context));
		} else {
			// This reads the field rather than the parameter; every caller passes the field
			// itself, so both refer to the same object. Mode 0 shows only the mode label; any
			// other mode puts the period and a space before it, as "P " plus the label for a
			// period P.
			if (this.deviceInfoEntity.getTimePeriodMode() != 0) {
				sb.append(this.deviceInfoEntity.getTimePeriod()).append(" ");
			}
			sb.append(ParentManageControl.getModeString(context, this.deviceInfoEntity.getTimePeriodMode()));
		}
		tvTimeInfo.setText(sb.toString());
	}

	private void setOneketScreen() {
		// Screen status 1 shows the unlock label and any other value shows lock. Client 1 picks
		// the PC icon and other clients the mobile icon. With no chosen device the tile is left
		// unchanged.
		DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();

		if (deviceEntity != null) {
			if (deviceEntity.getClient() == 1) {
				if (deviceEntity.getScreenStatus() == 1) {
					tvOnekey.setText(getString(R.string.str_immediately_unlock));
					tvOnekey.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.winphone_onekey_unlock_pc, 0, 0);
				} else {
					tvOnekey.setText(getString(R.string.str_immediately_lock));
					tvOnekey.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.winphone_onekey_lock_pc, 0, 0);
				}
			} else {
				if (deviceEntity.getScreenStatus() == 1) {
					tvOnekey.setText(getString(R.string.str_immediately_unlock));
					tvOnekey.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.winphone_onekey_unlock_mobile, 0, 0);
				} else {
					tvOnekey.setText(getString(R.string.str_immediately_lock));
					tvOnekey.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.winphone_onekey_lock_mobile, 0, 0);
				}
			}
		}



	}
}
