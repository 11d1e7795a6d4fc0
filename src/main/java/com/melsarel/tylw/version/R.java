package com.melsarel.tylw.version;

public final class R {
    public static final class array {
        public static final int str_dns_addresss=0x7f080000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
    }
    public static final class drawable {
        public static final int about_us=0x7f020000;
        public static final int app_logo_child=0x7f020007;
        public static final int app_logo_parent=0x7f020008;
        public static final int default_logo_child=0x7f0200d8;
        public static final int default_logo_parent=0x7f0200d9;
        public static final int ic_image_guide_child=0x7f020146;
        public static final int ic_image_guide_parent=0x7f020147;
        public static final int ic_login_head_lssw=0x7f02014a;
        public static final int ic_logo_channel=0x7f02014c;
        public static final int tip_logo_small48_child=0x7f0202d9;
        public static final int tip_logo_small48_parent=0x7f0202da;
    }
    public static final class id {
        public static final int action_settings=0x7f0b0351;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int application_name=0x7f070000;
        public static final int hello_world=0x7f070002;
        /** 支付宝支付，服务器异步通知页面路径
     */
        public static final int str_alipay_notify_url=0x7f070030;
        public static final int str_alipay_mobile_wap=0x7f070033;
        public static final int str_uppay_notify_url=0x7f07002f;
        /**
	    邀请好友的短息内容
     */
        public static final int str_invite_friend_sms_msg=0x7f070031;
        /**
	    邀请好友的短息内容
     */
        public static final int str_invite_friend_sms_msg_fxlw=0x7f070032;
        public static final int str_green_net_widget=0x7f070036;
        public static final int str_green_type=0x7f070034;
        /**
	   应用市场服务
     */
        public static final int str_app_market_widget=0x7f070035;
        public static final int str_txtw_service=0x7f070037;
        public static final int str_family_set=0x7f070038;
        /**
	<summary>
	  手机类型
	</summary>
     */
        public static final int str_phone_type=0x7f070039;
        public static final int str_share_content=0x7f07003a;
        public static final int str_share_content_fxlw=0x7f07003b;
        /**
	   分享的内容
     */
        public static final int str_share_friend_content=0x7f07003c;
        /**
	  短信内容
     */
        public static final int str_sms_content_download=0x7f07003e;
        /**
	  客户端下载地址
     */
        public static final int str_clien_download_path=0x7f07003d;
        /**
	  是否已注册
     */
        public static final int str_has_register=0x7f07003f;
        /**
	   注册类型
     */
        public static final int str_register_type=0x7f070040;
        /**
	   标识是否显示手机商城
     */
        public static final int str_show_mobile_mall=0x7f070041;
        /**
	   服务器的地址
     */
        public static final int str_ic_chat_address=0x7f070042;
        public static final int str_ic_chat_port=0x7f070043;
        public static final int str_parent_baidumap_key=0x7f070044;
        public static final int str_child_baidumap_key=0x7f070045;
        public static final int str_invite_friend_path=0x7f070046;
        public static final int str_share_friend_path=0x7f070047;
        public static final int str_interactive_teaching=0x7f070048;
        public static final int str_wisdom_classroom_apk_url=0x7f070049;
        public static final int str_touch_reading_apk_url=0x7f07004a;
        public static final int str_youshi_apk_url=0x7f07004b;
        public static final int str_interactive_teaching_packagename=0x7f07004c;
        public static final int str_umeng_appid=0x7f07004d;
        public static final int str_umeng_channel=0x7f07004e;
        public static final int str_amap_appkey_child=0x7f07004f;
        public static final int str_amap_appkey_parent=0x7f070050;
        public static final int str_upgrade_file_name=0x7f070003;
        public static final int str_technical_support=0x7f070004;
        public static final int str_technical_support_company=0x7f070005;
        public static final int str_dg_phone_num=0x7f070007;
        public static final int str_company_dianxin=0x7f070006;
        public static final int str_company_net_name=0x7f070008;
        public static final int str_gd_company_net=0x7f07000a;
        public static final int str_company_licence_net=0x7f070009;
        public static final int str_duty00=0x7f07000b;
        public static final int str_duty01=0x7f07000c;
        public static final int str_duty02=0x7f07000d;
        public static final int str_gd_name=0x7f070010;
        public static final int str_service_hotline_name=0x7f07000f;
        public static final int str_useragreement=0x7f07000e;
        public static final int str_order_desc=0x7f070011;
        public static final int str_weixin_address=0x7f070012;
        public static final int str_weibo_address=0x7f070013;
        public static final int str_hotline_example=0x7f070014;
        public static final int str_oem_type=0x7f070016;
        /**
	  客户端版本信息
     */
        public static final int str_version_info_msg=0x7f070015;
        /**
	   注册类型
     */
        public static final int str_registered_form=0x7f070017;
        public static final int str_fare_expiration_reminder=0x7f070018;
        public static final int str_mail_default=0x7f070019;
        public static final int str_hotline_default=0x7f07001a;
        public static final int str_parent_qq_service=0x7f07001b;
        /**
	   技术支持电话
     */
        public static final int str_feedback_hotline=0x7f07001c;
        /**
	   技术支持客服QQ
     */
        public static final int str_feedback_qq=0x7f07001d;
        public static final int str_lw_dedicated=0x7f07001e;
        /**
	  默认网址
     */
        public static final int str_web_default=0x7f07001f;
        public static final int str_web_site_home=0x7f070020;
        public static final int str_web_site_school=0x7f070021;
        public static final int str_city_default=0x7f070022;
        /**
	  输入电话默认内容
     */
        public static final int str_input_tel=0x7f070023;
        /**
	   ic卡服务地址
     */
        public static final int str_ic_address=0x7f070024;
        public static final int str_ic_port=0x7f070025;
        /**
	   推送服务地址
     */
        public static final int str_push_address=0x7f070026;
        public static final int str_push_port=0x7f070027;
        public static final int str_attach_port=0x7f070028;
        /**
	   文件服务
     */
        public static final int str_file_service_ip=0x7f070029;
        public static final int str_file_service_port=0x7f07002a;
        public static final int str_yxt_address_ip=0x7f07002b;
        public static final int str_yxt_port=0x7f07002c;
        /**
	   注册IP
     */
        public static final int str_gzdx_registe_ip=0x7f07002d;
        /**
	   注册端口
     */
        public static final int str_gzdx_registe_port=0x7f07002e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
    }
}
