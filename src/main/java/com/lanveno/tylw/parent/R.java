package com.lanveno.tylw.parent;

/**
 * Resource identifiers of the application.
 */
public final class R {
	public static final class drawable {
		public static final int background_standard_green=0x7f02006c;
		public static final int background_standard_orange=0x7f02006d;
		public static final int background_standard_purple=0x7f02006e;
		public static final int background_standard_red=0x7f02006f;
		public static final int background_standard_white=0x7f020070;
		public static final int bg_btn=0x7f020071;
		public static final int bg_btn_normal=0x7f020072;
		public static final int bg_btn_pressed=0x7f020073;
		public static final int bg_head_border=0x7f020074;
		public static final int bg_item_menu=0x7f020075;
		public static final int bg_main=0x7f020076;
		public static final int bg_material_dialog=0x7f020077;
		public static final int bg_menu_bottom=0x7f020078;
		public static final int bg_notification=0x7f020079;
		public static final int bg_pc_home_page=0x7f02007a;
		public static final int bg_seekbar_progress=0x7f02007b;
		public static final int bg_time_day_normal=0x7f02007c;
		public static final int bg_time_day_selected=0x7f02007d;
		public static final int bg_time_week_all=0x7f02007e;
		public static final int bg_title=0x7f02007f;
		public static final int bg_useage_info=0x7f020080;
		public static final int bg_user_card=0x7f020081;
		public static final int bg_user_card_device=0x7f020082;
		public static final int bg_web_type_banner=0x7f020083;
		public static final int bigbg=0x7f02031c;
		public static final int bind_phone_btn_normal=0x7f020084;
		public static final int bind_phone_btn_pressed=0x7f020085;
		public static final int bind_phone_button_bg=0x7f020086;
		public static final int black=0x7f020316;
		public static final int blacklist_item_bg=0x7f020087;
		public static final int blacklist_item_bg_market=0x7f020088;
		public static final int blacklist_item_bg_normal=0x7f020089;
		public static final int blacklist_item_bg_normal_market=0x7f02008a;
		public static final int blacklist_item_bg_presed=0x7f02008b;
		public static final int blacklist_item_bg_presed_market=0x7f02008c;
		public static final int bottom_normal=0x7f02008d;
		public static final int bottom_progress_bar_bg_market=0x7f02008e;
		public static final int bottom_radio_button_bg_market=0x7f02008f;
		public static final int bottom_radio_button_category=0x7f020090;
		public static final int bottom_radio_button_commend=0x7f020091;
		public static final int bottom_radio_button_guess=0x7f020092;
		public static final int bottom_radio_button_order=0x7f020093;
		public static final int bottom_radio_button_subject=0x7f020094;
		public static final int btn_allow_normal=0x7f020095;
		public static final int btn_allow_pressed=0x7f020096;
		public static final int btn_allow_selector=0x7f020097;
		public static final int btn_bg_light_green_normal=0x7f020098;
		public static final int btn_bg_light_green_pressed=0x7f020099;
		public static final int btn_bg_pressed=0x7f02009a;
		public static final int btn_bg_unpress=0x7f02009b;
		public static final int btn_blue_normal=0x7f02009c;
		public static final int btn_blue_pressed=0x7f02009d;
		public static final int btn_cancel_confirm_bg=0x7f02009e;
		public static final int btn_cancel_confirm_normal=0x7f02009f;
		public static final int btn_cancel_confirm_pressed=0x7f0200a0;
		public static final int btn_check_selected=0x7f0200a1;
		public static final int btn_check_unselected=0x7f0200a2;
		public static final int btn_check_week_normal=0x7f0200a3;
		public static final int btn_check_week_select=0x7f0200a4;
		public static final int btn_checked_disable=0x7f0200a5;
		public static final int btn_del_normal=0x7f0200a6;
		public static final int btn_del_pressed=0x7f0200a7;
		public static final int btn_fab_normal=0x7f0200a8;
		public static final int btn_fab_pressed=0x7f0200a9;
		public static final int btn_forbid_normal=0x7f0200aa;
		public static final int btn_forbid_pressed=0x7f0200ab;
		public static final int btn_forbid_selector=0x7f0200ac;
		public static final int btn_green_normal=0x7f0200ad;
		public static final int btn_green_pressed=0x7f0200ae;
		public static final int btn_green_selector=0x7f0200af;
		public static final int btn_msg_selected=0x7f0200b0;
		public static final int btn_msg_unselected=0x7f0200b1;
		public static final int btn_order=0x7f0200b2;
		public static final int btn_order_normal=0x7f0200b3;
		public static final int btn_order_pressed=0x7f0200b4;
		public static final int btn_parent_state_normal=0x7f0200b5;
		public static final int btn_parent_state_pressed=0x7f0200b6;
		public static final int btn_qcode_selected=0x7f0200b7;
		public static final int btn_qcode_unselected=0x7f0200b8;
		public static final int btn_red_normal=0x7f0200b9;
		public static final int btn_red_pressed=0x7f0200ba;
		public static final int btn_red_selector=0x7f0200bb;
		public static final int btn_right_arrow_bg=0x7f0200bc;
		public static final int btn_right_arrow_normal=0x7f0200bd;
		public static final int btn_right_arrow_pressed=0x7f0200be;
		public static final int btn_seekbar_thumb_down=0x7f0200bf;
		public static final int btn_seekbar_thumb_up=0x7f0200c0;
		public static final int btn_selector_bule=0x7f0200c1;
		public static final int btn_state_on=0x7f0200c2;
		public static final int button_bg_blue=0x7f0200c3;
		public static final int button_bg_light_green=0x7f0200c4;
		public static final int button_gray_bg_market=0x7f0200c5;
		public static final int button_green_bg_market=0x7f0200c6;
		public static final int button_orange_bg_market=0x7f0200c7;
		public static final int button_red_bg_market=0x7f0200c8;
		public static final int cb_continous_location_bg=0x7f0200c9;
		public static final int cb_interval_location_bg=0x7f0200ca;
		public static final int cb_map_show_mode_bg=0x7f0200cb;
		public static final int cb_parent_location_bg=0x7f0200cc;
		public static final int cb_single_location_bg=0x7f0200cd;
		public static final int cb_unconditional_location_bg=0x7f0200ce;
		public static final int checkbox_background=0x7f0200cf;
		public static final int checkbox_normal=0x7f0200d0;
		public static final int checkbox_pressed=0x7f0200d1;
		public static final int china_mobile=0x7f0200d2;
		public static final int clear_title_bar=0x7f0200d3;
		public static final int computer=0x7f0200d4;
		public static final int crop_divider=0x7f0200d5;
		public static final int crop_tile=0x7f0200d6;
		public static final int cup=0x7f0200d7;
		public static final int default_logo_child=0x7f0200d8;
		public static final int default_logo_parent=0x7f0200d9;
		public static final int delete_button_bg_red=0x7f0200da;
		public static final int delete_button_normal=0x7f0200db;
		public static final int delete_button_pressed=0x7f0200dc;
		public static final int delete_selector=0x7f0200dd;
		public static final int dialog_common_use_bkg=0x7f0200de;
		public static final int dialog_common_use_bkg2=0x7f0200df;
		public static final int dialog_common_used_divider_horizontal=0x7f0200e0;
		public static final int dialog_content_bg=0x7f0200e1;
		public static final int dialog_title_bg=0x7f0200e2;
		public static final int download_progress_bg_market=0x7f0200e3;
		public static final int download_progress_color=0x7f020317;
		public static final int download_progressbar_bg=0x7f020318;
		public static final int downpull_list_header_down=0x7f0200e4;
		public static final int edit_clear=0x7f0200e5;
		public static final int empty_device_index=0x7f0200e6;
		public static final int empty_step_bg_blue=0x7f0200e7;
		public static final int empty_step_bg_blue_arrow=0x7f0200e8;
		public static final int empty_step_bg_blue_gray=0x7f0200e9;
		public static final int empty_step_bg_gray=0x7f0200ea;
		public static final int empty_step_bg_gray_arrow=0x7f0200eb;
		public static final int family_location_bottom_off=0x7f0200ec;
		public static final int family_location_bottom_on=0x7f0200ed;
		public static final int family_location_button_bg=0x7f0200ee;
		public static final int family_location_child_normal=0x7f0200ef;
		public static final int family_location_child_pressed=0x7f0200f0;
		public static final int family_location_continous_normal=0x7f0200f1;
		public static final int family_location_continous_pressed=0x7f0200f2;
		public static final int family_location_history_bg=0x7f0200f3;
		public static final int family_location_history_close=0x7f0200f4;
		public static final int family_location_history_list_divider=0x7f0200f5;
		public static final int family_location_history_normal=0x7f0200f6;
		public static final int family_location_history_pressed=0x7f0200f7;
		public static final int family_location_menu_normal=0x7f02031e;
		public static final int family_location_mode_statellite=0x7f0200f8;
		public static final int family_location_mode_traffic=0x7f0200f9;
		public static final int family_location_parent_normal=0x7f0200fa;
		public static final int family_location_parent_pressed=0x7f0200fb;
		public static final int family_location_single_normal=0x7f0200fc;
		public static final int family_location_single_pressed=0x7f0200fd;
		public static final int family_location_spacing_normal=0x7f0200fe;
		public static final int family_location_spacing_pressed=0x7f0200ff;
		public static final int family_location_target_bg_normal=0x7f020100;
		public static final int family_location_target_bg_pressed=0x7f020101;
		public static final int feedback_line_normal=0x7f020102;
		public static final int feedback_line_pressed=0x7f020103;
		public static final int feedback_line_selector=0x7f020104;
		public static final int fence_center=0x7f020105;
		public static final int fence_child=0x7f020106;
		public static final int fence_child_selected=0x7f020107;
		public static final int fence_child_unselected=0x7f020108;
		public static final int fence_close=0x7f020109;
		public static final int fence_get_center=0x7f02010a;
		public static final int fence_open=0x7f02010b;
		public static final int fence_position=0x7f02010c;
		public static final int fence_radius=0x7f02010d;
		public static final int fence_radius_calibration=0x7f02010e;
		public static final int fence_radius_seekbar_progress=0x7f02010f;
		public static final int fence_radius_selected=0x7f020110;
		public static final int fence_radius_unselected=0x7f020111;
		public static final int fence_seekbar_overlay=0x7f020112;
		public static final int fence_seekbar_pressed=0x7f020113;
		public static final int fence_setting=0x7f020114;
		public static final int fence_setting_selected=0x7f020115;
		public static final int fence_setting_unselected=0x7f020116;
		public static final int fence_time=0x7f020117;
		public static final int fence_time_selected=0x7f020118;
		public static final int fence_time_unselected=0x7f020119;
		public static final int friends_sends_pictures_select_icon_selected=0x7f02011a;
		public static final int friends_sends_pictures_select_icon_unselected=0x7f02011b;
		public static final int global_theme_color=0x7f02031f;
		public static final int gray_normal=0x7f02011c;
		public static final int gray_pressed=0x7f02011d;
		public static final int green_normal=0x7f02011e;
		public static final int green_pressed=0x7f02011f;
		public static final int green_progressbar=0x7f020120;
		public static final int guide_btn_normal=0x7f020121;
		public static final int guide_btn_pressed=0x7f020122;
		public static final int guide_btn_selector=0x7f020123;
		public static final int guide_mobile_mall=0x7f020124;
		public static final int guide_round=0x7f020125;
		public static final int header_bg=0x7f020126;
		public static final int ic_account=0x7f020127;
		public static final int ic_action_add=0x7f020128;
		public static final int ic_action_del=0x7f020129;
		public static final int ic_action_download=0x7f02012a;
		public static final int ic_action_edit=0x7f02012b;
		public static final int ic_action_lock=0x7f02012c;
		public static final int ic_action_selected=0x7f02012d;
		public static final int ic_action_setting=0x7f02012e;
		public static final int ic_action_share=0x7f02012f;
		public static final int ic_action_unlock=0x7f020130;
		public static final int ic_add_device=0x7f020131;
		public static final int ic_alert=0x7f020132;
		public static final int ic_arrow_devicce_add=0x7f020133;
		public static final int ic_arrow_left_blue=0x7f020134;
		public static final int ic_arrow_right_blue=0x7f020135;
		public static final int ic_back_arrow=0x7f020136;
		public static final int ic_button_state_on=0x7f020137;
		public static final int ic_checkbox_state_on=0x7f020138;
		public static final int ic_dog=0x7f020139;
		public static final int ic_func_app=0x7f02013a;
		public static final int ic_func_market=0x7f02013b;
		public static final int ic_func_shot=0x7f02013c;
		public static final int ic_func_time=0x7f02013d;
		public static final int ic_func_web=0x7f02013e;
		public static final int ic_guard_fence=0x7f02013f;
		public static final int ic_guard_location=0x7f020140;
		public static final int ic_guard_phone=0x7f020141;
		public static final int ic_head_mobile_offline=0x7f020142;
		public static final int ic_head_mobile_online=0x7f020143;
		public static final int ic_head_pc_offline=0x7f020144;
		public static final int ic_head_pc_online=0x7f020145;
		public static final int ic_image_guide_child=0x7f020146;
		public static final int ic_image_guide_parent=0x7f020147;
		public static final int ic_launcher=0x7f020148;
		public static final int ic_location=0x7f020149;
		public static final int ic_login_head_lssw=0x7f02014a;
		public static final int ic_logo_apk=0x7f02014b;
		public static final int ic_logo_channel=0x7f02014c;
		public static final int ic_logo_doc=0x7f02014d;
		public static final int ic_logo_mov=0x7f02014e;
		public static final int ic_logo_music=0x7f02014f;
		public static final int ic_logo_pic=0x7f020150;
		public static final int ic_logo_unknown=0x7f020151;
		public static final int ic_mascot_info_empty=0x7f020152;
		public static final int ic_menu=0x7f020153;
		public static final int ic_menu_device=0x7f020154;
		public static final int ic_menu_device_selected=0x7f020155;
		public static final int ic_menu_guard=0x7f020156;
		public static final int ic_menu_guard_selected=0x7f020157;
		public static final int ic_menu_index=0x7f020158;
		public static final int ic_menu_index_selected=0x7f020159;
		public static final int ic_menu_view=0x7f02015a;
		public static final int ic_mobile_offline=0x7f02015b;
		public static final int ic_mobile_online=0x7f02015c;
		public static final int ic_msg=0x7f02015d;
		public static final int ic_nav_checked=0x7f02015e;
		public static final int ic_nav_normal=0x7f02015f;
		public static final int ic_next=0x7f020160;
		public static final int ic_no_info=0x7f020161;
		public static final int ic_notify_logo_download=0x7f020162;
		public static final int ic_notify_new_flag=0x7f020163;
		public static final int ic_pc_offline=0x7f020164;
		public static final int ic_pc_online=0x7f020165;
		public static final int ic_setting=0x7f020166;
		public static final int ic_spinner_btn_bg=0x7f020167;
		public static final int ic_spinner_btn_normal=0x7f020168;
		public static final int ic_spinner_btn_pressed=0x7f020169;
		public static final int ic_text_input_on=0x7f02016a;
		public static final int ic_text_input_on_market=0x7f02016b;
		public static final int ic_web_expand=0x7f02016c;
		public static final int ic_web_unexpand=0x7f02016d;
		public static final int icon_dark_edit=0x7f02016e;
		public static final int icon_dark_exit=0x7f02016f;
		public static final int icon_dark_info=0x7f020170;
		public static final int icon_dark_redo=0x7f020171;
		public static final int icon_dark_refresh=0x7f020172;
		public static final int icon_dark_save=0x7f020173;
		public static final int icon_dark_share=0x7f020174;
		public static final int icon_dark_undo=0x7f020175;
		public static final int icon_light_edit=0x7f020176;
		public static final int icon_light_exit=0x7f020177;
		public static final int icon_light_info=0x7f020178;
		public static final int icon_light_redo=0x7f020179;
		public static final int icon_light_refresh=0x7f02017a;
		public static final int icon_light_save=0x7f02017b;
		public static final int icon_light_share=0x7f02017c;
		public static final int icon_light_undo=0x7f02017d;
		public static final int img_alert_item=0x7f02017e;
		public static final int img_alert_message_pc=0x7f02017f;
		public static final int img_alert_pc_home_page=0x7f020180;
		public static final int img_date_select_bg=0x7f020181;
		public static final int img_date_selected_flag=0x7f020182;
		public static final int img_device_instail=0x7f020183;
		public static final int img_device_login=0x7f020184;
		public static final int img_device_upload=0x7f020185;
		public static final int img_edit_clear_normal=0x7f020186;
		public static final int img_edit_clear_pressed=0x7f020187;
		public static final int img_feed_back_copy=0x7f020188;
		public static final int img_feedback_dail=0x7f020189;
		public static final int img_head_select_from_camera=0x7f02018a;
		public static final int img_head_select_from_photos=0x7f02018b;
		public static final int img_homework=0x7f02018c;
		public static final int img_hotseat_sms=0x7f02018d;
		public static final int img_learning_resources=0x7f02018e;
		public static final int img_login_and_manage_one=0x7f02018f;
		public static final int img_login_and_manage_two=0x7f020190;
		public static final int img_scan_code=0x7f020191;
		public static final int img_sina_weibo=0x7f020192;
		public static final int img_title_bar_right=0x7f020193;
		public static final int img_user_name=0x7f020194;
		public static final int img_user_pwd=0x7f020195;
		public static final int img_weixin=0x7f020196;
		public static final int input_bg=0x7f020197;
		public static final int last_location=0x7f020198;
		public static final int last_location_bg=0x7f020199;
		public static final int last_location_selected=0x7f02019a;
		public static final int last_location_selected_bg=0x7f02019b;
		public static final int last_location_unselected=0x7f02019c;
		public static final int last_location_unselected_bg=0x7f02019d;
		public static final int launcher_guide_next=0x7f02019e;
		public static final int layer_btn_normal=0x7f02019f;
		public static final int layer_btn_pressed=0x7f0201a0;
		public static final int layer_dialog_header=0x7f0201a1;
		public static final int layer_fab_mini=0x7f0201a2;
		public static final int layer_fab_normal=0x7f0201a3;
		public static final int layer_picker_bg=0x7f0201a4;
		public static final int lib_img_child_head=0x7f0201a5;
		public static final int lib_img_delete_normal=0x7f0201a6;
		public static final int lib_img_delete_pressed=0x7f0201a7;
		public static final int lib_img_user_name=0x7f0201a8;
		public static final int lib_img_user_pwd=0x7f0201a9;
		public static final int lib_img_vaild_code=0x7f0201aa;
		public static final int lib_listview_bg=0x7f0201ab;
		public static final int lib_login_btn_bg_selector=0x7f0201ac;
		public static final int lib_login_btn_state_normal=0x7f0201ad;
		public static final int lib_login_btn_state_pressed=0x7f0201ae;
		public static final int lib_login_ic_text_input_on=0x7f0201af;
		public static final int lib_login_text_input_normal=0x7f0201b0;
		public static final int lib_login_text_input_pressed=0x7f0201b1;
		public static final int licence_checkbox_normal=0x7f0201b2;
		public static final int licence_checkbox_pressed=0x7f0201b3;
		public static final int licence_checkbox_state_on=0x7f0201b4;
		public static final int light_green_bg=0x7f0201b5;
		public static final int line_divider_common=0x7f0201b6;
		public static final int line_divider_menu=0x7f0201b7;
		public static final int line_main_func=0x7f0201b8;
		public static final int listview_bg=0x7f0201b9;
		public static final int listview_divider_horizontal=0x7f0201ba;
		public static final int loading=0x7f0201bb;
		public static final int loading_white=0x7f0201bc;
		public static final int loading_white_01=0x7f0201bd;
		public static final int loading_white_02=0x7f0201be;
		public static final int loading_white_03=0x7f0201bf;
		public static final int loading_white_04=0x7f0201c0;
		public static final int loading_white_05=0x7f0201c1;
		public static final int loading_white_06=0x7f0201c2;
		public static final int loading_white_07=0x7f0201c3;
		public static final int loading_white_08=0x7f0201c4;
		public static final int loading_white_09=0x7f0201c5;
		public static final int loading_white_10=0x7f0201c6;
		public static final int loading_white_11=0x7f0201c7;
		public static final int loading_white_12=0x7f0201c8;
		public static final int loading_white_13=0x7f0201c9;
		public static final int loading_white_14=0x7f0201ca;
		public static final int loading_white_15=0x7f0201cb;
		public static final int loading_white_16=0x7f0201cc;
		public static final int loading_white_17=0x7f0201cd;
		public static final int loading_white_18=0x7f0201ce;
		public static final int loading_white_19=0x7f0201cf;
		public static final int loading_white_20=0x7f0201d0;
		public static final int loading_white_21=0x7f0201d1;
		public static final int loading_white_22=0x7f0201d2;
		public static final int loading_white_23=0x7f0201d3;
		public static final int loading_white_24=0x7f0201d4;
		public static final int loading_white_25=0x7f0201d5;
		public static final int loading_white_26=0x7f0201d6;
		public static final int loading_white_27=0x7f0201d7;
		public static final int loading_white_28=0x7f0201d8;
		public static final int loading_white_29=0x7f0201d9;
		public static final int loading_white_30=0x7f0201da;
		public static final int location=0x7f0201db;
		public static final int location_close=0x7f0201dc;
		public static final int location_continous_left=0x7f0201dd;
		public static final int location_continous_right=0x7f0201de;
		public static final int location_fance_complete=0x7f0201df;
		public static final int location_fance_setting=0x7f0201e0;
		public static final int location_fance_setting_pressed=0x7f0201e1;
		public static final int location_fance_setting_selector=0x7f0201e2;
		public static final int location_fence=0x7f0201e3;
		public static final int location_fence_bootom_bg=0x7f0201e4;
		public static final int location_fence_bottom_bg2=0x7f0201e5;
		public static final int location_history=0x7f0201e6;
		public static final int location_interval_brode=0x7f0201e7;
		public static final int location_interval_midden=0x7f0201e8;
		public static final int location_map_type=0x7f0201e9;
		public static final int location_map_type_normal=0x7f0201ea;
		public static final int location_map_type_satellite=0x7f0201eb;
		public static final int location_marker=0x7f0201ec;
		public static final int location_open=0x7f0201ed;
		public static final int location_point=0x7f0201ee;
		public static final int location_point_end=0x7f0201ef;
		public static final int location_point_red=0x7f0201f0;
		public static final int location_point_start=0x7f0201f1;
		public static final int location_popupoverlay_bg=0x7f0201f2;
		public static final int location_tip_gray=0x7f0201f3;
		public static final int location_tip_green=0x7f0201f4;
		public static final int login_arrow_down=0x7f0201f5;
		public static final int login_btn_bg_selector=0x7f0201f6;
		public static final int login_btn_bg_selector_enable=0x7f0201f7;
		public static final int login_btn_normal=0x7f0201f8;
		public static final int login_btn_pressed=0x7f0201f9;
		public static final int login_btn_state_enable_normal=0x7f0201fa;
		public static final int login_btn_state_enable_pressed=0x7f0201fb;
		public static final int login_btn_state_normal=0x7f0201fc;
		public static final int login_btn_state_pressed=0x7f0201fd;
		public static final int login_checkbox_disable_normal=0x7f0201fe;
		public static final int login_checkbox_disable_pressed=0x7f0201ff;
		public static final int login_checkbox_normal=0x7f020200;
		public static final int login_checkbox_pressed=0x7f020201;
		public static final int login_global_bg=0x7f020202;
		public static final int login_input_text_clear=0x7f020203;
		public static final int login_mid_bg_new=0x7f020204;
		public static final int login_parent_top_bg=0x7f020205;
		public static final int login_text_input_normal=0x7f020206;
		public static final int login_text_input_pressed=0x7f020207;
		public static final int login_top_right_checked=0x7f020208;
		public static final int lssw_about_logo=0x7f020209;
		public static final int lssw_logo=0x7f02020a;
		public static final int lssw_notify_logo=0x7f02020b;
		public static final int market=0x7f02020c;
		public static final int md_back_off=0x7f02020d;
		public static final int md_back_on=0x7f02020e;
		public static final int md_switch_thumb_disable=0x7f02020f;
		public static final int md_switch_thumb_off_normal=0x7f020210;
		public static final int md_switch_thumb_off_pressed=0x7f020211;
		public static final int md_switch_thumb_on_normal=0x7f020212;
		public static final int md_switch_thumb_on_pressed=0x7f020213;
		public static final int md_thumb=0x7f020214;
		public static final int menu_exit=0x7f020215;
		public static final int menu_logout=0x7f020216;
		public static final int menu_refresh=0x7f020217;
		public static final int menu_set=0x7f020218;
        public static final int message=0x7f020219;
        public static final int mobile=0x7f02021a;
        public static final int mobile_business_office=0x7f02021b;
        public static final int mobile_school=0x7f02021c;
        public static final int more_set_listview_bg=0x7f02021d;
        public static final int navagation_scroll_left=0x7f02021e;
        public static final int navagation_scroll_right=0x7f02021f;
        public static final int notification_bg_normal=0x7f020220;
        public static final int notification_bg_normal_pressed=0x7f020221;
        public static final int onekey_net_disconnect=0x7f020222;
        public static final int onekey_network=0x7f020223;
        public static final int onekey_screen=0x7f020224;
        public static final int other_account_login_bg=0x7f020225;
        public static final int other_account_mobile=0x7f020226;
        public static final int other_account_nl=0x7f020227;
        public static final int other_account_notify_mobile=0x7f020228;
        public static final int other_account_notify_nl=0x7f020229;
        public static final int other_account_notify_unicom=0x7f02022a;
        public static final int other_account_notify_youth_league=0x7f02022b;
        public static final int other_account_unicom=0x7f02022c;
        public static final int other_account_youth_league=0x7f02022d;
        public static final int parent_device_divider=0x7f02022e;
        public static final int parent_device_manage=0x7f02022f;
        public static final int parent_device_menu=0x7f020230;
        public static final int parent_device_menu_pressed=0x7f02031a;
        public static final int parent_device_tip_mobile=0x7f020231;
        public static final int parent_device_tip_pc=0x7f020232;
        public static final int parent_device_tip_refresh_gz=0x7f020233;
        public static final int parent_device_way_one_tip=0x7f020234;
        public static final int parent_device_way_one_tip_gz=0x7f020235;
        public static final int parent_device_way_one_tip_gzyd=0x7f020236;
        public static final int parent_guide_00=0x7f020237;
        public static final int parent_guide_01=0x7f020238;
        public static final int parent_guide_02=0x7f020239;
        public static final int pay_add_normal=0x7f02023a;
        public static final int pay_add_pressed=0x7f02023b;
        public static final int pay_minus_normal=0x7f02023c;
        public static final int pay_minus_pressed=0x7f02023d;
        public static final int payment_dialog_info=0x7f02023e;
        public static final int payment_divider=0x7f02023f;
        public static final int payment_item_bg=0x7f020240;
        public static final int payment_pay_fail=0x7f020241;
        public static final int payment_pay_icon_client=0x7f020242;
        public static final int payment_pay_icon_web=0x7f020243;
        public static final int payment_pay_success=0x7f020244;
        public static final int phone=0x7f020245;
        public static final int phone_number_found=0x7f020246;
        public static final int pictures_select_icon=0x7f020247;
        public static final int point_not=0x7f020248;
        public static final int point_red=0x7f020249;
        public static final int point_yes=0x7f02024a;
        public static final int position_selected=0x7f02024b;
        public static final int position_unselected=0x7f02024c;
        public static final int products_vip=0x7f02024d;
        public static final int progress_color_horizontal=0x7f02024e;
        public static final int ptr_rotate_arrow=0x7f02024f;
        public static final int pull_down_refresh_image=0x7f020250;
        public static final int pulltorefresh_arrow=0x7f020251;
        public static final int pullview_arrow=0x7f020252;
        public static final int push_tip=0x7f020253;
        public static final int qq=0x7f020254;
        public static final int quickaction_arrow_down=0x7f020255;
        public static final int quickaction_arrow_up=0x7f020256;
        public static final int quickaction_slider_background=0x7f020257;
        public static final int quickaction_slider_btn=0x7f020258;
        public static final int quickaction_slider_grip_left=0x7f020259;
        public static final int quickaction_slider_grip_right=0x7f02025a;
        public static final int radio_button_bg_bottom_market=0x7f02025b;
        public static final int ratingbar_background_market=0x7f02025c;
        public static final int record_photo_clockwise=0x7f02025d;
        public static final int record_photo_counterclockwise=0x7f02025e;
        public static final int record_photo_next=0x7f02025f;
        public static final int record_photo_next_disable=0x7f020260;
        public static final int record_photo_next_enable=0x7f020261;
        public static final int record_photo_none=0x7f020262;
        public static final int record_photo_previous=0x7f020263;
        public static final int record_photo_previous_disable=0x7f020264;
        public static final int record_photo_previous_enable=0x7f020265;
        public static final int record_photo_zoomin=0x7f020266;
        public static final int record_photo_zoomout=0x7f020267;
        public static final int red_btn_bg=0x7f020268;
        public static final int red_btn_normal=0x7f020269;
        public static final int red_btn_pressed=0x7f02026a;
        public static final int refresh=0x7f02026b;
        public static final int register_btn_bg_selector=0x7f02026c;
        public static final int register_btn_state_normal=0x7f02026d;
        public static final int register_btn_state_pressed=0x7f02026e;
        public static final int register_not_phone=0x7f02026f;
        public static final int register_spread_header=0x7f020270;
        public static final int registered_ad=0x7f020271;
        public static final int registered_ad00=0x7f020272;
        public static final int registered_ad01=0x7f020273;
        public static final int registered_ad02=0x7f020274;
        public static final int right_arrow_icon=0x7f020275;
        public static final int save_setting_btn_bg=0x7f020276;
        public static final int save_setting_btn_bg_market=0x7f020277;
        public static final int save_setting_btn_normal=0x7f020278;
        public static final int save_setting_btn_pressed=0x7f020279;
        public static final int school_ex_item_normal=0x7f02027a;
        public static final int school_ex_item_pressed=0x7f02027b;
        public static final int screenshot=0x7f02027c;
        public static final int search_button_bg_market=0x7f02027d;
        public static final int search_contact=0x7f02027e;
        public static final int selector_bg_btn=0x7f02027f;
        public static final int selector_bg_main_func=0x7f020280;
        public static final int selector_bg_psts_tab=0x7f020281;
        public static final int selector_bg_time_day=0x7f020282;
        public static final int selector_bg_toolbar=0x7f020283;
        public static final int selector_btn_checkbox=0x7f020284;
        public static final int selector_btn_checkbox_time=0x7f020285;
        public static final int selector_btn_del=0x7f020286;
        public static final int selector_btn_msg=0x7f020287;
        public static final int selector_btn_qcode=0x7f020288;
        public static final int selector_btn_seekbar=0x7f020289;
        public static final int selector_btn_toolbar=0x7f02028a;
        public static final int selector_fab_btn=0x7f02028b;
        public static final int selector_fab_circle_normal=0x7f02028c;
        public static final int selector_ic_main_bottom_device=0x7f02028d;
        public static final int selector_ic_main_bottom_guard=0x7f02028e;
        public static final int selector_ic_main_bottom_index=0x7f02028f;
        public static final int selector_kitkat_square_undobutton=0x7f020290;
        public static final int selector_kitkat_undobutton=0x7f020291;
        public static final int selector_txt_color_common=0x7f020292;
        public static final int selector_txt_color_day=0x7f020293;
        public static final int selector_txt_color_func=0x7f020294;
        public static final int selector_undobutton=0x7f020295;
        public static final int setting_divider_horizontal=0x7f020296;
        public static final int setting_divider_vertical=0x7f020297;
        public static final int settings=0x7f020298;
        public static final int shadow=0x7f020299;
        public static final int shadow_main=0x7f02029a;
        public static final int shape_fab_circle_mini=0x7f02029b;
        public static final int shape_fab_shadow=0x7f02029c;
        public static final int shape_kitkat_square_undobarfocused=0x7f02029d;
        public static final int shape_kitkat_square_undobarselected=0x7f02029e;
        public static final int shape_kitkat_undobarfocused=0x7f02029f;
        public static final int shape_kitkat_undobarselected=0x7f0202a0;
        public static final int shape_tips_dot=0x7f0202a1;
        public static final int shape_undobarfocused=0x7f0202a2;
        public static final int shape_undobarselected=0x7f0202a3;
        public static final int sina_weibo_icon=0x7f0202a4;
        public static final int single_device_head_bg=0x7f0202a5;
        public static final int single_device_manage_bg=0x7f0202a6;
        public static final int soft_loading=0x7f0202a7;
        public static final int soft_manage=0x7f0202a8;
        public static final int soft_manage_pc=0x7f0202a9;
        public static final int sort_icon_bg_click=0x7f0202aa;
        public static final int specific_timeset_dialog_bg=0x7f0202ab;
        public static final int spinner_bg=0x7f0202ac;
        public static final int start_operate_tip=0x7f0202ad;
        public static final int switch_off=0x7f0202ae;
        public static final int switch_on=0x7f0202af;
        public static final int sym_keyboard_delete=0x7f0202b0;
        public static final int sym_keyboard_done=0x7f0202b1;
        public static final int sym_keyboard_left=0x7f0202b2;
        public static final int sym_keyboard_right=0x7f0202b3;
        public static final int sym_keyboard_search=0x7f0202b4;
        public static final int sym_keyboard_shift=0x7f0202b5;
        public static final int sym_keyboard_space=0x7f0202b6;
        public static final int tab_up_check=0x7f0202b7;
        public static final int tab_up_check_market=0x7f0202b8;
        public static final int tab_up_normal=0x7f0202b9;
        public static final int tab_up_pressed=0x7f0202ba;
        public static final int tabbg_select_jbcx=0x7f0202bb;
        public static final int theme_choose_type_bg_market=0x7f0202bc;
        public static final int tick=0x7f0202bd;
        public static final int time=0x7f0202be;
        public static final int time_manage_edit_cb_blue=0x7f0202bf;
        public static final int time_manage_edit_cb_blue_stretch=0x7f0202c0;
        public static final int time_manage_edit_cb_green=0x7f0202c1;
        public static final int time_manage_edit_cb_green_stretch=0x7f0202c2;
        public static final int time_manage_edit_cb_purple=0x7f0202c3;
        public static final int time_manage_edit_cb_purple_stretch=0x7f0202c4;
        public static final int time_manage_edit_cb_red=0x7f0202c5;
        public static final int time_manage_group_bg=0x7f0202c6;
        public static final int time_manage_school_child_bg=0x7f0202c7;
        public static final int time_manage_school_group_bg=0x7f0202c8;
        public static final int time_manage_spheric_blue=0x7f0202c9;
        public static final int time_manage_spheric_blue_stretch=0x7f0202ca;
        public static final int time_manage_spheric_gray=0x7f0202cb;
        public static final int time_manage_spheric_gray_all=0x7f0202cc;
        public static final int time_manage_spheric_gray_stretch=0x7f0202cd;
        public static final int time_manage_spheric_green=0x7f0202ce;
        public static final int time_manage_spheric_green_all=0x7f0202cf;
        public static final int time_manage_spheric_green_stretch=0x7f0202d0;
        public static final int time_manage_spheric_purple=0x7f0202d1;
        public static final int time_manage_spheric_purple_stretch=0x7f0202d2;
        public static final int time_manage_spheric_red_stretch=0x7f0202d3;
        public static final int time_manage_tip=0x7f0202d4;
        public static final int time_period_disconnect=0x7f0202d5;
        public static final int time_period_lock=0x7f0202d6;
        public static final int time_period_lock_disconnect=0x7f0202d7;
        public static final int tip_gray=0x7f0202d8;
        public static final int tip_logo_small48_child=0x7f0202d9;
        public static final int tip_logo_small48_parent=0x7f0202da;
        public static final int title_bar_back=0x7f0202db;
        public static final int title_bar_bg=0x7f0202dc;
        public static final int title_bar_bg_black=0x7f0202dd;
        public static final int title_bar_right_bg_webmanager=0x7f0202de;
        public static final int title_bar_right_on=0x7f0202df;
        public static final int title_bar_search=0x7f0202e0;
        public static final int title_bar_submit=0x7f0202e1;
        public static final int title_right_btn_bg=0x7f0202e2;
        public static final int title_right_btn_bg_normal=0x7f0202e3;
        public static final int title_right_btn_bg_pressed=0x7f0202e4;
        public static final int toast_red_bg=0x7f0202e5;
        public static final int top_radio_button_bg_market=0x7f0202e6;
        public static final int translucent_white=0x7f02031b;
        public static final int transparent=0x7f0202e7;
        public static final int transparent_bg=0x7f0202e8;
        public static final int tv_input_normal=0x7f0202e9;
        public static final int tv_input_pressed=0x7f0202ea;
        public static final int tv_input_selector=0x7f0202eb;
        public static final int tylw_about_logo=0x7f0202ec;
        public static final int version_upgrade_animation_list=0x7f0202ed;
        public static final int version_upgrade_download_anim0=0x7f0202ee;
        public static final int version_upgrade_download_anim1=0x7f0202ef;
        public static final int version_upgrade_download_anim2=0x7f0202f0;
        public static final int version_upgrade_download_anim3=0x7f0202f1;
        public static final int version_upgrade_statusbar_bg=0x7f0202f2;
        public static final int version_upgrade_statusbar_pb=0x7f0202f3;
        public static final int version_upgrade_statusbar_pb_clip=0x7f0202f4;
        public static final int vertical_lines=0x7f0202f5;
        public static final int vertical_text_side_bar_bg=0x7f0202f6;
        public static final int website_loading=0x7f0202f7;
        public static final int website_manage=0x7f0202f8;
        public static final int week_bg=0x7f0202f9;
        public static final int week_bg_market=0x7f0202fa;
        public static final int week_button_normal=0x7f0202fb;
        public static final int week_button_pressed=0x7f0202fc;
        public static final int weixin_icon=0x7f0202fd;
        public static final int wheel_bg=0x7f0202fe;
        public static final int wheel_item_divider=0x7f0202ff;
        public static final int wheel_shape=0x7f020300;
        public static final int wheel_val=0x7f020301;
        public static final int white=0x7f020319;
        public static final int white_arrow_down=0x7f020302;
        public static final int white_bg=0x7f020303;
        public static final int winphone_fence=0x7f020304;
        public static final int winphone_location=0x7f020305;
        public static final int winphone_market=0x7f020306;
        public static final int winphone_onekey_lock_mobile=0x7f020307;
        public static final int winphone_onekey_lock_pc=0x7f020308;
        public static final int winphone_onekey_unlock_mobile=0x7f020309;
        public static final int winphone_onekey_unlock_pc=0x7f02030a;
        public static final int winphone_phone=0x7f02030b;
        public static final int winphone_screenshot=0x7f02030c;
        public static final int winphone_soft_manage=0x7f02030d;
        public static final int winphone_time=0x7f02030e;
        public static final int winphone_website_manage=0x7f02030f;
        public static final int yellow=0x7f02031d;
        public static final int yxt_gz_experience=0x7f020310;
        public static final int yxt_gz_order=0x7f020311;
        public static final int yxt_gz_order_bg=0x7f020312;
	}
	public static final class id {
        public static final int RelativeLayout_timer=0x7f0b028d;
        public static final int TextView_time_notify=0x7f0b0290;
        public static final int action_settings=0x7f0b0351;
        public static final int always=0x7f0b0012;
        public static final int ampm_label=0x7f0b0332;
        public static final int arrow_down=0x7f0b02be;
        public static final int arrow_up=0x7f0b02bd;
        public static final int base_view=0x7f0b018d;
        public static final int bold=0x7f0b0008;
        public static final int bottom=0x7f0b0060;
        public static final int bottom_menu=0x7f0b00cf;
        public static final int bt_app_own=0x7f0b0049;
        public static final int bt_cancel=0x7f0b006d;
        public static final int bt_check_update=0x7f0b0048;
        public static final int bt_clear_history_cache=0x7f0b005e;
        public static final int bt_clear_installed_apk=0x7f0b0058;
        public static final int bt_download_limit_cancel=0x7f0b0044;
        public static final int bt_download_limit_confirm=0x7f0b0045;
        public static final int bt_install_location_cancel=0x7f0b008c;
        public static final int bt_install_location_confirm=0x7f0b008d;
        public static final int bt_pause=0x7f0b006a;
        public static final int bt_send_info_feedback=0x7f0b004d;
        public static final int btnGetVeriCode=0x7f0b00f9;
        public static final int btnSubbmit=0x7f0b0286;
        public static final int btn_action=0x7f0b033e;
        public static final int btn_action2=0x7f0b033f;
        public static final int btn_add=0x7f0b0196;
        public static final int btn_add_from_contact=0x7f0b0165;
        public static final int btn_allow=0x7f0b02dc;
        public static final int btn_cancel=0x7f0b00d5;
        public static final int btn_change_head=0x7f0b0178;
        public static final int btn_check=0x7f0b00ac;
        public static final int btn_confirm=0x7f0b00d6;
        public static final int btn_delete=0x7f0b0168;
        public static final int btn_dialog_alert=0x7f0b00e2;
        public static final int btn_dialog_confirm_left=0x7f0b00e6;
        public static final int btn_dialog_confirm_right=0x7f0b00e5;
        public static final int btn_dialog_edit_left=0x7f0b00eb;
        public static final int btn_dialog_edit_right=0x7f0b00ea;
        public static final int btn_done=0x7f0b0339;
        public static final int btn_experience=0x7f0b02c6;
        public static final int btn_forbid=0x7f0b02db;
        public static final int btn_get_account=0x7f0b01b8;
        public static final int btn_get_code=0x7f0b00f1;
        public static final int btn_get_valid_code=0x7f0b0172;
        public static final int btn_goto_launcher=0x7f0b01bd;
        public static final int btn_guess=0x7f0b0086;
        public static final int btn_install=0x7f0b0068;
        public static final int btn_invite_friend=0x7f0b019c;
        public static final int btn_last=0x7f0b0338;
        public static final int btn_login=0x7f0b014b;
        public static final int btn_manually_add=0x7f0b0166;
        public static final int btn_modify_bind_cancel=0x7f0b00f2;
        public static final int btn_modify_confirm=0x7f0b0216;
        public static final int btn_modify_email=0x7f0b002f;
        public static final int btn_modify_email_submit=0x7f0b00f3;
        public static final int btn_modify_number=0x7f0b002b;
        public static final int btn_more_set_agegroup_cancel=0x7f0b0101;
        public static final int btn_more_set_agegroup_submit=0x7f0b0102;
        public static final int btn_more_set_equipment_cancel=0x7f0b0105;
        public static final int btn_more_set_equipment_submit=0x7f0b0106;
        public static final int btn_more_set_location_cancel=0x7f0b010c;
        public static final int btn_more_set_location_submit=0x7f0b010d;
        public static final int btn_more_set_remove_device=0x7f0b021c;
        public static final int btn_more_set_soft_level_cancel=0x7f0b011d;
        public static final int btn_more_set_soft_level_submit=0x7f0b011e;
        public static final int btn_negative=0x7f0b032c;
        public static final int btn_neutral=0x7f0b032d;
        public static final int btn_next=0x7f0b033a;
        public static final int btn_order=0x7f0b0150;
        public static final int btn_parent_set_logout=0x7f0b0272;
        public static final int btn_parent_set_uninstall=0x7f0b0274;
        public static final int btn_positive=0x7f0b032b;
        public static final int btn_record_photo=0x7f0b0293;
        public static final int btn_record_photo_cut_now=0x7f0b0294;
        public static final int btn_record_switch=0x7f0b0292;
        public static final int btn_register=0x7f0b00b2;
        public static final int btn_remind_message_cancel=0x7f0b0118;
        public static final int btn_remind_message_submit=0x7f0b0119;
        public static final int btn_remove_bind=0x7f0b0205;
        public static final int btn_renewals=0x7f0b00ec;
        public static final int btn_report=0x7f0b0254;
        public static final int btn_save=0x7f0b0346;
        public static final int btn_send_sms=0x7f0b00cc;
        public static final int btn_share=0x7f0b034e;
        public static final int btn_switch=0x7f0b021e;
        public static final int btn_time_length_left=0x7f0b012d;
        public static final int btn_time_length_right=0x7f0b012c;
        public static final int btn_timepicket_left=0x7f0b0135;
        public static final int btn_timepicket_right=0x7f0b0134;
        public static final int btn_title_bar_main_right=0x7f0b0309;
        public static final int btn_to_be_vip=0x7f0b02af;
        public static final int btn_udtime_confirm=0x7f0b0127;
        public static final int btn_update=0x7f0b0099;
        public static final int btn_valid_code=0x7f0b00b1;
        public static final int button=0x7f0b02ec;
        public static final int card_container=0x7f0b013b;
        public static final int category=0x7f0b007f;
        public static final int cb=0x7f0b016a;
        public static final int cb_3g_not_remind=0x7f0b00d3;
        public static final int cb_alipay=0x7f0b028c;
        public static final int cb_chinaunion_payment=0x7f0b027d;
        public static final int cb_client_payment=0x7f0b027a;
        public static final int cb_contact=0x7f0b02ad;
        public static final int cb_cup=0x7f0b028b;
        public static final int cb_datetime=0x7f0b00c4;
        public static final int cb_disconnect=0x7f0b02f1;
        public static final int cb_everyday=0x7f0b01da;
        public static final int cb_friday=0x7f0b02f7;
        public static final int cb_license=0x7f0b02c1;
        public static final int cb_lock=0x7f0b02f0;
        public static final int cb_monday=0x7f0b02f3;
        public static final int cb_not_remind=0x7f0b00e0;
        public static final int cb_saturday=0x7f0b02f8;
        public static final int cb_selectall=0x7f0b0169;
        public static final int cb_selected=0x7f0b02d7;
        public static final int cb_sunday=0x7f0b02f9;
        public static final int cb_thursday=0x7f0b02f6;
        public static final int cb_tuesday=0x7f0b02f4;
        public static final int cb_type=0x7f0b01a8;
        public static final int cb_web_payment=0x7f0b0280;
        public static final int cb_wednesday=0x7f0b02f5;
        public static final int cb_weekend=0x7f0b01d8;
        public static final int cb_workday=0x7f0b01d9;
        public static final int center_middle=0x7f0b0187;
        public static final int changing=0x7f0b0013;
        public static final int checkbox=0x7f0b015f;
        public static final int commend=0x7f0b007d;
        public static final int contactWay=0x7f0b0258;
        public static final int container_dialog_edit=0x7f0b00fc;
        public static final int content=0x7f0b000e;
        public static final int content_title_bar=0x7f0b0075;
        public static final int day=0x7f0b0131;
        public static final int dialog_title=0x7f0b012e;
        public static final int div=0x7f0b0031;
        public static final int divider=0x7f0b02eb;
        public static final int ed_child_phone=0x7f0b023c;
        public static final int ed_input_email=0x7f0b0207;
        public static final int ed_name=0x7f0b0149;
        public static final int ed_nick=0x7f0b0208;
        public static final int ed_pwd=0x7f0b014a;
        public static final int ed_username=0x7f0b01b6;
        public static final int edit_child_mobile=0x7f0b02c9;
        public static final int edit_confirm_password=0x7f0b0176;
        public static final int edit_dialog_edit=0x7f0b00e8;
        public static final int edit_input_code=0x7f0b00f0;
        public static final int edit_input_valid_code=0x7f0b0171;
        public static final int edit_modify_email_email=0x7f0b00ee;
        public static final int edit_more_set_equipment_nick=0x7f0b0103;
        public static final int edit_new_pwd=0x7f0b0212;
        public static final int edit_new_pwd_sec=0x7f0b0214;
        public static final int edit_old_pwd=0x7f0b0210;
        public static final int edit_parent_mobile=0x7f0b02c8;
        public static final int edit_password=0x7f0b0174;
        public static final int edit_username=0x7f0b00af;
        public static final int edit_valid_code=0x7f0b00b0;
        public static final int empty=0x7f0b000f;
        public static final int empty_view=0x7f0b02d3;
        public static final int error=0x7f0b0010;
        public static final int et_confirm_password=0x7f0b00f6;
        public static final int et_contact_by=0x7f0b004b;
        public static final int et_familyphone=0x7f0b00f8;
        public static final int et_name=0x7f0b00d8;
        public static final int et_new_password=0x7f0b00f5;
        public static final int et_number=0x7f0b00d7;
        public static final int et_old_password=0x7f0b00f4;
        public static final int et_password=0x7f0b00f7;
        public static final int et_problem_suggest=0x7f0b004c;
        public static final int et_search_keywords=0x7f0b02a5;
        public static final int et_title_bar_search=0x7f0b030a;
        public static final int et_vericode=0x7f0b00fa;
        public static final int fab_add=0x7f0b018e;
        public static final int fast_position=0x7f0b02aa;
        public static final int fence_radius_calibration_five=0x7f0b01e5;
        public static final int fence_radius_calibration_one=0x7f0b01e3;
        public static final int fence_radius_calibration_three=0x7f0b01e4;
        public static final int fileName=0x7f0b0220;
        public static final int footer=0x7f0b02bc;
        public static final int frameLayout1=0x7f0b009d;
        public static final int fullscreen=0x7f0b0003;
        public static final int gridview=0x7f0b01ff;
        public static final int guess=0x7f0b0081;
        public static final int gv_record_photo=0x7f0b0295;
        public static final int head=0x7f0b0184;
        public static final int head_arrowImageView=0x7f0b013a;
        public static final int head_contentLayout=0x7f0b0136;
        public static final int tv_download_limit_num=0x7f0b0042;
        public static final int tv_duty_declare=0x7f0b013e;
        public static final int tv_duty_statement=0x7f0b02c4;
        public static final int tv_empty=0x7f0b01ea;
        public static final int tv_end_time=0x7f0b01df;
        public static final int tv_experience=0x7f0b01ae;
        public static final int tv_fare=0x7f0b0226;
        public static final int tv_fare_money=0x7f0b0283;
        public static final int tv_fare_type=0x7f0b0282;
        public static final int tv_feed_back_dail=0x7f0b00b9;
        public static final int tv_feed_back_qq=0x7f0b00b7;
        public static final int tv_firstchar=0x7f0b02ac;
        public static final int tv_flag=0x7f0b01a0;
        public static final int tv_forget_password=0x7f0b01f8;
        public static final int tv_forget_pwd=0x7f0b01b9;
        public static final int tv_g3_more_help=0x7f0b023f;
        public static final int tv_g3_more_help_one=0x7f0b0240;
        public static final int tv_g3_more_help_two=0x7f0b0241;
        public static final int tv_hint=0x7f0b0343;
        public static final int tv_hotline=0x7f0b004a;
        public static final int tv_how_add=0x7f0b0231;
        public static final int tv_http=0x7f0b0141;
        public static final int tv_ignore=0x7f0b01be;
        public static final int tv_image=0x7f0b02d1;
        public static final int tv_img=0x7f0b0276;
        public static final int tv_info=0x7f0b01c1;
        public static final int tv_install_count=0x7f0b0062;
        public static final int tv_install_location=0x7f0b0056;
        public static final int tv_install_login_mobile=0x7f0b0158;
        public static final int tv_install_login_pc=0x7f0b0159;
        public static final int tv_intro=0x7f0b014d;
        public static final int tv_is_hot=0x7f0b00a9;
        public static final int tv_keyword=0x7f0b01a9;
        public static final int tv_lasttime=0x7f0b02d6;
        public static final int tv_level_high=0x7f0b0192;
        public static final int tv_level_low=0x7f0b0194;
        public static final int tv_level_middle=0x7f0b0193;
        public static final int tv_license=0x7f0b02c2;
        public static final int tv_load_more=0x7f0b031d;
        public static final int tv_loading=0x7f0b0308;
        public static final int tv_location=0x7f0b018c;
        public static final int tv_location_info=0x7f0b016c;
        public static final int tv_login=0x7f0b01af;
        public static final int tv_login_alert_msg=0x7f0b01f9;
        public static final int tv_login_and_manager=0x7f0b0242;
        public static final int tv_login_manage=0x7f0b015b;
        public static final int tv_logo=0x7f0b016e;
        public static final int tv_manage_one=0x7f0b023b;
        public static final int tv_manage_one_tip=0x7f0b023d;
        public static final int tv_manager_tip_one=0x7f0b024a;
        public static final int tv_manager_tip_three=0x7f0b024c;
        public static final int tv_manager_tip_two=0x7f0b024b;
        public static final int tv_message=0x7f0b0065;
        public static final int tv_midden=0x7f0b025f;
        public static final int tv_mobile_phone_client=0x7f0b001b;
        public static final int tv_mode=0x7f0b01a7;
        public static final int tv_msg=0x7f0b0324;
        public static final int tv_name=0x7f0b0160;
        public static final int tv_net_error=0x7f0b0321;
        public static final int tv_nick=0x7f0b017c;
        public static final int tv_no_data_family=0x7f0b0306;
        public static final int tv_no_data_school=0x7f0b0304;
        public static final int tv_no_device_tip=0x7f0b022f;
        public static final int tv_not_remind=0x7f0b00e1;
        public static final int tv_notification_percent=0x7f0b0314;
        public static final int tv_notification_title=0x7f0b0313;
        public static final int tv_number=0x7f0b0161;
        public static final int tv_onekey=0x7f0b0264;
        public static final int tv_order_user=0x7f0b0281;
        public static final int tv_parent=0x7f0b0322;
        public static final int tv_parent_email=0x7f0b0204;
        public static final int tv_parent_email_tip=0x7f0b0203;
        public static final int tv_parent_num=0x7f0b020c;
        public static final int tv_parent_num_tip=0x7f0b020b;
        public static final int tv_parent_phone=0x7f0b002a;
        public static final int tv_parent_phone_title=0x7f0b0029;
        public static final int tv_password=0x7f0b02c5;
        public static final int tv_percentage=0x7f0b006c;
        public static final int tv_phone=0x7f0b0142;
        public static final int tv_phone_number=0x7f0b019f;
        public static final int tv_please_try_one=0x7f0b0244;
        public static final int tv_please_try_two=0x7f0b0245;
        public static final int tv_proc=0x7f0b02da;
        public static final int tv_process=0x7f0b014e;
        public static final int tv_process_value=0x7f0b014f;
        public static final int tv_product_type=0x7f0b02f2;
        public static final int tv_progress=0x7f0b02a3;
        public static final int tv_push_msg=0x7f0b0248;
        public static final int tv_record_photo_item=0x7f0b02a2;
        public static final int tv_refresh_tip=0x7f0b01c8;
        public static final int tv_register=0x7f0b01ba;
        public static final int tv_registered=0x7f0b01f7;
        public static final int tv_release_isnew=0x7f0b0053;
        public static final int tv_send_success_tip=0x7f0b02c3;
        public static final int tv_setting_download_num=0x7f0b005c;
        public static final int tv_side=0x7f0b016f;
        public static final int tv_size=0x7f0b0070;
        public static final int tv_software_name=0x7f0b0064;
        public static final int tv_source=0x7f0b00dc;
        public static final int tv_start_time=0x7f0b01dd;
        public static final int tv_state=0x7f0b00c3;
        public static final int tv_statubar_message=0x7f0b0317;
        public static final int tv_statubar_title=0x7f0b0316;
        public static final int tv_status=0x7f0b0024;
        public static final int tv_step_first=0x7f0b00c8;
        public static final int tv_step_second=0x7f0b00cb;
        public static final int tv_step_third=0x7f0b0236;
        public static final int tv_subject_app_count=0x7f0b00ad;
        public static final int tv_subject_count=0x7f0b00a7;
        public static final int tv_subject_desc=0x7f0b00a8;
        public static final int tv_subject_download_count=0x7f0b00a6;
        public static final int tv_subject_title=0x7f0b00aa;
        public static final int tv_surf_duration=0x7f0b0189;
        public static final int tv_telephony_num=0x7f0b0287;
        public static final int tv_time=0x7f0b015d;
        public static final int tv_time_divider=0x7f0b0035;
        public static final int tv_time_end=0x7f0b0036;
        public static final int tv_time_frequency=0x7f0b01d5;
        public static final int tv_time_info=0x7f0b0266;
        public static final int tv_time_length=0x7f0b0301;
        public static final int tv_time_limit=0x7f0b0331;
        public static final int tv_time_mode=0x7f0b02fd;
        public static final int tv_time_start=0x7f0b0034;
        public static final int tv_tip=0x7f0b01c4;
        public static final int tv_tip_confirm_password=0x7f0b0177;
        public static final int tv_tip_new_pwd=0x7f0b0213;
        public static final int tv_tip_old_pwd=0x7f0b0211;
        public static final int tv_tip_password=0x7f0b0175;
        public static final int tv_tip_pwd_sec=0x7f0b0215;
        public static final int tv_tip_username=0x7f0b0170;
        public static final int tv_tip_valid_code=0x7f0b0173;
        public static final int tv_title=0x7f0b0022;
        public static final int tv_title_china_union=0x7f0b027c;
        public static final int tv_title_client=0x7f0b0279;
        public static final int tv_title_web=0x7f0b027f;
        public static final int tv_type=0x7f0b019e;
        public static final int tv_udtime_first=0x7f0b0123;
        public static final int tv_udtime_four=0x7f0b0126;
        public static final int tv_udtime_second=0x7f0b0124;
        public static final int tv_udtime_third=0x7f0b0125;
        public static final int tv_udtime_timeset_title=0x7f0b0122;
        public static final int tv_update_desc=0x7f0b009c;
        public static final int tv_update_num=0x7f0b0090;
        public static final int tv_url=0x7f0b01ab;
        public static final int tv_user_agreement=0x7f0b013f;
        public static final int tv_userinfo_acountid=0x7f0b0027;
        public static final int tv_username=0x7f0b0026;
        public static final int tv_verify_review_status=0x7f0b0071;
        public static final int tv_version=0x7f0b0047;
        public static final int tv_version_code=0x7f0b0096;
        public static final int tv_visits=0x7f0b02d4;
        public static final int tv_way_one=0x7f0b0152;
        public static final int tv_way_second=0x7f0b0154;
        public static final int tv_way_third=0x7f0b0156;
        public static final int tv_welcome=0x7f0b014c;
        public static final int tv_wheel_item=0x7f0b034f;
        public static final int txt_device_modify_title=0x7f0b011f;
        public static final int txt_dialog_alert_message=0x7f0b00de;
        public static final int txt_dialog_alert_title=0x7f0b00dd;
        public static final int txt_dialog_confirm_message=0x7f0b00d2;
        public static final int txt_dialog_confirm_title=0x7f0b00e3;
        public static final int txt_dialog_edit_title=0x7f0b00e7;
        public static final int txt_dialog_more_set_location_title=0x7f0b0107;
        public static final int txt_listview_dialog_item=0x7f0b01c0;
        public static final int txt_more_set_agegroup_title=0x7f0b00fd;
        public static final int txt_more_set_equipment_title=0x7f0b00ed;
        public static final int txt_more_set_remind_message_title=0x7f0b010e;
        public static final int txt_more_set_soft_level_title=0x7f0b011a;
        public static final int txt_parent_device_item_nick=0x7f0b022b;
        public static final int txt_parent_device_item_username=0x7f0b022c;
        public static final int txt_parent_device_manage_menu_exit=0x7f0b0252;
        public static final int txt_parent_device_manage_menu_logout=0x7f0b0251;
        public static final int txt_parent_device_manage_menu_refresh=0x7f0b024f;
        public static final int txt_parent_device_manage_menu_set=0x7f0b0250;
        public static final int txt_settings_function=0x7f0b0270;
        public static final int txt_settings_item_title=0x7f0b0219;
        public static final int txt_title=0x7f0b0128;
        public static final int txt_title_bar_main_title=0x7f0b007a;
        public static final int verticaltextsidebar=0x7f0b02a9;
        public static final int viewPager=0x7f0b01b0;
        public static final int view_content=0x7f0b01a4;
        public static final int view_error=0x7f0b0318;
        public static final int view_expandable_contentLayout=0x7f0b031b;
        public static final int view_expandable_headerlayout=0x7f0b031a;
        public static final int view_line=0x7f0b01fd;
        public static final int viewpager=0x7f0b02d8;
        public static final int vp_advert=0x7f0b019a;
        public static final int vp_category_app=0x7f0b00a3;
        public static final int vp_content=0x7f0b01fe;
        public static final int vp_image=0x7f0b0087;
        public static final int webView=0x7f0b0224;
        public static final int webview=0x7f0b0223;
        public static final int wheel_timepicket_hour=0x7f0b0132;
        public static final int wheel_timepicket_minute=0x7f0b0133;
        public static final int wheel_timeset_hour=0x7f0b012a;
        public static final int wheel_timeset_mins=0x7f0b012b;
        public static final int year=0x7f0b012f;
	}
	public static final class layout {
        public static final int about_us=0x7f030000;
        public static final int aboutus_item=0x7f030001;
        public static final int account_main=0x7f030002;
        public static final int activity_main=0x7f030003;
        public static final int activity_time_edit=0x7f030004;
        public static final int activity_time_mgr=0x7f030005;
        public static final int activity_web_mgr=0x7f030006;
        public static final int alarm_notify_item=0x7f030007;
        public static final int app_market_3g_download_limited_dialog=0x7f030008;
        public static final int app_market_app_aboutus_activity=0x7f030009;
        public static final int app_market_app_info_feedback_activity=0x7f03000a;
        public static final int app_market_app_installed_activity=0x7f03000b;
        public static final int app_market_app_setting_activity=0x7f03000c;
        public static final int app_market_app_update_activity=0x7f03000d;
        public static final int app_market_application_detail=0x7f03000e;
        public static final int app_market_application_item=0x7f03000f;
        public static final int app_market_application_screenshots=0x7f030010;
        public static final int app_market_category=0x7f030011;
        public static final int app_market_category_app_item=0x7f030012;
        public static final int app_market_content=0x7f030013;
        public static final int app_market_delete_apk_activity=0x7f030014;
        public static final int app_market_guess_activity=0x7f030015;
        public static final int app_market_gw_comm_fragment=0x7f030016;
        public static final int app_market_image_showcase=0x7f030017;
        public static final int app_market_install_location_dialog=0x7f030018;
        public static final int app_market_main=0x7f030019;
        public static final int app_market_menu=0x7f03001a;
        public static final int app_market_menu_update_item=0x7f03001b;
        public static final int app_market_parent_comm_fragment=0x7f03001c;
        public static final int app_market_radio_button_category_title=0x7f03001d;
        public static final int app_market_search=0x7f03001e;
        public static final int app_market_search_content_dropdown_item=0x7f03001f;
        public static final int app_market_second_category_app_activity=0x7f030020;
        public static final int app_market_subject_activity=0x7f030021;
        public static final int app_market_subject_detail=0x7f030022;
        public static final int app_market_subject_header=0x7f030023;
        public static final int app_market_subject_item=0x7f030024;
        public static final int bind_parent_phone=0x7f030025;
        public static final int child_feedback=0x7f030026;
        public static final int choose_child_age_list_item=0x7f030027;
        public static final int choose_child_age_listview=0x7f030028;
        public static final int choose_device_listview=0x7f030029;
        public static final int choose_send_sms_way=0x7f03002a;
        public static final int cube_ptr_classic_default_header=0x7f03002b;
        public static final int cube_ptr_simple_loading=0x7f03002c;
        public static final int cube_ptr_white_style_header=0x7f03002d;
        public static final int date_choose_listitem=0x7f03002e;
        public static final int date_choose_listview=0x7f03002f;
        public static final int device_add_main=0x7f030030;
        public static final int dialog_3g_remind=0x7f030031;
        public static final int dialog_add_contacts_confirm=0x7f030032;
        public static final int dialog_add_family_number=0x7f030033;
        public static final int dialog_alarm_notify_detail=0x7f030034;
        public static final int dialog_alert=0x7f030035;
        public static final int dialog_confirm=0x7f030036;
        public static final int dialog_edit=0x7f030037;
        public static final int dialog_edit_item=0x7f030038;
        public static final int dialog_fare_remind=0x7f030039;
        public static final int dialog_modify_bind_email=0x7f03003a;
        public static final int dialog_modify_password=0x7f03003b;
        public static final int dialog_modify_phone_number=0x7f03003c;
        public static final int dialog_more_edit=0x7f03003d;
        public static final int dialog_more_set_agegroup=0x7f03003e;
        public static final int dialog_more_set_equipment_nick=0x7f03003f;
        public static final int dialog_more_set_location=0x7f030040;
        public static final int dialog_more_set_remind_message=0x7f030041;
        public static final int dialog_more_set_soft_level=0x7f030042;
        public static final int dialog_parent_device_modify=0x7f030043;
        public static final int dialog_register_grade=0x7f030044;
        public static final int dialog_specific_timeset=0x7f030045;
        public static final int dialog_time_length=0x7f030046;
        public static final int dialog_time_selection=0x7f030047;
        public static final int dialog_timepicker=0x7f030048;
        public static final int dialog_version_upgrade=0x7f030049;
        public static final int downpull_listview_head=0x7f03004a;
        public static final int dummy_layout=0x7f03004b;
        public static final int duty_declare=0x7f03004c;
        public static final int duty_declare_dialog=0x7f03004d;
        public static final int edit_account_layout=0x7f03004e;
        public static final int edusdk_activity_order=0x7f03004f;
        public static final int empty_device_step=0x7f030050;
        public static final int empty_device_step_first=0x7f030051;
        public static final int empty_device_step_second=0x7f030052;
        public static final int empty_device_step_third=0x7f030053;
        public static final int family_location_history_item=0x7f030054;
        public static final int family_location_popupoverlay=0x7f030055;
        public static final int family_number_item=0x7f030056;
        public static final int family_phone=0x7f030057;
        public static final int fare_order_listitem=0x7f030058;
        public static final int fence_location_popupoverlay=0x7f030059;
        public static final int first_start_page=0x7f03005a;
        public static final int forget_password_main=0x7f03005b;
        public static final int fragment_main_device=0x7f03005c;
        public static final int fragment_main_guard=0x7f03005d;
        public static final int fragment_main_index=0x7f03005e;
        public static final int fragment_time_list=0x7f03005f;
        public static final int fragment_web_category=0x7f030060;
        public static final int fragment_website_base=0x7f030061;
        public static final int general_list_main=0x7f030062;
        public static final int guide_mobile_mall=0x7f030063;
        public static final int image_switcher=0x7f030064;
        public static final int invite_friend=0x7f030065;
        public static final int invite_friends_item=0x7f030066;
        public static final int item_device=0x7f030067;
        public static final int item_func=0x7f030068;
        public static final int item_guard_menu=0x7f030069;
        public static final int item_time_card=0x7f03006a;
        public static final int item_time_week=0x7f03006b;
        public static final int item_web_keyword=0x7f03006c;
        public static final int item_web_type=0x7f03006d;
        public static final int item_website=0x7f03006e;
        public static final int launcher_guide_page=0x7f03006f;
        public static final int launcher_guide_page_main=0x7f030070;
        public static final int lib_login_main=0x7f030071;
        public static final int listview_dialog_item=0x7f030072;
        public static final int listview_empty=0x7f030073;
        public static final int location_amap=0x7f030074;
        public static final int location_amap_fence=0x7f030075;
        public static final int location_amap_history=0x7f030076;
        public static final int location_interval_spinner_item=0x7f030077;
        public static final int login_activity=0x7f030078;
        public static final int login_parent_main=0x7f030079;
        public static final int market_activity_base=0x7f03007a;
        public static final int market_view_empty_info=0x7f03007b;
        public static final int market_view_grid_view=0x7f03007c;
        public static final int market_view_list_view=0x7f03007d;
        public static final int market_view_scroll_tab=0x7f03007e;
        public static final int modify_email=0x7f03007f;
        public static final int modify_nick=0x7f030080;
        public static final int modify_parent_phone=0x7f030081;
        public static final int modify_password=0x7f030082;
        public static final int more_set=0x7f030083;
        public static final int more_set_item=0x7f030084;
        public static final int notification_download=0x7f030085;
        public static final int notification_download_no_progress=0x7f030086;
        public static final int notify_detail=0x7f030087;
        public static final int open_user_agreement=0x7f030088;
        public static final int order_choose=0x7f030089;
        public static final int other_account_list_item=0x7f03008a;
        public static final int other_account_listview=0x7f03008b;
        public static final int parent_device_empty_index=0x7f03008c;
        public static final int parent_device_item=0x7f03008d;
        public static final int parent_device_manage_empty=0x7f03008e;
        public static final int parent_device_manage_empty2=0x7f03008f;
        public static final int parent_device_manage_empty_gzyd=0x7f030090;
        public static final int parent_device_manage_main=0x7f030091;
        public static final int parent_device_manage_menu=0x7f030092;
        public static final int parent_family_phone=0x7f030093;
        public static final int parent_feed_back=0x7f030094;
        public static final int parent_feed_back_gzyd=0x7f030095;
        public static final int parent_manage_item=0x7f030096;
        public static final int parent_manage_winphone=0x7f030097;
        public static final int parent_manager=0x7f030098;
        public static final int parent_manager_device_item=0x7f030099;
        public static final int parent_set=0x7f03009a;
        public static final int parent_set_item=0x7f03009b;
        public static final int payment_choose_payway=0x7f03009c;
        public static final int payment_common=0x7f03009d;
        public static final int payment_common_display=0x7f03009e;
        public static final int payment_display=0x7f03009f;
        public static final int payment_order=0x7f0300a0;
        public static final int payment_pay=0x7f0300a1;
        public static final int payway=0x7f0300a2;
        public static final int pc_long_time_fragment=0x7f0300a3;
        public static final int pc_record_photo_activity=0x7f0300a4;
        public static final int pc_record_photo_detail=0x7f0300a5;
        public static final int pc_record_photo_item=0x7f0300a6;
        public static final int phone_number=0x7f0300a7;
        public static final int phone_number_found=0x7f0300a8;
        public static final int phone_number_item=0x7f0300a9;
        public static final int products_vip=0x7f0300aa;
        public static final int products_vip_item=0x7f0300ab;
        public static final int pull_to_refresh_footer=0x7f0300ac;
        public static final int quickaction=0x7f0300ad;
        public static final int quickaction_item=0x7f0300ae;
        public static final int quickaction_item_invalid=0x7f0300af;
        public static final int register=0x7f0300b0;
        public static final int register_not_phone=0x7f0300b1;
        public static final int register_quick=0x7f0300b2;
        public static final int register_spread=0x7f0300b3;
        public static final int register_success=0x7f0300b4;
        public static final int registered_gzrrt=0x7f0300b5;
        public static final int scan_qr_code=0x7f0300b6;
        public static final int select_head=0x7f0300b7;
        public static final int share_to_friends_list_item=0x7f0300b8;
        public static final int share_way_mian=0x7f0300b9;
        public static final int slidingmenumain=0x7f0300ba;
        public static final int soft_black=0x7f0300bb;
        public static final int soft_black_listitem=0x7f0300bc;
        public static final int soft_detail_mobile=0x7f0300bd;
        public static final int soft_detail_pc=0x7f0300be;
        public static final int soft_installed_mobile=0x7f0300bf;
        public static final int soft_installed_mobile_item=0x7f0300c0;
        public static final int soft_locked_mobile=0x7f0300c1;
        public static final int soft_manage_mobile=0x7f0300c2;
        public static final int soft_manage_pc=0x7f0300c3;
        public static final int soft_record=0x7f0300c4;
        public static final int soft_record_mobile_listitem=0x7f0300c5;
        public static final int soft_record_pc_listitem=0x7f0300c6;
        public static final int soft_set_bottom=0x7f0300c7;
        public static final int software_manager_item=0x7f0300c8;
        public static final int software_manager_pc=0x7f0300c9;
        public static final int start_page=0x7f0300ca;
        public static final int superactivitytoast_button=0x7f0300cb;
        public static final int superactivitytoast_progresscircle=0x7f0300cc;
        public static final int superactivitytoast_progresshorizontal=0x7f0300cd;
        public static final int supercardtoast=0x7f0300ce;
        public static final int supercardtoast_button=0x7f0300cf;
        public static final int supercardtoast_progresscircle=0x7f0300d0;
        public static final int supercardtoast_progresshorizontal=0x7f0300d1;
        public static final int supertoast=0x7f0300d2;
        public static final int time_family_add=0x7f0300d3;
        public static final int time_manage=0x7f0300d4;
        public static final int time_manage_day_item=0x7f0300d5;
        public static final int time_manage_item=0x7f0300d6;
        public static final int time_manage_listview=0x7f0300d7;
        public static final int title_bar_common=0x7f0300d8;
        public static final int title_bar_main=0x7f0300d9;
        public static final int toast_red=0x7f0300da;
        public static final int uninstall_dialog=0x7f0300db;
        public static final int used_record_mobile=0x7f0300dc;
        public static final int version_upgrade_statusbar_notification=0x7f0300dd;
        public static final int version_upgrade_statusbar_result=0x7f0300de;
        public static final int view_base_empty=0x7f0300df;
        public static final int view_base_error=0x7f0300e0;
        public static final int view_base_loading=0x7f0300e1;
        public static final int view_dialog_editor=0x7f0300e2;
        public static final int view_dialog_util=0x7f0300e3;
        public static final int view_expandable=0x7f0300e4;
        public static final int view_footer_load_more=0x7f0300e5;
        public static final int view_main_content=0x7f0300e6;
        public static final int view_main_menu=0x7f0300e7;
        public static final int view_material_dialog=0x7f0300e8;
        public static final int view_material_dialog_progress=0x7f0300e9;
        public static final int view_psts_tab=0x7f0300ea;
        public static final int view_status_bar=0x7f0300eb;
        public static final int view_time_family_header=0x7f0300ec;
        public static final int view_time_header_label=0x7f0300ed;
        public static final int view_time_picker=0x7f0300ee;
        public static final int view_toolbar=0x7f0300ef;
        public static final int view_web_content=0x7f0300f0;
        public static final int view_web_header=0x7f0300f1;
        public static final int website_category=0x7f0300f2;
        public static final int website_category_item=0x7f0300f3;
        public static final int website_detail=0x7f0300f4;
        public static final int website_manage=0x7f0300f5;
        public static final int website_record2=0x7f0300f6;
        public static final int website_record_item=0x7f0300f7;
        public static final int weibo_share_mian=0x7f0300f8;
        public static final int wheel_item_textview=0x7f0300f9;
        public static final int yxt_gz_order=0x7f0300fa;
	}
	public static final class string {
        
        public static final int str_has_used_time=
                    0x7f0704e8;
        
        public static final int str_have_shared=
                    0x7f0700e9;
        
        public static final int str_high=
                    0x7f070367;
        
        public static final int str_high_level_remind=
                    0x7f07036a;
        
        public static final int str_hint_keywords_template=
                    0x7f0703c9;
        
        public static final int str_hint_url_template=
                    0x7f0703c4;
        
        public static final int str_historical_route=
                    0x7f0703b8;
        
        public static final int str_hit_register=
                    0x7f070159;
        
        public static final int str_hit_to_refresh=
                    0x7f0702fb;
        
        public static final int str_hot=
                    0x7f070213;
        
        public static final int str_hot_order=
                    0x7f07020c;
        
        public static final int str_hotline_default=
                    0x7f07001a;
        
        public static final int str_hotline_example=
                    0x7f070014;
        
        public static final int str_hour=
                    0x7f070371;
        
        public static final int str_hour_ago=
                    0x7f070318;
        
        public static final int str_how_to_add_device=
                    0x7f0704de;
        
        public static final int str_i_already_know=
                    0x7f0700d1;
        
        public static final int str_ic_address=
                    0x7f070024;
        
        public static final int str_ic_chat_address=
                    0x7f070042;
        
        public static final int str_ic_chat_port=
                    0x7f070043;
        
        public static final int str_ic_port=
                    0x7f070025;
        
        public static final int str_immediately_lock=
                    0x7f0704bb;
        
        public static final int str_immediately_unlock=
                    0x7f0704bc;
        
        public static final int str_info_feedback=
                    0x7f070202;
        
        public static final int str_input_all=
                    0x7f0700b8;
        
        public static final int str_input_child_phone_number=
                    0x7f0702e1;
        
        public static final int str_input_comfirm_pwd_please=
                    0x7f0700b3;
        
        public static final int str_input_dianxin=
                    0x7f0700b5;
        
        public static final int str_input_gzdx_phone=
                    0x7f0700a7;
        
        public static final int str_input_keyword=
                    0x7f07024a;
        
        public static final int str_input_liantong=
                    0x7f0700b7;
        
        public static final int str_input_new_phone=
                    0x7f070310;
        
        public static final int str_input_new_pwd_please=
                    0x7f0700b2;
        
        public static final int str_input_old_pwd_please=
                    0x7f0700b1;
        
        public static final int str_input_parent_phone_fjlt=
                    0x7f0704dd;
        
        public static final int str_input_password=
                    0x7f0702be;
        
        public static final int str_input_phone_not_right=
                    0x7f070311;
        
        public static final int str_input_phone_null=
                    0x7f0700ff;
        
        public static final int str_input_phone_please=
                    0x7f0700bf;
        
        public static final int str_input_pwd_not_fit_standard=
                    0x7f0700b0;
        
        public static final int str_input_pwd_not_null=
                    0x7f0700b4;
        
        public static final int str_input_pwd_unsame=
                    0x7f0700af;
        
        public static final int str_input_right_phone=
                    0x7f07024c;
        
        public static final int str_input_right_phone_please=
                    0x7f0700c0;
        
        public static final int str_input_tel=
                    0x7f070023;
        
        public static final int str_input_tel_username=
                    0x7f070156;
        
        public static final int str_input_username_tel=
                    0x7f0700ab;
        
        public static final int str_input_valid_code=
                    0x7f07009e;
        
        public static final int str_input_validcode_please=
                    0x7f0700bd;
        
        public static final int str_input_verifycode_time_late=
                    0x7f0700bc;
        
        public static final int str_input_verifycode_wrong=
                    0x7f0700a3;
        
        public static final int str_input_yidong=
                    0x7f0700b6;
        
        public static final int str_install=
                    0x7f070205;
        
        public static final int str_install_apk_clear=
                    0x7f070243;
        
        public static final int str_install_apk_ing=
                    0x7f070072;
        
        public static final int str_install_login=
                    0x7f07029e;
        
        public static final int str_install_login_mobile=
                    0x7f07042b;
        
        public static final int str_install_login_pc=
                    0x7f07042c;
        
        public static final int str_install_setting=
                    0x7f07021f;
        
        public static final int str_install_start=
                    0x7f070071;
        
        public static final int str_install_sucess=
                    0x7f070174;
        
        public static final int str_installed=
                    0x7f070203;
        
        public static final int str_installed_delete_apk=
                    0x7f070221;
        
        public static final int str_installed_soft=
                    0x7f070498;
        
        public static final int str_installed_soft_count=
                    0x7f0704d0;
        
        public static final int str_installed_soft_show_max_count=
                    0x7f0704d1;
        
        public static final int str_interactive_teaching=
                    0x7f070048;
        
        public static final int str_interactive_teaching_packagename=
                    0x7f07004c;
        
        public static final int str_internet_manage=
                    0x7f0704ba;
        
        public static final int str_internet_screenshot_record=
                    0x7f0702b0;
        
        public static final int str_interval_setting=
                    0x7f0703b9;
        
        public static final int str_into_child_desk=
                    0x7f0701bd;
        
        public static final int str_invalid_file=
                    0x7f070073;
        
        public static final int str_invite_friend=
                    0x7f0700f7;
        
        public static final int str_invite_friend_no_data=
                    0x7f0700d5;
        
        public static final int str_invite_friend_path=
                    0x7f070046;
        
        public static final int str_invite_friend_sms_msg=
                    0x7f070031;
        
        public static final int str_invite_friend_sms_msg_fxlw=
                    0x7f070032;
        
        public static final int str_invite_friend_sms_try=
                    0x7f0700db;
        
        public static final int str_invite_gddx_url=
                    0x7f07030a;
        
        public static final int str_invite_id_msg=
                    0x7f070309;
        
        public static final int str_invite_phone_pattern_wrong=
                    0x7f0700da;
        
        public static final int str_invite_success=
                    0x7f0700d7;
        
        public static final int str_invited=
                    0x7f0700d6;
        
        public static final int str_join_official_qq_group=
                    0x7f070328;
        
        public static final int str_just_a_moment_ago=
                    0x7f07048e;
        
        public static final int str_keyword_is_exist=
                    0x7f0703c8;
        
        public static final int str_keywords_cannot_null=
                    0x7f0703c1;
        
        public static final int str_keywords_lessen_four=
                    0x7f0703c2;
        
        public static final int str_kid_age_choose=
                    0x7f07036b;
        
        public static final int str_kids_desktop=
                    0x7f0702a8;
        
        public static final int str_kindly_reminder=
                    0x7f0700fb;
        
        public static final int str_latest_location=
                    0x7f0703b5;
        
        public static final int str_learning_resources=
                    0x7f070454;
        
        public static final int str_learning_resources_desc=
                    0x7f070458;
        
        public static final int str_licence_page=
                    0x7f07007f;
        
        public static final int str_limit_all=
                    0x7f070492;
        
        public static final int str_loading=
                    0x7f070088;
        
        public static final int str_loading_center_info=
                    0x7f0704ae;
        
        public static final int str_loading_tip_msg=
                    0x7f0701e8;
        
        public static final int str_local_signature_get_fail=
                    0x7f0704a1;
        
        public static final int str_location_Bind_toast=
                    0x7f0703b3;
        
        public static final int str_location_bind_hint=
                    0x7f0703ae;
        
        public static final int str_location_bind_hint_confirm=
                    0x7f0703af;
        
        public static final int str_location_bind_title=
                    0x7f0703ad;
        
        public static final int str_location_child=
                    0x7f07039c;
        
        public static final int str_location_child_last=
                    0x7f07039d;
        
        public static final int str_location_child_network_off=
                    0x7f0703a9;
        
        public static final int str_location_child_offline=
                    0x7f0703a8;
        
        public static final int str_location_close=
                    0x7f07039a;
        
        public static final int str_location_closed=
                    0x7f070393;
        
        public static final int str_location_config_isNull=
                    0x7f0703a5;
        
        public static final int str_location_continous=
                    0x7f070391;
        
        public static final int str_location_desc=
                    0x7f07045f;
        
        public static final int str_location_energy_consumption=
                    0x7f070462;
        
        public static final int str_location_fail=
                    0x7f0704c0;
        
        public static final int str_location_fail_getLoc=
                    0x7f0703a6;
        
        public static final int str_location_fail_retry=
                    0x7f0704c3;
        
        public static final int str_location_fail_retry_later=
                    0x7f0704c4;
        
        public static final int str_location_fance_close_tip=
                    0x7f07017b;
        
        public static final int str_location_fence_expend_message=
                    0x7f0704a3;
        
        public static final int str_location_fence_set_center_message=
                    0x7f0704a4;
        
        public static final int str_location_getBind_toast=
                    0x7f0703b2;
        
        public static final int str_location_getloc_error=
                    0x7f0703ab;
        
        public static final int str_location_history=
                    0x7f070392;
        
        public static final int str_location_ing=
                    0x7f0704c5;
        
        public static final int str_location_init=
                    0x7f0704c1;
        
        public static final int str_location_interval_time=
                    0x7f070361;
        
        public static final int str_location_invalid_toast=
                    0x7f0703b1;
        
        public static final int str_location_is_getting=
                    0x7f0703aa;
        
        public static final int str_location_no_record=
                    0x7f0703bd;
        
        public static final int str_location_notsame_toast=
                    0x7f0703b0;
        
        public static final int str_location_ok=
                    0x7f0704c6;
        
        public static final int str_location_open=
                    0x7f070399;
        
        public static final int str_location_parent_current=
                    0x7f07039b;
        
        public static final int str_location_single=
                    0x7f07038f;
        
        public static final int str_location_spacing=
                    0x7f070390;
        
        public static final int str_location_spacing_tip=
                    0x7f07039e;
        
        public static final int str_location_success=
                    0x7f0704c2;
        
        public static final int str_location_time_frequency=
                    0x7f0704a9;
        
        public static final int str_location_title_place=
                    0x7f0703a4;
        
        public static final int str_location_unconditional_wait=
                    0x7f0703ac;
        
        public static final int str_locationing=
                    0x7f0703a1;
        
        public static final int str_locationing_fail_retry_please=
                    0x7f0703a3;
        
        public static final int str_locationing_waiting_please=
                    0x7f0703a2;
        
        public static final int str_lock_mute=
                    0x7f070406;
        
        public static final int str_lock_tab_soft=
                    0x7f0704ce;
        
        public static final int str_locked_screen=
                    0x7f070349;
        
        public static final int str_lockscreen=
                    0x7f07033c;
        
        public static final int str_lockscreen_and_disconnect=
                    0x7f07041a;
        
        public static final int str_login=
                    0x7f070192;
        
        public static final int str_login_alert_msg=
                    0x7f07046b;
        
        public static final int str_login_and_manage=
                    0x7f07047b;
        
        public static final int str_login_and_manage_tip_one=
                    0x7f07047c;
        
        public static final int str_login_and_manage_tip_two=
                    0x7f07047d;
        
        public static final int str_login_input_pwd=
                    0x7f070413;
        
        public static final int str_login_input_username=
                    0x7f070412;
        
        public static final int str_login_manage=
                    0x7f07042d;
        
        public static final int str_login_now=
                    0x7f07015d;
        
        public static final int str_login_pass=
                    0x7f070114;
        
        public static final int str_login_sucess=
                    0x7f070414;
        
        public static final int str_login_username=
                    0x7f0700e0;
        
        public static final int str_login_with_phone=
                    0x7f070191;
        
        public static final int str_logout=
                    0x7f070292;
        
        public static final int str_logout_soft_tip=
                    0x7f070295;
        
        public static final int str_long_click_device=
                    0x7f070285;
        
        public static final int str_loosen_refresh=
                    0x7f07008a;
        
        public static final int str_low=
                    0x7f070368;
        
        public static final int str_low_level_remind=
                    0x7f070369;
        
        public static final int str_lv_silent_unstall=
                    0x7f07027d;
        
        public static final int str_lw_dedicated=
                    0x7f07001e;
        
        public static final int str_lw_dedicated_title=
                    0x7f070181;
        
        public static final int str_lw_dedicated_title_name=
                    0x7f070182;
        
        public static final int str_lw_no_info=
                    0x7f070238;
        
        public static final int str_lw_no_net=
                    0x7f070239;
        
        public static final int str_mail=
                    0x7f07035e;
        
        public static final int str_mail_default=
                    0x7f070019;
        
        public static final int str_manage_modify_pwd=
                    0x7f070481;
        
        public static final int str_manage_modify_pwd_tip=
                    0x7f070482;
        
        public static final int str_manage_more_deivce_desc=
                    0x7f070461;
        
        public static final int str_manage_more_device=
                    0x7f070456;
        
        public static final int str_manage_one_tip=
                    0x7f070473;
        
        public static final int str_manage_two_three=
                    0x7f070475;
        
        public static final int str_manage_two_tip=
                    0x7f070474;
        
        public static final int str_manager_device_step=
                    0x7f070472;
        
        public static final int str_manager_one_tip_alert=
                    0x7f070478;
        
        public static final int str_manually_add=
                    0x7f0700f8;
        
        public static final int str_manually_share=
                    0x7f0700f1;
        
        public static final int str_market=
                    0x7f0702ad;
        
        public static final int str_market_desc=
                    0x7f07045b;
        
        public static final int str_md5_valid_error=
                    0x7f070075;
        
        public static final int str_message_detail=
                    0x7f070280;
        
        public static final int str_message_empty=
                    0x7f070282;
        
        public static final int str_message_list=
                    0x7f07027f;
        
        public static final int str_middle_school=
                    0x7f07036c;
        
        public static final int str_minute=
                    0x7f070372;
        
        public static final int str_minute_ago=
                    0x7f070317;
        
        public static final int str_mobile=
                    0x7f0702e5;
        
        public static final int str_mobile_operators_gzdx=
                    0x7f0700a6;
        
        public static final int str_mobile_operators_gzyd=
                    0x7f0701ad;
        
        public static final int str_mobile_parent_phone_client=
                    0x7f07041c;
        
        public static final int str_mobile_phone_client=
                    0x7f070110;
        
        public static final int str_modify=
                    0x7f070084;
        
        public static final int str_modify_code_content=
                    0x7f07009d;
        
        public static final int str_modify_email=
                    0x7f07031f;
        
        public static final int str_modify_email_code_content=
                    0x7f0702f7;
        
        public static final int str_modify_email_from=
                    0x7f0702f6;
        
        public static final int str_modify_email_input_hint=
                    0x7f0702ef;
        
        public static final int str_modify_email_input_null=
                    0x7f0702f0;
        
        public static final int str_modify_email_null=
                    0x7f0702ee;
        
        public static final int str_modify_email_same=
                    0x7f0702f4;
        
        public static final int str_modify_email_send_code_successed=
                    0x7f0702f5;
        
        public static final int str_modify_nick=
                    0x7f0701c0;
        
        public static final int str_modify_number=
                    0x7f07031e;
        
        public static final int str_modify_or_bind_success=
                    0x7f07031c;
        
        public static final int str_modify_parent_phone=
                    0x7f0702b6;
        
        public static final int str_modify_password=
                    0x7f070321;
        
        public static final int str_modify_password_message=
                    0x7f070468;
        
        public static final int str_modify_pwd=
                    0x7f0702b8;
        
        public static final int str_modify_pwd_old_not_same=
                    0x7f0702e7;
        
        public static final int str_modify_pwd_sameto_local=
                    0x7f0702e6;
        
        public static final int str_modify_success=
                    0x7f070520;
        
        public static final int str_monthly=
                    0x7f07048d;
        
        public static final int str_more_alarm_notify=
                    0x7f0704db;
        
        public static final int str_more_set=
                    0x7f0702a5;
        
        public static final int str_my_home=
                    0x7f0702ab;
        
        public static final int str_my_msg=
                    0x7f070290;
        
        public static final int str_net_disable=
                    0x7f0704c7;
        
        public static final int str_net_manager=
                    0x7f0702a1;
        
        public static final int str_network_file_error=
                    0x7f07008f;
        
        public static final int str_network_status_off=
                    0x7f070287;
        
        public static final int str_network_status_on=
                    0x7f070286;
        
        public static final int str_new_forget_pwd=
                    0x7f070193;
        
        public static final int str_new_input_account=
                    0x7f070195;
        
        public static final int str_new_input_pwd=
                    0x7f070196;
        
        public static final int str_new_register_now=
                    0x7f070194;
        
        public static final int str_new_soft_enable=
                    0x7f070407;
        
        public static final int str_no_data_changed=
                    0x7f070415;
        
        public static final int str_no_detail=
                    0x7f0704d8;
        
        public static final int str_no_device_tip=
                    0x7f070426;
        
        public static final int str_no_device_tip1=
                    0x7f070297;
        
        public static final int str_no_device_tip2=
                    0x7f070298;
        
        public static final int str_no_device_tip3=
                    0x7f070299;
        
        public static final int str_no_img=
                    0x7f0701e4;
        
        public static final int str_no_infos=
                    0x7f0701ba;
        
        public static final int str_no_limited_software=
                    0x7f070418;
        
        public static final int str_no_location=
                    0x7f0703a7;
        
        public static final int str_no_net=
                    0x7f0701dd;
        
        public static final int str_no_network_is_currently=
                    0x7f070092;
        
        public static final int str_no_nick_name=
                    0x7f0701e5;
        
        public static final int str_no_relevant_data=
                    0x7f07049d;
        
        public static final int str_no_right_about_weixin=
                    0x7f070111;
        
        public static final int str_no_sdcard=
                    0x7f0701b7;
        
        public static final int str_no_time_period=
                    0x7f07041b;
        
        public static final int str_nodata=
                    0x7f070420;
        
        public static final int str_non_family_phone_available_time=
                    0x7f07030f;
        
        public static final int str_normal_version_yxt_gz=
                    0x7f070421;
        
        public static final int str_not_efficient_tip=
                    0x7f0702e3;
        
        public static final int str_not_enough_free_space_on_memory=
                    0x7f070091;
        
        public static final int str_not_enough_free_space_on_scard=
                    0x7f070090;
        
        public static final int str_not_execute_location=
                    0x7f0703a0;
        
        public static final int str_not_found_weibo_message=
                    0x7f070119;
        
        public static final int str_not_found_weixin_message=
                    0x7f070118;
        
        public static final int str_not_open_permissions=
                    0x7f070499;
        
        public static final int str_not_operate_offlink=
                    0x7f070358;
        
        public static final int str_not_operate_outline=
                    0x7f070357;
        
        public static final int str_not_remind=
                    0x7f0700d2;
        
        public static final int str_not_uninstail_txtw_brower=
                    0x7f0702bd;
        
        public static final int str_notify_download_complete=
                    0x7f070266;
        
        public static final int str_notify_download_complete_file=
                    0x7f070267;
        
        public static final int str_notify_download_pause=
                    0x7f070264;
        
        public static final int str_notify_download_start=
                    0x7f070263;
        
        public static final int str_notify_download_title=
                    0x7f070265;
        
        public static final int str_oem_type=
                    0x7f070016;
        
        public static final int str_official_url_not_belong_blacklist=
                    0x7f0703c3;
        
        public static final int str_offlink=
                    0x7f07028e;
        
        public static final int str_ondisable_login_tip=
                    0x7f070184;
        
        public static final int str_ondisable_logout_tip=
                    0x7f070185;
        
        public static final int str_one=
                    0x7f070335;
        
        public static final int str_onekey_bottom_tip=
                    0x7f070355;
        
        public static final int str_onekey_connect_tip=
                    0x7f070352;
        
        public static final int str_onekey_disconnect_tip=
                    0x7f070354;
        
        public static final int str_onekey_efficient=
                    0x7f07036f;
        
        public static final int str_onekey_efficient_mobile=
                    0x7f070370;
        
        public static final int str_onekey_lock=
                    0x7f070455;
        
        public static final int str_onekey_lock_tip=
                    0x7f070353;
        
        public static final int str_onekey_network=
                    0x7f07041d;
        
        public static final int str_onekey_screen=
                    0x7f0700cd;
        
        public static final int str_onekey_sms_send_fail=
                    0x7f0702f3;
        
        public static final int str_onekey_study=
                    0x7f0700ce;
        
        public static final int str_onekey_tip_connect=
                    0x7f0702f1;
        
        public static final int str_onekey_tip_disconnect=
                    0x7f0702f2;
        
        public static final int str_onekey_unlock_tip=
                    0x7f070351;
        
        public static final int str_onekkey_lock_desc=
                    0x7f07045d;
        
        public static final int str_onekkey_lock_mobile_desc=
                    0x7f07045e;
        
        public static final int str_online=
                    0x7f07028c;
        
        public static final int str_only_allow_query_record_within_seven_days=
                    0x7f0703ca;
        
        public static final int str_only_suzhou_mobile=
                    0x7f070179;
        
        public static final int str_open=
                    0x7f070206;
        
        public static final int str_open_screenshot_tip=
                    0x7f070451;
        
        public static final int str_open_time_period_tip=
                    0x7f070450;
        
        public static final int str_operate_fail=
                    0x7f0700ba;
        
        public static final int str_operate_fail_retry=
                    0x7f070526;
        
        public static final int str_operate_parent_phonenumebr_hint=
                    0x7f070106;
        
        public static final int str_operate_success=
                    0x7f0700bb;
        
        public static final int str_order=
                    0x7f0700aa;
        
        public static final int str_order_desc=
                    0x7f070011;
        
        public static final int str_order_expired_header_lssw=
                    0x7f070155;
        
        public static final int str_order_expired_header_tylw=
                    0x7f070154;
        
        public static final int str_order_expiring_header_lssw=
                    0x7f070153;
        
        public static final int str_order_expiring_header_tylw=
                    0x7f070152;
        
        public static final int str_order_list=
                    0x7f070163;
        
        public static final int str_order_now=
                    0x7f07013c;
        
        public static final int str_order_right_now=
                    0x7f070464;
        
        public static final int str_order_screen_title=
                    0x7f070125;
        
        public static final int str_order_tip=
                    0x7f07029c;
        
        public static final int str_order_way_header=
                    0x7f07015e;
        
        public static final int str_other_account_login=
                    0x7f070411;
        
        public static final int str_other_error=
                    0x7f07011a;
        
        public static final int str_other_set=
                    0x7f0702b3;
        
        public static final int str_outline=
                    0x7f07028d;
        
        public static final int str_parameter_is_empty=
                    0x7f0704be;
        
        public static final int str_params_error=
                    0x7f07049e;
        
        public static final int str_parent_baidumap_key=
                    0x7f070044;
        
        public static final int str_parent_commend=
                    0x7f07020b;
        
        public static final int str_parent_device_step_one=
                    0x7f07053f;
        
        public static final int str_parent_device_step_three=
                    0x7f07029a;
        
        public static final int str_parent_device_step_two=
                    0x7f070540;
        
        public static final int str_parent_manage=
                    0x7f0702bc;
        
        public static final int str_parent_phone=
                    0x7f070320;
        
        public static final int str_parent_phonenumber=
                    0x7f070105;
        
        public static final int str_parent_qq_service=
                    0x7f07001b;
        
        public static final int str_password=
                    0x7f0700e1;
        
        public static final int str_password_get_fail=
                    0x7f0704a0;
        
        public static final int str_patch_error=
                    0x7f070076;
        
        public static final int str_pattern_wrong=
                    0x7f0700d9;
        
        public static final int str_pause=
                    0x7f07023d;
        
        public static final int str_pause_download=
                    0x7f070097;
        
        public static final int str_pay=
                    0x7f0700a9;
        
        public static final int str_pay_btn_lssw=
                    0x7f070138;
        
        public static final int str_pay_btn_oder=
                    0x7f070136;
        
        public static final int str_pay_btn_pay=
                    0x7f070137;
        
        public static final int str_pay_cancled=
                    0x7f07014e;
        
        public static final int str_pay_china_unionpay_title=
                    0x7f07014a;
        
        public static final int str_pay_confirm_install=
                    0x7f070128;
        
        public static final int str_pay_confirm_install_hint=
                    0x7f070127;
        
        public static final int str_pay_dialog_cancel=
                    0x7f07012a;
        
        public static final int str_pay_dialog_ensure=
                    0x7f070129;
        
        public static final int str_pay_display_fail=
                    0x7f07012e;
        
        public static final int str_pay_display_helper=
                    0x7f070139;
        
        public static final int str_pay_display_success=
                    0x7f07012d;
        
        public static final int str_pay_failed=
                    0x7f07014c;
        
        public static final int str_pay_failed_alert=
                    0x7f070151;
        
        public static final int str_pay_label_account=
                    0x7f07012f;
        
        public static final int str_pay_label_money=
                    0x7f070134;
        
        public static final int str_pay_label_tele=
                    0x7f070135;
        
        public static final int str_pay_label_time=
                    0x7f070132;
        
        public static final int str_pay_label_type=
                    0x7f070130;
        
        public static final int str_pay_need_unstall_chainpay=
                    0x7f07014f;
        
        public static final int str_pay_network_failed=
                    0x7f070150;
        
        public static final int str_pay_order_detail=
                    0x7f070140;
        
        public static final int str_pay_order_tele=
                    0x7f07013f;
        
        public static final int str_pay_order_title_detail=
                    0x7f07013d;
        
        public static final int str_pay_order_title_parent=
                    0x7f07013e;
        
        public static final int str_pay_pay_client_content=
                    0x7f070145;
        
        public static final int str_pay_pay_client_title=
                    0x7f070144;
        
        public static final int str_pay_pay_title_account=
                    0x7f070141;
        
        public static final int str_pay_pay_title_payway=
                    0x7f070142;
        
        public static final int str_pay_pay_web_content=
                    0x7f070147;
        
        public static final int str_pay_pay_web_title=
                    0x7f070146;
        
        public static final int str_pay_remind=
                    0x7f07013a;
        
        public static final int str_pay_reminder=
                    0x7f070133;
        
        public static final int str_pay_reminder_content=
                    0x7f0700c9;
        
        public static final int str_pay_reminder_content1=
                    0x7f0700ca;
        
        public static final int str_pay_remote_call_failed=
                    0x7f07012c;
        
        public static final int str_pay_result_alert=
                    0x7f07014d;
        
        public static final int str_pay_screen_title=
                    0x7f070126;
        
        public static final int str_pay_successed=
                    0x7f07014b;
        
        public static final int str_pay_unit_year=
                    0x7f07012b;
        
        public static final int str_pay_value_type=
                    0x7f070131;
        
        public static final int str_pay_way=
                    0x7f07013b;
        
        public static final int str_payway=
                    0x7f070143;
        
        public static final int str_payway_alipay=
                    0x7f07015f;
        
        public static final int str_payway_alipay_desc=
                    0x7f070162;
        
        public static final int str_payway_cup=
                    0x7f070160;
        
        public static final int str_payway_cup_desc=
                    0x7f070161;
        
        public static final int str_pc_black_screen_title=
                    0x7f0703e4;
        
        public static final int str_pc_black_tab_soft=
                    0x7f0703fb;
        
        public static final int str_pc_black_tab_website=
                    0x7f0703fa;
        
        public static final int str_pc_homepage_alert=
                    0x7f0703d2;
        
        public static final int str_pc_homepage_black_soft=
                    0x7f0703d4;
        
        public static final int str_pc_homepage_black_website=
                    0x7f0703d3;
        
        public static final int str_pc_homepage_closed_time=
                    0x7f0703d7;
        
        public static final int str_pc_homepage_get_limit_record_failed=
                    0x7f0703dc;
        
        public static final int str_pc_homepage_get_used_time_failed=
                    0x7f0703db;
        
        public static final int str_pc_homepage_lastest_soft=
                    0x7f0703d9;
        
        public static final int str_pc_homepage_lastest_website=
                    0x7f0703d8;
        
        public static final int str_pc_homepage_limit_info_detail=
                    0x7f0703df;
        
        public static final int str_pc_homepage_no_alert=
                    0x7f0703d1;
        
        public static final int str_pc_homepage_open_time=
                    0x7f0703d6;
        
        public static final int str_pc_homepage_soft_type=
                    0x7f0703de;
        
        public static final int str_pc_homepage_title=
                    0x7f0703d0;
        
        public static final int str_pc_homepage_use_time=
                    0x7f0703d5;
        
        public static final int str_pc_homepage_used_times=
                    0x7f0703da;
        
        public static final int str_pc_homepage_web_type=
                    0x7f0703dd;
        
        public static final int str_pc_photo_screen_title=
                    0x7f0703e3;
        
        public static final int str_pc_record_btn_addblack=
                    0x7f0703e7;
        
        public static final int str_pc_record_btn_addlimit=
                    0x7f0704d9;
        
        public static final int str_pc_record_btn_black=
                    0x7f0703e6;
        
        public static final int str_pc_record_btn_removeblack=
                    0x7f0703e8;
        
        public static final int str_pc_record_btn_removelimit=
                    0x7f0704da;
        
        public static final int str_pc_record_screen_title=
                    0x7f0703e0;
        
        public static final int str_pc_record_soft_lable_time=
                    0x7f0703f0;
        
        public static final int str_pc_record_soft_toast_add_fail=
                    0x7f0703f7;
        
        public static final int str_pc_record_soft_toast_add_success=
                    0x7f0703f6;
        
        public static final int str_pc_record_tab_shot=
                    0x7f0703e5;
        
        public static final int str_pc_record_tab_soft=
                    0x7f0704e7;
        
        public static final int str_pc_record_tab_web=
                    0x7f0704e6;
	}
}
