/*
 * Wraps one named preferences file of per-brand settings, feature switches and links, giving each
 * setting a static setter and getter that pass a fixed key to SharedPreferenceUtil. Getters supply
 * a default when nothing is stored, taken from an Android string resource, a literal number or
 * null, so values are usable before any are saved. Several link getters add a language suffix
 * chosen by LanguageUtil.getLanguage() on every read. Many switches take a controlType int that is
 * appended to the key, keeping one value per type. setLoadOemDetailComplete records whether
 * details were saved, and cleanAll empties the file.
 */
package com.melsarel.library.util;

import android.content.Context;

import com.melsarel.base.utils.LanguageUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.library.R;

/**
 * All members are static and the only fields are key strings, so callers never need an instance;
 * every value lives in storage and is read fresh on each call.
 */
public class OemConstantSharedPreference {
	
	/**
	 * The public key strings are the names written to storage, so changing a value such as this
	 * one leaves earlier saved data under the old name, where no accessor reads it.
	 */
	public static final String CHANGE_DESK_STATE = "change_desk_state1";
    public static final String HOMEWORK_STATE = "homework";
    public static final String SCORE_STATE = "score";
    public static final String COURSEWARE_STATE = "courseware";
    public static final String FAMILY_PHONE_MGR = "family_phone_mgr";
    public static final String MSG_NOTICE = "msg_notice";
    
    /**
     * Name of the preferences file that nearly every method here reads and writes; only the last
     * two setter and getter pairs use the overloads without a file name.
     */
    private static final String FILE_NAME = "oem_info";
    
    /**
     * Private keys are reached only through the accessors below, each of which fixes the value
     * type, string or int, that is stored under that key.
     */
    private static final String OEM_TYPE = "oemType";  //oem 类型
    private static final String OEM_NAME = "oem_name";  //oem 名称
    private static final String LICENCE_ADDRESS = "licence_address";  //营业执照网址
    private static final String FARE_DATE = "fare_date";  //资费到期提醒日期
    private static final String DUTY_AGREEMENT = "duty_agreement";  //免责声明
    private static final String ORDER_INFO = "order_info";  //开通信息
    private static final String OPERATORS = "operators";  //运营商
    private static final String COMPANY = "company";  //企业
    private static final String COMPANY_ADDRESS = "company_address";  //企业址
    private static final String FAMILY_ADDRESS = "family_address";  //家校网站址
    private static final String SCHOOL_ADDRESS = "school_address";  //校讯通网站址
    private static final String WEIXIN_ADDRESS = "weixin_address";  //微信网站址
    private static final String WEIBO_ADDRESS = "weibo_address";  //微博网站址
    /**
     * Saved under the short name "state"; any other accessor writing the same name to FILE_NAME
     * would share this one entry.
     */
    private static final String OEM_STATE = "state";
    private static final String ONEKEY_NAME = "onekey_name";  //一键控制名称
    
    /**
     * Both keys have getters that default to null rather than a resource, so readers get null
     * until a value is saved.
     */
    private static final String ORDER_CONTENT = "order_content";
    private static final String ORDER_PHONE = "order_phone";
    
    /**
     * Values stored under these keys are only base addresses; getInviteFriendUrl and
     * getShareFriendUrl add a language path segment each time they read.
     */
    private static final String INVITE_FRIENG_URL = "m_invite_url";
    private static final String SHARE_FRIENG_URL = "m_share_url";
    
    private static final String SMS_MSG = "sms_msg";
    private static final String SMS_SCORE = "sms_score";
    private static final String SMS_HOMEWORK = "sms_homework";
    
    /**
     * Holds the base path that getClentDownLoadPath extends with a language path segment on each
     * read.
     */
    private static final String STR_CLIEN_DOWNLOAD_PATH = "str_clien_download_path";

    /**
     * From here most switches are stored once per controlType: the accessor appends the int to the
     * key, so SOFT_MGR with controlType 2 reads and writes "soft_mgr2". An int's text never begins
     * with an underscore, so "soft_record" plus a type cannot clash with "soft_record_view_days"
     * plus a type.
     */
    public static final String SOFT_MGR = "soft_mgr";
    public static final String SOFT_RECORD = "soft_record";
    public static final String SOFT_RECORD_VIEW_DAYS = "soft_record_view_days";
    public static final String SOFT_CATEGORY = "soft_category";
    public static final String SOFT_BLACKLIST = "soft_blacklist";
    public static final String URL_MGR = "url_mgr";
    public static final String URL_RECORD = "url_record";
    public static final String URL_RECORD_VIEW_DAYS = "url_record_view_days";
    public static final String URL_CATEGORY = "url_category";
    public static final String URL_WHITELIST = "url_whitelist";
    public static final String URL_BLACKLIST = "url_blacklist";
    public static final String URL_KEYWORD = "url_keyword";
    public static final String TIME_MGR = "time_mgr";
    public static final String TIME_CTRL_NET = "time_ctrl_net";
    public static final String TIME_CTRL_SCREEN = "time_ctrl_screen";
    public static final String TIME_TOTAL_PC = "time_total";
    public static final String SCREENSHOT_MGR = "screenshot_mgr";
    public static final String SCREENSHOT_VIEW_DAYS = "screenshot_view_days";
    public static final String ONEKEY_MGR = "onekey_mgr";
    public static final String ONEKEY_CTRL_NET = "onekey_ctrl_net";
    public static final String ONEKEY_CTRL_SCREEN = "onekey_ctrl_screen";
    
    
    /**
     * Accessors below that use these constants pass the key unchanged, except those for
     * APK_RECOMMEND and BIBLE_STUDY, which append controlType like the block above.
     */
    public static final String APK_RECOMMEND = "apk_recommend";
    public static final String APK_MARKET = "apk_market";
    public static final String BIBLE_STUDY = "bible_study";
    public static final String WISDOM_TEACHING = "wisdom_teaching";  //智慧教学 教学资源

    public static final String LOCATION_MGR = "location_mgr";  //定位管理，包含历史定位和连续定位    
    public static final String LOCATE_SINGLE = "locate_single";  //单次定位
    public static final String LOCATE_INTERVAL = "locate_interval";  //间隔定位
    public static final String LOCATE_CONTINOUS = "locate_continous";  //连续定位
    public static final String LOCATE_HISTORY = "locate_history";  //历史定位
    public static final String LOCATE_VIEW_DAYS = "locate_view_days";//定位数据查看时间   
    
    public static final String MAX_EQUIP_NUM = "max_equip_num";  //可绑定的最多设备个数
    public static final String HAVE_EXIT = "have_exit"; //是否允许手机端退出软件
    public static final String HAVE_DESKTOP = "have_desktop";  //是否允许手机创建桌面
    
    public static final String HIDE_MODE = "hide_mode"; //隐身模式
    public static final String WEEK_RECORD_REPORT = "week_record_report";  //周报
    public static final String LW_YOUSHI = "lw_youshi";  
    
    public static final String PARENTS_HIDE_BIND_PHONE = "parents_hide_bind_phone"; //家长页隐藏绑定手机
    
    public static final String MODIFY_PASSWORD = "modify_password"; //是否允许修改密码

    //锁定模式关联的常量控制
    public static final String LOCK_STATE = "lock_mgr";
    public static final String LOCK_BIBLE_STUDY = "lock_bible_study";
    public static final String LOCK_WISDOM_TEACHING = "lock_wisdom";
    
    //电教相关
    public static final String AUDIO_TUTORIALS = "audio_tutorials";
    public static final String SIMULATION = "simulation";
    public static final String CLASSICAL_TOURS = "classical_tours";
    
    public static final String EQUIP_PC_NUM = "equip_pc_num";
    public static final String EQUIP_PHONE_NUM = "equip_phone_num";
    
    //电子围栏
    public static final String ELECT_FENCE = "elect_fence";
    
    //同步阅读
    public static final String TOUCH_READING = "sync_read";  
    //经典诵读
    public static final String CHINESE_READING = "classic_famous";
    
    /**
     * Stored as a boolean in FILE_NAME with a default of false, so it reads false until
     * setLoadOemDetailComplete(true) runs, and again once the file's entries are removed.
     */
    public static final String LOAD_OEM_DETAIL_COMPLETE = "load_oem_detail_complete";
    
	/**
	 * 清除缓存
	 * @param context
	 */
	public static void cleanAll(Context context) {
		// Removal is scoped to FILE_NAME, so the two settings saved through the overloads without
		// a file name, PARENTS_HIDE_BIND_PHONE and MODIFY_PASSWORD, are stored outside it;
		// afterwards each getter here falls back to its default.
		SharedPreferenceUtil.removeAll(context, FILE_NAME);
	}
	
	/**
	 * 设置是否已加载OEM详细数据
	 * @param context
	 */
	public static  void setLoadOemDetailComplete(Context context, boolean isComplete) {
		// Writes to the same file as every OEM value, so this flag is cleared by cleanAll together
		// with the data it describes.
		SharedPreferenceUtil.setBooleanValue(context, FILE_NAME, LOAD_OEM_DETAIL_COMPLETE, isComplete);
	}
	
	/**
	 * A false result means setLoadOemDetailComplete(true) has not run since the file was last
	 * emptied, so the getters below may still be returning defaults.
	 */
	public static boolean getLoadOemDetailComplete(Context context) {
		return SharedPreferenceUtil.getBoolean(context, FILE_NAME, LOAD_OEM_DETAIL_COMPLETE, false);
	}
	
	//oem类型 start
	public static  void setOemType(Context context, String oemType) {
		// The saved type overrides the resource default in getOemType but never affects
		// getApkOemType.
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, OEM_TYPE, oemType);
	}
	
	public static String getOemType(Context context) {
		// Falls back to the brand type compiled into the app's resources, the same value
		// getApkOemType returns, so the two match until setOemType saves something else.
		return SharedPreferenceUtil.getString(context, FILE_NAME, OEM_TYPE, context.getString(R.string.str_oem_type));
	}
	
	public static String getApkOemType(Context context) {
		// Ignores storage and always reads the resource, so comparing it with getOemType shows
		// whether a saved type differs from the built-in one.
		return context.getString(R.string.str_oem_type);
	}
	
	//oem类型 end
	
	//oem名称 start
	public static void setOemName(Context context, String oemName) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, OEM_NAME, oemName);
	}
	
	public static String getOemName(Context context) {
		// The default resource is looked up on every call, even when a stored name exists, because
		// Java evaluates the argument before getString runs; the same holds for every getter below
		// whose default is a resource.
		return SharedPreferenceUtil.getString(context, FILE_NAME, OEM_NAME, context.getString(R.string.application_name));
	}
	//oem名称 end
	
	//营业执照网址 start
	public static void setLicenceAddress(Context context, String licenceAddress) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, LICENCE_ADDRESS, licenceAddress);
	}
	
	public static String getLicenceAddress(Context context) {
		// The stored value replaces only the base address; the page and language suffix are added
		// after it on each read, so the setter must be given the bare base or the suffix would be
		// doubled.
		String licence = SharedPreferenceUtil.getString(context, FILE_NAME, LICENCE_ADDRESS, context.getString(R.string.str_company_licence_net));
		// Example: base "B" and page resource "P" give "BP" here, then "BP?l=zh-cn" unless the
		// language check below takes the en-us branch.
		licence = licence + context.getString(R.string.str_licence_page);
    	// The query form "?l=" is used here and in getCompanyAddress, while the invite, share and
    	// download getters append a path segment "/index/l/" instead; each getter keeps its own
    	// style.
    	if(LanguageUtil.getLanguage() == 2) {  //英文
    		licence = licence + "?l=en-us";
    	} else {
    		licence = licence + "?l=zh-cn";
    	}
		return licence;
	}
	//营业执照网址 end
	
	//资费到期提醒日期 start
	public static void setFareDate(Context context, int fareDate) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, FARE_DATE, fareDate);
	}
	
	public static int getFareDate(Context context) {
		// The default resource string is parsed with Integer.valueOf on every call, so a
		// non-numeric resource throws NumberFormatException even when a stored int exists; the
		// Integer is then unboxed to the int default.
		return SharedPreferenceUtil.getInt(context, FILE_NAME, FARE_DATE, Integer.valueOf(context.getString(R.string.str_fare_expiration_reminder)));
	}
	//资费到期提醒日期 end
	
	//免责声明
	public static void setDutyAgreement(Context context, String duty) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, DUTY_AGREEMENT, duty);
	}
	
	public static String getDutyAgreement(Context context) {
		// The default is three resource strings joined in the order 00, 01, 02 with nothing placed
		// between them.
		return SharedPreferenceUtil.getString(context, FILE_NAME, DUTY_AGREEMENT, context.getString(R.string.str_duty00) + context.getString(R.string.str_duty01) + context.getString(R.string.str_duty02));
	}
	
	//开通说明
	public static void setOrderInfo(Context context, String orderInfo) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, ORDER_INFO, orderInfo);
	}
	
	public static String getOrderInfo(Context context) {
		return SharedPreferenceUtil.getString(context, FILE_NAME, ORDER_INFO, context.getString(R.string.str_order_desc));
	}
	
	//开通内容
	public static void setOrderContent(Context context, String orderInfo) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, ORDER_CONTENT, orderInfo);
	}
	
	public static String getOrderContent(Context context) {
		// Default is null, not a resource string, so callers must handle null until
		// setOrderContent has saved a value.
		return SharedPreferenceUtil.getString(context, FILE_NAME, ORDER_CONTENT, null);
	}
	
	//开通号码
	public static void setOrderPhone(Context context, String str) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, ORDER_PHONE, str);
	}
	
	public static String getOrderPhone(Context context) {
		// Same null default as getOrderContent, so a missing phone reads as null rather than an
		// empty string.
		return SharedPreferenceUtil.getString(context, FILE_NAME, ORDER_PHONE, null);
	}
	
	//运营商
	public static void setOperators(Context context, String orderInfo) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, OPERATORS, orderInfo);
	}
	
	public static String getOperators(Context context) {
		return SharedPreferenceUtil.getString(context, FILE_NAME, OPERATORS, context.getString(R.string.str_company_dianxin));
	}
	
	//企业主体
	public static void setCompany(Context context, String company) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, COMPANY, company);
	}
	
	public static String getCompany(Context context) {
		return SharedPreferenceUtil.getString(context, FILE_NAME, COMPANY, context.getString(R.string.str_technical_support_company));
	}
	
	//公司网址
	public static void setCompanyAddress(Context context, String companyAddress) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, COMPANY_ADDRESS, companyAddress);
	}
	
	public static String getCompanyAddress(Context context) {
		// Unlike getLicenceAddress, no page is appended: the result is the stored or default base
		// plus only the language query, so base "W" gives "W?l=zh-cn".
		String webUrl = SharedPreferenceUtil.getString(context, FILE_NAME, COMPANY_ADDRESS, context.getString(R.string.str_web_default));
		if(LanguageUtil.getLanguage() == 2) {  //英文
			webUrl = webUrl + "?l=en-us";
    	} else {
    		webUrl = webUrl + "?l=zh-cn";
    	}
		
		return webUrl;
	}
	
	//家校网网址
	public static void setFamilyAddress(Context context, String familyAddress) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, FAMILY_ADDRESS, familyAddress);
	}
	
	public static String getFamilyAddress(Context context) {
		return SharedPreferenceUtil.getString(context, FILE_NAME, FAMILY_ADDRESS, context.getString(R.string.str_web_site_home));
	}
	
	//校讯通网址
	public static void setSchoolAddress(Context context, String schoolAddress) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, SCHOOL_ADDRESS, schoolAddress);
	}
	
	public static String getSchoolAddress(Context context) {
		return SharedPreferenceUtil.getString(context, FILE_NAME, SCHOOL_ADDRESS, context.getString(R.string.str_web_site_school));
	}

	//微信公众号网址
	public static void setWeixinAddress(Context context, String weixinAddress) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, WEIXIN_ADDRESS, weixinAddress);
	}
	
	public static String getWeixinAddress(Context context) {
		return SharedPreferenceUtil.getString(context, FILE_NAME, WEIXIN_ADDRESS, context.getString(R.string.str_weixin_address));
	}
	
	//微博网址
	public static void setWeiboAddress(Context context, String weiboAddress) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, WEIBO_ADDRESS, weiboAddress);
	}
	
	public static String getWeiboAddress(Context context) {
		return SharedPreferenceUtil.getString(context, FILE_NAME, WEIBO_ADDRESS, context.getString(R.string.str_weibo_address));
	}
	
	//oem配置状态
	public static void setOemSate(Context context, int state) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, OEM_STATE, state);
	}
	
	public static int getOemSate(Context context) {
		// Default is 1 when no state was saved; the value is returned as stored, with no range
		// check.
		return SharedPreferenceUtil.getInt(context, FILE_NAME, OEM_STATE, 1);
	}
	
	//一键控制名称 start
	public static void setOneKeyName(Context context, String oneKeyName) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, ONEKEY_NAME, oneKeyName);
	}
	
	public static String getOneKeyName(Context context) {
		return SharedPreferenceUtil.getString(context, FILE_NAME, ONEKEY_NAME, context.getString(R.string.str_onekey_screen));
	}
	//一键控制名称 end
	
	public static void setInviteFriendUrl(Context context, String weiboAddress) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, INVITE_FRIENG_URL, weiboAddress);
	}
	
	public static String getInviteFriendUrl(Context context) {
		// Example: saved base "I" reads back as "I/index/l/zh-cn", or "I/index/l/en-us" on the
		// other branch, so the setter takes the address without this segment.
		String downloadPath = SharedPreferenceUtil.getString(context, FILE_NAME, INVITE_FRIENG_URL, context.getString(R.string.str_invite_friend_path));
		// Only a language value of 2 takes the en-us branch; any other value falls through to
		// zh-cn.
		if(LanguageUtil.getLanguage() == 2) {  //英文
			downloadPath = downloadPath + "/index/l/en-us";
    	} else {
    		downloadPath = downloadPath + "/index/l/zh-cn";
    	}
		return downloadPath;
	}
	
	public static void setShareFriendUrl(Context context, String weiboAddress) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, SHARE_FRIENG_URL, weiboAddress);
	}
	
	public static String getShareFriendUrl(Context context) {
		// Same suffix rule as getInviteFriendUrl, applied to the share address and its own default
		// resource.
		String downloadPath = SharedPreferenceUtil.getString(context, FILE_NAME, SHARE_FRIENG_URL, context.getString(R.string.str_share_friend_path));
		if(LanguageUtil.getLanguage() == 2) {  //英文
			downloadPath = downloadPath + "/index/l/en-us";
    	} else {
    		downloadPath = downloadPath + "/index/l/zh-cn";
    	}
		return downloadPath;
	}
	
	//应用管理 start
	public static void setSoftMgrSate(Context context, int state, int controlType) {
		// The key is built by string concatenation, so the setter and getter must receive the same
		// controlType to meet on one entry; a value saved for type 1 is invisible to reads for
		// type 2, which get the default.
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, SOFT_MGR + controlType, state);
	}
	
	public static int getSoftMgrSate(Context context, int controlType) {
		// Default 1 per controlType; every per-type switch below defaults to 1 except screenshot
		// management, which defaults to 0, and the view-day counts, which default to 3.
		return SharedPreferenceUtil.getInt(context, FILE_NAME, SOFT_MGR + controlType, 1);
	}
	//应用管理 end
	
	//应用记录 start
	public static void setSoftRecordSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, SOFT_RECORD + controlType, state);
	}
	
	public static int getSoftRecordSate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, SOFT_RECORD + controlType, 1);
	}
	//应用记录 end
	
	//应用记录查看天数 start
	public static void setSoftRecordViewDays(Context context, int state, int controlType) {
		// The parameter named state carries a day count here, not a switch, and is stored
		// unchanged for its controlType.
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, SOFT_RECORD_VIEW_DAYS + controlType, state);
	}
	
	public static int getSoftRecordViewDays(Context context, int controlType) {
		// With nothing saved for this controlType the count reads as 3.
		return SharedPreferenceUtil.getInt(context, FILE_NAME, SOFT_RECORD_VIEW_DAYS + controlType, 3);
	}

	//应用记录查看天数 end
	
	//应用分类 start
	public static void setSoftCategorySate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, SOFT_CATEGORY + controlType, state);
	}
	
	public static int getSoftCategorySate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, SOFT_CATEGORY + controlType, 1);
	}
	//应用分类 end
	
	//应用黑名单 start
	public static void setSoftBlackListSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, SOFT_BLACKLIST + controlType, state);
	}
	
	public static int getSoftBlackListSate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, SOFT_BLACKLIST + controlType, 1);
	}
	//应用黑名单 end
	
	//网址管理 start
	public static void setUrlMgrSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, URL_MGR + controlType, state);
	}
	
	public static int getUrlMgrSate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, URL_MGR + controlType, 1);
	}
	//网址管理 end
	
	//网址记录 start
	public static void setUrlRecordSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, URL_RECORD + controlType, state);
	}
	
	public static int getUrlRecordSate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, URL_RECORD + controlType, 1);
	}
	//网址记录 end
	
	//网址记录查看天数 start
	public static void setUrlRecordViewDays(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, URL_RECORD_VIEW_DAYS + controlType, state);
	}
	
	public static int getUrlRecordViewDays(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, URL_RECORD_VIEW_DAYS + controlType, 3);
	}
	//网址记录查看天数 end
	
	//网址分类 start
	public static void setUrlCategorySate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, URL_CATEGORY + controlType, state);
	}
	
	public static int getUrlCategorySate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, URL_CATEGORY + controlType, 1);
	}
	//网址分类 end
	
	//网址黑名单 start
	public static void setUrlBlackListSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, URL_BLACKLIST + controlType, state);
	}
	
	public static int getUrlBlackListSate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, URL_BLACKLIST + controlType, 1);
	}
	//网址黑名单 end
	
	//网址白名单 start
	public static void setUrlWhiteListSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, URL_WHITELIST + controlType, state);
	}

	public static int getUrlWhiteListSate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, URL_WHITELIST + controlType, 1);
	}
	//网址白名单 end
	
	//网址关键字 start
	public static void setUrlKeywordSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, URL_KEYWORD + controlType, state);
	}

	public static int getUrlKeywordSate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, URL_KEYWORD + controlType, 1);
	}
	//网址关键字 end
	
	//上网时间管理 start
	public static void setTimeMgrSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, TIME_MGR + controlType, state);
	}

	public static int getTimeMgrSate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, TIME_MGR + controlType, 1);
	}
	//上网时间管理 end
	
	//上网时间管理中的上网时间 start
	public static void setTimeCtrlNetSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, TIME_CTRL_NET + controlType, state);
	}

	public static int getTimeCtrlNetSate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, TIME_CTRL_NET + controlType, 1);
	}
	//上网时间管理中的上网时间 end
	
	//上网时间管理中的锁屏时间 start
	public static void setTimeCtrlScreenSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, TIME_CTRL_SCREEN + controlType, state);
	}

	public static int getTimeCtrlScreenSate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, TIME_CTRL_SCREEN + controlType, 1);
	}
	//上网时间管理中的锁屏时间 end
	
	//上网时间管理中的上网总时间（电脑端） start
	public static void setTimeTotalPcSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, TIME_TOTAL_PC + controlType, state);
	}

	public static int getTimeTotalPcSate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, TIME_TOTAL_PC + controlType, 1);
	}
	//上网时间管理中的上网总时间（电脑端） end
	
	//屏幕监控 start
	public static void setScreenshotMgrSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, SCREENSHOT_MGR + controlType, state);
	}

	public static int getScreenshotMgrSate(Context context, int controlType) {
		// Defaults to 0, unlike the neighbouring per-type switches that default to 1, so this
		// feature reads as 0 for any controlType with no saved value.
		return SharedPreferenceUtil.getInt(context, FILE_NAME, SCREENSHOT_MGR + controlType, 0);
	}
	//屏幕监控 end
	
	// 屏幕监控 查看时间 start
	public static void setScreenshotViewDaysState(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, SCREENSHOT_VIEW_DAYS + controlType, state);
	}

	public static int getScreenshotViewDaysState(Context context, int controlType) {
		// Day count per controlType with default 3, the same as the soft and URL record view
		// counts.
		return SharedPreferenceUtil.getInt(context, FILE_NAME, SCREENSHOT_VIEW_DAYS + controlType, 3);
	}
	////屏幕监控 查看时间 end
	
	//一键屏幕 start
	public static void setOnekeyMgrSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, ONEKEY_MGR + controlType, state);
	}
	
	public static int getOnekeyMgrSate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, ONEKEY_MGR + controlType, 1);
	}
	//一键屏幕 end
	
	//一键上网 start
	public static void setOnekeyCtrlNetState(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, ONEKEY_CTRL_NET + controlType, state);
	}
	
	public static int getOnekeyCtrlNetState(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, ONEKEY_CTRL_NET + controlType, 1);
	}
	//一键上网 end
	
    //一键锁屏 start
	public static void setOnekeyCtrlScreenSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, ONEKEY_CTRL_SCREEN + controlType, state);
	}
	
	public static int getOnekeyCtrlScreenSate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, ONEKEY_CTRL_SCREEN + controlType, 1);
	}
    //一键锁屏 end
	
	//马上推荐 start
	public static void setApkRecommendSate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, APK_RECOMMEND + controlType, state);
	}
	
	public static int getApkRecommendSate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, APK_RECOMMEND + controlType, 1);
	}
	//马上推荐 end
	
	//推荐市场 start
	public static void setApkMarketSate(Context context, int state) {
		// Stored under the bare key with no controlType, unlike setApkRecommendSate just above, so
		// one value serves every type.
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, APK_MARKET, state);
	}
	
	public static int getApkMarketSate(Context context) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, APK_MARKET, 1);
	}
	//推荐市场 end
	
	//每日背经 start
	public static void setBibleStudySate(Context context, int state, int controlType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, BIBLE_STUDY + controlType, state);
	}
	
	public static int getBibleStudySate(Context context, int controlType) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, BIBLE_STUDY + controlType, 1);
	}
	//每日背经 end
	
	//智慧教学 教学资源 start
	public static void setWisdomTeachingSate(Context context, int state) {
		// Also a single key without controlType; its getter defaults to 0.
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, WISDOM_TEACHING, state);
	}
	
	public static int getWisdomTeachingSate(Context context) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, WISDOM_TEACHING, 0);
	}
	//智慧教学 教学资源 end

	//消息提醒 start
	public static void setMsgNoticeSate(Context context, int state) {
		// Stored under the public MSG_NOTICE key; its getter defaults to 0.
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, MSG_NOTICE, state);
	}

	public static int getMsgNoticeSate(Context context) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, MSG_NOTICE, 0);
	}
	//消息提醒 end
	
	//手机端禁止退出 start
	public static void setHaveExitSate(Context context, int state) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, HAVE_EXIT, state);
	}

	public static int getHaveExitSate(Context context) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, HAVE_EXIT, 1);
	}
	//手机端禁止退出 end

    //手机端禁止创建桌面 start
    public static void setHaveDeskSate(Context context, int state) {
        // The value passed in is overridden by device checks before saving: an ordinary custom
        // machine, or an Lw machine whose built-in oem type resource equals the literal here, is
        // given 1.
        if(CustomMachineUtil.isOrdinaryCustomMachine(context)|| (CustomMachineUtil.isLwMachine(context) && "LWSJSCDX".equals(context.getString(R.string.str_oem_type)))){
            state = 1;
        }
        // This check runs last, so any Lw machine ends up storing 0 whatever the earlier branch
        // set. Example: state 0 on an ordinary custom machine that is not an Lw machine stores 1,
        // while state 1 on an Lw machine stores 0; the caller's value is kept only on a device
        // that is neither.
        if(CustomMachineUtil.isLwMachine(context))
            state = 0;
        // Saving happens after both overrides, so getHaveDeskSate returns the adjusted value
        // rather than the argument.
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, HAVE_DESKTOP, state);
    }

    public static int getHaveDeskSate(Context context) {
        // The default depends on the device: 1 on an ordinary custom machine and 0 otherwise. A
        // stored value, written through setHaveDeskSate's overrides, takes priority.
        int default_state = 0;
        if(CustomMachineUtil.isOrdinaryCustomMachine(context))
            default_state = 1;
        return SharedPreferenceUtil.getInt(context, FILE_NAME, HAVE_DESKTOP, default_state);
    }
    //手机端禁止创建桌面 end

	//定位管理 start
	public static void setLocationMgrSate(Context context, int state) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, LOCATION_MGR, state);
	}

	public static int getLocationMgrSate(Context context) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, LOCATION_MGR, 0);
	}
	//定位管理 end
	
	//单次定位 start
	public static void setLocateSingleSate(Context context, int state) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, LOCATE_SINGLE, state);
	}

	public static int getLocateSingleSate(Context context) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, LOCATE_SINGLE, 1);
	}
	
	//单次定位 end
	
	//间隔定位 start
	public static void setLocateIntervalSate(Context context, int state) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, LOCATE_INTERVAL, state);
	}

	public static int getLocateIntervalSate(Context context) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, LOCATE_INTERVAL, 1);
	}
	//间隔定位 end
	
	//连续定位 start
	public static void setLocateContinousSate(Context context, int state) {
	    SharedPreferenceUtil.setIntValue(context, FILE_NAME, LOCATE_CONTINOUS, state);
	}

	public static int getLocateContinousSate(Context context) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, LOCATE_CONTINOUS, 1);
	}
	//连续定位 end
	
	//历史定位 start
	public static void setLocateHistorySate(Context context, int state) {
	    SharedPreferenceUtil.setIntValue(context, FILE_NAME, LOCATE_HISTORY, state);
	}

	public static int getLocateHistorySate(Context context) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, LOCATE_HISTORY, 1);
	}
	//历史定位 end

	//定位查看天数 start
	public static void setLocateViewDays(Context context, int state) {
	    SharedPreferenceUtil.setIntValue(context, FILE_NAME, LOCATE_VIEW_DAYS, state);
	}

	public static int getLocateViewDays(Context context) {
		// Default is 7 days, unlike the 3-day defaults of the per-type view counts.
		return SharedPreferenceUtil.getInt(context, FILE_NAME, LOCATE_VIEW_DAYS, 7);
	}
	//定位查看天数 end

	//绑定多手机管理 start
	public static void setFamilyPhoneMgrSate(Context context, int state) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, FAMILY_PHONE_MGR, state);
	}

	public static int getFamilyPhoneMgrSate(Context context) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, FAMILY_PHONE_MGR, 1);
	}
	//绑定多手机管理 end
	
    //可绑定最大设备数量 start
	public static void setMaxEquipNum(Context context, int state) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, MAX_EQUIP_NUM, state);
	}

	public static int getMaxEquipNum(Context context) {
		// Reads as 1 device when nothing has been saved.
		return SharedPreferenceUtil.getInt(context, FILE_NAME, MAX_EQUIP_NUM, 1);
	}
    //可绑定最大设备数量 end

    //隐身模式 start
    public static void setHideModeSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, HIDE_MODE, state);
    }

    public static int getHideModeSate(Context context) {
        return SharedPreferenceUtil.getInt(context, FILE_NAME, HIDE_MODE, 1);
    }
    //隐身模式 end

    //程序周报 start
    public static void setWeekRecordReportSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, WEEK_RECORD_REPORT, state);
    }

    public static int getWeekRecordReportSate(Context context) {
        return SharedPreferenceUtil.getInt(context, FILE_NAME, WEEK_RECORD_REPORT, 1);
    }
    //程序周报 end

    //桌面程序改变状态 start
    public static void setOldDeskState( Context context , int state ) {
        // Stored under CHANGE_DESK_STATE, whose saved name is "change_desk_state1"; reads default
        // to 0.
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, CHANGE_DESK_STATE , state);
    }

    public static int getOldDeskState( Context context ) {
        return SharedPreferenceUtil.getInt(context, FILE_NAME, CHANGE_DESK_STATE , 0);
    }
    //桌面程序改变状态 end


    public static void setHomeWorkState( Context context , int state ) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, HOMEWORK_STATE , state);
    }

    //始终返回开启状态，不读取已保存的值
    public static int getHomeWorkState( Context context ) {
    	return 1;
    }

    public static void setScoreState( Context context , int state ) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, SCORE_STATE , state);
    }

    public static int getScoreState( Context context ) {
        // Default 1, the same as getCoursewareState.
        return SharedPreferenceUtil.getInt(context, FILE_NAME, SCORE_STATE , 1);
    }
    
    public static void setCoursewareState( Context context , int state ) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, COURSEWARE_STATE , state);
    }

    public static int getCoursewareState( Context context ) {
        return SharedPreferenceUtil.getInt(context, FILE_NAME, COURSEWARE_STATE , 1);
    }

    public static void setClentDownLoadPath( Context context , String path ) {
        SharedPreferenceUtil.setStringValue(context, FILE_NAME, STR_CLIEN_DOWNLOAD_PATH , path);
    }

    public static String getClentDownLoadPath( Context context ) {
		// Same path-segment suffix as the invite and share getters: base "D" reads as
		// "D/index/l/zh-cn" or "D/index/l/en-us".
		String downloadPath = SharedPreferenceUtil.getString(context, FILE_NAME, STR_CLIEN_DOWNLOAD_PATH, context.getString(R.string.str_clien_download_path));
		if(LanguageUtil.getLanguage() == 2) {  //英文
			downloadPath = downloadPath + "/index/l/en-us";
    	} else {
    		downloadPath = downloadPath + "/index/l/zh-cn";
    	}
		return downloadPath;
	}
    
    public static void setSmsMsgState( Context context , int state ) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, SMS_MSG , state);
    }

    public static int getSmsMsgState( Context context ) {
        // The three SMS switches each default to 1 when nothing is saved.
        return SharedPreferenceUtil.getInt(context, FILE_NAME, SMS_MSG , 1);
    }

	public static void setSmsScoreState( Context context , int state ) {
	    SharedPreferenceUtil.setIntValue(context, FILE_NAME, SMS_SCORE , state);
	}
	
	public static int getSmsScoreState( Context context ) {
	    return SharedPreferenceUtil.getInt(context, FILE_NAME, SMS_SCORE , 1);
	}
	
	public static void setSmsHomeWork( Context context , int state ) {
	    SharedPreferenceUtil.setIntValue(context, FILE_NAME, SMS_HOMEWORK , state);
	}
	
	public static int getSmsHomeWork( Context context ) {
	    return SharedPreferenceUtil.getInt(context, FILE_NAME, SMS_HOMEWORK , 1);
	}

	public static void setLockState(Context context , int state) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, LOCK_STATE , state);
    }

    public static int getLockState(Context context) {
        // The lock state defaults to 0, while LOCK_BIBLE_STUDY defaults to 1.
        return SharedPreferenceUtil.getInt(context, FILE_NAME, LOCK_STATE , 0);
    }
    
    public static void setLockBibleStudyState(Context context , int state) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, LOCK_BIBLE_STUDY , state);
    }

    public static int getLockBibleStudyState(Context context) {
        return SharedPreferenceUtil.getInt(context, FILE_NAME, LOCK_BIBLE_STUDY , 1);
    }
    
    public static void setAudioTutorialsState(Context context , int state) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, AUDIO_TUTORIALS , state);
    }

    public static int getAudioTutorialsState(Context context) {
        // The three features in this group each default to 0.
        return SharedPreferenceUtil.getInt(context, FILE_NAME, AUDIO_TUTORIALS , 0);
    }
    
    public static void setSimulationState(Context context , int state) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, SIMULATION , state);
    }

    public static int getSimulationState(Context context) {
        return SharedPreferenceUtil.getInt(context, FILE_NAME, SIMULATION , 0);
    }
    
    public static void setClassicalToursState(Context context , int state) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, CLASSICAL_TOURS , state);
    }

    public static int getClassicalToursState(Context context) {
        return SharedPreferenceUtil.getInt(context, FILE_NAME, CLASSICAL_TOURS , 0);
    }
    
    public static void setEquipPcNum(Context context , int num) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, EQUIP_PC_NUM , num);
    }

    public static int getEquipPcNum(Context context) {
        // Both counts default to 0 and are stored exactly as given, with no check against
        // getMaxEquipNum.
        return SharedPreferenceUtil.getInt(context, FILE_NAME, EQUIP_PC_NUM , 0);
    }
    
    public static void setEquipPhoneNum(Context context , int num) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, EQUIP_PHONE_NUM , num);
    }

    public static int getEquipPhoneNum(Context context) {
        return SharedPreferenceUtil.getInt(context, FILE_NAME, EQUIP_PHONE_NUM , 0);
    }
    
    public static void setElectFence(Context context , int state) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, ELECT_FENCE , state);
    }

    public static int getElectFence(Context context) {
        // Default 0, the same as the two reading switches and LW_YOUSHI below.
        return SharedPreferenceUtil.getInt(context, FILE_NAME, ELECT_FENCE , 0);
    }
    
    public static void setTouchReading(Context context , int state) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, TOUCH_READING , state);
    }

    public static int getTouchReading(Context context) {
        return SharedPreferenceUtil.getInt(context, FILE_NAME, TOUCH_READING , 0);
    }
    
    public static void setChineseReading(Context context , int state) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, CHINESE_READING , state);
    }

    public static int getChineseReading(Context context) {
        return SharedPreferenceUtil.getInt(context, FILE_NAME, CHINESE_READING , 0);
    }
    
    public static void setLwYoushi(Context context , int state) {
        SharedPreferenceUtil.setIntValue(context, FILE_NAME, LW_YOUSHI , state);
    }

    public static int getLwYoushi(Context context) {
        return SharedPreferenceUtil.getInt(context, FILE_NAME, LW_YOUSHI , 0);
    }

    //以下两项保存在默认配置文件中，而不是 oem_info
    public static void setParentsHideBindPhone(Context context, int value) {
        // Uses the overload without a file name, so this value lives outside FILE_NAME, the file
        // that cleanAll passes to removeAll.
        SharedPreferenceUtil.setIntValue(context, PARENTS_HIDE_BIND_PHONE, value);
    }

    public static int getParentsHideBindPhone(Context context) {
        // Default 1 when not yet saved.
        return SharedPreferenceUtil.getInt(context, PARENTS_HIDE_BIND_PHONE, 1);
    }

    public static void setModifyPassword(Context context, int value) {
        // Stored in the same default file as the setter above; its getter also defaults to 1.
        SharedPreferenceUtil.setIntValue(context, MODIFY_PASSWORD, value);
    }

    public static int getModifyPassword(Context context) {
        return SharedPreferenceUtil.getInt(context, MODIFY_PASSWORD, 1);
    }
}
