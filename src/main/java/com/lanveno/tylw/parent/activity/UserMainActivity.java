/*
 * Runs the parent app's main screen: three pages in a pager that only the bottom radio group
 * switches, plus a side menu listing the bound devices. Each page fragment reports back through
 * onAction, and once three type-2 reports have arrived initData either enters no-login mode or
 * loads everything else: server time, the minute tick, dialogs, notifications, ads and the device
 * list. Every device list, whether cached or fetched, goes through updateList. updateList rebuilds
 * mDeviceList with a trailing placeholder, picks mCurDeviceIndex and pushes that device to the
 * toolbar and all three pages. Broadcasts for head image, nickname, deletion and location edit the
 * same list and index.
 */
package com.lanveno.tylw.parent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.DeviceAdapter;
import com.lanveno.tylw.parent.control.AlarmNotifyControl;
import com.lanveno.tylw.parent.control.ParentDeviceMangerControl;
import com.lanveno.tylw.parent.control.UserMainControl;
import com.lanveno.tylw.parent.entity.AdEntity;
import com.lanveno.tylw.parent.fragment.UserDeviceFragment;
import com.lanveno.tylw.parent.fragment.UserGuardFragment;
import com.lanveno.tylw.parent.fragment.UserMainFragment;
import com.lanveno.tylw.parent.service.NotificationReactService;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.lanveno.tylw.parent.utils.DeviceUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.lanveno.tylw.parent.view.DutyAgreementDialog;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.BaseCompatFragment;
import com.lanveno.tylw.parent.control.ProductsOemControl;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.NotificationManagerUtil;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.util.service.data.ServiceTimeDataSynch;
import com.melsarel.library.version.upgrade.VersionUpgradeQuick;
import com.melsarel.library.view.layout.BaseViewPager;
import com.melsarel.library.view.layout.floatMenu.MenuLayout;
import com.melsarel.library.view.recycler.BaseLinearManager;
import com.melsarel.library.view.recycler.BaseViewHolder;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * @Description: 主页
 * 
 */
public class UserMainActivity extends BaseCompatActivity implements BaseViewHolder.OnItemClick, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Also used as the key for registering and unregistering the tick receiver, so both calls must
	 * pass the same value.
	 */
	public final static String TAG = UserMainActivity.class.getSimpleName();
	/**
	 * Pick and camera results are both sent on to cropping; the crop result goes to the device
	 * page.
	 */
	public static final int REQUEST_CODE_PICK = 100;
	public static final int REQUEST_CODE_CAMERA = 101;
	public static final int REQUEST_CODE_CROP = 102;

	/**
	 * Used as the pager's page count, its offscreen limit, and the number of type-2 fragment
	 * reports needed before initData runs.
	 */
	private static final int PAGE_AMOUNT = 3;
	/**
	 * Indexed by the PAGE_ constants below, so the order here must match them; it maps a page back
	 * to its radio button.
	 */
	private static final int[] PAGE_IDS = new int[] {R.id.rb_index, R.id.rb_guard, R.id.rb_device};
	private static final int PAGE_INDEX = 0;
	private static final int PAGE_GUARD = 1;
	private static final int PAGE_DEVICE = 2;

	// ------------- system ----------------  
	private UserMainControl mCtrl;
	private AlarmNotifyControl mAlarmCtrl;
	/**
	 * Kept so onDestroy can cancel a device list request that is still running.
	 */
	private AsyncTask<Void, Integer, Map<String, Object>> mCatchDeviceTask;
	private int mCurPage;
	/**
	 * Stays false until initData reads the stored flag.
	 */
	private boolean mIsParentNoLogin;
	/**
	 * True while mDeviceList holds nothing but the placeholder; the title tip and the lock button
	 * read it.
	 */
	private boolean mIsNoChild = true;
	/**
	 * Makes the background version check run only on the first list update of this activity
	 * instance.
	 */
	private boolean mIsFirst = true;
	private int mInitedCount;

	// -------------- components -------------
	private RadioGroup mBottomMenu;
	private RadioButton mBottomMenuGuard;
	private RecyclerView mRvList;
	private BaseViewPager mViewPager;
	private MenuLayout mSideMenu;
	private View mMenuMsg;
	private View mMenuSetting;
	private TextView mTvNetError;
	private TextView mTvParentName;
	private DeviceAdapter mDeviceAdapter;
	/**
	 * addToList appends a placeholder after the real devices, so a size of 1 means there are no
	 * devices.
	 */
	private ArrayList<DeviceEntity> mDeviceList;

	// ----------- 记录选中项 ----------- 
	private int mCurDeviceIndex;

	// ----------- fragments ----------- 
	private UserMainFragment mPageMain;
	private UserGuardFragment mPageGuard;
	private UserDeviceFragment mPageDevice;

	private ImageView ivMsgTips;

	// ----------- 定时器回调 ----------- (每分钟回调一次)
	private SystemTimeTickReceiver.OnSystemTimeTickListener timeChangedListener = new SystemTimeTickReceiver.OnSystemTimeTickListener() {
		@Override
		public void onTimeTick(Context context, Intent intent) {
			// The tick arrives once a minute. A sync runs only when the minute is divisible by 3:
			// at 10:27 it syncs, at 10:28 it does not.
			int min = Calendar.getInstance().get(Calendar.MINUTE);
			//每三分钟同步一次
			if (min % 3 == 0) {
				syncNotify();
			}
		}
	};

	// ----------- Fragment回调 ----------- 
	private BaseCompatFragment.OnActionCallback onAction = new BaseCompatFragment.OnActionCallback() {
		@Override
		public void onAction(int type, boolean result) {
			// Counts type-2 reports from the fragments. initData runs once the count reaches the
			// page count; further reports would push the count past it and run initData again.
			if (type == 2) {
				mInitedCount++;
				if (mInitedCount >= PAGE_AMOUNT) {
					initData();
				}
			} else if (type == 3) {
				// The side menu stays disabled during a refresh; onEnd of loadDeviceData enables
				// it again.
				mSideMenu.disable(true);
				if (mPageDevice != null) {
					mPageDevice.setInRefresh(true);
				}
				mTvNetError.setVisibility(View.GONE);
				loadDeviceData("onRefresh");
			}
		}
	};

	/**
	 * Registered in addBroadcast for five actions and unregistered in onDestroy.
	 */
	private BroadcastReceiver infoUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.lanveno.head_image.modify")) {
				// 更新头像
				if (mPageMain != null) {
					// The current device decides whether the main page treats the new head image
					// as a PC head.
					DeviceEntity device = mDeviceList.get(mCurDeviceIndex);
					boolean isPc = DeviceUtil.isPc(device);
					String fileUrl = intent.getStringExtra("url");
					String fileLocalUrl = intent.getStringExtra("local_url");
					mPageMain.updateHead(fileUrl, fileLocalUrl, isPc);
				}
			}
			else if (action.equals("com.lanveno.nick.modify")) {
				// 更新昵称
				String nick = intent.getStringExtra("nick");
				// The nickname is set on the selected entry in place, then both the title and the
				// side list are redrawn from it.
				DeviceEntity device = mDeviceList.get(mCurDeviceIndex);
				device.setNick(nick);
				updateToolbar(device);
				mDeviceAdapter.updateList(mDeviceList);
			}
			else if (action.equals("com.melsarel.period.time_manage")) {
			}
			else if (action.equals("com.lanveno.delete.device")) {
				// A missing extra gives -1, which deleteDeviceComplete ignores.
				int deleteDeviceId = intent.getIntExtra("device_id", -1);
				deleteDeviceComplete(deleteDeviceId);
			} else if (action.equals("com.melsarel.location.amap.update")) {
				Log.i(TAG, "收到更新高德定位广播");
				setLocationInfo(context);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Order matters: setValue uses views found by setView, and setListener needs the adapter
		// that setValue creates.
		setView();
		setValue();
		setListener();

		// On recreation with saved state, the views are still built first and then
		// CommonUtil.restartSelf is called.
		if (savedInstanceState != null) {
			CommonUtil.restartSelf(this);
		}
	}

	private void setView() {
		initToolbar(true);
		setTransparentStatusBar();

		mSideMenu = (MenuLayout) findViewById(R.id.menu);
		mViewPager = (BaseViewPager) findViewById(R.id.content);
		mBottomMenu = (RadioGroup) findViewById(R.id.bottom_menu);
		mBottomMenuGuard = (RadioButton) findViewById(R.id.rb_guard);
		mMenuMsg = findViewById(R.id.rl_menu_msg);
		mMenuSetting = findViewById(R.id.rl_menu_setting);
		mTvNetError = (TextView) findViewById(R.id.tv_net_error);
		mTvParentName = (TextView) findViewById(R.id.tv_parent);
		mRvList = (RecyclerView) findViewById(R.id.list);
		ivMsgTips = (ImageView) findViewById(R.id.iv_msg_tips);
	}

	private void setValue() {
		setLeftBtn(R.drawable.ic_menu, this);
		setActBtn(R.drawable.ic_action_lock, null, this);

		ViewCompat.setAlpha(mMenuMsg, 0.7f);
		ViewCompat.setAlpha(mMenuSetting, 0.7f);
		ViewCompat.setAlpha(ivMsgTips, 1f);

		// Swiping is off, so only the bottom menu changes pages. The offscreen limit equals the
		// page count, so every fragment stays created.
		mViewPager.setAdapter(new BasePagerAdapter(getSupportFragmentManager()));
		mViewPager.disableScroll(true);
		mViewPager.setOffscreenPageLimit(PAGE_AMOUNT);

		// 联系人列表适配
		BaseLinearManager lineMgr = new BaseLinearManager(this);
		lineMgr.setAutoFitHeight(true, 1, 3);
		mRvList.setLayoutManager(lineMgr);
		mRvList.setHasFixedSize(true);

		// The list starts with only the placeholder, so index 0 is valid before any data loads.
		mDeviceList = new ArrayList<DeviceEntity>();
		DeviceEntity phDevice = DeviceUtil.getDevicePlaceHolder(this);
		mDeviceList.add(phDevice);
		mDeviceAdapter = new DeviceAdapter(this, mDeviceList);
		mRvList.setAdapter(mDeviceAdapter);

		mTvParentName.setText(LibConstantSharedPreference.getParentLoginUserName(this));
	}

	private void setListener() {
		mBottomMenu.setOnCheckedChangeListener(this);
		mMenuMsg.setOnClickListener(this);
		mMenuSetting.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		mDeviceAdapter.setItemClick(this);

		addBroadcast();
	}

	/**
	 * Both controllers are created only here, so code that uses mCtrl or mAlarmCtrl depends on
	 * initData having run.
	 */
	private void initData() {
		mAlarmCtrl = new AlarmNotifyControl();
		mCtrl = new UserMainControl();

		mIsParentNoLogin = LibConstantSharedPreference.getParentExit(this);
		if (mIsParentNoLogin) {
			initPreLogin();
		} else {
			initBaseData();
		}
	}

	/**
	 * No-login mode loads no device data and locks the side menu; clicks and the device tab are
	 * then routed to the login dialog.
	 */
	private void initPreLogin() {
		mSideMenu.disable(true);

		setTopTitle(R.string.txt_title_no_login);
		mIvTitleTips.setVisibility(View.VISIBLE);
	}

	private void initBaseData() {
		// Shows a loading dialog with the device list message while the list is fetched.
		mCtrl.showLoadingDialog(this, getString(R.string.tips_catch_device_list));

		boolean showOrderDialog = getIntent().getBooleanExtra("showOrderDialog", false);
		if (showOrderDialog) {
			// 显示跳转订购页的对话框
			DeviceUtil.showOrderDialog(this);
		}

		// 同步服务器时间
		mCtrl.syncServerTime(this);
		// 注册系统时间变化广播接收器
		SystemTimeTickReceiver.registerReceiver(this, TAG);
		SystemTimeTickReceiver.addListener(timeChangedListener);
		SystemTimeTickReceiver.addListener(ServiceTimeDataSynch.listener);

		// For this OEM the agreement check is skipped, and the password tip is shown at most once
		// because its flag is cleared before the dialog opens.
		if (ProductsOemControl.isTgYingyh(this)) {
			// 未绑定手机号时提示修改密码或添加绑定手机号
			if (TextUtils.isEmpty(LibConstantSharedPreference.getBindPhone(this))
					&& ParentConstantSharedPreference.getShowModifyPasswordTip(this)) {
				ParentConstantSharedPreference.setShowModifyPasswordTip(this, false);
				mCtrl.showModifyPasswordTipDialog();
			}
		}
		// 提示用户阅读责任及免责声明
		else if (!ParentConstantSharedPreference.getAgreement(this)) {
			new DutyAgreementDialog().showDuty(UserMainActivity.this);
			// Returning here means no notification sync, device list or ads load happens in this
			// pass.
			return;
		}
		syncNotify();
		loadDeviceCacheData();
		receiveAdsMessage();
	}

	/**
	 * 推送广告
	 */
	private void receiveAdsMessage() {
		// Each returned ad becomes a notification that starts NotificationReactService. The ad id
		// serves as both the notification id and an extra, and the link is passed as the URL to
		// visit.
		mCtrl.receiveAdNotification(UserMainActivity.this, new UserMainControl.UserMainCallback() {
			@Override
			public void onResult(Map<String, Object> result) {
				List<AdEntity> ads = (List<AdEntity>) result.get("list");
				if (ads != null && ads.size() != 0) {
					for (AdEntity adEntity : ads) {
						Intent i = new Intent();
						i.setClass(UserMainActivity.this, NotificationReactService.class);
						i.putExtra("extra_notification_id", adEntity.getId());
						i.putExtra("extra_notification_url", adEntity.getLink());
						i.putExtra("extra_action_visit_website", 1);
						NotificationManagerUtil.showNotificationWithService(UserMainActivity.this, i, adEntity.getId(), adEntity.getTitle(),
								adEntity.getTitle(), adEntity.getContent(), R.drawable.app_logo_parent,
								1);
					}
				}
			}

			@Override
			public void onError(int errorCode) {
			}
		});
	}

	private void syncNotify() {
		mCtrl.updateAlarmNotifyData(mAlarmCtrl, this);
	}

	private void loadDeviceCacheData() {
		//先加载本地缓存的设备列表,以防获取列表接口出错时无数据记录
		String cacheDeviceStr = DataCacheUtil.get(this, "parent_device_list");
		ArrayList<DeviceEntity> deviceList = null;
		if (!TextUtils.isEmpty(cacheDeviceStr)) {
			Type type = new TypeToken<ArrayList<DeviceEntity>>() {
			}.getType();
			deviceList = (ArrayList<DeviceEntity>) JsonUtils.parseJson2Object(cacheDeviceStr, type);
		}
		if (deviceList != null && deviceList.size() > 0) {
			ParentTemporaryData.getInstance().setDeviceEntities(deviceList);
			updateList(deviceList, true);
		}
		loadDeviceData("onCreate");
	}

	public void loadDeviceData(String from) {
		// The fare sync is queued before the list request; onEnd relies on this order.
		mCtrl.syncFareExpire(this);
		mCatchDeviceTask = mCtrl.catchDeviceList(this, new UserMainControl.UserMainCallback() {
			@Override
			public void onRefreshList(ArrayList<DeviceEntity> datalist, boolean result) {
				// A null list marks no child but leaves the displayed list as it is.
				if (datalist == null) {
					mIsNoChild = true;
				} else {
					updateList(datalist, true);
				}
			}

			@Override
			public void onEnd(boolean result) {
				updateErrorBar();
				// the fare sync ran before this list (one task queue): remind of a fare about to end
				if (!FareCheckControl.isFreeOemType(UserMainActivity.this)) {
					mCtrl.showFareExpireRemindTip(UserMainActivity.this);
				}
				if (mPageMain != null) {
					mPageMain.refreshComplete(result);
				}
				if (mPageDevice != null) {
					mPageDevice.setInRefresh(false);
				}
				// Re-enables the side menu that the refresh path disabled.
				mSideMenu.disable(false);
			}
		});
		// Ads are requested again on every device load, including refreshes.
		receiveAdsMessage();
	}

	/**
	 * With resetList true, mDeviceList is replaced by datalist plus the placeholder. With false,
	 * as in the delete path, datalist is mDeviceList itself, so positions in datalist match
	 * mDeviceList either way.
	 */
	private void updateList(ArrayList<DeviceEntity> datalist, boolean resetList) {
		// 更新显示列表 
		if (resetList) {
			addToList(datalist);
		}
		mDeviceAdapter.updateList(mDeviceList);
		mIsNoChild = mDeviceList.size() <= 1;

		DeviceEntity last = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		// 计算合适的下标 
		final int size = datalist.size();
		// Entries with a bind id below 1 are skipped. Each unexpired entry moves the index
		// forward, and the scan stops on the last chosen device. Example: bind ids [5, 7, 9], all
		// valid, last chosen 7 gives index 1. If the last chosen is 3, the result is index 2. With
		// no valid entry the index stays 0.
		mCurDeviceIndex = 0;
		for (int i = 0; i < size; i++) {
			DeviceEntity item = datalist.get(i);
			if (item.getBindId() < 1) {
				continue;
			}
			if (!mCtrl.checkExpire(UserMainActivity.this, item)) {
				mCurDeviceIndex = i;
				// 记录最后一次下标 
				if (last != null && last.getBindId() == item.getBindId()) {
					break;
				}
			}
		}

		updateMainInfo();
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "Update info By Index " + mCurDeviceIndex, true);

		if (mIsFirst) {
			mIsFirst = false;
			VersionUpgradeQuick.versionUpgradeParentBackground(this, PhoneInfoUtil.getDeviceID(this));
		}
	}

	/**
	 * Shows the selected device in the toolbar and in every page that exists.
	 */
	private void updateMainInfo() {
		DeviceEntity device = mDeviceList.get(mCurDeviceIndex);
		updateToolbar(device);

		boolean isPc = DeviceUtil.isPc(device);
		boolean canLockScreen = !DeviceUtil.hasGuardMode(this);

		// canLockScreen is true when DeviceUtil.hasGuardMode returns false. The guard tab is
		// hidden for PC devices or in that case.
		mBottomMenuGuard.setVisibility((isPc ||canLockScreen) ? View.GONE : View.VISIBLE);
		if ((mCurPage == PAGE_GUARD) && (isPc ||canLockScreen)) {
			// Checking the index button calls onCheckedChanged, which moves the pager off the now
			// hidden guard page.
			mBottomMenu.check(R.id.rb_index);
		}
		if (mPageMain != null) {
			mPageMain.updateInfo(device);
		}
		if (mPageGuard != null) {
			mPageGuard.updateInfo(device);
		}
		if (mPageDevice != null) {
			mPageDevice.updateInfo(device);
		}
	}

	private void updateErrorBar() {
	}

	/**
	 * position indexes mDeviceList. The placeholder entry opens device binding. An expired device
	 * is refused with a toast, keeping both the current selection and the open side menu.
	 */
	@Override
	public void onItemClick(View view, int position) {
		DeviceEntity device = mDeviceList.get(position);
		if (device.getBindId() == -1) {
			// 绑定设备 
			startNext(DeviceAddActivity.class);
		} else {
			if (mCurDeviceIndex != position) {
				DeviceEntity select = mDeviceList.get(position);
				// 检测是否过期 
				if (mCtrl.checkExpire(this, select)) {
					ToastUtil.ToastLengthShort(this, getString(R.string.tips_fare_expired));
					return;
				}
				mCurDeviceIndex = position;

				// 更新主页 
				updateMainInfo();
			}

			mSideMenu.close();
		}
	}

	private void updateLockBtn() {
		DeviceEntity device = mDeviceList.get(mCurDeviceIndex);
		// Shows the unlock icon when the device is in one-key lock, otherwise the lock icon.
		int resId = (device == null ? R.drawable.ic_action_lock
				: (DeviceUtil.isOneKeyLock(device) ? R.drawable.ic_action_unlock : R.drawable.ic_action_lock));
		setActBtn(resId, null, this);
	}

	@Override
	public void onClick(View v) {
		// In no-login mode every click on this listener only opens the login dialog.
		if (mIsParentNoLogin) {
			DeviceUtil.showLoginDialog(this);
			return;
		}
		int id = v.getId();
		if (id == getLeftBtnResId()) {
			mSideMenu.open();
		} else if (id == R.id.rl_menu_msg) {
			UMengUtil.onEvent(UserMainActivity.this, getString(R.string.str_umeng_alarm_message_button));
			startNext(AlarmNotifyActivity.class);
		} else if (id == R.id.rl_menu_setting) {
			startNext(ParentSettingsActivity.class);
		} else if (id == getActBtnResId()) {
			// The action button depends on the page: a lock command on the index page and adding a
			// device on the device page. The guard page hides the button in updateToolbar.
			if (mCurPage == PAGE_INDEX) {
				UMengUtil.onEvent(UserMainActivity.this, getString(R.string.str_umeng_onekey_lock_button));
				if (mIsNoChild) {
					// 未绑定手表，提示添加手表
					DeviceUtil.showBindChildDialog(this);
				} else {
					mCtrl.sendOneKeyCmd(this, new UserMainControl.UserMainCallback() {
						@Override
						public void onSuccess() {
							// The icon is refreshed only after the command reports success.
							updateLockBtn();
						}
					});
				}
			} else if (mCurPage == PAGE_DEVICE) {
				UMengUtil.onEvent(UserMainActivity.this, getString(R.string.str_umeng_add_equipment_button));
				// 绑定设备
				startNext(DeviceAddActivity.class);
			}
		} else if ((mCurPage == PAGE_INDEX) && (id == getTitleResId())) {
			if (mIsNoChild) {
				// 未绑定手表，提示添加手表
				DeviceUtil.showBindChildDialog(this);
			}
		}
	}

	/**
	 * Uses the nickname, else the phone number, else the device id. Any entry except the
	 * placeholder gets its status appended in full-width parentheses, e.g. an entry with no
	 * nickname shows its phone number followed by the status.
	 */
	private String getDeviceName(DeviceEntity device) {
		String name = "";
		if (!TextUtils.isEmpty(device.getNick())) {
			name = device.getNick();
		} else if (!TextUtils.isEmpty(device.getPhoneNo())) {
			name = device.getPhoneNo();
		} else {
			name = device.getDeviceId();
		}

		if (device.getBindId() != -1) {
			String status = DeviceUtil.getStatusName(this, device);
			name += "（" + status + "）";
		}
		return name;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Separate ifs, but only one can match because the three ids differ.
		if (checkedId == PAGE_IDS[PAGE_INDEX]) {
			mViewPager.setCurrentItem(PAGE_INDEX, false);
			mCurPage = PAGE_INDEX;
		}
		if (checkedId == PAGE_IDS[PAGE_GUARD]) {
			mViewPager.setCurrentItem(PAGE_GUARD, false);
			mCurPage = PAGE_GUARD;
		}
		if (checkedId == PAGE_IDS[PAGE_DEVICE]) {
			if (mIsParentNoLogin) {
				// Re-checking the current page's button calls this method again with that id,
				// which updates the toolbar before the login dialog opens.
				mBottomMenu.check(PAGE_IDS[mCurPage]);
				DeviceUtil.showLoginDialog(this);
				return;
			}
			mViewPager.setCurrentItem(PAGE_DEVICE, false);
			mCurPage = PAGE_DEVICE;
		}

		// The toolbar is refreshed for the new page using the selected device.
		DeviceEntity device = mDeviceList.get(mCurDeviceIndex);
		updateToolbar(device);
	}

	private void updateToolbar(DeviceEntity device) {
		switch (mCurPage) {
			case PAGE_INDEX:
				updateLockBtn();
				// In no-login mode the title shows the no-login text regardless of device.
				if (mIsParentNoLogin) {
					setTopTitle(R.string.txt_title_no_login);
					mIvTitleTips.setVisibility(View.VISIBLE);
				} else {
					setTopTitle(getDeviceName(device));
					// The title tip prompts binding while there is no child.
					mIvTitleTips.setVisibility(mIsNoChild ? View.VISIBLE : View.GONE);
				}
				updateErrorBar();
				break;
			case PAGE_GUARD:
				// 设置顶部菜单
				hideActBtn();
				setTopTitle(R.string.txt_main_menu_guard);
				mIvTitleTips.setVisibility(View.GONE);
				mTvNetError.setVisibility(View.GONE);
				break;
			case PAGE_DEVICE:
				setActBtn(R.drawable.ic_action_add, null, this);
				setTopTitle(R.string.txt_title_device);
				mIvTitleTips.setVisibility(View.GONE);
				mTvNetError.setVisibility(View.GONE);
				break;
		}
		// Runs for every page so the unread markers stay current.
		updateMenuTips();
	}

	@Override
	protected void showDiv() {
		findViewById(R.id.div).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onBack() {
		// Back first closes an open side menu, and only then finishes.
		if (mSideMenu.isOpen()) {
			mSideMenu.close();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The unread markers and location are refreshed on every resume, so changes made in other
		// screens show up.
		updateMenuTips();
		setLocationInfo(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels a device list request still running so its callbacks do not touch views being
		// destroyed.
		if (mCatchDeviceTask != null && !mCatchDeviceTask.isCancelled()) {
			mCatchDeviceTask.cancel(true);
		}
		try{
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; exceptions here are printed and destruction continues.
			unregisterReceiver(infoUpdateReceiver);
			SystemTimeTickReceiver.unregisterReceiver(this, TAG);
			SystemTimeTickReceiver.removeListener(timeChangedListener);
			SystemTimeTickReceiver.removeListener(ServiceTimeDataSynch.listener);
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void addBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melsarel.period.time_manage");
		intentFilter.addAction("com.lanveno.head_image.modify");
		intentFilter.addAction("com.lanveno.nick.modify");
		intentFilter.addAction("com.lanveno.delete.device");
		intentFilter.addAction("com.melsarel.location.amap.update");

		registerReceiver(infoUpdateReceiver, intentFilter);
	}

	private void setLocationInfo(Context context) {
		// The location saved under the stored bind id is copied onto the chosen device and the
		// main page; an empty value changes nothing.
		DeviceEntity chooseDeviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		if (chooseDeviceEntity != null) {
			int bindId = LibConstantSharedPreference.getBindId(context);
			String location = ParentConstantSharedPreference.getLastLocationInfo(context, bindId);
			if (!TextUtils.isEmpty(location)) {
				chooseDeviceEntity.setLocation(location);
				if (mPageMain != null) {
					mPageMain.updateLocation(location);
				}
			}
		}
	}

	/**
	 * 删除手表后重新刷新界面
	 */
	private void deleteDeviceComplete(int deleteDeviceId) {
		// A negative id, such as the broadcast's default -1, is ignored.
		if (deleteDeviceId >= 0) {
			// 将删除的手表从显示列表中移除
			remove(deleteDeviceId);

			mCurDeviceIndex = 0;
			// More than one entry means a real device remains besides the placeholder. It becomes
			// the chosen device, and its bind id is persisted.
			if (mDeviceList.size() > 1) {
				mIsNoChild = false;
				DeviceEntity nextEntity = mDeviceList.get(mCurDeviceIndex);
				ParentTemporaryData.getInstance().setChooseDeviceEntity(nextEntity);
				LibConstantSharedPreference.setBindId(this, nextEntity.getBindId());
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "Act:Delete, Next Device:" + nextEntity.getBindId(), true);
			} else {
				mIsNoChild = true;
				ParentTemporaryData.getInstance().setChooseDeviceEntity(null);
				// With no device left, the chosen device is cleared and -1 is stored as the bind
				// id.
				LibConstantSharedPreference.setBindId(this, -1);
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "Act:Delete, Next Device:Null", true);
			}
			// Passing false keeps the trimmed list and only recomputes the index, which skips the
			// placeholder because its bind id is below 1.
			updateList(mDeviceList, false);
			// Returns to the index page after a deletion.
			mBottomMenu.check(R.id.rb_index);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (REQUEST_CODE_PICK == requestCode) {
				Uri uri = data.getData();
				Uri cropUri = UserMainControl.getCropOutputUri(this, true);
				// A picked image is cropped into the crop output before use.
				LibCommonUtil.startCrop(uri, cropUri, UserMainActivity.this, REQUEST_CODE_CROP);
			} else if (REQUEST_CODE_CAMERA == requestCode) {
				String path = UserMainControl.getCameraOutput(this, false);
				// An empty camera path starts no crop.
				if (!StringUtil.isEmpty(path)) {
					Uri uri = Uri.fromFile(new File(path));
					Uri cropUri = UserMainControl.getCropOutputUri(this, true);
					LibCommonUtil.startCrop(uri, cropUri, UserMainActivity.this, REQUEST_CODE_CROP);
				}
			} else if (REQUEST_CODE_CROP == requestCode) {
				String outPath = UserMainControl.getCropOutput(UserMainActivity.this, false);
				File outFile = new File(outPath);
				// Only an existing crop file is handed to the device page.
				if (outFile.exists()) {
					System.out.println("-------------------" + outFile.length());
					mPageDevice.handleCrop(resultCode, outPath);
				}
			}
		}
	}

	/**
	 * Removes the first entry with this bind id. The break also stops the loop from reading past
	 * the shortened list.
	 */
	private void remove(int bindId) {
		final int size = mDeviceList.size();
		for (int i = 0; i < size; i++) {
			DeviceEntity entity = mDeviceList.get(i);
			if (entity.getBindId() == bindId) {
				mDeviceList.remove(i);
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "Amount:" + size + ", Delete id:" + bindId, true);
				break;
			}
		}
	}

	private void addToList(ArrayList<DeviceEntity> datalist) {
		mDeviceList.clear();
		// Copies in order, so an index into datalist is valid in mDeviceList.
		for (DeviceEntity device : datalist) {
			mDeviceList.add(device);
		}

		// 添加＋标签 
		mDeviceList.add(DeviceUtil.getDevicePlaceHolder(this));
	}

	/**
	 * Creates each page fragment, keeps it in its field so the activity can call it directly, and
	 * wires it to onAction, which drives the ready count.
	 */
	private class BasePagerAdapter extends FragmentPagerAdapter {
		public BasePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseCompatFragment fg = null;
			switch (position) {
				case PAGE_INDEX:
					// FragmentPagerAdapter calls getItem only when the FragmentManager holds no
					// fragment for the position, so these fields are set only then.
					fg = mPageMain = new UserMainFragment();
					break;
				case PAGE_GUARD:
					fg = mPageGuard = new UserGuardFragment();
					break;
				case PAGE_DEVICE:
					fg = mPageDevice = new UserDeviceFragment();
					break;
			}

			if (fg != null) {
				fg.setOnActionListener(onAction);
			}
			return fg;
		}

		@Override
		public int getCount() {
			return PAGE_AMOUNT;
		}
	}

	/**
	 * update new message tips image view
	 */
	private void updateMenuTips() {
		ParentDeviceMangerControl control = new ParentDeviceMangerControl();
		int count = control.getUnreadPushMsgCount(this);
		// The message marker shows for any unread push message. The menu news marker also shows
		// while no device is bound.
		ivMsgTips.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
		mIvNewsTips.setVisibility((count > 0 || mIsNoChild) ? View.VISIBLE : View.GONE);
	}
}
