/*
 * Builds the parent's control screen for the selected child device: getListItem assembles the
 * feature rows as ListItemEntity objects, and getWindowItem shows the matching fixed views on the
 * held ParentManageWindowActivity. Which features appear depends on switches read from
 * OemConstantSharedPreference (most keyed by TemporaryDataControl.getControlType()), on the
 * device's client value, and on whether FareCheckControl reports the fare as expired, which
 * selects a shorter list. Row tips reflect device state: lock and network status, location text,
 * and the current time-management period. refreshTimePeriodDisplay writes that period into a
 * DeviceInfoEntity by matching the clock against the schedule held by TimeManageFamilyFragment's
 * adapter, and getTimeManageEntity later reads it back.
 */
package com.lanveno.tylw.parent.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.FamilyNumberActivity;
import com.lanveno.tylw.parent.activity.LocationAmapActivity;
import com.lanveno.tylw.parent.activity.ParentManageWindowActivity;
import com.lanveno.tylw.parent.activity.ProductsVipActivity;
import com.lanveno.tylw.parent.activity.ScreenCutActivity;
import com.lanveno.tylw.parent.activity.SoftManageMobileActivity;
import com.lanveno.tylw.parent.activity.SoftManagePcActivity;
import com.lanveno.tylw.parent.activity.TimeManageActivity;
import com.lanveno.tylw.parent.activity.WebMgrActivity;
import com.lanveno.tylw.parent.adapter.TimeManageListAdapter;
import com.lanveno.tylw.parent.entity.DeviceInfoEntity;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.lanveno.tylw.parent.entity.TimeFamilyEntity;
import com.lanveno.tylw.parent.fragment.TimeManageFamilyFragment;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description: 家长的控制界面控制类
 */
public class ParentManageWindowControl {

	/**
	 * 一键锁屏再次锁屏的列表索引
	 */
	public static final int INDEX_SCREEN =  1;
	/**
	 * 一键断网
	 */
	public static final int INDEX_NETWORK = 2;
	/**
	 * 家庭成员位置
	 */
	public static final int INDEX_LOCATION = 3;
	/**
	 * 时间管理
	 */
	public static final int INDEX_TIME = 4;
	/**
	 * 软件管理
	 */
	public static final int INDEX_SOFT = 5;
	/**
	 * 网站管理
	 */
	public static final int INDEX_WEBSITE = 6;
	/**
	 * 家庭号码
	 */
	public static final int INDEX_PHONE = 7;
	/**
	 * 应用助手
	 */
	public static final int INDEX_MARKET = 8;
	/**
	 * 截屏浏览
	 */
	public static final int INDEX_SCREENSHOT = 9;
	/**
	 * 会员功能
	 */
	public static final int INDEX_VIP_PRODUCTS = 10;
	/**
	 * 保护模式：无保护
	 */
	public static final int PROTECT_MODE_NOTHING = 0;
	/**
	 * 保护模式：锁屏
	 */
	public static final int PROTECT_MODE_LOCK = 1;
	/**
	 * 保护模式: 断网
	 */
	public static final int PROTECT_MODE_DISCONNECT = 2;
	/**
	 * 保护模式: 锁屏&断网
	 */
	public static final  int PROTECT_MODE_LOCK_DISCONNECT = 3;
	
	/**
	 * Only getWindowItem uses this activity, to reach its feature views; the list-building methods
	 * work from the Context passed to them instead.
	 */
	private ParentManageWindowActivity mParentManageActivity;
	
	public ParentManageWindowControl(ParentManageWindowActivity parentManageActivity){
		this.mParentManageActivity = parentManageActivity;
	}
	
	/**
	 * 获取ListItem
	 * 
	 * @return ArrayList<ListItemEntity>
	 */
	public ArrayList<ListItemEntity> getListItem(Context context, DeviceEntity currentDeviceEntity, DeviceInfoEntity mDeviceInfoEntity) {
		// Rows are appended in display order, so the order of the checks below is the order the
		// user sees. The expired-fare path replaces all feature rows, but the member row at the
		// end is added in either case.
		ArrayList<ListItemEntity> listItemEntities = new ArrayList<>();
		if(FareCheckControl.isFareExpireDate(context)){
			listItemEntities.addAll(getFareExpireDateListItem(context, currentDeviceEntity, mDeviceInfoEntity));
		}else{
			// From here currentDeviceEntity must be non-null, since several checks call
			// getClient() on it; only the expired-fare path tolerates null. The lock-screen row
			// needs both the one-key master switch and its screen sub-switch set to 1, and the
			// network row below needs the master switch plus its own network sub-switch.
			if (OemConstantSharedPreference.getOnekeyMgrSate(context, TemporaryDataControl.getControlType()) == 1
					&& OemConstantSharedPreference.getOnekeyCtrlScreenSate(context, TemporaryDataControl.getControlType()) == 1) { // 一键锁屏
				listItemEntities.add(getOnekeyScreenEntity(context, currentDeviceEntity));
			}

			if (OemConstantSharedPreference.getOnekeyMgrSate(context, TemporaryDataControl.getControlType()) == 1
					&& OemConstantSharedPreference.getOnekeyCtrlNetState(context, TemporaryDataControl.getControlType()) == 1) { // 一键断网
				listItemEntities.add(getOnekeyNetEntity(context, currentDeviceEntity));
			}

			// Location is offered only for a client value other than 1, while the screenshot row
			// below requires client 1, so the two rows never appear together.
			if (OemConstantSharedPreference.getLocationMgrSate(context) == 1 && currentDeviceEntity.getClient() != 1) { // 家庭成员位置
				listItemEntities.add(getLocationEntity(context, currentDeviceEntity, mDeviceInfoEntity));
			}

			if (OemConstantSharedPreference.getTimeMgrSate(context, TemporaryDataControl.getControlType()) == 1) { // 时间管理
				listItemEntities.add(getTimeManageEntity(context, currentDeviceEntity, mDeviceInfoEntity));
			}

			if (OemConstantSharedPreference.getSoftMgrSate(context, TemporaryDataControl.getControlType()) == 1) { // 软件管理
				listItemEntities.add(getSoftManageEntity(context, currentDeviceEntity));
			}

			if (OemConstantSharedPreference.getScreenshotMgrSate(context, TemporaryDataControl.getControlType()) == 1 &&
					currentDeviceEntity.getClient() == 1) {
				listItemEntities.add(getScreenshotEntity(context));
			}

			if (OemConstantSharedPreference.getUrlMgrSate(context, TemporaryDataControl.getControlType()) == 1) { // 网页管理
				listItemEntities.add(getWebsiteManageEntity(context));
			}

			// Family phone and app market rows are likewise limited to clients other than 1, each
			// behind its own switch.
			if (currentDeviceEntity.getClient() != 1) {

				if (OemConstantSharedPreference.getFamilyPhoneMgrSate(context) == 1) { // 家庭号码
					listItemEntities.add(getPhoneEntity(context));
				}
				if (OemConstantSharedPreference.getApkMarketSate(context) == 1) { // 应用助手
					listItemEntities.add(getMarketEntity(context));
				}
			}
		}
		//会员功能
		if(ParentSetControl.showVipButton(context)){
			// The member row always comes last, appended after either branch whenever
			// ParentSetControl allows it.
			listItemEntities.add(getProductsVipEntity(context));
		}

		return listItemEntities;
	}

	/**
	 * 到期处理
	 * @param context
	 * @param currentDeviceEntity
	 * @return
	 */
	private ArrayList<ListItemEntity> getFareExpireDateListItem(Context context, DeviceEntity currentDeviceEntity, DeviceInfoEntity mDeviceInfoEntity) {
		// Returns an empty list when currentDeviceEntity is null. Otherwise client 1 keeps the
		// lock screen, time, website, software and screenshot rows, and any other client keeps
		// lock screen, time and location. The one-key network, family phone and market rows are
		// never offered here, and the website row comes before software, unlike the normal order.
		ArrayList<ListItemEntity> listItemEntities = new ArrayList<>();
		if(currentDeviceEntity!=null){
			if(currentDeviceEntity.getClient()==1){ //电脑版
				if (OemConstantSharedPreference.getOnekeyMgrSate(context, TemporaryDataControl.getControlType()) == 1
						&& OemConstantSharedPreference.getOnekeyCtrlScreenSate(context, TemporaryDataControl.getControlType()) == 1) { // 一键锁屏
					listItemEntities.add(getOnekeyScreenEntity(context, currentDeviceEntity));

				}
				if (OemConstantSharedPreference.getTimeMgrSate(context, TemporaryDataControl.getControlType()) == 1) { // 时间管理
					listItemEntities.add(getTimeManageEntity(context, currentDeviceEntity, mDeviceInfoEntity));
				}
				if (OemConstantSharedPreference.getUrlMgrSate(context, TemporaryDataControl.getControlType()) == 1) { // 网页管理
					listItemEntities.add(getWebsiteManageEntity(context));
				}
				if (OemConstantSharedPreference.getSoftMgrSate(context, TemporaryDataControl.getControlType()) == 1) { // 软件管理
					listItemEntities.add(getSoftManageEntity(context, currentDeviceEntity));
				}
				if (OemConstantSharedPreference.getScreenshotMgrSate(context, TemporaryDataControl.getControlType()) == 1) { //截屏管理
					listItemEntities.add(getScreenshotEntity(context));
				}
			}else{ //手机版
				if (OemConstantSharedPreference.getOnekeyMgrSate(context, TemporaryDataControl.getControlType()) == 1
						&& OemConstantSharedPreference.getOnekeyCtrlScreenSate(context, TemporaryDataControl.getControlType()) == 1) { // 一键锁屏
					listItemEntities.add(getOnekeyScreenEntity(context, currentDeviceEntity));

				}
				if (OemConstantSharedPreference.getTimeMgrSate(context, TemporaryDataControl.getControlType()) == 1) { // 时间管理
					listItemEntities.add(getTimeManageEntity(context, currentDeviceEntity, mDeviceInfoEntity));
				}
				if (OemConstantSharedPreference.getLocationMgrSate(context) == 1) { // 家庭成员位置
					listItemEntities.add(getLocationEntity(context, currentDeviceEntity, mDeviceInfoEntity));
				}
			}
		}
		return listItemEntities;
	}

	
	/**
	 * 一键锁屏
	 * 
	 * @param context
	 * @param deviceEntity
	 * @return
	 */
	private ListItemEntity getOnekeyScreenEntity(Context context, DeviceEntity deviceEntity) {
		ListItemEntity listItemEntityScreen = new ListItemEntity();
		// Client 1 always gets the default lock-screen label and icon. Other clients show the
		// study label with the homework icon only when the saved one-key name equals the
		// str_onekey_study text exactly; any other saved name falls back to the default.
		if (deviceEntity.getClient()==1){
			listItemEntityScreen.setIcon(R.drawable.onekey_screen);
			listItemEntityScreen.setTitle(context.getString(R.string.str_onekey_screen));
		} else {
			String screenTitle = OemConstantSharedPreference.getOneKeyName(context);
			if(context.getString(R.string.str_onekey_study).equals(screenTitle)){
				listItemEntityScreen.setIcon(R.drawable.img_homework);
				listItemEntityScreen.setTitle(context.getString(R.string.str_onekey_study));
			}else {
				listItemEntityScreen.setIcon(R.drawable.onekey_screen);
				listItemEntityScreen.setTitle(context.getString(R.string.str_onekey_screen));
			}
		}
		listItemEntityScreen.setIndex(INDEX_SCREEN);
		// The locked tip needs the device online and its screen status equal to PROTECT_MODE_LOCK;
		// an offline device shows the unlocked tip whatever its last status.
		if (deviceEntity.getIsOnline() == 1 && deviceEntity.getScreenStatus() == PROTECT_MODE_LOCK) {
			listItemEntityScreen.setTip(context.getString(R.string.str_locked_screen));
		} else {
			listItemEntityScreen.setTip(context.getString(R.string.str_unlock_screen));
		}
		return listItemEntityScreen;
	}

	/**
	 * 一键断网
	 * 
	 * @param context
	 * @param deviceEntity
	 * @return
	 */
	private ListItemEntity getOnekeyNetEntity(Context context, DeviceEntity deviceEntity) {
		ListItemEntity listItemEntityNetwork = new ListItemEntity();
		listItemEntityNetwork.setIcon(R.drawable.onekey_network);
		listItemEntityNetwork.setTitle(context.getString(R.string.str_onekey_network));
		listItemEntityNetwork.setIndex(INDEX_NETWORK);
		// The disconnected tip needs the device online and its network status equal to 1, the
		// value of PROTECT_MODE_LOCK. Any other status, or an offline device, shows the connected
		// tip.
		if (deviceEntity.getIsOnline() == 1 && deviceEntity.getNetworkStatus() == PROTECT_MODE_LOCK) {
			listItemEntityNetwork.setTip(context.getString(R.string.str_disconnected));
		} else {
			listItemEntityNetwork.setTip(context.getString(R.string.str_connect));
		}
		return listItemEntityNetwork;
	}
	
	/**
	 * 家庭成员位置
	 * 
	 * @param context
	 * @param deviceEntity
	 * @param mDeviceInfoEntity
	 * @return
	 */
	private ListItemEntity getLocationEntity(Context context, DeviceEntity deviceEntity, DeviceInfoEntity mDeviceInfoEntity) {
		ListItemEntity listItemEntityLocation = new ListItemEntity();
		listItemEntityLocation.setIcon(R.drawable.location);
		listItemEntityLocation.setTitle(context.getString(R.string.str_family_location));
		listItemEntityLocation.setIndex(INDEX_LOCATION);
		listItemEntityLocation.setIntent(new Intent(context, LocationAmapActivity.class));
		// The tip falls back to the no-data text both when there is no device info and when its
		// location string is empty.
		if (mDeviceInfoEntity != null) {
			if (StringUtil.isEmpty(mDeviceInfoEntity.getLocation())) {
				listItemEntityLocation.setTip(getEmptyString(context));
			} else {
				listItemEntityLocation.setTip(mDeviceInfoEntity.getLocation());
			}
		} else {
			listItemEntityLocation.setTip(getEmptyString(context));
		}
		return listItemEntityLocation;
	}
	
	/**
	 * 时间管理
	 * 
	 * @param context
	 * @param deviceEntity
	 * @param mDeviceInfoEntity
	 * @return
	 */
	private ListItemEntity getTimeManageEntity(Context context, DeviceEntity deviceEntity, DeviceInfoEntity mDeviceInfoEntity) {
		ListItemEntity listItemEntityTime = new ListItemEntity();
		listItemEntityTime.setIcon(R.drawable.time);
		listItemEntityTime.setTitle(context.getString(R.string.str_time_manager));
		listItemEntityTime.setIndex(INDEX_TIME);
		listItemEntityTime.setIntent(new Intent(context, TimeManageActivity.class));
		// The tip is the mode label, plus a space and the period text for any mode other than
		// PROTECT_MODE_NOTHING. Example: mode 1 with period 08:00-09:00 yields the lock-screen
		// label followed by " 08:00-09:00"; mode 0 yields only the unrestricted label. Mode and
		// period are the values refreshTimePeriodDisplay stored.
		if (mDeviceInfoEntity != null) {
			// 时间管理模式
			StringBuilder builder = new StringBuilder();
			builder.append(getModeString(context, mDeviceInfoEntity.getTimePeriodMode()));

			if (mDeviceInfoEntity.getTimePeriodMode() != PROTECT_MODE_NOTHING) {// 无保护
				builder.append(" ").append(mDeviceInfoEntity.getTimePeriod());
			}
			listItemEntityTime.setTip(builder.toString());
		} else {
			listItemEntityTime.setTip(getEmptyString(context));
		}
		return listItemEntityTime;
	}
	
	/**
	 * 软件管理
	 * 
	 * @param context
	 * @param deviceEntity
	 * @return
	 */
	public ListItemEntity getSoftManageEntity(Context context, DeviceEntity deviceEntity) {
		ListItemEntity listItemEntitySoft = new ListItemEntity();
		// Client 1 opens the PC software screen with its own icon, and every other client opens
		// the mobile one; the title and index are the same either way.
		if (deviceEntity.getClient()==1){
			listItemEntitySoft.setIcon(R.drawable.soft_manage_pc);
			listItemEntitySoft.setIntent(new Intent(context, SoftManagePcActivity.class));
		}else {
			listItemEntitySoft.setIcon(R.drawable.soft_manage);
			listItemEntitySoft.setIntent(new Intent(context, SoftManageMobileActivity.class));
		}
		listItemEntitySoft.setTitle(context.getString(R.string.str_software_manager));
		listItemEntitySoft.setIndex(INDEX_SOFT);
		return listItemEntitySoft;
	}
	
	/**
	 * 网页管理
	 * 
	 * @param context
	 * @return
	 */
	public ListItemEntity getWebsiteManageEntity(Context context) {
		ListItemEntity listItemEntityWebsite = new ListItemEntity();
		listItemEntityWebsite.setIcon(R.drawable.website_manage);
		listItemEntityWebsite.setTitle(context.getString(R.string.str_web_manager));
		listItemEntityWebsite.setIndex(INDEX_WEBSITE);
		listItemEntityWebsite.setIntent(new Intent(context, WebMgrActivity.class));
		return listItemEntityWebsite;
	}
	
	/**
	 * 家庭号码
	 * 
	 * @param context
	 * @return
	 */
	private ListItemEntity getPhoneEntity(Context context) {
		ListItemEntity listItemEntityPhone = new ListItemEntity();
		listItemEntityPhone.setIcon(R.drawable.phone);
		listItemEntityPhone.setTitle(context.getString(R.string.str_family_phone_num));
		listItemEntityPhone.setIndex(INDEX_PHONE);
		listItemEntityPhone.setIntent(new Intent(context, FamilyNumberActivity.class));
		return listItemEntityPhone;
	}

    /**
     * 应用助手
     *
     * @param context
     * @return
     */
    private ListItemEntity getMarketEntity(Context context) {
        ListItemEntity listItemEntityMarket = new ListItemEntity();
        listItemEntityMarket.setIcon(R.drawable.market);
        listItemEntityMarket.setTitle(context.getString(R.string.str_market));
        listItemEntityMarket.setIndex(INDEX_MARKET);
        Intent intentMarket = new Intent(context, AppMarketMainActivity.class);
        intentMarket.putExtra("ACTION_FROM", 1);
        listItemEntityMarket.setIntent(intentMarket);
        return listItemEntityMarket;
    }

	/**
	 * 截屏浏览
	 *
	 * @param context
	 * @return
	 */
	private ListItemEntity getScreenshotEntity(Context context) {
		ListItemEntity listItemEntityScreenshot = new ListItemEntity();
		listItemEntityScreenshot.setIcon(R.drawable.screenshot);
		listItemEntityScreenshot.setTitle(context.getString(R.string.str_screenshot));
		listItemEntityScreenshot.setIndex(INDEX_SCREENSHOT);
		listItemEntityScreenshot.setIntent(new Intent(context, ScreenCutActivity.class));
		return listItemEntityScreenshot;
	}
	
	/**
	 * 获得 会员
	 *
	 * @param context
	 * @return
	 */
	private ListItemEntity getProductsVipEntity(Context context) {
		ListItemEntity listItemEntityProductsVip = new ListItemEntity();
		listItemEntityProductsVip.setIcon(R.drawable.products_vip);
		listItemEntityProductsVip.setTitle(context.getString(R.string.str_vip_function));
		listItemEntityProductsVip.setIndex(INDEX_VIP_PRODUCTS);
		listItemEntityProductsVip.setIntent(new Intent(context, ProductsVipActivity.class));
		return listItemEntityProductsVip;
	}

	/**
	 * 空的字符串
	 * 
	 * @param context
	 * @return
	 */
	public String getEmptyString(Context context) {
		// Shared no-data placeholder used for the location and time tips.
		return context.getString(R.string.str_nodata);
	}

	/**
	 * Reads the device's soft version string, taking its first character as the major digit and
	 * its third as the minor digit, so it expects a form like X.Y and needs more than 3
	 * characters. Example: 4.3.1 gives 4*10+3 = 43 and returns true; 4.2.9 gives 42 and returns
	 * false. A null device or a short or empty version returns false, and a non-numeric digit
	 * counts as 0.
	 */
	public boolean isUserAmap(DeviceEntity deviceEntity) {
		boolean isAmap = false;
		if (null != deviceEntity) {
			String strSoftVersion = deviceEntity.getSoftVersion();
			if (!StringUtil.isEmpty(strSoftVersion) && strSoftVersion.length() > 3) {
				int intMain = StringUtil.stringToInt(strSoftVersion.substring(0, 1), 0);
				int intSub = StringUtil.stringToInt(strSoftVersion.substring(2, 3), 0);
				if (intMain * 10 + intSub >= 43) {
					isAmap = true;
				}
			}
		}
		return isAmap;

	}

	/**
	 * 获取模式的字符串
	 * 
	 * @param mode
	 * @return
	 */
	public static String getModeString(Context ctx, int mode) {

		String strResult = "";
		// Cases 0 to 3 match the PROTECT_MODE constants. Any other mode returns an empty string,
		// so the time tip then has nothing before the period text.
		switch (mode) {
		case 0:
			// 0: 不限制
			strResult = ctx.getString(R.string.str_unrestricted);
			break;
		case 1:
			// 1: 锁屏
			strResult = ctx.getString(R.string.str_lockscreen);
			break;
		case 2:
			// 2: 断网
			strResult = ctx.getString(R.string.str_disconnect);
			break;
		case 3:
			// 3: 锁屏&断网
			strResult = ctx.getString(R.string.str_lockscreen_and_disconnect);
			break;
		default:
			strResult = "";
			break;
		}
		return strResult;
	}
	
	/**
	 * Finds the fragment through a static accessor and returns without touching deviceEntity if
	 * the fragment, its adapter or the adapter's list is null. Otherwise it first clears the
	 * period and sets mode 0, so when no schedule entry covers the current time the stored values
	 * read as unrestricted instead of keeping an earlier period.
	 */
	public void refreshTimePeriodDisplay(DeviceInfoEntity deviceEntity, Context context) {
		TimeManageFamilyFragment fragment = TimeManageFamilyFragment.getmTimeManageFamilyFragment();
		if (null == fragment) {
			return ;
		}
		
		TimeManageListAdapter adapter = fragment.getAdapter();
		if (null == adapter) {
			return ;
		}
		
		List<TimeFamilyEntity> listDeviceEntity = adapter.getEntities();
		if (null == listDeviceEntity) {
			return ;
		}
		
		TimeFamilyEntity entity = getCurrentTimePeriod(context, listDeviceEntity);
		StringBuilder builder = new StringBuilder();
		deviceEntity.setTimePeriod(null);
		deviceEntity.setTimePeriodMode(0);
		if (null != entity) {
			//"HH:mm-HH:mm"
			builder.append(entity.getStartTime()).append("-").append(entity.getEndTime());
			//时间段
			deviceEntity.setTimePeriod(builder.toString());
			//0:不限制 1:锁屏 2:断网 3:锁屏&断网
			deviceEntity.setTimePeriodMode(entity.getOpts());
		}
	}
	/**
	 * Returns the first entry, in list order, whose time window contains the current minute and
	 * whose day mask includes today, or null if none does; any later overlapping entry is ignored.
	 */
	private TimeFamilyEntity getCurrentTimePeriod(Context context, List<TimeFamilyEntity> listDeviceEntity) {
		int intCurrentMinute = getCurrentMinuteNum(context);
		
		Calendar calendar = Calendar.getInstance();  
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives the
		// Sunday-first 0 to 6 index the days mask uses. The weekday comes from a fresh device
		// Calendar, while the minute comes from the time LibCommonUtil.getServiceTimeOfLocal
		// returns.
		int intCurrentDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		TimeFamilyEntity currentTimeFamilyEntity = null;
		
		for (TimeFamilyEntity entity : listDeviceEntity) {
			int intStartMinute = getMinuteNum(entity.getStartTime());
			int intEndMinute = getMinuteNum(entity.getEndTime());
			// The window is half-open: the start minute counts and the end minute does not.
			// Example: 08:00-09:00 covers minutes 480 to 539, so at 09:00 (540) it no longer
			// matches. An entry whose end is not after its start never matches.
			if (intCurrentMinute >= intStartMinute && intCurrentMinute < intEndMinute) {
				if(isTodayWeekday(entity.getDays(), intCurrentDay)) {
					currentTimeFamilyEntity = entity; 
					break;
				}
			}
		}
		
		return currentTimeFamilyEntity;
	}
	/**
	 * 是否是今天
	 *
	 * @param days   0、1、2、3、4、5、6  代表 周日、周一、周二、周三、周四、周五、周六
	 * @param intWeekday 0、1、2、3、4、5、6  代表 周日、周一、周二、周三、周四、周五、周六
	 * @return
	 */
	private boolean isTodayWeekday(String days, int intWeekday) {
		boolean isToday = false;
		// The mask must be exactly seven characters, one per weekday starting at Sunday, and the
		// weekday index must be 0 to 6; the character there must parse to 1. Example: 0111110 is
		// true for Monday (index 1) and false for Sunday (index 0). Any other length or an empty
		// mask gives false.
		if (!StringUtil.isEmpty(days) && days.length() == 7 && intWeekday >= 0 && intWeekday < 7) {
			isToday = (StringUtil.stringToInt(String.valueOf(days.charAt(intWeekday)), 0) == 1);
		} else {
			isToday = false;
		}
		
		return isToday;
	}
	/**
	 * 当前时刻分钟数
	 *
	 * @param context
	 * @return
	 */
	private int getCurrentMinuteNum(Context context) {
		// Minutes since midnight of the time from LibCommonUtil.getServiceTimeOfLocal, for example
		// 14:05 gives 14*60+5 = 845, on the same scale getMinuteNum uses.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(LibCommonUtil.getServiceTimeOfLocal(context));
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		return hour * 60 + minute;
	}
	/**
	 * 某一时刻分钟数
	 *
	 * @param timeString 时间串 HH:mm
	 * @return
	 */
	public static int getMinuteNum(String timeString) {
		// Accepts only a five-character HH:mm string, reading hours from characters 0-1 and
		// minutes from 3-4; for example 08:30 gives 510. Anything else, such as 8:30 or null,
		// returns 0, the same value as midnight, and an unparsable part counts as 0.
		int minuteNum = 0;
		if (!StringUtil.isEmpty(timeString) && timeString.length() == 5) {
			int hour = StringUtil.stringToInt(timeString.substring(0, 2), 0);
			int minute = StringUtil.stringToInt(timeString.substring(3, 5), 0);
			minuteNum = hour * 60 + minute;
		}
		return minuteNum;
	}
	/**
	 * Mirrors the feature checks of getListItem onto the activity's fixed views, plus an
	 * electronic-fence view behind its own switch. Unlike getListItem it ignores fare expiry and
	 * has no network view. It only ever sets views to VISIBLE and never hides one, and it does
	 * nothing when currentDeviceEntity is null.
	 */
	public void getWindowItem(Context context, DeviceEntity currentDeviceEntity,
			DeviceInfoEntity mDeviceInfoEntity) {
		if (currentDeviceEntity != null) {
			if (OemConstantSharedPreference.getOnekeyMgrSate(context, TemporaryDataControl.getControlType()) == 1
					&& OemConstantSharedPreference.getOnekeyCtrlScreenSate(context,  TemporaryDataControl.getControlType()) == 1) {
				mParentManageActivity.getLlyLock().setVisibility(View.VISIBLE);
			}

			if (OemConstantSharedPreference.getLocationMgrSate(context) == 1
					&& currentDeviceEntity.getClient() != 1) {
				mParentManageActivity.getLlyLocation().setVisibility(View.VISIBLE);
			}
			if(OemConstantSharedPreference.getElectFence(context) == 1&&
					currentDeviceEntity.getClient() != 1){
				mParentManageActivity.getLlyLocationFence().setVisibility(View.VISIBLE);
			}
			if (OemConstantSharedPreference.getTimeMgrSate(context, TemporaryDataControl.getControlType()) == 1) {
				mParentManageActivity.getLlyTimeManage().setVisibility(View.VISIBLE);
			}
			if (OemConstantSharedPreference.getSoftMgrSate(context, TemporaryDataControl.getControlType()) == 1) {
				mParentManageActivity.getLlySoftManage().setVisibility(View.VISIBLE);
				if (currentDeviceEntity.getClient() == 1) {
					// For client 1 only, the software view's layout weight becomes 36; the cast
					// needs the view's layout params to be LinearLayout.LayoutParams or it throws.
					LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mParentManageActivity.getLlySoftManage().getLayoutParams();
					mParams.weight = 36;
					mParentManageActivity.getLlySoftManage().setLayoutParams(mParams);
				}
			}
			if (OemConstantSharedPreference.getScreenshotMgrSate(context, TemporaryDataControl.getControlType()) == 1  &&
					(currentDeviceEntity.getClient() == 1)) {
				mParentManageActivity.getLlyScreenshot().setVisibility(View.VISIBLE);
			}
			if (OemConstantSharedPreference.getUrlMgrSate(context, TemporaryDataControl.getControlType()) == 1) {
				mParentManageActivity.getLlyNetManage().setVisibility(View.VISIBLE);
				if (currentDeviceEntity.getClient() == 1) {
					// In the same way, the website view's weight becomes 42 for client 1 only,
					// with the same LinearLayout.LayoutParams requirement.
					LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mParentManageActivity.getLlyNetManage().getLayoutParams();
					mParams.weight = 42;
					mParentManageActivity.getLlyNetManage().setLayoutParams(mParams);
				}
			}
			if (currentDeviceEntity.getClient() != 1) {
				if (OemConstantSharedPreference.getFamilyPhoneMgrSate(context) == 1) {
					mParentManageActivity.getLlyFamilyPhone().setVisibility(View.VISIBLE);
				}
				if (OemConstantSharedPreference.getApkMarketSate(context) == 1) {   ////个性化
					mParentManageActivity.getLlySoftRecommend().setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
