/*
 * Keeps the app's settings and account state as named key-value entries, read and written through
 * SharedPreferenceUtil with a Context. Each setting has a private key constant and a pair of
 * static set/get methods, and each getter passes its own fallback for when nothing is stored. The
 * methods share no state in the class itself; they meet only through the stored entries. A few
 * methods do more than one read or write: isBind derives its answer from getBindId, setAgeGroup
 * reads the stored group before overwriting it and may raise a change flag, and getGDTelecom maps
 * an operator string to a constant without touching storage.
 */
package com.melsarel.library.util;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.library.R;

/**
 * 配置文件读写
 */
public class LibConstantSharedPreference {
    /**
     * Key strings name the stored entries. If one is changed, values saved under the old key are
     * no longer seen, and its getter returns its fallback instead.
     */
    private static final String DeviceID = "DeviceID";
    private static final String BusinessVersion = "BusinessVersion";
    private static final String oemType = "oemType";
    private static final String isGDTelecom = "IsGDTelecom";
    private static final String ageGroup = "ageGroup";
    private static final String ageGroupChange = "ageGroupChange";
    /**
     * Age group values stored through setAgeGroup. getAgeGroup falls back to 1, which equals
     * YouthType, so a device with nothing stored reads as the youth group.
     */
    public static final int ChildType = 0;
    public static final int YouthType = 1;
    /**
     * The values getGDTelecom returns, 0 for any other operator and 1 for the matching one.
     */
    public static final int notGDTelecom = 0;
    public static final int GDTelecom = 1;
    
    // 版本标识
    private static final String Mark = "mark";
    // 绑定返回绑定ID
    private static final String bindId = "bindId";
    
    // 是否登录标识
    private static final String userIsLogin = "UserIsLogin";
    // 是否需要激活标识
    private static final String userNeedActivate = "UserNeedActivate";
    // 绑定手机号
    private static final String BIND_PHONE = "bind_phone";
    
    // 老师登录标识
    private static final String teacherIsLogin = "teacherIsLogin";
    
    // 登录提醒标识
    private static final String isLoginReminded = "isLoginReminded";
    // 家长账号不存在
    private static final String parent_not_exit = "parent_not_exit";
    
    // 家长账号
    private static final String parentUserName = "parentUserName";
    // 家长密码
    private static final String parentPwd = "parentPwd";
    
    /**
     * 计费提醒状态
     */
    private static final String fare_is_reminder = "fare_is_reminder";
    
    // 老师账号
    public static final String TEACHER_USER_NAME = "teacher_user_name";
    // 老师密码
    public static final String TEACHER_PWD = "teacher_pwd";
    
    // 产品版本
    private static final String productVersion = "productVersion";
    
    // 登录来源
    private static final String login_client_type = "login_client_type";
    
    // 账号版本
    private static final String accountVersion = "accountVersion";
    
    // 邀请功能 是否复用分享功能
    private static final String invite_or_share = "invite_or_share";
    
    
    // 协防组件启动Action名称
    private static final String yxtGzStartAction = "yxtGzStartAction";
    
    // 绑定邮箱
    private static final String BIND_EMAIL = "bindEmail";
    
    // 家长登录账号
    private static final String parentLoginUserName = "ParentLoginUserName";
    
    // 功能按钮
    private static final String KEY_FARE_META= "fareMeta";
    
    /**
     * Key for the address read by getServiceAddressIc. When nothing is stored, that getter's
     * fallback comes from a string resource rather than a literal.
     */
    private static final String SERVICE_ADDRESS_IC = "serviceAddress";
    private static final String SERVICE_ADDRESS_IC_PORT = "serviceAddressPort";
    private static final String SERVICE_ADDRESS_PUSH = "serviceAddress";
    private static final String SERVICE_PORT_PUSH = "servicePushPort";
    
    // 设备信息
    private static final String DEVICE_LIST_INFO = "deviceListInfo";
    
    // Tip模式
    private static final String TipMode = "TipMode";
    // Tip时间
    private static final String TipDateTime = "TipDateTime";
    // 儿童昵称
    private static final String NICK_NAME = "nick_name";
    
    // 父账号运营商类型
    private static final String ParentNodeOemType = "ParentNodeOemType";
    
    // LwMachine来源
    private static final String LWMACHINE_FROM = "lwMachine_from";
    
    // 服务器时间
    private static final String SERVICE_TIME = "serviceTime";
    
    // 获取服务器时间时系统启动时间
    private static final String GET_SERVICE_TIMEMILLIS = "getServiceTimeMillis";
    
    // 获取服务器时间时，上次tick时系统启动时间
    private static final String PRE_TIME_TICK_TIMEMILLIS = "preTimetickTimemillis";
    
    // 是否重新加载计费信息
    private static final String RELOAD_FARE="reloadFare";
    
    // 默认系统短信应用包名称
    private static final String SysDefaultSmsPackageName = "SysDefaultSmsPackageName";
    
    /**
     * Stored as a boolean. getUserIsLogin returns false when nothing has been written, so a fresh
     * install reads as logged out.
     */
    public static void setUserIsLogin(Context mContext, boolean isLogin) {
    	SharedPreferenceUtil.setBooleanValue(mContext, userIsLogin, isLogin);
    }
    
    public static boolean getUserIsLogin(Context mContext) {
    	return SharedPreferenceUtil.getBoolean(mContext, userIsLogin, false);
    }
    
    /**
     * Has the same shape as the login flag, and getUserNeedActivate also falls back to false.
     */
    public static void setUserNeedActivate(Context mContext, boolean isActivate) {
    	SharedPreferenceUtil.setBooleanValue(mContext, userNeedActivate, isActivate);
    }
    
    public static boolean getUserNeedActivate(Context mContext) {
    	return SharedPreferenceUtil.getBoolean(mContext, userNeedActivate, false);
    }
    
    /**
     * Kept under its own key, separate from userIsLogin. Writing one flag leaves the other
     * unchanged, so both can read true at once.
     */
    public static void setTeacherIsLogin(Context mContext, boolean isLogin) {
    	SharedPreferenceUtil.setBooleanValue(mContext, teacherIsLogin, isLogin);
    }
    
    public static boolean getTeacherIsLogin(Context mContext) {
        return SharedPreferenceUtil.getBoolean(mContext, teacherIsLogin, false);
    }
    
    /**
     * -1 is the fallback when no ID is stored, and isBind treats -1 as unbound. A -1 written
     * through setBindId therefore also reads as unbound.
     */
    public static int getBindId(Context mContext) {
        return SharedPreferenceUtil.getInt(mContext, bindId, -1);
    }
    /**
     * Stores any int as given. Passing -1 makes isBind return false afterwards.
     */
    public static void setBindId(Context context, int id) {
        SharedPreferenceUtil.setIntValue(context, bindId, id);
    }
    
    /**
     * Example: after setBindId(ctx, 42), getBindId returns 42 and isBind returns true. With
     * nothing stored, getBindId returns -1 and isBind returns false.
     */
    public static boolean isBind(Context mContext) {
        return getBindId(mContext) != -1;
    }
    
    /**
     * Stored under the "mark" key, which is separate from BusinessVersion. getVersion falls back
     * to 1.
     */
    public static void setVersion(Context context, int mode)  {
        SharedPreferenceUtil.setIntValue(context, Mark, mode);
    }
    public static int getVersion(Context context){
        return SharedPreferenceUtil.getInt(context, Mark, 1);
    }
    
    /**
     * Also falls back to 1. Because of that, a stored 1 cannot be told apart from a missing entry.
     */
    public static int getBusinessVersion(Context context){
        return SharedPreferenceUtil.getInt(context, BusinessVersion, 1);
    }
    
    public static void setBusinessVersion(Context context, int value)  {
        SharedPreferenceUtil.setIntValue(context, BusinessVersion, value);
    }
    /**
     * @Description: 服务时间
     * @return 
     * void
     */
    public static void setServiceTime(Context ctx, String time){
        // The time is kept as the string it is given. getServiceTime returns "" when nothing is
        // stored, so callers must handle the empty string before they parse it.
        SharedPreferenceUtil.setStringValue(ctx, SERVICE_TIME, time);
    }
    
    public static String getServiceTime(Context ctx){
        return SharedPreferenceUtil.getString(ctx, SERVICE_TIME, "");
    }
    
    /**
     * @Description: 获取服务器时间时系统启动时间
     * @return 
     * void
     */
    public static void setGetServiceTimeMillis(Context ctx, long timemillis){
        // Stored as a long. The getter falls back to 0, so a stored 0 and a missing value look the
        // same to callers.
        SharedPreferenceUtil.setLongValue(ctx, GET_SERVICE_TIMEMILLIS, timemillis);
    }
    
    public static long getGetServiceTimeMillis(Context ctx){
        return SharedPreferenceUtil.getLong(ctx, GET_SERVICE_TIMEMILLIS, 0);
    }
    
    /**
     * @Description: 获取服务器时间时，上次tick时系统启动时间
     * @return 
     * void
     */
    public static void setPreTimetickTimemillis(Context ctx, long timemillis){
        // Uses a key separate from GET_SERVICE_TIMEMILLIS, so each of the two values is written on
        // its own. Its getter also falls back to 0.
        SharedPreferenceUtil.setLongValue(ctx, PRE_TIME_TICK_TIMEMILLIS, timemillis);
    }
    
    public static long getPreTimetickTimemillis(Context ctx){
        return SharedPreferenceUtil.getLong(ctx, PRE_TIME_TICK_TIMEMILLIS, 0);
    }
    
    public static void setDeviceID(Context mContext, String deviceID){
        SharedPreferenceUtil.setStringValue(mContext, DeviceID, deviceID);
    }
    /**
     * Returns "" rather than null when no device ID has been stored.
     */
    public static String getDeviceID(Context mContext){
        return SharedPreferenceUtil.getString(mContext, DeviceID, "");
    }
    /**
     * 根据运营商类型判断是否广东电信
     * @param mContext
     * @param oemType
     * @return
     */
    public static int getGDTelecom(Context mContext, String oemType) {
        // Does not read storage at all. The literal is the receiver of equals, so a null oemType
        // returns notGDTelecom without an exception. The comparison is case-sensitive, so "gddx"
        // also gives notGDTelecom.
        if ("GDDX".equals(oemType))
            return GDTelecom;

        return notGDTelecom;
    }
    
    public static void setGDTelecom(Context mContext, int isGDTelecom) {
        // Stores the int as given with no range check. Values other than notGDTelecom or GDTelecom
        // are kept as they are.
        SharedPreferenceUtil.setIntValue(mContext, LibConstantSharedPreference.isGDTelecom, isGDTelecom);
    }
    
    public static int getOemTypeIndex(Context mContext) {
        // -1 is the fallback when no index is stored.
        return SharedPreferenceUtil.getInt(mContext, oemType, -1);
    }
    
    public static void setOemTypeIndex(Context mContext, int oemTypeIndex) {
        SharedPreferenceUtil.setIntValue(mContext, oemType, oemTypeIndex);
    }
    
    public static void setAgeGroup(Context mContext, int age) {
    	// The stored group is read before the write, so the comparison is against the old value.
    	// On a first call the old value is the fallback 1. For example, setAgeGroup(ctx, 0) raises
    	// the flag, while setAgeGroup(ctx, 1) does not. This method only ever sets the flag to 1;
    	// clearing it needs a separate setAgeGroupChange(ctx, 0) call.
    	if (age != getAgeGroup(mContext)) {
    		// 如果变了，就修改标志位
    		setAgeGroupChange(mContext, 1);
    	}
    	// The write must come after the comparison. Done in the other order, the new value would
    	// be compared with itself and the change flag would never be raised.
    	SharedPreferenceUtil.setIntValue(mContext, ageGroup, age);
    }
    
    public static void setAgeGroupChange(Context mContext, int change) {
    	SharedPreferenceUtil.setIntValue(mContext, ageGroupChange, change);
    }
    
    public static int getAgeGroupChange(Context mContext) {
    	// The fallback 0 means no change has been recorded since the flag was last cleared or
    	// written.
    	return SharedPreferenceUtil.getInt(mContext, ageGroupChange, 0);
    }

    
    public static int getAgeGroup(Context mContext) {
    	// Falls back to 1, which is YouthType.
    	return SharedPreferenceUtil.getInt(mContext, ageGroup, 1);
    }
    
    /**
     * @Description: 设置提醒
     * @return 
     * void
     */
    public static void setLoginReminded(Context context, boolean isLoginReminded){
        // Boolean flag whose getter falls back to false when nothing is stored.
        SharedPreferenceUtil.setBooleanValue(context, LibConstantSharedPreference.isLoginReminded, isLoginReminded);
    }
    
    public static boolean getLoginReminded(Context context){
        return SharedPreferenceUtil.getBoolean(context, LibConstantSharedPreference.isLoginReminded, false);
    }
    
    /**
     * @Description: 家长账号是否存在
     * @return 
     * void
     */
    public static void setParentExit(Context context, boolean isParentExit){
        // Writes the given boolean under the parent_not_exit key. getParentExit reads the same key
        // and falls back to true when nothing is stored.
        SharedPreferenceUtil.setBooleanValue(context, LibConstantSharedPreference.parent_not_exit, isParentExit);
    }
    
    public static boolean getParentExit(Context context){
        return SharedPreferenceUtil.getBoolean(context, LibConstantSharedPreference.parent_not_exit, true);
    }
    
    public static void setParentUserName(Context mContext, String mparentUserName) {
        SharedPreferenceUtil.setStringValue(mContext, LibConstantSharedPreference.parentUserName, mparentUserName);
    }

    /**
     * Returns "" when no parent account name is stored.
     */
    public static String getParentUserName(Context mContext) {
        return SharedPreferenceUtil.getString(mContext, LibConstantSharedPreference.parentUserName, "");
    }
    public static String getParentPwd(Context mContext) {
        // Also falls back to "", the same as the parent account name.
        return SharedPreferenceUtil.getString(mContext, LibConstantSharedPreference.parentPwd, "");
    }
    public static void setParentPwd(Context context, String mparentPwd) {
    	SharedPreferenceUtil.setStringValue(context, LibConstantSharedPreference.parentPwd, mparentPwd);
    }
    
    public static void setIsReminder(Context ctx, boolean isReminder) {
        // Stored under fare_is_reminder. getIsReminder returns false until true is written.
        SharedPreferenceUtil.setBooleanValue(ctx, fare_is_reminder, isReminder);
    }
    public static boolean getIsReminder(Context ctx) {
        return SharedPreferenceUtil.getBoolean(ctx, fare_is_reminder, false);
    }
    
    public static void setTeacherUserName(Context mContext, String mparentPwd) {
        // Stores the given string under TEACHER_USER_NAME. That key is public, so code outside
        // this class can use the same entry.
        SharedPreferenceUtil.setStringValue(mContext, LibConstantSharedPreference.TEACHER_USER_NAME, mparentPwd);
    }
    
    public static String getTeacherUserName(Context context) {
        // Falls back to null, not "" as the parent account getters do, so callers must check for
        // null.
        return SharedPreferenceUtil.getString(context, LibConstantSharedPreference.TEACHER_USER_NAME, null);
    }
    public static void setTeacherPwd(Context mContext, String mparentPwd) {
        SharedPreferenceUtil.setStringValue(mContext, LibConstantSharedPreference.TEACHER_PWD, mparentPwd);
    }
    
    public static String getTeacherPwd(Context context) {
        // Also returns null when nothing is stored.
        return SharedPreferenceUtil.getString(context, LibConstantSharedPreference.TEACHER_PWD, null);
    }
    
    public static void setProductVersion(Context context, int version){
        SharedPreferenceUtil.setIntValue(context, LibConstantSharedPreference.productVersion, version);
    }
    public static int getProductVersion(Context context){
        // Falls back to 0. The other version-style settings here fall back to 1.
        return SharedPreferenceUtil.getInt(context, LibConstantSharedPreference.productVersion, 0);
    }
    
    public static void setLoginClientType(Context context, int type){
        SharedPreferenceUtil.setIntValue(context, LibConstantSharedPreference.login_client_type, type);
    }
    
    public static int getLoginClientType(Context context){
        // Falls back to 0 when no login source has been stored.
        return SharedPreferenceUtil.getInt(context, LibConstantSharedPreference.login_client_type, 0);
    }
    /**
     * @Description: 协防组件启动Action名称
     * @param context
     * @param type 
     * void
     */
    public static void setYxtGzStartAction(Context context, String type){
        SharedPreferenceUtil.setStringValue(context, LibConstantSharedPreference.yxtGzStartAction, type);
    }
    
    public static String getYxtGzStartAction(Context context){
        // When nothing is stored, it returns the fixed action string given here in place of null
        // or "".
        return SharedPreferenceUtil.getString(context, LibConstantSharedPreference.yxtGzStartAction, "com.appwoo.txtw.activity.strong");
    }
    
    /**
     * @Description: 家长登录账号
     * @param mContext
     * @param mparentLoginUserName 
     * void
     */
    public static void setParentLoginUserName(Context mContext, String mparentLoginUserName) {
        // Uses a key separate from parentUserName, so the two parent names are stored and read on
        // their own.
        SharedPreferenceUtil.setStringValue(mContext, LibConstantSharedPreference.parentLoginUserName, mparentLoginUserName);
    }
    
    /**
     * @Description: 家长登录账号
     * @param mContext
     * @return 
     * String
     */
    public static String getParentLoginUserName(Context mContext) {
        return SharedPreferenceUtil.getString(mContext, LibConstantSharedPreference.parentLoginUserName, "");
    }
    
    /**
     * @Description: 账号版本
     * @param ctx
     * @return 
     * int
     */
    public static int getAccountVersion(Context ctx){
        // Falls back to 1 when no account version is stored.
        return SharedPreferenceUtil.getInt(ctx, accountVersion, 1);
    }
    
    public static void setAccountVersion(Context ctx, int version){
        SharedPreferenceUtil.setIntValue(ctx, accountVersion, version);
    }
    /**
     * @Description:  邀请功能 是否复用分享功能
     */
    public static int getInviteOrShare(Context ctx){
        // Falls back to 1 when no value is stored.
        return SharedPreferenceUtil.getInt(ctx, invite_or_share, 1);
    }
    
    public static void setInviteOrShare(Context ctx, int version){
        SharedPreferenceUtil.setIntValue(ctx, invite_or_share, version);
    }
    
    /**
     * @Description: 功能按钮
     * @param ctx
     * @param meta
     */
    public static void setFareMeta(Context ctx, String meta){
        SharedPreferenceUtil.setStringValue(ctx, KEY_FARE_META, meta);
    }
    
    
    public static String getFareMeta(Context ctx){
        // Returns null when no fare meta string has been stored.
        return SharedPreferenceUtil.getString(ctx, KEY_FARE_META, null);
    }

    /**
     * @Description: 电话号码
     * @return 
     * String
     */
    public static String getBindPhone(Context mContext) {
        // Falls back to "", so an unbound phone reads as an empty string.
        return SharedPreferenceUtil.getString(mContext, BIND_PHONE, "");
    }
    
    public static void setBindPhone(Context context, String bind_phone) {
        SharedPreferenceUtil.setStringValue(context, BIND_PHONE, bind_phone);
    }
    
    /**
     * @Description: 获取设备列表信息
     * @param context
     * @return 
     * String
     */
    public static String getDeviceListInfo(Context context){
        // Returns null when no device list has been stored, so callers must check for null before
        // they parse it.
        return SharedPreferenceUtil.getString(context, DEVICE_LIST_INFO, null);
    }
    
    /**
     * @Description: 更新设备列表信息
     * @param context 
     * void
     */
    public static void setDeviceListInfo(Context context, String value){
        SharedPreferenceUtil.setStringValue(context, DEVICE_LIST_INFO, value);
    }

    public static int getTipMode(Context context) {
        // Falls back to 1 when no tip mode is stored.
        return SharedPreferenceUtil.getInt(context, TipMode, 1);
    }
    
    public static void setTipMode(Context context, int value) {
        SharedPreferenceUtil.setIntValue(context, TipMode, value);
    }
    public static void setTipDateTime(Context context, String value) {
        SharedPreferenceUtil.setStringValue(context, TipDateTime, value);
    }
    public static String getTipDateTime(Context context) {
        // Falls back to null, unlike most string getters here, which return "".
        return SharedPreferenceUtil.getString(context, TipDateTime, null);
    }
    /**
     * @Description: 儿童昵称
     * @param context
     * @return
     * String
     */
    public static String getNickName(Context context) {
        // Returns "" when no nickname is stored.
        return SharedPreferenceUtil.getString(context, NICK_NAME, "");
    }
    public static void setNickName(Context context, String value) {
        SharedPreferenceUtil.setStringValue(context, NICK_NAME, value);
    }
    
    public static String getServiceAddressIc(Context context) {
        // The fallback is loaded from the library's string resource on every call, so the Context
        // must be able to read those resources. A stored value takes precedence over it.
        return SharedPreferenceUtil.getString(context, SERVICE_ADDRESS_IC, context.getString(R.string.str_ic_address));
    }
    public static void setServiceAddressIc(Context context, String value) {
        SharedPreferenceUtil.setStringValue(context, SERVICE_ADDRESS_IC, value);
    }
    
    public static void setServiceAddressPush(Context context, String value) {
        SharedPreferenceUtil.setStringValue(context, SERVICE_ADDRESS_PUSH, value);
    }
    

    public static int getParentNodeOemType(Context context) {
        // Falls back to 1, while getOemTypeIndex falls back to -1. The two settings use separate
        // keys.
        return SharedPreferenceUtil.getInt(context, ParentNodeOemType, 1);
    }
    public static void setParentNodeOemType(Context context, int value) {
        SharedPreferenceUtil.setIntValue(context, ParentNodeOemType, value);
    }
    
    public static void setReloadFare(Context context, boolean value) {
    	SharedPreferenceUtil.setBooleanValue(context, RELOAD_FARE, value);
    }
    
    public static boolean getReloadFare(Context context) {
    	// Returns false unless true has been stored, so reloading happens only after
    	// setReloadFare(ctx, true).
    	return SharedPreferenceUtil.getBoolean(context, RELOAD_FARE, false);
    }
    
    public static void setSysDefaultSmsPackageName(Context context, String pkgName) {
        SharedPreferenceUtil.setStringValue(context, SysDefaultSmsPackageName, pkgName);
    }
    public static String getSysDefaultSmsPackageName(Context context) {
        // Returns null when no package name has been stored.
        return SharedPreferenceUtil.getString(context, SysDefaultSmsPackageName, null);
    }
    
    public static void setLwMachineFrom(Context context, String from) {
        SharedPreferenceUtil.setStringValue(context, LWMACHINE_FROM, from);
    }
    public static String getLwMachineFrom(Context context) {
        // Returns "" when no source has been stored.
        return SharedPreferenceUtil.getString(context, LWMACHINE_FROM, "");
    }
}
