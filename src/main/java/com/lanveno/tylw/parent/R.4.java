package com.lanveno.tylw.parent;

/**
 * Generated resource-constants class holding the integer identifiers of the
 * application's resources.
 */
public final class R {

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
