/*
 * Wraps SharedPreferenceUtil with typed getters and setters for the parent app's stored settings:
 * launch and guide flags, reminder switches, the child's age group, order details, and per-user or
 * per-device caches. Each getter supplies its own default for a missing key. Several keys are
 * built by appending a user name, device name or id to a fixed prefix, so each account or device
 * gets its own entry. The login account is stored through LibConstantSharedPreference instead, and
 * the order version is derived from that class's start action rather than read from a key here.
 */
package com.lanveno.tylw.parent.utils;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

/**
 * SharedPreferenc常量设置类
 */
public class ParentConstantSharedPreference {
	
	public static final int ChildType = 0;
	public static final int YouthType = 1;
	
	private static final String HolidayNotifyLastID ="HolidayNotifyLastID";
	private static final String oemType ="oemType";
	private static final String phone_imsi ="phone_imsi";
	private static final String first ="first"; // 是否第一次打开
	private static final String fareExpireDate ="fareExpireDate"; // 话费流量提醒
	private static final String fare_is_reminder = "fare_is_reminder";//是否一定周期内不再提醒
	private static final String ageGroup = "ageGroup"; // 儿童的年龄阶段
	private static final String ageGroupChange = "ageGroupChange"; // 儿童的年龄阶段是否更换过，如果更换过，进入首页要进行刷新应用选项卡
	private static final String parentLoginUserName = "ParentLoginUserName"; // 当前家长的登录账号
	private static final String onekeyEfficient = "onekeyEfficient_"; // 一键生效消息是否被短暂屏蔽，使用：onekeyEfficient + 用户名
	/**
	 * Used as a prefix; the device name is appended after an underscore.
	 */
	private static final String ALARMNOTIFY_MAX_SERVICEID = "alarmNotifyMaxServiceId";
	/**
	 * This prefix and the next two have the user name appended, giving one cached date per
	 * account.
	 */
	private static final String PARENT_SOFT_MGR_CACHE_DATE = "parent_soft_mgr_cache_date_";
	private static final String PARENT_DEVICE_LIST_REFRESH_DATE = "parent_device_list_refresh_date_";
	private static final String PARENT_SCREEN_CUT_CACHE_DATE = "parent_screen_cut_cache_date_";
	private final static String guideIsUsed = "GuideIsUsed"; // 引导页isUsed
	/**
	 * The order-detail keys after this one are global, not per user.
	 */
	private static final String ORDER_YXT_GZ = "orderYxtGz_"; // 已订购云信通微卫士，使用：ORDER_YXT_GZ + username
	private static final String ORDER_YXT_GZ_APP_CODE = "orderYxtGzAppCode";
	private static final String ORDER_YXT_GZ_PRODUCT_CODE = "orderYxtGzProductCode";
	private static final String ORDER_YXT_GZ_ACCEPT_TYPE = "orderYxtGzAcceptType";
	private static final String ORDER_YXT_GZ_PAY_TYPE = "orderYxtGzPayType";
	private static final String ORDER_YXT_GZ_VERSION = "orderYxtGzVersion"; // 订购的微卫士版本（二代，三代）
	private static final String ORDER_YXT_GZ_PAY_MOBILE = "orderYxtGzPayMobile"; // 收费号码
	private static final String ORDER_YXT_GZ_ORDER_TOKEN = "orderYxtGzOrderToken"; // 订单标识
	private static final String UNINSTALL_LOW_VERSION_TIP = "uninstallLowVersionTip";//是否提醒卸载老版本
	private static final String LOCATION_TIP_NOT_REMIND = "locationTipNotRemind"; // 关闭GPS定位提醒选择不再提醒
	private static final String FARE_EXPIRE_TIP = "fareExpireTip"; // 卡余量提示记录
	private static final String SHOW_MODIFY_PASSWORD_TIP = "showModifyPasswordTip";//未修改初始密码，显示提醒修改密码提示
	private static final String SHOW_LOCATION_FENCE_SWITCH_TIP = "showLocationFenceSwitchTip";// 显示定位围栏消失提示
	private static final String SHOW_LOCATION_FENCE_EXPEND_TIP = "showLocationFenceExpendTip";// 显示定位围栏扩展提示
	private static final String GUIDE_EXPERENCE_SHOW = "guideExperenceShow"; // 引导页(视频引导页，文字引导页)
	private static final String AGREE_AGREEMENT = "agree_agreement";
	private static final String LAST_LOCATION_INFO = "lastLocationInfo";
	
	// 获取上次告警通知的ID
	public static int getAlarmNotifyMaxServiceId(Context mContext,String deviceName) {
		// The key is the prefix, an underscore, then the device name, so device "tab1" reads
		// "alarmNotifyMaxServiceId_tab1". It returns 0 until a value is saved for that device.
		return SharedPreferenceUtil.getInt(mContext, (ALARMNOTIFY_MAX_SERVICEID+"_"+deviceName),0);
	}
	
	public static void setAlarmNotifyMaxServiceId(Context mContext,String deviceName,int maxServiceId) {
		 SharedPreferenceUtil.setIntValue(mContext  ,(ALARMNOTIFY_MAX_SERVICEID+"_"+deviceName),maxServiceId);
	}
	
	public static boolean getAgreement(Context mContext){
		// Returns false until setAgreement(true) is saved, so the agreement counts as not accepted
		// on a new install.
		return SharedPreferenceUtil.getBoolean(mContext, AGREE_AGREEMENT,false);
	}
	public static void setAgreement(Context mContext,boolean isAgree){
		SharedPreferenceUtil.setBooleanValue(mContext, AGREE_AGREEMENT, isAgree);
	}
	/**
	 * 保存上次节日提醒的ID
	 * @param mContext
	 * @param advertId
	 */
	public static void setHolidayNotifyLastID(Context mContext,int advertId) {
		SharedPreferenceUtil.setIntValue(mContext, HolidayNotifyLastID, advertId);
	}
	
	/**
	 * 取出上次节日提醒的ID
	 * @param mContext
	 */
	public static int getHolidayNotifyLastID(Context mContext) {
		// 0 is returned when no holiday reminder ID has been saved yet.
		return SharedPreferenceUtil.getInt(mContext, HolidayNotifyLastID, 0);
	}
	
	/**
	 * 获得运营商类型索引
	 */
	public static int getOemTypeIndex(Context mContext) {
		// -1 means no operator type index has been recorded.
		return SharedPreferenceUtil.getInt(mContext, oemType, -1);
	}
	
	/**
	 * 记录运营商类型索引
	 */
	public static void setOemTypeIndex(Context mContext,int oemTypeIndex) {
		SharedPreferenceUtil.setIntValue(mContext, oemType, oemTypeIndex);
	}
	
	/**
	 * 记录IMSI号
	 * @param mContext
	 * @param imsiId
	 */
	public static void setImsiNum(Context mContext,String imsiId) {
		SharedPreferenceUtil.setStringValue(mContext, phone_imsi, imsiId);
	}
	
	/**
	 * 获取上次登入的IMSI号
	 * @param mContext
	 */
	public static String getImsiNum(Context mContext) {
		// Returns an empty string, not null, when no IMSI was saved, so callers can compare
		// without a null check.
		return SharedPreferenceUtil.getString(mContext, phone_imsi, "");
	}
	
	public static boolean getFirst(Context mContext){
		// Defaults to true, so a new install counts as a first launch until setFirst(context,
		// false) is stored.
		return SharedPreferenceUtil.getBoolean(mContext, first, true);
	}
	
	/**
	 * 是否是第一次打开
	 * 
	 * @param mContext
	 * @param isFirst
	 */
	public static void setFirst(Context mContext, boolean isFirst) {
		SharedPreferenceUtil.setBooleanValue(mContext, first, isFirst);
	}
	
	/**
	 * 获取,话费的到期日期(提前告知用)
	 * @param context
	 * @return
	 */
	public static String getFareExpireDateString(Context context){
		// Returns null, not an empty string, when no date is stored; callers must check for null.
		return SharedPreferenceUtil.getString(context, fareExpireDate, null);
	}
	
	/**
	 * 设置,话费的到期日期(提前告知用)
	 * @param context
	 * @param date
	 */
	public static void setFareExpireDateString(Context context,String date){
		SharedPreferenceUtil.setStringValue(context, fareExpireDate, date);
	}
	
	/**
	 * 设置是否一定周期内不再提醒
	 */
	public static void setIsReminder(Context ctx, boolean flag) {
		SharedPreferenceUtil.setBooleanValue(ctx, fare_is_reminder, flag);
	}
	
	/**
	 * 获取是否一定周期内不再提醒
	 */
	public static boolean getIsReminder(Context ctx) {
		// false means reminders are still on until setIsReminder(ctx, true) is saved.
		return SharedPreferenceUtil.getBoolean(ctx, fare_is_reminder,false);
	}
	
	/**
	 * 设置儿童的年龄阶段，阶段改变时记录更换标记
	 * 获取时默认返回1
	 * @param mContext
	 * @param value
	 */
	public static void setAgeGroup(Context mContext, int value) {
		// The current value is read with its default of 1 before the write. On a new install,
		// setAgeGroup(ctx, 1) leaves the change flag alone, while setAgeGroup(ctx, 2) sets it to
		// 1. The flag is only raised here, never cleared.
		if ( value != getAgeGroup(mContext)) {
			setAgeGroupChange(mContext, 1);
		}
		// Written after the comparison so the check above sees the old value.
		SharedPreferenceUtil.setIntValue(mContext, ageGroup, value);
	}
	public static int getAgeGroup(Context mContext){
		return SharedPreferenceUtil.getInt(mContext, ageGroup, 1);
	}
	
	/**
	 * 记录儿童的年龄阶段是否更换过，如果更换过，进入首页要进行刷新应用选项卡
	 * @param mContext
	 * @param value
	 */
	public static void setAgeGroupChange(Context mContext, int value) {
		SharedPreferenceUtil.setIntValue(mContext, ageGroupChange, value);
	}
	public static int getAgeGroupChange(Context mContext){
		// 0 means no change recorded; setAgeGroup raises this to 1 when the stored group changes.
		return SharedPreferenceUtil.getInt(mContext, ageGroupChange, 0);
	}
	
	/**
	 * 设置家长的登录账号
	 * 
	 * @param mContext
	 * @param loginName
	 */
	public static void setParentUserName(Context mContext, String loginName) {
		// Delegates to LibConstantSharedPreference, so the account lives under that class's
		// storage and the getter below reads it back from there.
		LibConstantSharedPreference.setParentUserName(mContext, loginName);
	}
	
	/**
	 * 获取家长的登录账号
	 * 
	 * @param mContext
	 */
	public static String getParentUserName(Context mContext) {
		return LibConstantSharedPreference.getParentUserName(mContext);
	}
	
	/**
	 * 一键生效消息是否被屏蔽，默认返回true
	 * @param mContext
	 * @param username
	 */
	public static boolean getOnekeyEfficient(Context mContext, String username) {
		// Both branches read the same key with the same default, so the product version does not
		// change the result. The key is the prefix plus the user name, e.g.
		// "onekeyEfficient_user1", and defaults to true.
		if (LibConstantSharedPreference.getProductVersion(mContext) == 2) {
			return SharedPreferenceUtil.getBoolean(mContext, onekeyEfficient + username, true);
		} else {
			return SharedPreferenceUtil.getBoolean(mContext, onekeyEfficient + username, true);
		}
	}

	public static void setOnekeyEfficient(Context mContext, String username, boolean value) {
		SharedPreferenceUtil.setBooleanValue(mContext, onekeyEfficient + username, value);
	}
	
	/**
	 * 引导页是否使用过
	 * 
	 * @param mContext
	 * @param value
	 */
	public static void setGuideIsUsed(Context mContext,int value){
		SharedPreferenceUtil.setIntValue(mContext, guideIsUsed, value);
	}
	public static int getGuideIsUsed(Context mContext){
		// 0 is returned until the guide is marked with setGuideIsUsed.
		return SharedPreferenceUtil.getInt(mContext, guideIsUsed, 0);
	}

	/**
	 * 获取是否订购云信通的微卫士，默认-1
	 * 
	 * @param mContext
	 * @param username
	 */
	public static int getOrderYxtGz(Context mContext, String username) {
		// Per-user value; -1 when nothing has been recorded for that user name.
		return SharedPreferenceUtil.getInt(mContext, ORDER_YXT_GZ + username, -1);
	}
	public static void setOrderYxtGz(Context mContext, String username, int value) {
		SharedPreferenceUtil.setIntValue(mContext, ORDER_YXT_GZ + username, value);
	}
	
	/**
	 * 获取云信通微卫士应用编码
	 * 
	 * @param mContext
	 */
	public static String getOrderYxtGzAppCode(Context mContext) {
		// A saved code always wins; the built-in string is used only when none is stored.
		return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_APP_CODE, "140201513001");
	}
	public static void setOrderYxtGzAppCode(Context mContext, String str) {
		SharedPreferenceUtil.setStringValue(mContext, ORDER_YXT_GZ_APP_CODE, str);
	}
	
	/**
	 * 获取云信通微卫士产品编码，默认值按订购的微卫士版本区分
	 * 
	 * @param mContext
	 */
	public static String getOrderYxtGzProductCode(Context mContext) {
		// A stored product code is returned whatever the version. Only the fallback changes:
		// version 2 gets the first string, and version 3 or unknown (-1) gets the second.
		if (2 == getOrderYxtGzVersion(mContext)) {
			return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_PRODUCT_CODE, "200201001003");
		} else {
			return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_PRODUCT_CODE, "200201001001");
		}
	}
	public static void setOrderYxtGzProductCode(Context mContext, String str) {
		SharedPreferenceUtil.setStringValue(mContext, ORDER_YXT_GZ_PRODUCT_CODE, str);
	}

	/**
	 * 获取业务受理类型
	 *  
	 * @param mContext
	 */
	public static String getOrderYxtGzAcceptType(Context mContext) {
		// The fallback "1" is returned when no accept type is saved.
		return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_ACCEPT_TYPE, "1");
	}
	public static void setOrderYxtGzAcceptType(Context mContext, String str) {
		SharedPreferenceUtil.setStringValue(mContext, ORDER_YXT_GZ_ACCEPT_TYPE, str);
	}

	/**
	 * 获取支付类型
	 *  
	 * @param mContext
	 */
	public static String getOrderYxtGzPayType(Context mContext) {
		// The fallback "6" is returned when no pay type is saved.
		return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_PAY_TYPE, "6");
	}
	public static void setOrderYxtGzPayType(Context mContext, String str) {
		SharedPreferenceUtil.setStringValue(mContext, ORDER_YXT_GZ_PAY_TYPE, str);
	}

	/**
	 * 获取订购的微卫士版本（二代，三代），未知返回-1
	 * @param mContext
	 */
	public static int getOrderYxtGzVersion(Context mContext) {
		// Not read from ORDER_YXT_GZ_VERSION: the start action string from
		// LibConstantSharedPreference is matched exactly. It is fetched once per comparison, and
		// any other value, including null, yields -1.
		if ("com.appwoo.txtw.activity".equals(LibConstantSharedPreference.getYxtGzStartAction(mContext)))
			return 2;
		else if ("com.appwoo.txtw.activity.strong".equals(LibConstantSharedPreference.getYxtGzStartAction(mContext)))
			return 3;
		else
			return -1;
	}

	/**
	 * 获取收费号码
	 * @param mContext
	 */
	public static String getOrderYxtGzPayMobile(Context mContext) {
		// An empty string is returned when no paying number is saved.
		return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_PAY_MOBILE, "");
	}
	public static void setOrderYxtGzPayMobile(Context mContext, String str) {
		SharedPreferenceUtil.setStringValue(mContext, ORDER_YXT_GZ_PAY_MOBILE, str);
	}

	/**
	 * 获取订单标识
	 * @param mContext
	 */
	public static String getOrderYxtGzOrderToken(Context mContext) {
		// null is returned when no order token is saved, so callers must check before using it.
		return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_ORDER_TOKEN, null);
	}
	public static void setOrderYxtGzOrderToken(Context mContext, String str) {
		SharedPreferenceUtil.setStringValue(mContext, ORDER_YXT_GZ_ORDER_TOKEN, str);
	}
	
	/**
	 * 是否提醒卸载老版
	 */
	public static boolean getUninstallLowVersionTip(Context mContext) {
		// Defaults to false, so no uninstall prompt until one is enabled.
		return SharedPreferenceUtil.getBoolean(mContext, UNINSTALL_LOW_VERSION_TIP, false);
	}

	public static void setUninstallLowVersionTip(Context mContext, boolean value) {
		SharedPreferenceUtil.setBooleanValue(mContext, UNINSTALL_LOW_VERSION_TIP, value);
	}
	
	/**
	 * 关闭GPS定位提醒选择不再提醒
	 */
	public static boolean getLocationTipNotRemind(Context mContext) {
		// false until the user picks the "don't remind again" option and it is saved.
		return SharedPreferenceUtil.getBoolean(mContext, LOCATION_TIP_NOT_REMIND, false);
	}

	public static void setLocationTipNotRemind(Context mContext, boolean value) {
		SharedPreferenceUtil.setBooleanValue(mContext, LOCATION_TIP_NOT_REMIND, value);
	}
	
	/**
	 * 获取卡余量提示记录
	 */
	public static int getFareExpireTip(Context mContext, String strFareExpire, String username) {
		// The key is the prefix, the user name, then strFareExpire, with no separator; e.g. user
		// "user1" and strFareExpire "20" give "fareExpireTipuser120". The default is 100.
		return SharedPreferenceUtil.getInt(mContext, FARE_EXPIRE_TIP + username + strFareExpire, 100);
	}
	
	/**
	 * 设置卡余量提示记录
	 */
	public static void setFareExpireTip(Context mContext, String strFareExpire, String username, int fareExpireTipValue) {
		SharedPreferenceUtil.setIntValue(mContext, FARE_EXPIRE_TIP + username + strFareExpire, fareExpireTipValue);
	}
	
	/**
	 * 未修改初始密码，显示提醒修改密码提示
	 * @param context
	 * @return
	 */
	public static boolean getShowModifyPasswordTip(Context context) {
		// Defaults to true, so the prompt shows until it is turned off with the setter below.
		return SharedPreferenceUtil.getBoolean(context, SHOW_MODIFY_PASSWORD_TIP, true);
	}

	public static void setShowModifyPasswordTip(Context context, boolean show) {
		SharedPreferenceUtil.setBooleanValue(context, SHOW_MODIFY_PASSWORD_TIP, show);
	}

	/**
	 * 定位围栏消失，是否显示提示
	 * @param context
	 * @param show
	 */
	public static void setShowLocationFenceSwitchTip(Context context, boolean show) {
		SharedPreferenceUtil.setBooleanValue(context, SHOW_LOCATION_FENCE_SWITCH_TIP, show);
	}
	
	public static boolean getShowLocationFenceSwitchTip(Context context) {
		// Defaults to true; the tip shows until set to false.
		return SharedPreferenceUtil.getBoolean(context, SHOW_LOCATION_FENCE_SWITCH_TIP, true);
	}

	/**
	 * 定位围栏扩展，是否显示提示
	 * @param context
	 * @param show
	 */
	public static void setShowLocationFenceExpendTip(Context context, boolean show) {
		SharedPreferenceUtil.setBooleanValue(context, SHOW_LOCATION_FENCE_EXPEND_TIP, show);
	}
	public static boolean getShowLocationFenceExpendTip(Context context) {
		// Also defaults to true until turned off.
		return SharedPreferenceUtil.getBoolean(context, SHOW_LOCATION_FENCE_EXPEND_TIP, true);
	}
	
	/**
	 * 存储软件管理缓存时间
	 */
	public static void setSoftMgrCacheDate(Context context, String username, String value) {
		SharedPreferenceUtil.setStringValue(context, PARENT_SOFT_MGR_CACHE_DATE + username, value);
	}
	
	/**
	 * 取出软件管理缓存时间
	 */
	public static String getSoftMgrCacheDate(Context context, String username) {
		// Per-user cache date; an empty string means no cache time was saved for that account.
		return SharedPreferenceUtil.getString(context, PARENT_SOFT_MGR_CACHE_DATE + username, "");
	}
	
	/**
	 * 存储设备列表刷新时间
	 */
	public static void setDeviceListRefreshDate(Context context, String username, long value) {
		// Stored as a long, unlike the string-based soft-manager and screen-cut dates.
		SharedPreferenceUtil.setLongValue(context, PARENT_DEVICE_LIST_REFRESH_DATE + username, value);
	}
	
	/**
	 * 取出设备列表刷新时间
	 */
	public static long getDeviceListRefreshDate(Context context, String username) {
		// -1 means this user's device list has never been refreshed.
		return SharedPreferenceUtil.getLong(context, PARENT_DEVICE_LIST_REFRESH_DATE + username, -1);
	}
	
	/**
	 * 存储截屏缓存时间
	 */
	public static void setScreenCutCacheDate(Context context, String username, String value) {
		SharedPreferenceUtil.setStringValue(context, PARENT_SCREEN_CUT_CACHE_DATE + username, value);
	}
	
	/**
	 * 取出截屏缓存时间
	 */
	public static String getScreenCutCacheDate(Context context, String username) {
		// Empty string when no screen-cut cache date exists for the user.
		return SharedPreferenceUtil.getString(context, PARENT_SCREEN_CUT_CACHE_DATE + username, "");
	}
	
	/**
	 * 引导页(视频引导页，文字引导页)
	 * 默认显示
	 */
	public static void setGuideExperenceShow(Context mContext, boolean isShow){
		SharedPreferenceUtil.setBooleanValue(mContext, GUIDE_EXPERENCE_SHOW, isShow);
	}
	
	public static boolean getGuideExperenceShow(Context mContext){
		// true by default, so the guide pages show until disabled.
		return SharedPreferenceUtil.getBoolean(mContext, GUIDE_EXPERENCE_SHOW, true);
	}
	
	public static void setLastLocationInfo(Context mContext,int id,String locationInfo){
		// The id is appended straight to the prefix, e.g. id 7 becomes "lastLocationInfo7"; the
		// getter returns null when that id has nothing saved.
		SharedPreferenceUtil.setStringValue(mContext, LAST_LOCATION_INFO + id, locationInfo);
	}
	public static String getLastLocationInfo(Context mContext,int id){
		return SharedPreferenceUtil.getString(mContext, LAST_LOCATION_INFO + id, null);
	}
}
