package com.lanveno.tylw.parent.utils;

import android.content.Context;

import com.lanveno.tylw.parent.R;

/**
 * Declares only static members and no constructor, so Java supplies a public default one; no
 * member reads instance state.
 */
public class SystemInfo {

    /**
     * IC服务地址
     */
    public static synchronized String getIcServiceAddress(Context context) {
        return "http://" + context.getString(R.string.str_ic_address) + ":" +
                context.getString(R.string.str_ic_port);
    }

    //第三方接入地址
    public static final String URL_THIRD_PARTY_ACCESS = "http://203.0.113.10:8889/hjy/hjyAction!authentication";

    // 当前包名
    public static final String LauncherPackageName = "com.lanveno.tylw.parent";

    /**
     * 连接有效性时间
     **/
    public final static long EFFECTIVE_TIME = 1000 * 60 * 60 * 3;

    // 孩子年龄组
    public static final int CHILD_AGE_GROUP_PRESCHOOL = 0; // 学前孩子
    /**
     * The two age groups use 0 and 1, so an unset int field, which defaults to 0, reads as the
     * preschool group.
     */
    public static final int CHILD_AGE_GROUP_YOUTH = 1; // 青少

    // 用户版本
    public static final int USER_VERSION_FAMILY = 1; // 家庭版
    /**
     * User versions run 1 to 3 with 0 unused; family and school have the same values as
     * DEVICE_TYPE_FAMILY and DEVICE_TYPE_SCHOOL, so a bare 1 or 2 does not show which group it
     * came from.
     */
    public static final int USER_VERSION_SCHOOL = 2; // 学校版
    public static final int USER_VERSION_ENTERPRISE = 3; // 企业版

    // 设备状态
    public static final int DEVICE_STATUS_NETWORK_ON = 0; //网络
    /**
     * Network, power, screen and mode all reuse 0 and 1, so a status value means something only
     * together with the field it was read from.
     */
    public static final int DEVICE_STATUS_NETWORK_OFF = 1;
    public static final int DEVICE_STATUS_POWER_ON = 0; //电源
    public static final int DEVICE_STATUS_POWER_OFF = 1;
    /**
     * The online codes are not in order (online 1, offlink 2, outline 0), so range checks such as
     * "greater than outline" treat both 1 and 2 as past it.
     */
    public static final int DEVICE_STATUS_ONLINE = 1; // 在线状态
    public static final int DEVICE_STATUS_OFFLINK = 2;
    public static final int DEVICE_STATUS_OUTLINE = 0;
    public static final int DEVICE_STATUS_SCREEN_ON = 0; //屏幕状态
    public static final int DEVICE_STATUS_SCREEN_OFF = 1;
    /**
     * Mode flips the usual pattern: parent is 1 and child is 0, while the "on" states above are 0.
     */
    public static final int DEVICE_STATUS_MODE_PARENT = 1; // 模式
    public static final int DEVICE_STATUS_MODE_CHILD = 0;

    // 设备客户端类型
    public static final int DEVICE_CLIENT_COMPUTER = 1;
    /**
     * Client types run 1 to 4, so 0 matches none of them.
     */
    public static final int DEVICE_CLIENT_MOBILE_ANDROID = 2;
    public static final int DEVICE_CLIENT_MOBILE_IPHONE = 3;
    public static final int DEVICE_CLIENT_MOBILE_WINPHONE = 4;

    // 设备类型
    public static final int DEVICE_TYPE_FAMILY = 1; // 家庭
    /**
     * Only two device types exist; a value outside 1 and 2 matches neither constant.
     */
    public static final int DEVICE_TYPE_SCHOOL = 2; // 学校

    // 是否删除设备成功
    public static boolean DELETE_DEVICE_SUCCESS = false;

    // 是否上报状态
    public static boolean REPORT_DEVICE_STATUS = false;

    // 时间段开关
    public static final int TIME_PERIOD_DISABLE = 0; // 关
    /**
     * Disable is 0 and enable is 1, the reverse of the network, power and screen groups, where 0
     * means on.
     */
    public static final int TIME_PERIOD_ENABLE = 1; // 开

    /**
     * These are chars, not ints, so they compare against characters taken from a string with
     * charAt. '0' has the code 48, so it does not equal TIME_PERIOD_DISABLE (0), and mixing the
     * two kinds of constant makes comparisons fail.
     */
    public static final char TIME_PERIOD_NEED_RESTRICT = '0'; // 不放行
    public static final char TIME_PERIOD_NOT_RESTRICT = '1'; // 放行


    // 报警通知类型
    public static final int ALARM_NOTIFY_WEBSITE = 1; // 网址
    /**
     * Alarm types form one contiguous run from 1 to 12 with no gaps, so a code can be
     * range-checked as 1 to 12 inclusive.
     */
    public static final int ALARM_NOTIFY_USER_SOFT = 2; // 用户自定义软件
    public static final int ALARM_NOTIFY_ADD_SOFTWARE = 3; // 自动上报的新安装软件
    public static final int ALARM_NOTIFY_BOOT = 4; // 开机通知
    public static final int ALARM_NOTIFY_SHUTDOWN = 5; // 关机通知
    public static final int ALARM_NOTIFY_CHANGE_PHONE = 6; // 监护手机变更
    public static final int ALARM_NOTIFY_SOFTWARE_OVERTIME = 7; // 软件超时
    public static final int ALARM_NOTIFY_ARREARS = 8; // 资费欠费
    public static final int ALARM_NOTIFY_OUTLINE = 9; // 掉线通知
    public static final int ALARM_NOTIFY_STUDY_ENCOURAGE = 10; // 学霸奖励
    /**
     * Fence enter and fence out are adjacent (11 and 12), so a new alarm type added after them
     * would take 13.
     */
    public static final int ALARM_NOTIFY_FENCE_ENTER = 11; // 进入电子栅栏的通知
    public static final int ALARM_NOTIFY_FENCE_OUT = 12; // 离开电子栅栏的通知

    // 默认受限网址类型
    public static final String DEFAULT_WEB_TYPE_LIMITED = "1,2,4,5";

    // 父母设置强制提醒，推送
    public static final int PARENT_SET_REMIND_PUSH_OPEN = 1; // 开启
    /**
     * Push, SMS and email each use 1 for open and 0 for close, so one on/off int works the same
     * way for all three channels.
     */
    public static final int PARENT_SET_REMIND_PUSH_CLOSE = 0; // 关闭
    // 父母设置强制提醒，短信
    public static final int PARENT_SET_REMIND_SMS_OPEN = 1; // 开启
    public static final int PARENT_SET_REMIND_SMS_CLOSE = 0; // 关闭
    // 父母设置强制提醒，邮件
    public static final int PARENT_SET_REMIND_EMAIL_OPEN = 1; // 开启
    public static final int PARENT_SET_REMIND_EMAIL_CLOSE = 0; // 关闭

    // 父母设置强制软件级别限制
    public static final int PARENT_SET_SOFT_LEVEL_HIGH = 1; // 默认开（高）
    /**
     * High is 1 and is marked as the default; low is 0.
     */
    public static final int PARENT_SET_SOFT_LEVEL_LOW = 0; // 关（低）

    //父母设置名单类别
    public static final int IS_BLACK = 1; //黑名单
    /**
     * Black is 1 and white is 0, so a zero-initialised flag reads as white.
     */
    public static final int IS_WHITE = 0; //白名单

    // 保护模式
    public final static int PROTECT_MODE_DISCONNECT = 0; // 脱机保护
    /**
     * Protection modes form one contiguous run from 0 to 4; disconnect takes 0, so an unset int
     * reads as disconnect.
     */
    public final static int PROTECT_MODE_LOCK = 1; // 锁定
    public final static int PROTECT_MODE_LOCK_DISCONNECT = 2; // 带网锁定
    public final static int PROTECT_MODE_UNLOCK = 3; // 取消锁定
    public final static int PROTECT_MODE_CONNECT = 4; // 恢复管理员可操作状态

    // 定位开关状态
    public final static int FAMILY_LOCATION_SWITCH_OFF = 0; // 关
    /**
     * Off is 0 and on is 1, matching the time-period switch, not the device status codes.
     */
    public final static int FAMILY_LOCATION_SWITCH_ON = 1; // 开

    // 设置定位方式
    public final static int FAMILY_LOCATION_TYPE_SINGLE = 0; // 单次
    /**
     * Location types run 0 to 2, so the single type is the one an unset int selects.
     */
    public final static int FAMILY_LOCATION_TYPE_SPACING = 1; // 间隔
    public final static int FAMILY_LOCATION_TYPE_CONTINUOUS = 2; // 连续

    // 定位gps_fence_cache_key(用户ID, 设备ID)
    public static final String KEY_DATA_CACHE_GPS_FENCE = "parent_gps_fence";

    // 设备信息cache_key(用户ID, 设备ID)
    public static final String KEY_DATA_CACHE_DEVICE_INFO = "parent_device_info";

    // 截屏设置cache_key(用户ID, 设备ID)
    public static final String KEY_DATA_CACHE_SCREEN_CUT = "parent_screen_cut";

    // 时间段cache_key(用户ID, 设备ID)
    public static final String KEY_DATA_CACHE_TIME_FAMILY = "parent_time_family";

    // 时间段cache_key(用户ID, 设备ID)
    public static final String KEY_DATA_CACHE_TIME_SCHOOL = "parent_time_school";

    // 网址白名单cache_key(用户ID, 设备ID)
    public static final String KEY_DATA_CACHE_WEB_WHITE = "parent_web_white";

    // 网址限制cache_key
    public static final String KEY_DATA_CACHE_WEB_LIMIT = "parent_web_limit";

    // 网址关键词cache_key
    public static final String KEY_DATA_CACHE_WEB_KEYWORD = "parent_web_keyword";

    // 网址使用记录cache_key
    public static final String KEY_DATA_CACHE_WEB_REC = "parent_web_rec";

    // 空白页检测（网址）（支持缓存）
    public static final String KEY_DATA_CACHE_WEB_BLANK = "parent_web_blank";

    // 软件安装cache_key(用户ID, 设备ID)
    public static final String KEY_DATA_CACHE_SOFTINSTALL = "parent_soft_install";

    // 软件录入cache_key(用户ID, 设备ID)
    public static final String KEY_DATA_CACHE_SOFTREC = "parent_soft_rec";

    // 软件录入PC cache_key(用户ID, 设备ID)
    public static final String KEY_DATA_CACHE_SOFTREC_PC = "parent_soft_rec_pc";

    // 电脑黑白名单cache_key(用户ID, 设备ID)
    public static final String KEY_DATA_CACHE_SOFTLIMIT_PC = "parent_soft_limit_pc";

    // 电脑黑名单(待确认)cache_key(用户ID, 设备ID)
    public static final String KEY_DATA_CACHE_SOFTBLACK_PC = "parent_soft_black_pc";

    // 软件加锁cache_key
    public static final String KEY_DATA_CACHE_LOCK_USED = "parent_lock_used";
    // 设备列表cache_key(用户ID)
    public static final String KEY_DATA_CACHE_DEVICE_LIST = "parent_device_list";
    // 家庭号码
    public static final String KEY_DATA_CACHE_FAMILYPHONE = "parent_family_phone";

    // 网络请求-http相关
    public static final String URL_APPEND_GET_SOFT_INSTALLED4 = "/soft/android/getinstalled4"; // 获取已安装软件4
    /**
     * These four ULR_ PC list paths and the three ULR_ shot paths below are ordinary constants
     * like the URL_ ones and are used the same way.
     */
    public static final String ULR_APPEND_SOFT_PC_DELETE = "/soft/rule/delbyids"; // 电脑软件删除名单接口
    public static final String ULR_APPEND_SOFT_PC_ADD = "/soft/rule/addbyids"; // 电脑软件增加名单接口
    public static final String ULR_APPEND_PCSOFT_GET_BLACK_WHITE = "/soft/rule/getpc"; // 电脑端软件黑白名单 返回的依旧是包名和名称
    public static final String ULR_APPEND_PCSOFT_ADD = "/soft/rule/addpc"; // 电脑端软件增加黑白名单 传的依旧是包名和名称
    public static final String ULR_APPEND_PCSOFT_DELETE = "/soft/rule/deletepc"; // 电脑端软件删除黑白名单 传的依旧是包名和名称
    public static final String ULR_APPEND_SOFT_GET_RECORD = "/soft/record/query"; // 电脑端软件使用纪录 返回的依旧是包名和名称
    public static final String ULR_APPEND_SHOT_UPLOAD = "/file/upload"; // 文件上传
    public static final String ULR_APPEND_SHOT_GET = "/file/get"; // 通过drag_id获取文件下载路径
    /**
     * This path is the same string as URL_APPEND_SCREENSHOT_CONFIG_UPDATE, and the next one is the
     * same as URL_APPEND_SCREENSHOT_CONFIG_GET; editing one constant does not change its twin.
     */
    public static final String ULR_APPEND_SHOT_SETTINGS_UPDATE = "/file/set/update"; // 截屏设置更新
    public static final String ULR_APPEND_SHOT_SETTINGS_GET = "/file/set/get"; // 截屏设置获取
    public static final String URL_APPEND_DEVICE_INFO_UPLOAD = "/device/info/upload"; // 上传设备信息
    public static final String URL_APPEND_GET_VIP_GET = "/system/vip/get"; // 获取资费价格信息
    public static final String URL_APPEND_FARE_COMMIT = "/fare/order/commit"; // 后台提交orderNo
    public static final String URL_APPEND_DEVICE_STATUS_REPORT = "/device/state/update"; // 设备状态上报
    /**
     * The suffix "2" makes this a separate path from URL_APPEND_DEVICE_STATUS_REPORT, so swapping
     * one for the other sends the request to a different endpoint.
     */
    public static final String URL_APPEND_DEVICE_STATUS_REPORT2 = "/device/state/update2"; // 设备状态上报
    public static final String URL_APPEND_LOCATION_GET_LASTEST = "/location/query/getlatest"; // 获取最新地理位置
    /**
     * The _AMAP location constants each add "2" to the matching plain path (getlatest to
     * getlatest2, get to get2, and so on), so the two sets stay separate and must not be mixed
     * within one request flow.
     */
    public static final String URL_APPEND_LOCATION_GET_LASTEST_AMAP = "/location/query/getlatest2"; // 获取高德最新地理位置
    public static final String URL_APPEND_LOCATION_GET = "/location/query/get"; // 获取地理位置
    public static final String URL_APPEND_LOCATION_GET_AMAP = "/location/query/get2"; // 获取高德地理位置
    public static final String URL_APPEND_LOCATION_CONFIG_UPDATE = "/location/set/update"; // 更新定位开关及定位方式
    public static final String URL_APPEND_LOCATION_CONFIG_UPDATE_AMAP = "/location/set/update2"; // 更新高德定位开关及定位方式
    public static final String URL_APPEND_LOCATION_CONFIG_GET = "/location/set/get"; // 获取定位开关及定位方式
    public static final String URL_APPEND_LOCATION_CONFIG_GET_AMAP = "/location/set/get2"; // 获取高德定位开关及定位方式
    public static final String URL_APPEND_LOCATION_FENCE_UPDATE = "/device/setting/rail/update"; // 启用电子栅栏
    public static final String URL_APPEND_LOCATION_FENCE_GET = "/device/setting/rail/get"; // 获取电子栅栏
    /**
     * This is the same string as ULR_APPEND_SHOT_SETTINGS_UPDATE above, and the next line repeats
     * ULR_APPEND_SHOT_SETTINGS_GET.
     */
    public static final String URL_APPEND_SCREENSHOT_CONFIG_UPDATE = "/file/set/update"; // 截屏配置更新
    public static final String URL_APPEND_SCREENSHOT_CONFIG_GET = "/file/set/get"; // 截屏配置获取
    public static final String URL_APPEND_PARENT_HOME_GET_DEVICES_INFO = "/system/statistics/getindex"; // 家长端主界面：获取设备相关信息
    public static final String URL_APPEND_PARENT_HOME_GET_DEVICES_INFO2 = "/system/statistics/getindexs"; // 家长端主界面：获取设备相关信息2
    public static final String URL_APPEND_RECORD_DETAIL = "/system/statistics/total"; // 孩子设备主页面记录详情
    public static final String URL_APPEND_UPDATE_SOFT_STATE = "/soft/android/updatestate"; // 软件安装状态修改
    public static final String URL_APPEND_UPDATE_TIME_FAMILY = "/time/set/updatefamily"; // 修改家庭版时间段设置
    /**
     * The time-period paths come in pairs, where the second uses "/time/set2/" in place of
     * "/time/set/"; the family update, family get and school get each have both forms.
     */
    public static final String URL_APPEND_UPDATE_TIME_FAMILY2 = "/time/set2/updatefamily"; // 修改家庭版时间段设置2
    public static final String URL_APPEND_WEB_TYPE_GET = "/url/rule/grade/get"; // 获取网址分级
    public static final String URL_APPEND_WEB_TYPE_UPDATE = "/url/rule/grade/update"; // 修改网址分级
    public static final String URL_APPEND_GET_TIME_FAMILY = "/time/set/getfamily"; // 获取家庭版时间段设置
    public static final String URL_APPEND_GET_TIME_FAMILY2 = "/time/set2/getfamily"; // 获取家庭版时间段设置2
    public static final String URL_APPEND_GET_TIME_SCHOOL = "/time/set/getschool"; // 获取学校版时间段设置
    public static final String URL_APPEND_GET_TIME_SCHOOL2 = "/time/set2/getschool"; // 获取学校版时间段设置2
    public static final String URL_APPEND_ADD_WEBSITE_BLACK_WHITE = "/url/rule/add"; // 增加黑白名单网址
    public static final String URL_APPEND_DEL_WEBSITE_BLACK_WHITE = "/url/rule/del"; // 删除黑白名单网址
    public static final String URL_APPEND_QUERY_WEBSITE_INFO = "/url/lib/query"; // 查询网址信息
    public static final String URL_APPEND_GET_WEBSITE_BLACK_WHITE = "/url/rule/query"; // 获取黑名单白名单网址
    public static final String URL_APPEND_GET_WEBSITE_CATEGORY = "/url/lib/getsystype"; // 获取网址分类
    public static final String URL_APPEND_ADD_WEBSITE_RECORD = "/url/record/add"; // 增加网址使用记录
    public static final String URL_APPEND_GET_WEBSITE_RECORD = "/url/record/query"; // 查询网址使用记录
    public static final String URL_APPEND_ADD_WEBSITE_KEYWORDS = "/url/rule/keyword/add"; // 增加网址会员关键字
    public static final String URL_APPEND_DEL_WEBSITE_KEYWORDS = "/url/rule/keyword/del"; // 删除网址会员关键字
    public static final String URL_APPEND_GET_WEBSITE_KEYWORDS = "/url/rule/keyword/query"; // 查询网址会员关键字
    public static final String URL_APPEND_GET_SOFT_DETAIL = "/message/warning/softdetail"; // 软件详单
    public static final String URL_APPEND_GET_URL_DETAIL = "/message/warning/urldetail"; // 网址详单
    /**
     * This path is the same string as URL_APPEND_GET_ADS_NOTIFY, so the holiday reminder and site
     * notice names send requests to one endpoint.
     */
    public static final String URL_APPEND_HOLIDAY_NOTIFY = "/message/notice/get"; // 节日提醒弹框
    public static final String URL_APPEND_FEED_BACK = "/api/feedback/add"; // 反馈
    public static final String URL_APPEND_GET_SOFT_GETINSTALLED = "/soft/android/getinstalled2"; // 获取已安装软件
    public static final String URL_APPEND_GET_SOFT_RULE = "/soft/rule/getandroid"; // 获取家长已设的软件规则
    public static final String URL_APPEND_MODIFY_BIND_EMAIL = "/user/bind/email"; // 修改绑定邮箱
    public static final String URL_APPEND_API_GUIDE_GET = "/api/guide/get"; // 接口指引获取
    public static final String URL_APPEND_SET_LOCK_USED = "/soft/android/setlockedapk"; // 软件标记,加锁
    public static final String URL_APPEND_FAMILY_NUMBER_TIME_PERIOD = "/school/family/listtime"; // 孩子端获取是否在时间段内
    public static final String URL_APPEND_ADD_ALARM_NOTIFY = "/message/warning/add"; // 孩子端增加报警通知
    public static final String URL_APPEND_GET_ALARM_NOTIFY = "/message/warning/get"; // 家长端获取报警通知
    public static final String URL_APPEND_ADD_PUSH = "/msgpush/transfer"; // 消息推送转发
    public static final String URL_APPEND_UPDATE_PHONE = "/user/family/updparent"; // 修改家长电话号码
    public static final String URL_APPEND_MORE_SET_GET = "/device/setting/get"; // 获取关闭设备,卸载,网络
    public static final String URL_APPEND_MORE_SET_UPDATE = "/device/setting/update"; // 上报关闭设备,卸载,网络
    public static final String URL_APPEND_USER_BIND_CHECK = "/user/bind/check"; // 查询绑定状态
    public static final String URL_APPEND_SEND_VERIFYCODE_EMAIL = "/user/verifycode/sendemail"; // 发送验证码
    /**
     * Two delete paths exist: "delall" removes all alarm notices and "del" on the next line
     * removes a single one.
     */
    public static final String URL_APPEND_DELETE_ALARM_NOTIFY = "/message/warning/delall"; // 删除全部报警通知
    public static final String URL_APPEND_DELETE_ALARM_NOTIFY_SIGNLE = "/message/warning/del"; // 删除单一报警通知
    public static final String URL_APPEND_TIME_RECORD_GET = "/time/record/get"; // 获取时间记录
    public static final String URL_APPEND_GET_SOFT_RECORD_MOBILE = "/soft/record/queryphone"; // 查询手机软件使用记录
    public static final String URL_APPEND_CHECK_PHONE_EXIT = "/user/manage/checkuser"; // 查询账号手机号是否已存在
    public static final String URL_APPEND_CHECK_PHONE = "/device/info/getbindphone"; //查询绑定手机
    public static final String URL_APPEND_GET_ADS_NOTIFY = "/message/notice/get"; // 查询网站公告
    public static final String URL_APPEND_UPDATE_ADS_NOTIFY = "/message/notice/update"; // 修改网站消息的查看状态
    public static final String URL_APPEND_REMIND_MESSAGE_GET = "/user/set/get"; // 查询通知设置
    public static final String URL_APPEND_REMIND_MESSAGE_UPDATE = "/user/set/update"; // 修改通知设置
    public static final String URL_APPEND_PHONE_BLACK = "/device/info/getphoneblacklist"; // 获取手机黑名单
    public static final String URL_APPEND_SOFT_ADD_RECORD = "/soft/record/add"; // 增加限制软件使用时长
    public static final String URL_APPEND_ONLINE_CHECK_URL = "/url/rule/check"; // 在线检测网页

    // 限制类型
    public static final String URL_APPEND_SOFT_GET_CATEGORY_AUDIT_STATE = "/soft/rule/class/query"; // 系统限制分类列表
    /**
     * The system category list comes from "/soft/lib/", while the two paths beside it, which read
     * and update limit state, use "/soft/rule/class/".
     */
    public static final String URL_APPEND_SOFT_GET_CATEGORY = "/soft/lib/getsystype"; // 获取系统软件分类列表
    public static final String URL_APPEND_SOFT_UPDATE_CATEGORY_AUDIT_STATE = "/soft/rule/class/update"; // 更新系统软件限制分类
    public static final String URL_APPEND_UPDATE_LIMIT_CATEGORY = "/url/rule/class/update"; // 更新网址类型状态
    public static final String URL_APPEND_GET_LIMIT_CATEGORY = "/url/rule/class/query"; // 查询网址类型状态
    /**
     * Reading locked apps uses "lockedapks", while setting a lock uses the different path
     * "setlockedapk" in URL_APPEND_SET_LOCK_USED.
     */
    public static final String URL_APPEND_GET_LOCK_USED = "/soft/android/lockedapks"; // 查询加锁软件
}
