package com.selnoren.taxi.passenger;

public final class R {

    public static final class string {
        public static final int get_verify_by_sms=0x7f06025f;
        public static final int getting_voice_auth_code=0x7f060102;
        public static final int gps_not_found=0x7f0603c7;
        public static final int guide_go=0x7f060393;
        public static final int has_fee_is=0x7f060451;
        public static final int has_fee_no_return_is=0x7f060452;
        public static final int has_tip=0x7f060030;
        public static final int hello_blank_fragment=0x7f0607dd;
        public static final int hello_world=0x7f06000e;
        public static final int helpinfo_title_coupon=0x7f0603fd;
        public static final int helpinfo_title_score=0x7f0603fe;
        public static final int helpinfo_title_voucher=0x7f0603fc;
        public static final int hint_clear_from=0x7f06006b;
        public static final int hint_edittext_source_empty=0x7f06004f;
        public static final int hint_laoding_loaction=0x7f06006a;
        public static final int hints_account_name=0x7f0600b5;
        public static final int hints_auth_code=0x7f0600fe;
        public static final int hints_departure_address=0x7f06007d;
        public static final int hints_destination=0x7f060054;
        public static final int hints_input_passenger_mobile_number=0x7f0600fc;
        public static final int hints_passenger_mobile_number=0x7f0600e1;
        public static final int hints_passenger_password=0x7f0600e2;
        public static final int hints_search=0x7f0600dc;
        public static final int hints_set_profile=0x7f0600f1;
        public static final int history=0x7f06026c;
        public static final int hold_to_talk=0x7f060265;
        public static final int home_driver_arrivetime=0x7f0608fb;
        public static final int home_page=0x7f060458;
        public static final int homepage_cartype_fastcar=0x7f06070d;
        public static final int homepage_current_trip=0x7f060705;
        public static final int homepage_driver_preheat=0x7f060713;
        public static final int homepage_driver_preheat_btn=0x7f060714;
        public static final int homepage_new_version_nagetive_unforce=0x7f060711;
        public static final int homepage_new_version_positive_unforce=0x7f060710;
        public static final int homepage_new_version_title_force=0x7f06070f;
        public static final int homepage_new_version_title_unforce=0x7f06070e;
        public static final int homepage_regeocode_err=0x7f060712;
        public static final int homepage_sp_guide_content=0x7f06068f;
        public static final int homepage_sp_guide_nagetive=0x7f060691;
        public static final int homepage_sp_guide_notice_first_last=0x7f06070a;
        public static final int homepage_sp_guide_notice_first_pre=0x7f060709;
        public static final int homepage_sp_guide_notice_second_last=0x7f06070c;
        public static final int homepage_sp_guide_notice_second_pre=0x7f06070b;
        public static final int homepage_sp_guide_positive=0x7f060690;
        public static final int homepage_sp_guide_title=0x7f06068e;
        public static final int homepage_sp_guide_xin=0x7f060707;
        public static final int homepage_sp_guide_zhi=0x7f060708;
        public static final int homepage_sp_guide_zun=0x7f060706;
        public static final int homepage_voice_invalid_notice=0x7f060703;
        public static final int html_loading=0x7f060072;
        public static final int hz_only=0x7f060016;
        public static final int i_know=0x7f060808;
        public static final int identity_card_number=0x7f0604c0;
        public static final int important_prompt=0x7f060020;
        public static final int importantnotice_copy=0x7f0602cc;
        public static final int importantnotice_delete=0x7f0602cd;
        public static final int input_contact=0x7f060902;
        public static final int input_destination=0x7f06002b;
        public static final int input_end_point=0x7f06003d;
        public static final int input_money=0x7f060045;
        public static final int input_name=0x7f060264;
        public static final int input_oldpassword=0x7f060272;
        public static final int input_password=0x7f060273;
        public static final int input_start_point=0x7f06003c;
        public static final int install_downloaded_message=0x7f0608fd;
        public static final int install_downloaded_title=0x7f0608fc;
        public static final int install_fail_no_file=0x7f0608fe;
        public static final int instead_drive=0x7f0608ff;
        public static final int invite=0x7f060398;
        public static final int invoice_apply_addressee=0x7f060426;
        public static final int invoice_apply_contact=0x7f060427;
        public static final int invoice_apply_failure=0x7f06042d;
        public static final int invoice_apply_fragment_title=0x7f06042b;
        public static final int invoice_apply_monkey=0x7f060420;
        public static final int invoice_apply_monkey_hint=0x7f060421;
        public static final int invoice_apply_monkey_limit=0x7f060422;
        public static final int invoice_apply_monkey_nsf=0x7f060423;
        public static final int invoice_apply_project=0x7f060424;
        public static final int invoice_apply_recipient_address=0x7f060428;
        public static final int invoice_apply_recipient_street=0x7f060429;
        public static final int invoice_apply_submit=0x7f06042a;
        public static final int invoice_apply_success=0x7f06042c;
        public static final int invoice_apply_title=0x7f060425;
        public static final int invoice_date_fromat=0x7f0608ab;
        public static final int invoice_other=0x7f0607cf;
        public static final int invoice_statement_apply=0x7f060412;
        public static final int invoice_statement_balance_format=0x7f060411;
        public static final int invoice_statement_first=0x7f060413;
        public static final int invoice_statement_fouth=0x7f060416;
        public static final int invoice_statement_second=0x7f060414;
        public static final int invoice_statement_third=0x7f060415;
        public static final int kd_wallet=0x7f060612;
        public static final int kd_wallet_credit_card=0x7f060613;
        public static final int kdwallet_account_coupon=0x7f0607bc;
        public static final int kdwallet_coupon_sub=0x7f0607be;
        public static final int kdwallet_no=0x7f0607ba;
        public static final int kdwallet_no_redpaper=0x7f0607bb;
        public static final int kdwallet_point=0x7f0607b9;
        public static final int kdwallet_point_rule=0x7f0607c2;
        public static final int kdwallet_unbind_creditcard=0x7f0607bf;
        public static final int kuaidi_assist=0x7f06027e;
        public static final int kuaidi_taxi_title=0x7f060322;
        public static final int label_GPS_positioning=0x7f060088;
        public static final int label_account_credibility_info=0x7f060113;
        public static final int label_account_credibility_setting=0x7f060112;
        public static final int label_account_level_info=0x7f060111;
        public static final int label_account_level_setting=0x7f060110;
        public static final int label_account_mobile_number=0x7f0600e5;
        public static final int label_account_name=0x7f0600b2;
        public static final int label_account_name_modify=0x7f06010f;
        public static final int label_account_name_setting=0x7f06010e;
        public static final int label_account_number_setting=0x7f06010c;
        public static final int label_account_quit=0x7f06010d;
        public static final int label_account_region=0x7f0600e4;
        public static final int label_advertisement_branch=0x7f0600ac;
        public static final int label_advertisement_content=0x7f0600d7;
        public static final int label_advertisement_details=0x7f0600ad;
        public static final int label_advertisement_share=0x7f0600ae;
        public static final int label_advertisement_title=0x7f0600d6;
        public static final int label_agree_app_license=0x7f0600e7;
        public static final int label_agress_app_license=0x7f0600ff;
        public static final int label_cancel_existing_order=0x7f0600d0;
        public static final int label_cancel_order_record_operation=0x7f0600fb;
        public static final int label_cancel_share_operation=0x7f06007b;
        public static final int label_cancel_timer=0x7f060074;
        public static final int label_car_pool=0x7f0600d5;
        public static final int label_carsharing=0x7f06005a;
        public static final int label_common_use_address=0x7f0600ea;
        public static final int label_common_use_address_details=0x7f0600eb;
        public static final int label_common_use_city=0x7f0600ef;
        public static final int label_confirm=0x7f0600b3;
        public static final int label_contact_name=0x7f0600de;
        public static final int label_deal_failure=0x7f0600c0;
        public static final int label_deal_successed=0x7f0600bf;
        public static final int label_default_comment=0x7f0600c1;
        public static final int label_delete_order_record=0x7f0600fa;
        public static final int label_departure_address=0x7f0600f6;
        public static final int label_departure_address_confirm=0x7f060053;
        public static final int label_departure_address_continue=0x7f06007e;
        public static final int label_departure_address_ornament=0x7f0600f5;
        public static final int label_departure_time_right_now=0x7f06005b;
        public static final int label_destination=0x7f0600f8;
        public static final int label_destination_address_ornament=0x7f0600f7;
        public static final int label_destination_confirm=0x7f060055;
        public static final int label_discuss_content=0x7f0600da;
        public static final int label_driver_account_name=0x7f0600f3;
        public static final int label_employ_app=0x7f060108;
        public static final int label_failure_bargain=0x7f0600c6;
        public static final int label_good_bargain=0x7f0600c4;
        public static final int label_hotline_for_customer_department_setting=0x7f060116;
        public static final int label_input_auth_code=0x7f0600e6;
        public static final int label_load_webpage_failure=0x7f060119;
        public static final int label_loading=0x7f060071;
        public static final int label_login_confirm=0x7f0600e9;
        public static final int label_login_fast_channel=0x7f060087;
        public static final int label_make_comment=0x7f0600c3;
        public static final int label_message_of_discuss=0x7f0600db;
        public static final int label_method_of_publishing_order=0x7f060115;
        public static final int label_method_of_publishing_order_setting=0x7f060114;
        public static final int label_mobile_number=0x7f0600b0;
        public static final int label_modify=0x7f0600b4;
        public static final int label_more_info=0x7f060073;
        public static final int label_notice_app_license=0x7f060101;
        public static final int label_notice_auth_code_for_login=0x7f060107;
        public static final int label_notice_auth_code_published=0x7f060109;
        public static final int label_notice_for_make_comment=0x7f0600c2;
        public static final int label_notice_for_publishing_order=0x7f0600cc;
        public static final int label_notice_for_wait_publishing_order=0x7f0600cf;
        public static final int label_notice_normal_order_recommend=0x7f060061;
        public static final int label_notice_publish_auth_code=0x7f0600e8;
        public static final int label_notice_reserved_order=0x7f060062;
        public static final int label_notice_tips_added=0x7f06005f;
        public static final int label_notice_umeng_more_info_from_WeiBo=0x7f0600a4;
        public static final int label_notice_voice_order=0x7f060060;
        public static final int label_online_service_of_customer_department=0x7f060118;
        public static final int label_online_service_of_customer_department_setting=0x7f060117;
        public static final int label_order_acceptted=0x7f0600d2;
        public static final int label_order_acceptted_title=0x7f0600d8;
        public static final int label_order_destination=0x7f0600b6;
        public static final int label_order_driver_name=0x7f0600d1;
        public static final int label_order_record_cancel=0x7f0600f9;
        public static final int label_order_taxi_number=0x7f0600c8;
        public static final int label_order_tips_value=0x7f0600d4;
        public static final int label_passenger_forget_password=0x7f0603ab;
        public static final int label_passenger_good_bargaint_percentage=0x7f0600c7;
        public static final int label_pay_in_alipay=0x7f0600b7;
        public static final int label_pick_common_address_cancel=0x7f0600ed;
        public static final int label_pick_common_address_confirm=0x7f0600ee;
        public static final int label_poor_bargain=0x7f0600c5;
        public static final int label_pos_btn_no_sdcard=0x7f0602be;
        public static final int label_positive_btn=0x7f0600ab;
        public static final int label_profile_set_confirm=0x7f0600f2;
        public static final int label_publishing_order=0x7f0600cb;
        public static final int label_publishing_reserved_order=0x7f0600f4;
        public static final int label_quit=0x7f0600b1;
        public static final int label_register_account_name_confirm=0x7f06010b;
        public static final int label_register_account_name_for_driver=0x7f06010a;
        public static final int label_relaod_webpage=0x7f06011a;
        public static final int label_request_auth_code=0x7f0600fd;
        public static final int label_reserved_order=0x7f06005c;
        public static final int label_reserved_order_departure_time=0x7f0600d3;
        public static final int label_search_contacts=0x7f0600e0;
        public static final int label_select_picture_for_account=0x7f0600b9;
        public static final int label_service_hotline=0x7f0600bb;
        public static final int label_share_app_by_contacts=0x7f06007a;
        public static final int label_share_app_by_message=0x7f06035c;
        public static final int label_share_app_by_sina_weibo=0x7f060077;
        public static final int label_share_app_by_sina_weibo_simple=0x7f060078;
        public static final int label_share_app_by_weixin_session=0x7f060075;
        public static final int label_share_app_by_weixin_session_simple=0x7f060076;
        public static final int label_share_app_by_weixin_timeline=0x7f060079;
        public static final int label_share_app_to_friends=0x7f0600dd;
        public static final int label_share_by_WeiBo_confirm=0x7f060086;
        public static final int label_share_icon_by_WeiBo=0x7f060085;
        public static final int label_share_state=0x7f0600df;
        public static final int label_share_text_by_WeiBo=0x7f060083;
        public static final int label_share_text_using_SinaSDK=0x7f060084;
        public static final int label_special_car_notice_reserved_order=0x7f060418;
        public static final int label_take_picture_for_account=0x7f0600b8;
        public static final int label_taxi_come_in_time=0x7f0600d9;
        public static final int label_taxi_come_in_time_1=0x7f06051a;
        public static final int label_taxi_come_in_time_2=0x7f06051b;
        public static final int label_taxi_come_in_time_3=0x7f06051c;
        public static final int label_time_of_departure=0x7f0600c9;
        public static final int label_time_view_about_five_minutes=0x7f060059;
        public static final int label_tips_added=0x7f0600cd;
        public static final int label_tips_default=0x7f060056;
        public static final int label_tips_monetary_unit=0x7f0600ce;
        public static final int label_tips_value=0x7f06005d;
        public static final int label_tips_value_add_five_yuan=0x7f06005e;
        public static final int label_umeng_cancel_bind=0x7f0600a0;
        public static final int label_umeng_constellation_trend=0x7f0600a6;
        public static final int label_umeng_loading_more_text=0x7f0600a2;
        public static final int label_umeng_loading_page_failure=0x7f0600a3;
        public static final int label_umeng_login=0x7f0600a5;
        public static final int label_umeng_login_confirm=0x7f0600a7;
        public static final int label_umeng_make_comment_without_account=0x7f06009f;
        public static final int label_umeng_position_unshared=0x7f0600a1;
        public static final int label_umeng_share_settings=0x7f0600a8;
        public static final int label_upload_picture_later=0x7f0600ba;
        public static final int label_voice_order_cancel=0x7f060080;
        public static final int label_voice_order_confirm=0x7f06007f;
        public static final int label_weibo_auth=0x7f060081;
        public static final int label_weibo_share_tips=0x7f060082;
        public static final int lable_check_version=0x7f0600af;
        public static final int library_roundedimageview_author=0x7f060001;
        public static final int library_roundedimageview_authorWebsite=0x7f060002;
        public static final int library_roundedimageview_isOpenSource=0x7f060008;
        public static final int library_roundedimageview_libraryDescription=0x7f060004;
        public static final int library_roundedimageview_libraryName=0x7f060003;
        public static final int library_roundedimageview_libraryVersion=0x7f060005;
        public static final int library_roundedimageview_libraryWebsite=0x7f060006;
        public static final int library_roundedimageview_licenseId=0x7f060007;
        public static final int library_roundedimageview_repositoryLink=0x7f060009;
        public static final int license_hint=0x7f060100;
        public static final int list_invoice_empty=0x7f06043c;
        public static final int list_invoice_label=0x7f06043d;
        public static final int login=0x7f060323;
        public static final int login_account_mobile_number=0x7f060325;
        public static final int login_ensure=0x7f060324;
        public static final int login_tb_notice=0x7f060572;
        public static final int loginactivity_frozen_user=0x7f060182;
        public static final int loginactivity_login_failed=0x7f060183;
        public static final int loginactivity_modify_account_failed=0x7f06061d;
        public static final int loginactivity_psw_bad_forms=0x7f060185;
        public static final int loginactivity_regist=0x7f060184;
        public static final int loginactivity_unexist_user=0x7f060181;
        public static final int loginactivity_wrong_psw=0x7f060180;
        public static final int logining=0x7f06026d;
        public static final int longclick_record=0x7f060763;
        public static final int lottery_web_finish=0x7f060392;
        public static final int lottery_web_ingore=0x7f060391;
        public static final int lottery_web_title=0x7f060390;
        public static final int lotteryactivity_activity_over=0x7f060223;
        public static final int lotteryactivity_button_complete=0x7f060226;
        public static final int lotteryactivity_error=0x7f060220;
        public static final int lotteryactivity_order_inexistence=0x7f060222;
        public static final int lotteryactivity_reach_the_limit=0x7f060221;
        public static final int lotteryactivity_requirement_not_meet=0x7f060224;
        public static final int lotteryactivity_share=0x7f06021f;
        public static final int lotteryactivity_start_lottery=0x7f06021e;
        public static final int lotteryactivity_title=0x7f060225;
        public static final int menu_for_clear=0x7f060295;
        public static final int menu_for_delete=0x7f060294;
        public static final int menu_for_resend=0x7f060293;
        public static final int menu_message_center=0x7f060704;
        public static final int message_make_call_error=0x7f0600aa;
        public static final int message_no_sdcard=0x7f0602bd;
        public static final int min_fee=0x7f0608e2;
        public static final int min_fee_hint=0x7f0608e3;
        public static final int mob_to_regist=0x7f06025e;
        public static final int mobile_code_china=0x7f06073c;
        public static final int mobile_code_honghong=0x7f06073e;
        public static final int mobile_phone_invalid=0x7f060904;
        public static final int mobile_phone_invalid2=0x7f060905;
        public static final int modify_account=0x7f060619;
        public static final int modify_account_ensure=0x7f06061a;
        public static final int modify_name=0x7f060037;
        public static final int modify_nickname_notice=0x7f0607b8;
        public static final int modify_nickname_success=0x7f0607b7;
        public static final int modify_password=0x7f06026f;
        public static final int modulesgroup_activation_code=0x7f06018a;
        public static final int modulesgroup_click_oncemore_exit=0x7f06018c;
        public static final int modulesgroup_no_markets=0x7f060187;
        public static final int modulesgroup_passenger_level=0x7f060188;
        public static final int modulesgroup_passenger_score=0x7f060189;
        public static final int modulesgroup_recomend_apps=0x7f06018b;
        public static final int modulesgroup_taxi_strategy=0x7f060186;
        public static final int money_is_error=0x7f060046;
        public static final int months_and_years=0x7f0604bd;
        public static final int msgflow_book_notice=0x7f06089f;
        public static final int msgflow_giving_point=0x7f0608a0;
        public static final int msgflow_spcar_guide_btn=0x7f06089e;
        public static final int msgflow_spcar_guide_estimate=0x7f06089c;
        public static final int msgflow_spcar_guide_pre=0x7f06089b;
        public static final int msgflow_spcar_guide_voucher=0x7f06089d;
        public static final int multi_driver_accepted=0x7f06080c;
        public static final int my_account_get_account_info=0x7f0604ce;
        public static final int my_account_voucher_count_format=0x7f060403;
        public static final int my_creditcard=0x7f060410;
        public static final int myaccount_bind_taobao_v_3_5=0x7f060610;
        public static final int myaccount_common_address_v_3_5=0x7f06060e;
        public static final int myaccount_confirm=0x7f0603ae;
        public static final int myaccount_credit_card_bind=0x7f0602e9;
        public static final int myaccount_credit_card_unbind=0x7f0602ea;
        public static final int myaccount_dialog_update_username=0x7f0602e3;
        public static final int myaccount_grades=0x7f0602e4;
        public static final int myaccount_input_2to16chars=0x7f0602e5;
        public static final int myaccount_input_not_null=0x7f0602e7;
        public static final int myaccount_input_same_name=0x7f0602e6;
        public static final int myaccount_login_in_other_place=0x7f0602e8;
        public static final int myaccount_logout_v_3_5=0x7f060611;
        public static final int myaccount_personal_account=0x7f0602e1;
        public static final int myaccount_phone_v_3_5=0x7f06060d;
        public static final int myaccount_quit=0x7f0602e0;
        public static final int myaccount_title=0x7f0602df;
        public static final int myaccount_title_v_3_5=0x7f06060c;
        public static final int myaccount_update_username=0x7f0602e2;
        public static final int myaccount_vip_v_3_5=0x7f06060f;
        public static final int myself=0x7f060900;
        public static final int n_driver_accepted=0x7f06080b;
        public static final int need_pay=0x7f0608f6;
        public static final int network_error=0x7f060269;
        public static final int network_error_retry=0x7f0602d2;
        public static final int networkerrboradcastreceiver_network_error=0x7f0601fe;
        public static final int new_old_password_error=0x7f060277;
        public static final int next=0x7f060014;
        public static final int nick_name_invalid=0x7f0608c5;
        public static final int nick_name_too_long=0x7f0608c4;
        public static final int no_driver_around=0x7f060806;
        public static final int no_need_to_pay=0x7f0603e8;
        public static final int no_new_records=0x7f06044e;
        public static final int no_record=0x7f06004c;
        public static final int no_record_specialcar=0x7f060454;
        public static final int no_record_specialcar_v_3_7=0x7f0606be;
        public static final int no_record_taxi=0x7f060453;
        public static final int no_record_taxi_v_3_7=0x7f0606bd;
        public static final int nosd_tip=0x7f060286;
        public static final int not_cancel=0x7f060812;
        public static final int not_receive_auth_code=0x7f060394;
        public static final int not_receive_auth_code_message=0x7f060104;
        public static final int not_receive_auth_code_message_30=0x7f060106;
        public static final int not_receive_auth_code_tittle=0x7f060103;
        public static final int not_receive_auth_code_tittle_30=0x7f060105;
        public static final int notifier_appoint_contact_driver=0x7f0601fd;
        public static final int notifier_contact_driver=0x7f0601fc;
        public static final int notifier_contact_driver_sp_content_car_v_3_6=0x7f060695;
        public static final int notifier_contact_driver_sp_tittle_car_v_3_6=0x7f060694;
        public static final int notifier_contact_driver_taxi_content_v_3_6=0x7f060693;
        public static final int notifier_contact_driver_taxi_tittle_v_3_6=0x7f060692;
        public static final int notifier_taxiing=0x7f0601fb;
        public static final int notifu_kuaidi_app_download_again=0x7f06029f;
        public static final int notify_download_beginning=0x7f060298;
        public static final int notify_download_cancel=0x7f06029c;
        public static final int notify_download_failure=0x7f06029b;
        public static final int notify_download_finished=0x7f06029a;
        public static final int notify_download_percentage=0x7f060299;
        public static final int notify_kuaidi_app_download_failure=0x7f06029e;
        public static final int notify_kuaidi_app_downloaded=0x7f0602a0;
        public static final int notify_kuaidi_app_downloading=0x7f06029d;
        public static final int notify_kuaidi_app_install=0x7f0602a1;
        public static final int notify_kuaidi_driver_download_failure=0x7f0602a4;
        public static final int notify_kuaidi_driver_downloading=0x7f0602a3;
        public static final int notify_kuaidi_driver_install=0x7f0602a2;
        public static final int offwork_nextexp=0x7f06027a;
        public static final int one_click_call_taxi_edit_common=0x7f060070;
        public static final int one_click_call_taxi_edit_home=0x7f06006e;
        public static final int one_click_call_taxi_edit_work=0x7f06006f;
        public static final int one_click_login_no_need_0=0x7f06055e;
        public static final int one_click_login_no_need_86=0x7f06055f;
        public static final int one_click_taxi_common=0x7f060337;
        public static final int one_click_taxi_edit_work=0x7f0607bd;
        public static final int one_click_taxi_home=0x7f060335;
        public static final int one_click_taxi_work=0x7f060336;
        public static final int one_key_order=0x7f06006c;
        public static final int one_key_publish_pre_edit_common=0x7f06035f;
        public static final int one_key_publish_pre_edit_home=0x7f06035d;
        public static final int one_key_publish_pre_edit_work=0x7f06035e;
        public static final int oneclick_dialog_notifymsg=0x7f0603b5;
        public static final int oneclickcalltaxiactivity_one_click_call_taxi=0x7f06018d;
        public static final int oneclickloginactivity_access_timeout=0x7f06064a;
        public static final int oneclickloginactivity_agree_rights=0x7f0601a9;
        public static final int oneclickloginactivity_alipay_login=0x7f06019e;
        public static final int oneclickloginactivity_alipay_not_bind_user=0x7f060199;
        public static final int oneclickloginactivity_app_rights=0x7f0601a3;
        public static final int oneclickloginactivity_auth_success = 2131100056;
        public static final int oneclickloginactivity_failed_send_auth_code = 2131100047;
        public static final int oneclickloginactivity_modifying_nickname = 2131100049;
        public static final int oneclickloginactivity_number_illegal = 2131100048;
        public static final int oneclickloginactivity_sended_auth_code = 2131100046;
        public static final int oneclickloginactivity_wrong_auth_code = 2131100051;
        public static final int oneclickloginactivity_one_click_login = 2131100052;
        public static final int oneclickloginactivity_nickname_deny = 2131100053;
        public static final int oneclickloginactivity_recommend_code_invalid = 2131100054;
        public static final int oneclickloginactivity_nickname_error = 2131100055;
        public static final int oneclickloginactivity_login_success = 2131100059;
        public static final int oneclickloginactivity_return_no_user_info = 2131100061;
        public static final int oneclickloginactivity_frozen_account = 2131100060;
        public static final int oneclickloginactivity_login_failed_retry = 2131100063;
        public static final int oneclickloginactivity_getting = 2131100064;
        public static final int oneclickloginactivity_getting_auth_code = 2131100065;
        public static final int oneclickloginactivity_input_nickname = 2131100066;
        public static final int oneclickloginactivity_bind_phone = 2131100058;
        public static final int oneclickloginactivity_login_wait = 2131100068;
        public static final int oneclickloginactivity_begin_use = 2131100069;
        public static final int oneclickloginactivity_input_phone_number = 2131100070;
        public static final int oneclickloginactivity_input_2to16_chars = 2131100075;
        public static final int oneclickloginactivity_input_11numbers = 2131100050;
        public static final int oneclickloginactivity_modifying_psw = 2131100076;
        public static final int oneclickloginactivity_setup_psw_success = 2131100077;
        public static final int oneclickloginactivity_wrong_old_psw = 2131100078;
        public static final int oneclickloginactivity_recommend_code = 2131100079;
        public static final int oneclickloginactivity_input_valid_11phone_number = 2131100071;
        public static final int oneclickloginactivity_input_valid_8phone_number = 2131100072;
        public static final int oneclickloginactivity_nickname_not_input = 2131100074;
        public static final int oneclickloginactivity_recommended_code_hint = 2131100080;
        public static final int oneclickloginactivity_has_registed = 2131101259;
        public static final int oneclickloginactivity_has_registed_alert_dialog = 2131101260;
        public static final int oneclickloginactivity_df_car_has_registed_alert_dialog = 2131101261;
        public static final int oneclickloginactivity_psg_not_existed = 2131101262;
        public static final int oneclickloginactivity_invalid_args = 2131101263;
        public static final int oneclickloginactivity_more_than_one_time = 2131101264;
        public static final int oneclickloginactivity_modify_failure = 2131101265;
        public static final int profiesetactivity_modify_nickname_failed = 2131100091;
        public static final int profiesetactivity_modify_nickname = 2131100092;
        public static final int profiesetactivity_input_nickname = 2131100093;
        public static final int publishfromactivty_short_origin_address = 2131100094;
        public static final int publishfromactivty_no_sd_card = 2131100095;
        public static final int publishfromactivty_unaboard = 2131100096;
        public static final int publishfromactivty_no = 2131100097;
        public static final int publishfromactivty_retaxi = 2131100098;
        public static final int publishfromactivty_tips = 2131100099;
        public static final int publishfromactivty_tips_info_1 = 2131100100;
        public static final int publishfromactivty_tips_info_2 = 2131100101;
        public static final int publishfromactivty_knowed = 2131100102;
        public static final int publishfromactivty_scores = 2131100103;
        public static final int publishfromactivty_taxi = 2131100104;
        public static final int publishfromactivty_taxi_times = 2131100105;
        public static final int publishfromactivty_no_available_drivers = 2131100106;
        public static final int publishfromactivty_republish_taxi_info = 2131100107;
        public static final int publishfromactivty_republish = 2131100108;
        public static final int publishfromactivty_listen_voice = 2131100109;
        public static final int publishfromactivty_locating = 2131100110;
        public static final int publishfromactivty_please_login = 2131100111;
        public static final int publishfromactivty_search_origin_point = 2131100112;
        public static final int publishfromactivty_download_new_version = 2131100113;
        public static final int publishfromactivty_downloading_apk = 2131100114;
        public static final int publishfromactivty_getting = 2131100115;
        public static final int pickcommonaddressactivity_bind_family_address = 2131100082;
        public static final int pickcommonaddressactivity_setup_family_address = 2131100081;
        public static final int pickcommonaddressactivity_cant_find_position = 2131100090;
        public static final int phone_call_overtime = 2131100586;
        public static final int order_verify_confirmcall = 2131100598;
        public static final int record_item_listenvoice = 2131100599;
        public static final int order_verify_confirm = 2131100601;
        public static final int order_city_fragment_title = 2131100573;
        public static final int order_city_fragment_city = 2131100572;
        public static final int order_count = 2131099791;
        public static final int onekeytaxi_no_result = 2131101622;
        public static final int recordlist_fragment_evaluated = 2131100411;
        public static final int recordlist_fragment_notaboard = 2131100412;
        public static final int recordlist_fragment_today = 2131100413;
        public static final int recordlist_fragment_yesterday = 2131100414;
        public static final int recordlist_fragment_tomorrow = 2131100415;
        public static final int recordlist_fragment_defaultgoodeval = 2131100418;
        public static final int publish_homepage_fragment_loading_startplace = 2131100419;
        public static final int publish_order_from_null = 2131100943;
        public static final int publish_order_snd_null = 2131100944;
        public static final int publish_order_ordertype_err = 2131100945;
        public static final int pickcommonaddressactivity_beijing = 2131100088;
        public static final int pickcommonaddressactivity_setup_work_address = 2131100083;
        public static final int pickcommonaddressactivity_bind_work_address = 2131100084;
        public static final int pickcommonaddressactivity_setup_common_address = 2131100085;
        public static final int pickcommonaddressactivity_bind_common_address = 2131100086;
        public static final int pickcommonaddressactivity_search_origin_point = 2131100087;
        public static final int pickcommonaddressactivity_short_destination = 2131100089;
        public static final int recommentactivity_view_address_list = 2131100123;
        public static final int recommentactivity_loading_address_list = 2131100124;
        public static final int recommentactivity_send_sms_recommend = 2131100125;
        public static final int recommentactivity_send = 2131100126;
        public static final int recordactivity_grap_appointorder = 2131100127;
        public static final int recordactivity_appointeorder_timeout = 2131100128;
        public static final int recordactivity_appointing_delete_deny = 2131100129;
        public static final int recordactivity_ordering_delete_deny = 2131100130;
        public static final int recordactivity_delete_success = 2131100131;
        public static final int recordactivity_history_taxi = 2131100132;
        public static final int recordlistadatper_appointment_over_time = 2131100150;
        public static final int recordlistadatper_appointing = 2131100151;
        public static final int recordlistadatper_today = 2131100152;
        public static final int recordlistadatper_tomorrow = 2131100153;
        public static final int publishtimefragment_appoint_taxi = 2131100154;
        public static final int sendorderhelper_canceling_last_appoint_order = 2131100167;
        public static final int sendorderhelper_reappoint = 2131100165;
        public static final int sendorderhelper_reappoint_tips = 2131100166;
        public static final int preload_pro_info_dialog_title = 2131101635;
        public static final int preload_pro_info_dialog_login = 2131101636;
        public static final int preload_pro_info_dialog_notice_login_success_title = 2131101637;
        public static final int preload_pro_info_dialog_notice_login_success_btn = 2131101638;
        public static final int record_no_taxi_record = 2131101857;
        public static final int record_no_spcar_record = 2131101858;
        public static final int onekey_address_clear = 2131101903;
        public static final int onekey_address_cancel = 2131101904;
        public static final int onekey_address_clear_home = 2131101905;
        public static final int onekey_address_clear_company = 2131101906;
        public static final int onekey_address_clear_home_success = 2131101907;
        public static final int onekey_address_clear_company_success = 2131101908;
        public static final int onekey_address_clear_nohome = 2131101909;
        public static final int onekey_address_clear_nocompany = 2131101910;
        public static final int onekey_address_clear_all_success = 2131101911;
        public static final int onekey_address_clear_fail = 2131101912;
        public static final int publish_bind_creditcard_cancel = 2131101913;
        public static final int publish_bind_creditcard_ensure = 2131101914;
        public static final int route_detail = 2131101915;
        public static final int recommond_near_count = 2131101936;
        public static final int recommond_workflow_go = 2131101937;
        public static final int recommond_workflow_book = 2131101938;
        public static final int recommond_rec = 2131101939;
        public static final int orderdestination_set_home_txt = 2131101940;
        public static final int orderdestination_set_company_txt = 2131101941;
        public static final int pay_by_myself = 2131101953;
        public static final int set_assist = 2131099688;
        public static final int select_start = 2131099675;
        public static final int optimized_option = 2131099677;
        public static final int select_start_place = 2131099757;
        public static final int query_loc_error = 2131099712;
        public static final int remote_call_failed = 2131099715;
        public static final int prompt1 = 2131099681;
        public static final int prompt2 = 2131099682;
        public static final int prompt3 = 2131099683;
        public static final int prompt_time1 = 2131099684;
        public static final int prompt_time2 = 2131099685;
        public static final int resend_verify_code_sec = 2131100258;
        public static final int resend_verify_code = 2131100257;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131099658;
        public static final int pull_to_refresh_from_bottom_release_label = 2131099659;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131099660;
        public static final int pull_to_refresh_pull_label = 2131099664;
        public static final int pull_to_refresh_refreshing_label = 2131099667;
        public static final int pull_to_refresh_release_label = 2131099665;
        public static final int pull_to_refresh_tap_label = 2131099666;
        public static final int payment_processing = 2131101031;
        public static final int reload_tip = 2131101371;
        public static final int order_accpet = 2131099701;
        public static final int prompt_increase = 2131099687;
        public static final int prompt_carpooling = 2131099686;
        public static final int outset_hint_timely = 2131101391;
        public static final int orderinfoverify_publish_taxi_submit = 2131101140;
        public static final int record_list_order_status_finish = 2131101408;
        public static final int remark_hint_text_view_v_3_6 = 2131101288;
        public static final int remark_send_v_3_6 = 2131101344;
        public static final int oneclickloginactivity_getting_auth_code_v_3_5 = 2131101212;
        public static final int oneclickloginactivity_getting_v_3_5 = 2131101211;
        public static final int order_city_fragment_current_city = 2131100604;
        public static final int order_city_fragment_default_key = 2131100501;
        public static final int order_city_fragment_default_pinyin = 2131100500;
        public static final int order_city_fragment_hints = 2131100502;
        public static final int order_city_fragment_no_match_cities = 2131100558;
        public static final int order_destination_empty_histroy = 2131100493;
        public static final int order_destination_finish_record_hint = 2131100495;
        public static final int order_destination_fragment_alert_too_short = 2131101543;
        public static final int order_destination_fragment_confirm = 2131100497;
        public static final int order_destination_fragment_good_comment = 2131100499;
        public static final int order_destination_fragment_hints_timely = 2131100487;
        public static final int order_destination_fragment_histroy = 2131100491;
        public static final int order_destination_fragment_ok = 2131100489;
        public static final int order_destination_fragment_search = 2131100488;
        public static final int order_destination_fragment_searching = 2131100490;
        public static final int order_destination_hint = 2131101138;
        public static final int order_destination_no_result_text = 2131100492;
        public static final int order_destination_record_content_hint = 2131100496;
        public static final int order_destination_record_hint = 2131100494;
        public static final int order_destination_replay = 2131100498;
        public static final int order_destintaion_fragment_hints = 2131100486;
        public static final int order_evaluation_hints = 2131101605;
        public static final int order_expired = 2131099702;
        public static final int order_filting = 2131101305;
        public static final int order_has_payed = 2131100249;
        public static final int order_outset_alert_no_outset = 2131100481;
        public static final int order_outset_current_position = 2131100480;
        public static final int order_outset_distinct_area_no_result_text = 2131100485;
        public static final int order_outset_fragment_hints = 2131100482;
        public static final int order_outset_fragment_histroy = 2131100571;
        public static final int order_outset_fragment_ok = 2131100478;
        public static final int order_outset_fragment_search = 2131100479;
        public static final int order_outset_hint = 2131101137;
        public static final int order_outset_no_result_notice = 2131100483;
        public static final int order_outset_no_result_text = 2131100484;
        public static final int order_response_count = 2131101306;
        public static final int order_response_filting = 2131101672;
        public static final int orderinfoverify_load_fare_predict = 2131101055;
        public static final int orderinfoverify_load_fare_predict_err = 2131101056;
        public static final int orderinfoverify_load_fare_predict_prepare = 2131101054;
        public static final int orderinfoverify_load_fare_predict_result_with_voucher = 2131101058;
        public static final int orderinfoverify_load_fare_predict_result_without_voucher = 2131101057;
        public static final int orderinfoverify_publish_spcar_submit = 2131101141;
        public static final int orderinfoverify_title = 2131101059;
        public static final int pay_drop_drawer_bottom_already_select = 2131100631;
        public static final int pay_drop_drawer_bottom_ensure_pay = 2131100633;
        public static final int pay_drop_drawer_bottom_more_pay = 2131100632;
        public static final int pay_drop_drawer_top_text = 2131100630;
        public static final int pay_view_input_notice_with_fee = 2131100960;
        public static final int pay_view_input_notice_with_tips = 2131101005;
        public static final int pay_view_input_notice_without_fee = 2131100961;
        public static final int payed_to_driver_one_week = 2131100250;
        public static final int payment_activity_voucher_confirmation = 2131100968;
        public static final int payment_channel_alipay = 2131101599;
        public static final int payment_channel_credit_card = 2131101601;
        public static final int payment_channel_weixin = 2131101600;
        public static final int payment_hint = 2131101783;
        public static final int paynoticeview_save = 2131100666;
        public static final int payviewhelper_get_payinfo_failed = 2131100161;
        public static final int payviewhelper_low_version = 2131100164;
        public static final int payviewhelper_pay_failed = 2131100163;
        public static final int payviewhelper_pay_success = 2131100162;
        public static final int phone_number = 2131100865;
        public static final int pick_common_address_cant_null = 2131100614;
        public static final int pickcommonaddress_hint_common = 2131100514;
        public static final int pickcommonaddress_hint_home = 2131100512;
        public static final int pickcommonaddress_hint_work = 2131100513;
        public static final int pickcommonaddress_no_result = 2131100518;
        public static final int pickcommonaddress_notice_addr_short = 2131100523;
        public static final int pickcommonaddress_notice_common = 2131100522;
        public static final int pickcommonaddress_notice_default = 2131100519;
        public static final int pickcommonaddress_notice_home = 2131100520;
        public static final int pickcommonaddress_notice_no_common = 2131100517;
        public static final int pickcommonaddress_notice_no_common_3_4 = 2131101145;
        public static final int pickcommonaddress_notice_no_home = 2131100515;
        public static final int pickcommonaddress_notice_no_home_3_4 = 2131101143;
        public static final int pickcommonaddress_notice_no_work = 2131100516;
        public static final int pickcommonaddress_notice_no_work_3_4 = 2131101144;
        public static final int pickcommonaddress_notice_work = 2131100521;
        public static final int please_check_version = 2131100620;
        public static final int please_input_creditcard_num = 2131100860;
        public static final int please_input_num = 2131100859;
        public static final int please_input_phone_num = 2131100866;
        public static final int please_right_fill_in_creditcard_cvv = 2131100851;
        public static final int please_right_fill_in_creditcard_name = 2131100852;
        public static final int please_right_fill_in_creditcard_num = 2131100849;
        public static final int please_right_fill_in_creditcard_validity = 2131100850;
        public static final int please_right_fill_in_identity_num = 2131100853;
        public static final int please_right_fill_in_phone_num = 2131100854;
        public static final int please_startup_weichat = 2131100621;
        public static final int progress_submitting = 2131101151;
        public static final int provide_card = 2131100856;
        public static final int publish_activity_menu_aboutus = 2131101195;
        public static final int publish_activity_menu_notice = 2131100434;
        public static final int publish_activity_menu_notice_empty = 2131100435;
        public static final int publish_activity_menu_record = 2131100431;
        public static final int publish_activity_menu_record_v_3_7 = 2131101370;
        public static final int publish_activity_menu_score_mall = 2131100629;
        public static final int publish_activity_menu_setting = 2131100433;
        public static final int publish_activity_menu_tell_friend = 2131100432;
        public static final int publish_activity_menu_userlevel_diamond = 2131100440;
        public static final int publish_activity_menu_userlevel_extreme = 2131100441;
        public static final int publish_activity_menu_userlevel_gold = 2131100439;
        public static final int publish_activity_menu_userlevel_normal = 2131100437;
        public static final int publish_activity_menu_userlevel_silver = 2131100438;
        public static final int publish_homepage_alert_open_gps = 2131100423;
        public static final int publish_homepage_banner_un_done_reserve_center = 2131100425;
        public static final int publish_homepage_banner_un_done_reserve_right = 2131100428;
        public static final int publish_homepage_banner_un_evaluate_center = 2131100426;
        public static final int publish_homepage_banner_un_evaluate_right = 2131100429;
        public static final int publish_homepage_banner_un_pay_center = 2131100427;
        public static final int publish_homepage_banner_un_pay_right = 2131100430;
        public static final int publish_homepage_fragment_startplace_return_err = 2131100420;
        public static final int publish_homepage_no_location = 2131100424;
        public static final int publish_homepage_publish_reserve = 2131100422;
        public static final int publish_homepage_publish_timely = 2131100421;
        public static final int publish_order_des_null = 2131100942;
        public static final int publish_specialcar_need_creditcard_assure = 2131100840;
        public static final int publishhomepage_drag_locate_icon_notice = 2131100952;
        public static final int publishhomepage_drag_locate_reset = 2131100953;
        public static final int publishhomepage_drag_title = 2131100951;
        public static final int publishhomepage_onekeypublish_unsupport_city = 2131101080;
        public static final int publishhomepage_publish_timely_v3_4 = 2131101079;
        public static final int publishhomepage_resend_cancle = 2131100552;
        public static final int publishhomepage_resend_message = 2131100551;
        public static final int publishhomepage_resend_ok = 2131100553;
        public static final int publishhomepage_resend_title = 2131100550;
        public static final int publishtoactivity_alipay_banner_pay_notice = 2131100118;
        public static final int publishtoactivity_alipay_banner_pre_notice = 2131100117;
        public static final int publishtoactivity_congratulation = 2131100119;
        public static final int publishtoactivity_grap_appointorder = 2131100116;
        public static final int publishtoactivity_more_than20 = 2131100122;
        public static final int publishtoactivity_ok = 2131100120;
        public static final int publishtoactivity_publishing_order = 2131100121;
        public static final int recall_order = 2131100369;
        public static final int record_list_fragment_need_pay = 2131101060;
        public static final int record_list_order_status_driving = 2131101407;
        public static final int record_list_order_status_unfinish = 2131101409;
        public static final int recordlist_drive = 2131100832;
        public static final int recordlist_fragment_waitforcomfir = 2131100416;
        public static final int recordlist_fragment_waitforeval = 2131100417;
        public static final int recordlist_specialcar = 2131100831;
        public static final int recordlist_specialcar_driverarrived = 2131100834;
        public static final int recordlist_specialcar_inservice = 2131100835;
        public static final int recordlist_specialcar_ordercanceled = 2131100837;
        public static final int recordlist_specialcar_payment_done = 2131100838;
        public static final int recordlist_specialcar_servicecomplete = 2131100836;
        public static final int recordlist_specialcar_waitpickup = 2131100833;
        public static final int recordlist_taxi = 2131100830;
        public static final int regist_password_error = 2131100278;
        public static final int remain_pay_money = 2131100649;
        public static final int remark_fragment_car_pooling_after_click = 2131101286;
        public static final int remark_fragment_car_pooling_before_click_left = 2131101284;
        public static final int remark_fragment_car_pooling_before_click_right = 2131101285;
        public static final int remark_fragment_tittle = 2131101283;
        public static final int remark_hint = 2131100957;
        public static final int remark_hint_4_0 = 2131101414;
        public static final int remark_hint_v_3_6 = 2131101287;
        public static final int remark_hot_lable = 2131100963;
        public static final int replenish_bill_alert_left_prominent = 2131101003;
        public static final int replenish_bill_alert_right_prominent = 2131101004;
        public static final int replenish_bill_change_credit_card = 2131100996;
        public static final int replenish_bill_change_credit_card_confirm = 2131101000;
        public static final int replenish_bill_change_credit_card_content = 2131100999;
        public static final int replenish_bill_change_credit_card_title = 2131100998;
        public static final int replenish_bill_ensure_pay = 2131100980;
        public static final int replenish_bill_ensure_pay_3_4 = 2131101132;
        public static final int replenish_bill_failure_content_top = 2131100994;
        public static final int replenish_bill_failure_title = 2131100993;
        public static final int replenish_bill_faliure_content_bottom = 2131100995;
        public static final int replenish_bill_notice_left = 2131100978;
        public static final int replenish_bill_notice_right = 2131100979;
        public static final int replenish_bill_notice_title = 2131100977;
        public static final int replenish_bill_notice_title_3_4 = 2131101130;
        public static final int replenish_bill_notice_title_3_4_home_page = 2131101131;
        public static final int replenish_bill_notice_title_3_5 = 2131101255;
        public static final int replenish_bill_notice_title_3_5_home_page = 2131101253;
        public static final int replenish_bill_notice_title_3_5_publish = 2131101254;
        public static final int replenish_bill_retry = 2131100997;
        public static final int replenish_bill_success_content = 2131101002;
        public static final int replenish_bill_success_title = 2131101001;
        public static final int replenish_bill_title = 2131100981;
        public static final int replensih_bill_success = 2131100992;
        public static final int save = 2131100277;
        public static final int see_unfinish_order_in_history_page = 2131100731;
        public static final int send = 2131100263;
        public static final int sending_remark = 2131100966;
        public static final int sendorderhelper_appoint_info1 = 2131100168;
        public static final int sendorderhelper_appoint_info2 = 2131100169;
        public static final int sendorderhelper_appoint_info3 = 2131100170;
        public static final int sendorderhelper_appoint_info4 = 2131100171;
        public static final int server_error = 2131100266;
        public static final int about_version = 2131232518;
        public static final int about_version_driver = 2131231501;
        public static final int about_version_passenger = 2131231502;
        public static final int aboutactivity_about_app = 2131231085;
        public static final int aboutactivity_driver_version = 2131231086;
        public static final int aboutactivity_get_new_version_failed = 2131231084;
        public static final int aboutactivity_latest_version = 2131231083;
        public static final int aboutus = 2131231552;
        public static final int aboutus_copyright = 2131231554;
        public static final int aboutus_copyright_v_3_5 = 2131232392;
        public static final int aboutus_customer_service = 2131231553;
        public static final int aboutus_customer_service_v_3_5 = 2131232393;
        public static final int aboutus_feedback = 2131231557;
        public static final int aboutus_feedback_v_3_5 = 2131232343;
        public static final int aboutus_latest_version = 2131231562;
        public static final int aboutus_mustknow = 2131231556;
        public static final int aboutus_newversion = 2131231555;
        public static final int aboutus_newversion_checking = 2131231561;
        public static final int aboutus_newversion_new = 2131231560;
        public static final int aboutus_newversion_v_3_5 = 2131232340;
        public static final int aboutus_no_markets = 2131231559;
        public static final int aboutus_recommend_friend_v_3_5 = 2131232341;
        public static final int aboutus_score = 2131231558;
        public static final int aboutus_score_v_3_5 = 2131232342;
        public static final int aboutus_versionformat = 2131231713;
        public static final int accept_carpooling = 2131230847;
        public static final int accept_hint = 2131230848;
        public static final int account_alipay_red_paper = 2131232402;
        public static final int account_alipay_red_paper_alipay_button = 2131232404;
        public static final int account_alipay_red_paper_nums = 2131232403;
        public static final int account_alipay_red_paper_nums_zero = 2131232415;
        public static final int account_coupon = 2131231788;
        public static final int account_coupon_sub = 2131231789;
        public static final int account_coupon_sub_none = 2131232083;
        public static final int account_coupon_zero = 2131232416;
        public static final int account_detail_taobao_nick = 2131232185;
        public static final int account_detail_taobao_nick_notice = 2131232184;
        public static final int account_detail_taobao_unbind = 2131232186;
        public static final int account_detail_title = 2131232183;
        public static final int account_special_car_credit_card = 2131231840;
        public static final int account_special_car_invoice = 2131232155;
        public static final int account_special_car_related = 2131231838;
        public static final int account_voucher = 2131231790;
        public static final int account_voucher_sub = 2131231791;
        public static final int account_voucher_sub_none = 2131232084;
        public static final int accountactivity_confirm = 2131231090;
        public static final int accountactivity_exit_account = 2131231088;
        public static final int accountactivity_exit_confirm = 2131231089;
        public static final int accountactivity_input_2to16chars = 2131231743;
        public static final int accountactivity_personal_account = 2131231087;
        public static final int accountfragment_credits = 2131231819;
        public static final int action_settings = 2131230818;
        public static final int add = 2131230850;
        public static final int add_price_tips = 2131232128;
        public static final int addressadapter_no_history_pointers = 2131231299;
        public static final int addressadapter_no_history_pointers_des = 2131231300;
        public static final int airliner_information = 2131232143;
        public static final int alert_account_offline = 2131231485;
        public static final int alert_account_offline_3_4 = 2131232263;
        public static final int alert_destination_empty = 2131230882;
        public static final int alert_destination_too_short = 2131230883;
        public static final int alert_edit_text_order_without_pos = 2131230905;
        public static final int alert_edit_voice_order_widthout_pos = 2131230906;
        public static final int alert_make_comments_using_existing_account = 2131230954;
        public static final int alert_network_error = 2131231466;
        public static final int alert_network_unable = 2131230904;
        public static final int alert_record_too_short = 2131230903;
        public static final int alert_search_rule_error = 2131231467;
        public static final int alert_source_empty = 2131230881;
        public static final int alipay_ad_webview_title = 2131231399;
        public static final int alipay_after_button_text_default = 2131231394;
        public static final int alipay_after_payinfo_default = 2131231393;
        public static final int alipay_after_share_timeline_default = 2131231398;
        public static final int alipay_after_share_weibo_default = 2131231397;
        public static final int alipay_after_tip_bottom = 2131231392;
        public static final int alipay_after_tip_top = 2131231391;
        public static final int alipay_alert_sp_car_cancel_call = 2131232480;
        public static final int alipay_alert_sp_car_confirm_call = 2131232481;
        public static final int alipay_before_center_notice_default = 2131231385;
        public static final int alipay_before_edit_last = 2131231388;
        public static final int alipay_before_edit_pre = 2131231387;
        public static final int alipay_before_forget_input_price = 2131231389;
        public static final int alipay_before_forget_input_price_ensure = 2131231390;
        public static final int alipay_before_input_hint = 2131231384;
        public static final int alipay_before_notice_enabled = 2131231404;
        public static final int alipay_before_pay = 2131231386;
        public static final int alipay_bind_dialogmsg = 2131231375;
        public static final int alipay_bind_dialogtitle = 2131231374;
        public static final int alipay_cancel = 2131230812;
        public static final int alipay_confirm_title = 2131230810;
        public static final int alipay_data_error = 2131230809;
        public static final int alipay_dialog_bind = 2131231377;
        public static final int alipay_dialog_bind_later = 2131231376;
        public static final int alipay_ensure = 2131230811;
        public static final int alipay_exceed_maximun = 2131231403;
        public static final int alipay_failure = 2131231782;
        public static final int alipay_fillin_account = 2131231373;
        public static final int alipay_fillin_name = 2131231372;
        public static final int alipay_keyboard = 2131230815;
        public static final int alipay_max_price_notice = 2131231405;
        public static final int alipay_milismpay_voucher_full_cancellation_err = 2131232078;
        public static final int alipay_net_error = 2131230808;
        public static final int alipay_payment_pay_notice = 2131232295;
        public static final int alipay_processing = 2131230813;
        public static final int alipay_rebind = 2131231379;
        public static final int alipay_redo = 2131230814;
        public static final int alipay_tips = 2131231804;
        public static final int alipay_unlock_voucher = 2131231812;
        public static final int alipay_verifying = 2131231378;
        public static final int alipaybind_another_account = 2131231382;
        public static final int alipaybind_byother = 2131231380;
        public static final int alipaybind_delay = 2131231370;
        public static final int alipaybind_failed = 2131231369;
        public static final int alipaybind_overtime = 2131231381;
        public static final int alipaybind_shall_notnull = 2131231383;
        public static final int alipaybind_success = 2131231367;
        public static final int alipaybind_verifying = 2131231371;
        public static final int alipaybindactivity_input_alipay_account = 2131231362;
        public static final int alipaybindactivity_input_alipay_name = 2131231363;
        public static final int alipaybindactivity_invalid_alipay_account = 2131231365;
        public static final int alipaybindactivity_wait = 2131231364;
        public static final int alipayunbind_success = 2131231368;
        public static final int app_init_failed_baidu_map = 2131231336;
        public static final int app_name = 2131230816;
        public static final int app_network_error = 2131231338;
        public static final int app_nickname_modify_failed = 2131231341;
        public static final int app_nickname_modify_success = 2131231340;
        public static final int app_sth_help = 2131231337;
        public static final int app_taxi_success = 2131231339;
        public static final int assist_activity_menu_item_copy = 2131230990;
        public static final int assist_activity_menu_item_resend = 2131230991;
        public static final int assist_activity_title_hyperlink = 2131230989;
        public static final int assist_tip = 2131231443;
        public static final int assistactivity_assister = 2131231091;
        public static final int assistactivity_commiting_wait = 2131231092;
        public static final int auth_code_sent = 2131232016;
        public static final int author_error = 2131231779;
        public static final int author_success = 2131231778;
        public static final int back = 2131231423;
        public static final int bad_evaluate_car_dismatch = 2131231877;
        public static final int bad_evaluate_not_know_road = 2131231878;
        public static final int bad_evaluate_others = 2131231882;
        public static final int basechatactivity_cant_view_driver_position = 2131231095;
        public static final int basechatactivity_expand = 2131231102;
        public static final int basechatactivity_hour = 2131231099;
        public static final int basechatactivity_minute = 2131231100;
        public static final int basechatactivity_no_add_money = 2131231096;
        public static final int basechatactivity_no_sdcard = 2131231104;
        public static final int basechatactivity_pin = 2131231098;
        public static final int basechatactivity_share = 2131231105;
        public static final int basechatactivity_share_right_now = 2131231093;
        public static final int basechatactivity_sharing_wait = 2131231103;
        public static final int basechatactivity_taxi_nearby = 2131231101;
        public static final int basechatactivity_view_driver_position = 2131231094;
        public static final int basechatactivity_yuan = 2131231097;
        public static final int book_account_borbiden = 2131231532;
        public static final int book_choose_city = 2131231528;
        public static final int book_confirm = 2131231527;
        public static final int book_from_hint = 2131231525;
        public static final int book_notice_reserved_order = 2131231534;
        public static final int book_now_booking = 2131231529;
        public static final int book_reserver_success = 2131231533;
        public static final int book_sendorderhelper_appoint_info1 = 2131231530;
        public static final int book_sendorderhelper_appoint_info2 = 2131231531;
        public static final int book_special_car_notice_order = 2131231849;
        public static final int book_time_hint = 2131231524;
        public static final int book_time_is = 2131231905;
        public static final int book_title = 2131231523;
        public static final int book_title_3_4 = 2131232279;
        public static final int book_to_hint = 2131231526;
        public static final int btn_choose_from_mobile = 2131231456;
        public static final int btn_downloading = 2131231457;
        public static final int btn_driver_downloading = 2131231481;
        public static final int btn_record_cancel = 2131231461;
        public static final int btn_record_reserving = 2131231459;
        public static final int btn_take_photo = 2131231455;
        public static final int call_driver = 2131230825;
        public static final int call_phone_permission_denied = 2131232102;
        public static final int call_record = 2131230828;
        public static final int call_taxi = 2131230827;
        public static final int can_carpooling_or_tip1 = 2131230845;
        public static final int can_carpooling_or_tip2 = 2131230846;
        public static final int cancel_call = 2131230826;
        public static final int cancel_order_driver_not_on_time = 2131231881;
        public static final int cancel_order_no_need_car = 2131231879;
        public static final int cancel_order_reason_1 = 2131232502;
        public static final int cancel_order_reason_2 = 2131232503;
        public static final int cancel_order_reason_3 = 2131232504;
        public static final int cancel_order_reason_4 = 2131232505;
        public static final int cancel_order_reason_5 = 2131232506;
        public static final int cancel_order_resend_order = 2131231880;
        public static final int cancel_order_success = 2131231915;
        public static final int cancel_order_will_cost = 2131231883;
        public static final int cant_get = 2131231499;
        public static final int cant_play_voice = 2131231708;
        public static final int car_arrangement_titlebar_immediately = 2131231833;
        public static final int car_arrangement_titlebar_meet = 2131231831;
        public static final int car_arrangement_titlebar_reserved = 2131231832;
        public static final int car_arrangement_titlebar_see_off = 2131231830;
        public static final int car_billing_info = 2131231835;
        public static final int car_info_confirmation = 2131231836;
        public static final int car_info_price_unit = 2131231837;
        public static final int car_type_selection = 2131231834;
        public static final int cash_payment_alert = 2131232095;
        public static final int cash_payment_alert_title = 2131232096;
        public static final int change_creditcard_click = 2131231998;
        public static final int chatactivity_back = 2131231106;
        public static final int chatactivity_comment_failed = 2131231110;
        public static final int chatactivity_comment_modify = 2131231111;
        public static final int chatactivity_confirmed = 2131231107;
        public static final int chatactivity_not_get_on_car = 2131231108;
        public static final int chatactivity_over_12 = 2131231109;
        public static final int chatmsgadapter_click_view_driver_position = 2131231301;
        public static final int chatsessionmanager_close_chat = 2131231311;
        public static final int chatwaitactivity_add_more = 2131231119;
        public static final int chatwaitactivity_adding_money = 2131231131;
        public static final int chatwaitactivity_already_wait = 2131231121;
        public static final int chatwaitactivity_already_waiting_for = 2131231132;
        public static final int chatwaitactivity_back = 2131231115;
        public static final int chatwaitactivity_cancel_taxi = 2131231128;
        public static final int chatwaitactivity_canceling_taxi = 2131231129;
        public static final int chatwaitactivity_canceling_taxi_when_timeout = 2131231916;
        public static final int chatwaitactivity_car_nearby = 2131231134;
        public static final int chatwaitactivity_car_number_is = 2131231112;
        public static final int chatwaitactivity_commit_failed_retry = 2131231145;
        public static final int chatwaitactivity_confirm_cancel_taxi = 2131231125;
        public static final int chatwaitactivity_confirm_cancel_taxi_new = 2131232238;
        public static final int chatwaitactivity_contact_driver = 2131231133;
        public static final int chatwaitactivity_de = 2131231113;
        public static final int chatwaitactivity_failed_add_money = 2131231139;
        public static final int chatwaitactivity_failed_add_money_retry = 2131232077;
        public static final int chatwaitactivity_finish = 2131231124;
        public static final int chatwaitactivity_finish_taxi = 2131231400;
        public static final int chatwaitactivity_long_short_tips = 2131231117;
        public static final int chatwaitactivity_long_short_tips_e = 2131231126;
        public static final int chatwaitactivity_mile = 2131231135;
        public static final int chatwaitactivity_never_remind = 2131231118;
        public static final int chatwaitactivity_no_car_nearby = 2131231140;
        public static final int chatwaitactivity_not_cancel = 2131231127;
        public static final int chatwaitactivity_order_accept = 2131231136;
        public static final int chatwaitactivity_order_cancel = 2131231138;
        public static final int chatwaitactivity_order_cancel_failed = 2131231130;
        public static final int chatwaitactivity_order_graped = 2131231114;
        public static final int chatwaitactivity_order_timeout = 2131231137;
        public static final int chatwaitactivity_prepare_get_on_car = 2131231123;
        public static final int chatwaitactivity_retry_cancel_taxi = 2131231144;
        public static final int chatwaitactivity_second = 2131231147;
        public static final int chatwaitactivity_send_info_drivers = 2131231143;
        public static final int chatwaitactivity_send_info_to_ = 2131231142;
        public static final int chatwaitactivity_send_info_to_drivers = 2131231141;
        public static final int chatwaitactivity_share_experience = 2131231146;
        public static final int chatwaitactivity_taxi_spend = 2131231148;
        public static final int chatwaitactivity_taxi_spend_info = 2131231149;
        public static final int chatwaitactivity_taxi_successful = 2131231122;
        public static final int chatwaitactivity_wait_driver = 2131231116;
        public static final int chatwaitactivity_yuan = 2131231120;
        public static final int check_alipay_version = 2131231776;
        public static final int check_sign_failed = 2131230876;
        public static final int check_update = 2131230860;
        public static final int choice_creditcard = 2131232008;
        public static final int choose_voucher = 2131231793;
        public static final int choose_voucher_getting_voucher = 2131231797;
        public static final int choose_voucher_network_error = 2131231794;
        public static final int choose_voucher_no_vouchers = 2131231795;
        public static final int choose_voucher_not_permit_in_this_city = 2131231805;
        public static final int choose_voucher_order_not_existed = 2131232165;
        public static final int choose_voucher_re_get__voucher = 2131231796;
        public static final int choose_voucher_top_item_1 = 2131231799;
        public static final int choose_voucher_top_item_2 = 2131231800;
        public static final int choose_voucher_tv_left = 2131231801;
        public static final int choose_voucher_used_voucher = 2131231806;
        public static final int choose_voucher_voucher_frooze = 2131231808;
        public static final int choose_voucher_voucher_not_existed = 2131231809;
        public static final int choose_voucher_voucher_timeout = 2131231807;
        public static final int choose_voucher_voucher_using = 2131231810;
        public static final int choose_voucher_voucher_wrong_type = 2131231811;
        public static final int city_name_hangzhou = 2131232478;
        public static final int citylist_currentcity = 2131231746;
        public static final int complaint_evaluation_hint = 2131232110;
        public static final int complaint_evaluation_title = 2131232106;
        public static final int complaint_right_button = 2131232108;
        public static final int confirm = 2131231773;
        public static final int confirm_bind = 2131231361;
        public static final int confirm_install = 2131230873;
        public static final int confirm_install_hint = 2131230872;
        public static final int confirm_password = 2131231432;
        public static final int contact_us = 2131230857;
        public static final int contactlistactivity_invite_address_list = 2131231151;
        public static final int contactlistactivity_invite_success = 2131231150;
        public static final int crashactivity_app_crash = 2131231152;
        public static final int crashactivity_exit = 2131231153;
        public static final int create_account_name = 2131231995;
        public static final int create_account_user_number = 2131231996;
        public static final int credit_card_account = 2131232313;
        public static final int credit_card_account_hint = 2131232314;
        public static final int credit_card_bank_list_title = 2131232324;
        public static final int credit_card_binding = 2131232321;
        public static final int credit_card_binding_failure = 2131232407;
        public static final int credit_card_binding_for_payment = 2131232325;
        public static final int credit_card_binding_success = 2131232406;
        public static final int credit_card_binding_title = 2131232298;
        public static final int credit_card_card_cvv = 2131232310;
        public static final int credit_card_card_cvv_hint = 2131232311;
        public static final int credit_card_card_deadline = 2131232308;
        public static final int credit_card_card_deadline_hint = 2131232309;
        public static final int credit_card_card_no = 2131232306;
        public static final int credit_card_card_no_hint = 2131232307;
        public static final int credit_card_hint_for_first_binding = 2131232300;
        public static final int credit_card_hint_for_specialcar = 2131232301;
        public static final int credit_card_hint_statement1 = 2131232302;
        public static final int credit_card_hint_statement2 = 2131232303;
        public static final int credit_card_hint_statement3 = 2131232304;
        public static final int credit_card_hint_statement4 = 2131232305;
        public static final int credit_card_identification = 2131232315;
        public static final int credit_card_identification_hint = 2131232316;
        public static final int credit_card_info_verify = 2131232312;
        public static final int credit_card_mobile_no = 2131232317;
        public static final int credit_card_mobile_no_hint = 2131232318;
        public static final int credit_card_obtaining = 2131232323;
        public static final int credit_card_owning_bank = 2131232299;
        public static final int credit_card_payment = 2131232322;
        public static final int credit_card_payment_title = 2131232326;
        public static final int credit_card_unbind_title = 2131232327;
        public static final int credit_card_verification_code = 2131232319;
        public static final int credit_card_verification_code_again = 2131232328;
        public static final int credit_card_verification_code_hint = 2131232320;
        public static final int creditcard_back_num = 2131232020;
        public static final int creditcard_banklist_refresh = 2131232046;
        public static final int creditcard_bind = 2131232270;
        public static final int creditcard_bind_access = 2131232271;
        public static final int creditcard_bind_agree_bind = 2131232276;
        public static final int creditcard_bind_confirm = 2131232273;
        public static final int creditcard_bind_unacccess = 2131232272;
        public static final int creditcard_bind_verify_alert = 2131232042;
        public static final int creditcard_bind_win = 2131232043;
        public static final int creditcard_cancel_indent = 2131232025;
        public static final int creditcard_dialog_verify_once = 2131232024;
        public static final int creditcard_dialog_verify_succeed = 2131232023;
        public static final int creditcard_doing_binding_card = 2131232033;
        public static final int creditcard_doing_get_bank_key = 2131232030;
        public static final int creditcard_doing_get_providebind_card = 2131232028;
        public static final int creditcard_doing_search_creditcard_status = 2131232029;
        public static final int creditcard_doing_unbinding_card = 2131232034;
        public static final int creditcard_number = 2131232011;
        public static final int creditcard_payment_bind_msg = 2131232232;
        public static final int creditcard_payment_read_and_agree_use_car_protocal = 2131232233;
        public static final int creditcard_payment_read_and_use_car_protocal_msg = 2131232234;
        public static final int creditcard_uesing_info_one = 2131232035;
        public static final int creditcard_uesing_info_three = 2131232037;
        public static final int creditcard_uesing_info_two = 2131232265;
        public static final int creditcard_uesingcar_payoff_and = 2131232040;
        public static final int creditcard_uesingcar_payoff_protocol = 2131232039;
        public static final int creditcard_uesingcar_standard_protocol = 2131232038;
        public static final int creditcard_unbind = 2131232026;
        public static final int creditcard_unbind_access = 2131232044;
        public static final int creditcard_unbind_status = 2131232041;
        public static final int creditcard_unbind_status_3_4 = 2131232291;
        public static final int creditcard_unbind_unsuccessful = 2131232045;
        public static final int creditcard_useing_next_page = 2131232036;
        public static final int creditcard_withhold_unbind = 2131232027;
        public static final int current_creditcard_key_bind = 2131231999;
        public static final int cvv = 2131232021;
        public static final int detection_address = 2131230842;
        public static final int dhf_credit_card_payment_failure_confirm = 2131232383;
        public static final int dhf_credit_card_payment_failure_content = 2131232382;
        public static final int dhf_credit_card_payment_failure_title = 2131232381;
        public static final int dhf_credit_card_payment_success_confirm = 2131232380;
        public static final int dhf_credit_card_payment_success_content = 2131232379;
        public static final int dhf_credit_card_payment_success_title = 2131232378;
        public static final int dhf_credit_card_status_sync_error_content = 2131232375;
		public static final int waitfordriver_activity_wait_more = 2131231508;
		public static final int waitfororderaccepted_resending_order = 2131231614;
		public static final int waitting_for_driver = 2131230853;
		public static final int warm_prompt = 2131230833;
		public static final int webview_activite_code = 2131231596;
		public static final int webview_mylevel = 2131231594;
		public static final int webview_myscore = 2131231595;
		public static final int webview_recomend_apps = 2131231597;
		public static final int webview_taxi_strategy = 2131231598;
		public static final int withhold_verify = 2131232022;
		public static final int xlistview_footer_hint_normal = 2131231899;
		public static final int xlistview_footer_hint_ready = 2131231900;
		public static final int xlistview_footer_hint_loading = 2131231901;
		public static final int xlistview_footer_hint_over = 2131231903;
		public static final int xlistview_footer_hint_over_v_3_7 = 2131232508;
		public static final int xlistview_footer_hint_over_100 = 2131231902;
		public static final int your_mob_number_is = 2131231408;
		/**
		 * 元
		 */
		public static final int yuan = 2131230851;
    }
    public static final class drawable {
        public static final int mini_simple_pwd_left=0x7f020297;
        public static final int mini_simple_pwd_right=0x7f020298;
        public static final int mini_smsbtn_disable=0x7f020299;
        public static final int mini_switch=0x7f02029a;
        public static final int mini_switch_focus=0x7f02029b;
        public static final int mini_switch_selector=0x7f02029c;
        public static final int mini_sym_keyboard_delete=0x7f02029d;
        public static final int mini_sym_keyboard_done=0x7f02029e;
        public static final int mini_sym_keyboard_left=0x7f02029f;
        public static final int mini_sym_keyboard_right=0x7f0202a0;
        public static final int mini_sym_keyboard_search=0x7f0202a1;
        public static final int mini_sym_keyboard_shift=0x7f0202a2;
        public static final int mini_sym_keyboard_space=0x7f0202a3;
        public static final int mini_table_off=0x7f0202a4;
        public static final int mini_table_on=0x7f0202a5;
        public static final int mini_taobao_disable=0x7f0202a6;
        public static final int mini_taobao_hover=0x7f0202a7;
        public static final int mini_taobao_hover_second=0x7f0202a8;
        public static final int mini_taobao_normal=0x7f0202a9;
        public static final int mini_taobao_normal_second=0x7f0202aa;
        public static final int mini_three_point=0x7f0202ab;
        public static final int mini_ui_check_mark=0x7f0202ac;
        public static final int mini_ui_input_bg=0x7f0202ad;
        public static final int mini_ui_switch=0x7f0202ae;
        public static final int mini_web_back_text_default=0x7f0203e8;
        public static final int mini_web_back_text_press=0x7f0203e9;
        public static final int mini_webview_back=0x7f0202af;
        public static final int mini_webview_back_disable=0x7f0202b0;
        public static final int mini_webview_back_selector=0x7f0202b1;
        public static final int mini_webview_bottom_bg=0x7f0202b2;
        public static final int mini_webview_close_text_selector=0x7f0202b3;
        public static final int mini_webview_forward=0x7f0202b4;
        public static final int mini_webview_forward_disable=0x7f0202b5;
        public static final int mini_webview_forward_selector=0x7f0202b6;
        public static final int mini_webview_refresh=0x7f0202b7;
        public static final int mini_webview_refresh_click=0x7f0202b8;
        public static final int mini_webview_refresh_selector=0x7f0202b9;
        public static final int mini_widget_toast_bg=0x7f0202ba;
        public static final int mini_win_background_draw=0x7f0203ec;
        public static final int mini_year_month_picker_button=0x7f0202bb;
        public static final int mini_year_month_picker_down=0x7f0202bc;
        public static final int mini_year_month_picker_up=0x7f0202bd;
        public static final int mm_listitem=0x7f0202be;
        public static final int mm_listitem_pressed=0x7f0202bf;
        public static final int mm_listitem_simple=0x7f0202c0;
        public static final int mm_text_bg_trans=0x7f0202c1;
        public static final int mylocation_icon=0x7f0202c2;
        public static final int mylocation_icon_press=0x7f0202c3;
        public static final int na_bg=0x7f0202c4;
        public static final int nav_bg=0x7f0202c5;
        public static final int nav_btn_back_nor=0x7f0202c6;
        public static final int nav_btn_back_press=0x7f0202c7;
        public static final int nav_btn_menu_nor=0x7f0202c8;
        public static final int nav_btn_menu_press=0x7f0202c9;
        public static final int nav_btn_menu_selector=0x7f0202ca;
        public static final int nav_page=0x7f0202cb;
        public static final int new_custom_dialog_left_gray_selector=0x7f0202cc;
        public static final int new_dialog_cancel_selector=0x7f0202cd;
        public static final int new_version_bg=0x7f0202ce;
        public static final int nickname_backgroundbox=0x7f0202cf;
        public static final int no_record_icon=0x7f0202d0;
        public static final int notice_bg=0x7f0202d1;
        public static final int numbers_icon_0=0x7f0202d2;
        public static final int numbers_icon_1=0x7f0202d3;
        public static final int numbers_icon_2=0x7f0202d4;
        public static final int numbers_icon_3=0x7f0202d5;
        public static final int numbers_icon_4=0x7f0202d6;
        public static final int numbers_icon_5=0x7f0202d7;
        public static final int numbers_icon_6=0x7f0202d8;
        public static final int numbers_icon_7=0x7f0202d9;
        public static final int numbers_icon_8=0x7f0202da;
        public static final int numbers_icon_9=0x7f0202db;
        public static final int off_work=0x7f0202dc;
        public static final int one_click_btn_selector=0x7f0202dd;
        public static final int one_click_handler_line=0x7f0202de;
        public static final int one_click_press=0x7f0202df;
        public static final int one_click_search_bg=0x7f0202e0;
        public static final int one_click_search_btn_normal=0x7f0202e1;
        public static final int one_click_search_city_btn_normal=0x7f0202e2;
        public static final int one_click_search_city_btn_press=0x7f0202e3;
        public static final int one_click_search_city_btn_selector=0x7f0202e4;
        public static final int one_click_search_line=0x7f0202e5;
        public static final int one_click_splite_line=0x7f0202e6;
        public static final int one_key_button_active_normal=0x7f0202e7;
        public static final int one_key_button_active_press=0x7f0202e8;
        public static final int one_key_button_active_selector=0x7f0202e9;
        public static final int one_key_button_unactive_normal=0x7f0202ea;
        public static final int one_key_button_unactive_press=0x7f0202eb;
        public static final int one_key_button_unactive_selector=0x7f0202ec;
        public static final int order_type_switcher_bg=0x7f0202ed;
        public static final int pay_icon_droplist=0x7f0202ee;
        public static final int pay_icon_fare=0x7f0202ef;
        public static final int pay_icon_selected=0x7f0202f0;
        public static final int pay_icon_voucher=0x7f0202f1;
        public static final int payment_checked=0x7f0202f2;
        public static final int photo_bubble_mask=0x7f0202f3;
        public static final int photo_bubble_mask_flip=0x7f0202f4;
        public static final int photo_bubble_shadow=0x7f0202f5;
        public static final int photo_bubble_shadow_flip=0x7f0202f6;
        public static final int pic_watermark=0x7f0202f7;
        public static final int piccommon_back=0x7f0202f8;
        public static final int piccommon_confirm=0x7f0202f9;
        public static final int pickadress_alert_bg=0x7f0202fa;
        public static final int popup_bg=0x7f0202fb;
        public static final int popup_bg_waitdriver=0x7f0202fc;
        public static final int popup_btn_gry_normal=0x7f0202fd;
        public static final int popup_btn_gry_press=0x7f0202fe;
        public static final int popup_icon_close=0x7f0202ff;
        public static final int popup_icon_close_press=0x7f020300;
        public static final int popup_icon_pay=0x7f020301;
        public static final int popup_one=0x7f020302;
        public static final int popup_one_2=0x7f020303;
        public static final int popup_onecar=0x7f020304;
        public static final int positioning2_labels=0x7f020305;
        public static final int praise_icon_green=0x7f020306;
        public static final int progressbar_setting=0x7f020307;
        public static final int projected_linear=0x7f020308;
        public static final int pull_down_bg=0x7f020309;
        public static final int record_comfirm_left_normal=0x7f02030a;
        public static final int record_comfirm_left_press=0x7f02030b;
        public static final int record_item_selector=0x7f02030c;
        public static final int record_list_corner_specialcar=0x7f02030d;
        public static final int record_list_corner_taxi=0x7f02030e;
        public static final int red_error=0x7f02030f;
        public static final int remark_carpooling_check_box_selector=0x7f020310;
        public static final int remark_check_box_selector=0x7f020311;
        public static final int reservation_icon=0x7f020312;
        public static final int reservation_icon_location=0x7f020313;
        public static final int reservation_icon_time_nor=0x7f020314;
        public static final int reservation_icon_time_press=0x7f020315;
        public static final int reserve_failure_bg=0x7f020316;
        public static final int reserver_itembg_bottom=0x7f020317;
        public static final int reserver_itembg_bottom_normal=0x7f020318;
        public static final int reserver_itembg_bottom_press=0x7f020319;
        public static final int reserver_itembg_center=0x7f02031a;
        public static final int reserver_itembg_center_normal=0x7f02031b;
        public static final int reserver_itembg_center_press=0x7f02031c;
        public static final int reserver_itembg_one=0x7f02031d;
        public static final int reserver_itembg_one_normal=0x7f02031e;
        public static final int reserver_itembg_one_press=0x7f02031f;
        public static final int reserver_itembg_top=0x7f020320;
        public static final int reserver_itembg_top_normal=0x7f020321;
        public static final int reserver_itembg_top_press=0x7f020322;
        public static final int reset=0x7f020323;
        public static final int reset_button_selector=0x7f020324;
        public static final int reset_press=0x7f020325;
        public static final int roller_background=0x7f020326;
        public static final int round_corner_bg=0x7f020327;
        public static final int round_corner_bottom_bg=0x7f020328;
        public static final int round_corner_bottom_bg_night=0x7f020329;
        public static final int round_corner_bottom_bg_normal=0x7f02032a;
        public static final int round_corner_bottom_bg_normal_night=0x7f02032b;
        public static final int round_corner_bottom_bg_pressed=0x7f02032c;
        public static final int round_corner_bottom_bg_pressed_night=0x7f02032d;
        public static final int round_corner_center_bg=0x7f02032e;
        public static final int round_corner_center_bg_night=0x7f02032f;
        public static final int round_corner_center_bg_normal=0x7f020330;
        public static final int round_corner_center_bg_normal_night=0x7f020331;
        public static final int round_corner_center_bg_pressed=0x7f020332;
        public static final int round_corner_center_bg_pressed_night=0x7f020333;
        public static final int round_corner_header_bg=0x7f020334;
        public static final int round_corner_header_bg_night=0x7f020335;
        public static final int round_corner_header_bg_normal=0x7f020336;
        public static final int round_corner_header_bg_normal_night=0x7f020337;
        public static final int round_corner_header_bg_pressed=0x7f020338;
        public static final int round_corner_header_bg_pressed_night=0x7f020339;
        public static final int round_corner_one_bg=0x7f02033a;
        public static final int round_corner_one_bg_night=0x7f02033b;
        public static final int round_corner_one_bg_normal=0x7f02033c;
        public static final int round_corner_one_bg_normal_night=0x7f02033d;
        public static final int round_corner_one_bg_pressed=0x7f02033e;
        public static final int round_corner_one_bg_pressed_night=0x7f02033f;
        public static final int roundcorner_gray=0x7f020340;
        public static final int roundcorner_white=0x7f020341;
        public static final int search_bar_bg=0x7f020342;
        public static final int search_bar_edit_normal=0x7f020343;
        public static final int search_bar_icon_normal=0x7f020344;
        public static final int search_bg=0x7f020345;
        public static final int search_btn_normal=0x7f020346;
        public static final int search_btn_ok_normal=0x7f020347;
        public static final int search_btn_ok_press=0x7f020348;
        public static final int search_btn_press=0x7f020349;
        public static final int search_city_arrow=0x7f02034a;
        public static final int search_clear=0x7f02034b;
        public static final int search_clear_normal=0x7f02034c;
        public static final int search_clear_pressed=0x7f02034d;
        public static final int selector_bg_white=0x7f02034e;
        public static final int selector_btn_call=0x7f02034f;
        public static final int selector_btn_green=0x7f020350;
        public static final int selector_btn_invate_item=0x7f020351;
        public static final int selector_btn_msg=0x7f020352;
        public static final int selector_contact_btn=0x7f020353;
        public static final int selector_contactor=0x7f020354;
        public static final int selector_contactor_gray=0x7f020355;
        public static final int selector_mylocation_icon=0x7f020356;
        public static final int selector_roundcorner_white=0x7f020357;
        public static final int selector_tooltip_bg=0x7f020358;
        public static final int sent_label=0x7f020359;
        public static final int setting_ico_account=0x7f02035a;
        public static final int setting_itembg=0x7f02035b;
        public static final int setting_itembg_normal=0x7f02035c;
        public static final int setting_itembg_press=0x7f02035d;
        public static final int shadow=0x7f02035e;
        public static final int shadowright=0x7f02035f;
        public static final int shake_icon_tip=0x7f020360;
        public static final int shake_mobile=0x7f020361;
        public static final int shake_mobile_nor=0x7f020362;
        public static final int shape_bg=0x7f020363;
        public static final int shape_bg_new=0x7f020364;
        public static final int share_before_pay_default=0x7f020365;
        public static final int share_bg=0x7f020366;
        public static final int share_button_bg_normal=0x7f020367;
        public static final int share_button_bg_pressed=0x7f020368;
        public static final int share_button_bg_selector=0x7f020369;
        public static final int share_cancle_normal=0x7f02036a;
        public static final int share_cancle_press=0x7f02036b;
        public static final int share_cancle_selector=0x7f02036c;
        public static final int share_friend_bg=0x7f02036d;
        public static final int share_icon_pjone=0x7f02036e;
        public static final int share_icon_pjone_normal=0x7f02036f;
        public static final int share_icon_pjone_press=0x7f020370;
        public static final int share_icon_pjone_selector=0x7f020371;
        public static final int share_icon_weixin_normal=0x7f020372;
        public static final int share_icon_weixin_press=0x7f020373;
        public static final int share_icon_weixin_selector=0x7f020374;
        public static final int share_icon_weixin_timeline=0x7f020375;
        public static final int share_icon_weixin_timeline_press=0x7f020376;
        public static final int share_icon_weixin_timeline_selector=0x7f020377;
        public static final int share_icon_xinna=0x7f020378;
        public static final int share_icon_xinna_press=0x7f020379;
        public static final int share_icon_xinnas_selector=0x7f02037a;
        public static final int share_line=0x7f02037b;
        public static final int share_pic_bg=0x7f02037c;
        public static final int share_sheet_btn_normal=0x7f02037d;
        public static final int share_sheet_btn_press=0x7f02037e;
        public static final int share_sheet_btn_selector=0x7f02037f;
        public static final int share_wechat_friend=0x7f020380;
        public static final int share_wechat_icon_default=0x7f020381;
        public static final int show_head_toast_bg=0x7f020382;
        public static final int signal_1_=0x7f020383;
        public static final int signal_2_=0x7f020384;
        public static final int sliding_memu_item_selector=0x7f020385;
        public static final int software_license_agree=0x7f020386;
        public static final int special_car_invoice_speech_selector=0x7f020387;
        public static final int special_car_invoice_switch_selector=0x7f020388;
        public static final int special_car_type_idle=0x7f020389;
        public static final int special_car_type_selector=0x7f02038a;
        public static final int specialcar_book_grid_normal=0x7f02038b;
        public static final int specialcar_book_grid_pressed=0x7f02038c;
        public static final int specialcar_book_grid_selector=0x7f02038d;
        public static final int specialcar_disagreement_selector=0x7f02038e;
        public static final int specialcar_doubt_btn_bg=0x7f02038f;
        public static final int specialcar_meeting_grid_normal=0x7f020390;
        public static final int specialcar_meeting_grid_pressed=0x7f020391;
        public static final int specialcar_meeting_grid_selector=0x7f020392;
        public static final int specialcar_sendoff_grid_normal=0x7f020393;
        public static final int specialcar_sendoff_grid_pressed=0x7f020394;
        public static final int specialcar_sendoff_grid_selector=0x7f020395;
        public static final int specialcar_switcher_selector=0x7f020396;
        public static final int specialcar_timely_grid_normal=0x7f020397;
        public static final int specialcar_timely_grid_pressed=0x7f020398;
        public static final int specialcar_timely_grid_selector=0x7f020399;
        public static final int specialcar_type_selection_item_selector=0x7f02039a;
        public static final int splash_background=0x7f02039b;
        public static final int splash_screen_logo=0x7f02039c;
        public static final int splash_screen_slogan=0x7f02039d;
        public static final int src_bg=0x7f02039e;
        public static final int srcanddesc_bg=0x7f02039f;
        public static final int star_rating_bar=0x7f0203a0;
        public static final int star_ratingbar=0x7f0203a1;
        public static final int star_ratingbar_pressed=0x7f0203a2;
        public static final int startup_logo=0x7f0203a3;
        public static final int switch_off=0x7f0203a4;
        public static final int switch_off_bg=0x7f0203a5;
        public static final int switch_on=0x7f0203a6;
        public static final int tab_left_normal=0x7f0203a7;
        public static final int tab_left_selected=0x7f0203a8;
        public static final int tab_right_normal=0x7f0203a9;
        public static final int tab_right_selected=0x7f0203aa;
        public static final int taxi_car=0x7f0203ab;
        public static final int taxi_car_normal=0x7f0203ac;
        public static final int taxi_car_press=0x7f0203ad;
        public static final int text_bg_top=0x7f0203ae;
        public static final int title_bg=0x7f0203af;
        public static final int title_logo=0x7f0203b0;
        public static final int to_from_bg=0x7f0203b1;
        public static final int to_from_line=0x7f0203b2;
        public static final int tooltip=0x7f0203b3;
        public static final int tooltip_arrow=0x7f0203b4;
        public static final int tooltip_bg=0x7f0203b5;
        public static final int tooltip_bg_press=0x7f0203b6;
        public static final int tooltip_ico_search=0x7f0203b7;
        public static final int tooltip_line=0x7f0203b8;
        public static final int top_bar=0x7f0203b9;
        public static final int top_bar_btn_not_normal=0x7f0203ba;
        public static final int top_bar_btn_not_press=0x7f0203bb;
        public static final int top_bar_btn_not_selector=0x7f0203bc;
        public static final int transparent_gray_selector=0x7f0203bd;
        public static final int trip_checkbox=0x7f0203be;
        public static final int trip_checkbox_selector=0x7f0203bf;
        public static final int trip_uncheckbox=0x7f0203c0;
        public static final int turnover_icon=0x7f0203c1;
        public static final int tv_clickable_selector=0x7f0203c2;
        public static final int umeng_socialize_light_bar_bg_pad=0x7f0203c3;
        public static final int umeng_socialize_oauth_check_off=0x7f0203c4;
        public static final int umeng_socialize_oauth_check_on=0x7f0203c5;
        public static final int umeng_socialize_share_pic=0x7f0203c6;
        public static final int verify_btn_disable=0x7f0203c7;
        public static final int voice_bg=0x7f0203c8;
        public static final int voice_btn_selector=0x7f0203c9;
        public static final int voice_cancel_selector=0x7f0203ca;
        public static final int voice_icon_cancel=0x7f0203cb;
        public static final int voice_icon_cancel_press=0x7f0203cc;
        public static final int voice_icon_hearing_pause_nor=0x7f0203cd;
        public static final int voice_icon_hearing_pause_press=0x7f0203ce;
        public static final int voice_icon_hearing_play_nor=0x7f0203cf;
        public static final int voice_icon_hearing_play_press=0x7f0203d0;
        public static final int voice_icon_pause_selector=0x7f0203d1;
        public static final int voice_icon_play_selector=0x7f0203d2;
        public static final int voice_record_normal=0x7f0203d3;
        public static final int voice_record_press=0x7f0203d4;
        public static final int voice_too_short=0x7f0203d5;
        public static final int wait_for_order_accepted_progress_bar_layer=0x7f0203d6;
        public static final int wait_icon_car_business=0x7f0203d7;
        public static final int web_err_btn_selector=0x7f0203d8;
        public static final int web_view_btn_normal=0x7f0203d9;
        public static final int web_view_btn_press=0x7f0203da;
        public static final int web_view_pic=0x7f0203db;
        public static final int wheel_bg=0x7f0203dc;
        public static final int wheel_buttom_bg=0x7f0203dd;
        public static final int wheel_center_bg=0x7f0203de;
        public static final int wheel_top_bg=0x7f0203df;
        public static final int wheel_val=0x7f0203e0;
        public static final int white_corner_bottom_bg=0x7f0203e1;
        public static final int white_corner_center_bg=0x7f0203e2;
        public static final int white_corner_header_bg=0x7f0203e3;
        public static final int working=0x7f0203e4;
        public static final int yellowstar=0x7f0203e5;
        public static final int yue=0x7f0203e6;
        public static final int zhou=0x7f0203e7;
        public static final int aboard_icon_different_press=2130837504;
        public static final int aboutus_new_android=2130837505;
        public static final int account_bg=2130837506;
        public static final int account_grade_bg=2130837507;
        public static final int account_icon_coupon=2130837508;
        public static final int account_icon_creditcard=2130837509;
        public static final int account_icon_creditcard_2=2130837510;
        public static final int account_icon_integration=2130837511;
        public static final int account_icon_invoice=2130837512;
        public static final int account_icon_receipt=2130837513;
        public static final int account_icon_redpacket=2130837514;
        public static final int account_icon_user=2130837515;
        public static final int account_icon_voucher=2130837516;
        public static final int account_new_bg=2130837517;
        public static final int account_privilege_level=2130837518;
        public static final int account_upgrade_progress=2130837519;
        public static final int activity_btn_invite_hover=2130837520;
        public static final int activity_btn_invite_normal=2130837521;
        public static final int activity_btn_invite_press=2130837522;
        public static final int ad_arrow=2130837523;
        public static final int ad_bg_orderaccept=2130837524;
        public static final int ad_homepage_bg=2130837525;
        public static final int add_contact_bg=2130837526;
        public static final int add_contact_icon_selector=2130837527;
        public static final int add_price_line=2130837528;
        public static final int addprice_normal=2130837529;
        public static final int addprice_pannel=2130837530;
        public static final int addprice_pressed=2130837531;
        public static final int address_arrow_a=2130837532;
        public static final int address_arrow_down=2130837533;
        public static final int address_arrow_up=2130837534;
        public static final int address_bg=2130837535;
        public static final int address_btn_voice_nor=2130837536;
        public static final int address_btn_voice_press=2130837537;
        public static final int address_icon_collect_sel=2130837538;
        public static final int address_icon_collect_unsel=2130837539;
        public static final int address_icon_end=2130837540;
        public static final int address_icon_first=2130837541;
        public static final int address_icon_history=2130837542;
        public static final int address_icon_home_active=2130837543;
        public static final int address_icon_home_edit=2130837544;
        public static final int address_icon_home_edit_sp=2130837545;
        public static final int address_icon_home_inactive=2130837546;
        public static final int address_icon_location=2130837547;
        public static final int address_icon_no_results=2130837548;
        public static final int address_icon_periphery=2130837549;
        public static final int address_icon_search=2130837550;
        public static final int address_pannel_bg=2130837551;
        public static final int agree_creditcard_payment_selector=2130837552;
        public static final int alert_bg=2130837553;
        public static final int alert_button_cancel_normal=2130837554;
        public static final int alert_button_cancel_press=2130837555;
        public static final int alert_button_cancel_selector=2130837556;
        public static final int alert_number1=2130837557;
        public static final int alert_number4=2130837558;
        public static final int alipay_passage_bg_information=2130837559;
        public static final int alipay_passage_bg_referential=2130837560;
        public static final int alipay_passage_btn_alipay_disable=2130837561;
        public static final int alipay_passage_btn_alipay_logo=2130837562;
        public static final int alipay_passage_btn_normal=2130837563;
        public static final int alipay_passage_btn_press=2130837564;
        public static final int alipay_passage_btn_pressed=2130837565;
        public static final int alipay_passage_btn_selector=2130837566;
        public static final int alipay_passage_btn_share_normal=2130837567;
        public static final int alipay_passage_btn_share_press=2130837568;
        public static final int alipay_passage_btn_share_selector=2130837569;
        public static final int alipay_passage_icon_referential=2130837570;
        public static final int alipay_passage_icon_share=2130837571;
        public static final int alipay_passage_inputbox=2130837572;
        public static final int alipay_passage_success_line=2130837573;
        public static final int anim_voice_playing_left=2130837574;
        public static final int anim_voice_playing_right=2130837575;
        public static final int application_guide_1=2130837576;
        public static final int application_guide_2=2130837577;
        public static final int application_guide_3=2130837578;
        public static final int application_guide_4=2130837579;
        public static final int application_guide_arrow=2130837580;
        public static final int application_guide_bg=2130837581;
        public static final int application_guide_bg_repeat=2130837582;
        public static final int arrow_details=2130837583;
        public static final int arrow_down=2130837584;
        public static final int arrow_down_sp=2130837585;
        public static final int arrow_left=2130837586;
        public static final int arrow_right=2130837587;
        public static final int arrow_to_bottom=2130837588;
        public static final int arrow_to_top=2130837589;
        public static final int arrow_up=2130837590;
        public static final int arrow_up_sp=2130837591;
        public static final int audio_comfirm_frame_anim=2130837592;
        public static final int auto_pay_dialog_normal=2130837593;
        public static final int auto_pay_dialog_selector=2130837594;
        public static final int avatar=2130837595;
        public static final int b_icon_driver=2130837596;
        public static final int back_button_selector=2130837597;
        public static final int back_nor=2130837598;
        public static final int back_press=2130837599;
        public static final int bank_cmbchina=2130837600;
        public static final int bank_icon=2130837601;
        public static final int bg_dot=2130837602;
        public static final int bg_end_arrow=2130837603;
        public static final int bg_end_line=2130837604;
        public static final int bg_evaluate=2130837605;
        public static final int bg_evaluate_left=2130837606;
        public static final int bg_evaluate_right=2130837607;
        public static final int bg_fare_input=2130837608;
        public static final int bg_header=2130837609;
        public static final int bg_order_from_to=2130837610;
        public static final int bg_press_footer=2130837611;
        public static final int bg_press_mid=2130837612;
        public static final int bg_press_top=2130837613;
        public static final int bg_search_input=2130837614;
        public static final int bg_system_notice=2130837615;
        public static final int bg_voucher_droplist=2130837616;
        public static final int bill_icon_arrow_down=2130837617;
        public static final int bill_icon_arrow_selector=2130837618;
        public static final int bill_icon_arrow_up=2130837619;
        public static final int black_cornor_btn_normal=2130837620;
        public static final int black_cornor_btn_press=2130837621;
        public static final int black_cornor_btn_selector=2130837622;
        public static final int blue_button_down=2130837623;
        public static final int blue_button_on=2130837624;
        public static final int bluestar=2130837625;
        public static final int book_btn_font_selector=2130837626;
        public static final int bottom_bar=2130837627;
        public static final int botton_double_arrowhead=2130837628;
        public static final int box_checked=2130837629;
        public static final int box_uncheck=2130837630;
        public static final int btn1_redspot_android=2130837631;
        public static final int btn_addprice=2130837632;
        public static final int btn_back_pressed=2130837633;
        public static final int btn_blue=2130837634;
        public static final int btn_book_confirm_can=2130837635;
        public static final int btn_book_confirm_can_normal=2130837636;
        public static final int btn_book_confirm_can_pressed=2130837637;
        public static final int btn_book_confirm_cannot=2130837638;
        public static final int btn_center=2130837639;
        public static final int btn_color_green_style=2130837640;
        public static final int btn_gray=2130837641;
        public static final int btn_green=2130837642;
        public static final int btn_green_normal=2130837643;
        public static final int btn_green_off=2130837644;
        public static final int btn_green_on=2130837645;
        public static final int btn_green_press=2130837646;
        public static final int btn_history_call=2130837647;
        public static final int btn_increase=2130837648;
        public static final int btn_increase_normal=2130837649;
        public static final int btn_increase_press=2130837650;
        public static final int btn_instead=2130837651;
        public static final int btn_instead_normal=2130837652;
        public static final int btn_instead_selector=2130837653;
        public static final int btn_keyboard=2130837654;
        public static final int btn_left=2130837655;
        public static final int btn_logout=2130837656;
        public static final int btn_logout_normal=2130837657;
        public static final int btn_logout_press=2130837658;
        public static final int btn_make_call_normal=2130837659;
        public static final int btn_pin_normal=2130837660;
        public static final int btn_pin_press=2130837661;
        public static final int btn_pin_selector=2130837662;
        public static final int btn_pressed=2130837663;
        public static final int btn_red=2130837664;
        public static final int btn_refresh_normal=2130837665;
        public static final int btn_reset=2130837666;
        public static final int btn_right=2130837667;
        public static final int btn_shape_disable=2130837668;
        public static final int btn_shape_normal=2130837669;
        public static final int btn_shape_press=2130837670;
        public static final int btn_text_color=2130837671;
        public static final int btn_time_left_normal=2130837672;
        public static final int btn_time_left_press=2130837673;
        public static final int btn_time_right_normal=2130837674;
        public static final int btn_time_right_press=2130837675;
        public static final int btn_time_right_select=2130837676;
        public static final int btn_time_right_selector=2130837677;
        public static final int btn_voice=2130837678;
        public static final int btn_voice_chat=2130837679;
        public static final int btn_voice_press=2130837680;
        public static final int btn_voice_record=2130837681;
        public static final int btn_word=2130837682;
        public static final int btn_word_press=2130837683;
        public static final int btn_word_select=2130837684;
        public static final int bubble_mark=2130837685;
        public static final int business_car=2130837686;
        public static final int business_car_normal=2130837687;
        public static final int business_car_press=2130837688;
        public static final int business_card_1=2130837689;
        public static final int business_card_2=2130837690;
        public static final int business_card_cvv=2130837691;
        public static final int business_card_validity=2130837692;
        public static final int business_icon_airport_down=2130837693;
        public static final int business_icon_airport_up=2130837694;
        public static final int business_icon_car_appointment=2130837695;
        public static final int business_icon_car_now=2130837696;
        public static final int business_icon_car_small_1=2130837697;
        public static final int business_icon_confirm=2130837698;
        public static final int business_icon_destination=2130837699;
        public static final int business_icon_dot=2130837700;
        public static final int business_icon_driving=2130837701;
        public static final int business_icon_flight=2130837702;
        public static final int business_icon_flight_nor=2130837703;
        public static final int business_icon_here_to_there=2130837704;
        public static final int business_icon_location2=2130837705;
        public static final int business_icon_phone=2130837706;
        public static final int business_icon_time=2130837707;
        public static final int business_icon_time2=2130837708;
        public static final int business_icon_user=2130837709;
        public static final int business_icon_voucher=2130837710;
        public static final int business_icon_voucher_info=2130837711;
        public static final int business_picture_1=2130837712;
        public static final int business_picture_2=2130837713;
        public static final int business_picture_3=2130837714;
        public static final int business_picture_4=2130837715;
        public static final int businesscar_evaluation_bg_left=2130837716;
        public static final int businesscar_evaluation_bg_mid=2130837717;
        public static final int businesscar_evaluation_bg_right=2130837718;
        public static final int businesscar_evaluation_line_left=2130837719;
        public static final int businesscar_evaluation_line_right=2130837720;
        public static final int businesscar_icon_cancel=2130837721;
        public static final int businesscar_lines_card=2130837722;
        public static final int businesscar_logo_alipay=2130837723;
        public static final int businesscar_pic_car_add=2130837724;
        public static final int businesscar_pic_card=2130837725;
        public static final int businesscar_pic_card_none=2130837726;
        public static final int butten_red_normal=2130837727;
        public static final int butten_red_press=2130837728;
        public static final int button_background_select_small04_corner=2130837729;
        public static final int button_cancel=2130837730;
        public static final int button_cancel_press=2130837731;
        public static final int button_cancel_selector=2130837732;
        public static final int button_center_normal=2130837733;
        public static final int button_center_press=2130837734;
        public static final int button_determine_normal=2130837735;
        public static final int button_end=2130837736;
        public static final int button_gray=2130837737;
        public static final int button_gray_down=2130837738;
        public static final int button_green=2130837739;
        public static final int button_green_normal=2130837740;
        public static final int button_green_press=2130837741;
        public static final int button_left_normal=2130837742;
        public static final int button_left_press=2130837743;
        public static final int button_red=2130837744;
        public static final int button_right_normal=2130837745;
        public static final int button_right_press=2130837746;
        public static final int call_btn_default_drawble=2130837747;
        public static final int call_btn_drawable=2130837748;
        public static final int call_btn_pressed_drawable=2130837749;
        public static final int cancel_order_bg=2130837750;
        public static final int cancel_order_emotional=2130837751;
        public static final int cancel_order_input=2130837752;
        public static final int cancel_order_reason_edittext_bg=2130837753;
        public static final int car_guide_1=2130837754;
        public static final int car_guide_2=2130837755;
        public static final int car_guide_3=2130837756;
        public static final int car_guide_4=2130837757;
        public static final int car_type_default=2130837758;
        public static final int car_type_default_small=2130837759;
        public static final int chat_btn_bg=2130837760;
        public static final int chat_edit_box=2130837761;
        public static final int chat_icon=0x7f020102;
        public static final int chat_icon_left_volume1=0x7f020103;
        public static final int chat_icon_left_volume2=0x7f020104;
        public static final int chat_icon_left_volume3=0x7f020105;
        public static final int chat_icon_press=0x7f020106;
        public static final int chat_icon_right_volume1=0x7f020107;
        public static final int chat_icon_right_volume2=0x7f020108;
        public static final int chat_icon_right_volume3=0x7f020109;
        public static final int chat_left_voice_bubble_normal=0x7f02010a;
        public static final int chat_left_voice_bubble_normal_white=0x7f02010b;
        public static final int chat_left_voice_bubble_press=0x7f02010c;
        public static final int chat_passenger=0x7f02010d;
        public static final int chat_right_voice_bubble_normal_hdpi=0x7f02010e;
        public static final int chat_right_voice_bubble_press=0x7f02010f;
        public static final int chat_shape_delete_circle=0x7f020110;
        public static final int chatfrom_bg=0x7f020111;
        public static final int chatto_bg=0x7f020112;
        public static final int check_off=0x7f020113;
        public static final int check_on=0x7f020114;
        public static final int checkbox=0x7f020115;
        public static final int checkmark=0x7f020116;
        public static final int chuzuche=0x7f020117;
        public static final int circle_current=0x7f020118;
        public static final int circle_current_press=0x7f020119;
        public static final int circle_normal=0x7f02011a;
        public static final int circle_price_normal=0x7f02011b;
        public static final int circle_price_selected=0x7f02011c;
        public static final int clear_btn_idle=0x7f02011d;
        public static final int clear_btn_pressed=0x7f02011e;
        public static final int clear_btn_selector=0x7f02011f;
        public static final int cmplaint_evaluation_selector=0x7f020120;
        public static final int color_cursor=0x7f020121;
        public static final int comment_button_normal=0x7f020122;
        public static final int comment_button_pressed=0x7f020123;
        public static final int comment_button_selector=0x7f020124;
        public static final int comment_button_unavailable=0x7f020125;
        public static final int common_btn_font_selector=0x7f020126;
        public static final int common_green_btn_bg_selector=0x7f020127;
        public static final int company_icon_off=0x7f020128;
        public static final int company_icon_on=0x7f020129;
        public static final int company_icon_sp=0x7f02012a;
        public static final int company_on_icon_sp=0x7f02012b;
        public static final int complaint_button_selector=0x7f02012c;
        public static final int complaint_evaluation_normal=0x7f02012d;
        public static final int contact_item_selector=0x7f02012e;
        public static final int content_background=0x7f02012f;
        public static final int count_down_btn_normal=0x7f020130;
        public static final int count_down_btn_press=0x7f020131;
        public static final int count_down_btn_selector=0x7f020132;
        public static final int count_down_cake_bg=0x7f020133;
        public static final int country_code_arrow=0x7f020134;
        public static final int country_code_panel_bg=0x7f020135;
        public static final int country_code_seperator=0x7f020136;
        public static final int credit_card_binded_bg=0x7f020137;
        public static final int custom_dialog_choose_left_press=0x7f020138;
        public static final int custom_dialog_choose_left_selector=0x7f020139;
        public static final int custom_dialog_choose_right_press=0x7f02013a;
        public static final int custom_dialog_choose_right_selector=0x7f02013b;
        public static final int custom_dialog_single_btn_press=0x7f02013c;
        public static final int custom_dialog_single_btn_selector=0x7f02013d;
        public static final int custom_progress_bg=0x7f02013e;
        public static final int date_picker_shadow=0x7f02013f;
        public static final int deep_gray_corner_bg=0x7f020140;
        public static final int deep_green_corner_bg=0x7f020141;
        public static final int default_ptr_flip=0x7f020142;
        public static final int default_ptr_rotate=0x7f020143;
        public static final int dest_prompt_bg=0x7f020144;
        public static final int destination=0x7f020145;
        public static final int destination_background=0x7f020146;
        public static final int destination_collected_selector=0x7f020147;
        public static final int destination_edittext_bg=0x7f020148;
        public static final int destination_holder=0x7f020149;
        public static final int dialog_close_selector=0x7f02014a;
        public static final int dingwei_icon=0x7f02014b;
        public static final int discuss_bg=0x7f02014c;
        public static final int discuss_item_selector=0x7f02014d;
        public static final int discuss_panel_bg=0x7f02014e;
        public static final int discuss_poor=0x7f02014f;
        public static final int discuss_praise=0x7f020150;
        public static final int dividing_line=0x7f020151;
        public static final int done_button_clicked=0x7f020152;
        public static final int done_button_disabled=0x7f020153;
        public static final int done_button_normal=0x7f020154;
        public static final int done_button_pressed=0x7f020155;
        public static final int done_button_selector=0x7f020156;
        public static final int dotted_line_bg=0x7f020157;
        public static final int drag_outset_notice_bg=0x7f020158;
        public static final int drawable_darkgray=0x7f020159;
        public static final int drive_add_impression_bg=0x7f02015a;
        public static final int drive_btn_phone=0x7f02015b;
        public static final int drive_pay_action_bg=0x7f02015c;
        public static final int drive_payment_checked=0x7f02015d;
        public static final int drive_remark_text_selector=0x7f02015e;
        public static final int drive_remark_view_selector=0x7f02015f;
        public static final int driver_bg_top=0x7f020160;
        public static final int driver_btn_phone_nor=0x7f020161;
        public static final int driver_btn_phone_press=0x7f020162;
        public static final int driver_icon=0x7f020163;
        public static final int driver_icon_star_gray=0x7f020164;
        public static final int driver_icon_star_half=0x7f020165;
        public static final int driver_icon_star_whole=0x7f020166;
        public static final int driver_info_evaluate_selector=0x7f020167;
        public static final int driver_info_msg_selector=0x7f020168;
        public static final int driver_info_phone_selector=0x7f020169;
        public static final int driver_info_share_selector=0x7f02016a;
        public static final int driver_portrait_shape=0x7f02016b;
        public static final int driverinfo_bg_repeat=0x7f02016c;
        public static final int drop_line=0x7f02016d;
        public static final int edt_find=0x7f02016e;
        public static final int empty=0x7f02016f;
        public static final int evaluate_btn_cash_nor=0x7f020170;
        public static final int evaluate_btn_cash_nor_white=0x7f020171;
        public static final int evaluate_btn_cash_press=0x7f020172;
        public static final int evaluate_btn_cash_selector=0x7f020173;
        public static final int evaluate_btn_pay_nor=0x7f020174;
        public static final int evaluate_btn_pay_press=0x7f020175;
        public static final int evaluate_btn_select=0x7f020176;
        public static final int evaluate_btn_unselect=0x7f020177;
        public static final int evaluate_comment_container_bg=0x7f020178;
        public static final int evaluate_empty_left_button_normal=0x7f020179;
        public static final int evaluate_empty_left_button_pressed=0x7f02017a;
        public static final int evaluate_empty_left_button_selector=0x7f02017b;
        public static final int evaluate_empty_right_button_normal=0x7f02017c;
        public static final int evaluate_empty_right_button_pressed=0x7f02017d;
        public static final int evaluate_empty_right_button_selector=0x7f02017e;
        public static final int evaluate_icon_bad_nor=0x7f02017f;
        public static final int evaluate_icon_bad_press=0x7f020180;
        public static final int evaluate_icon_cash=0x7f020181;
        public static final int evaluate_icon_good_nor=0x7f020182;
        public static final int evaluate_icon_good_press=0x7f020183;
        public static final int evaluate_icon_message_nor=0x7f020184;
        public static final int evaluate_icon_message_press=0x7f020185;
        public static final int evaluate_icon_notice=0x7f020186;
        public static final int evaluate_icon_ok=0x7f020187;
        public static final int evaluate_icon_ok_gray=0x7f020188;
        public static final int evaluate_icon_other=0x7f020189;
        public static final int evaluate_icon_phone_gray=0x7f02018a;
        public static final int evaluate_icon_phone_nor=0x7f02018b;
        public static final int evaluate_icon_phone_press=0x7f02018c;
        public static final int evaluate_icon_zhi=0x7f02018d;
        public static final int evaluate_left_button_normal=0x7f02018e;
        public static final int evaluate_left_button_pressed=0x7f02018f;
        public static final int evaluate_left_button_selector=0x7f020190;
        public static final int evaluate_line2=0x7f020191;
        public static final int evaluate_line_gray=0x7f020192;
        public static final int evaluate_line_vertical=0x7f020193;
        public static final int evaluate_pay_button_selector=0x7f020194;
        public static final int evaluate_pic_car=0x7f020195;
        public static final int evaluate_pic_photo=0x7f020196;
        public static final int evaluate_right_button_normal=0x7f020197;
        public static final int evaluate_right_button_pressed=0x7f020198;
        public static final int evaluate_right_button_selector=0x7f020199;
        public static final int evaluate_tag_view_nomal=0x7f02019a;
        public static final int evaluate_tag_view_pressed=0x7f02019b;
        public static final int evaluation_bg_left=0x7f02019c;
        public static final int evaluation_bg_mid=0x7f02019d;
        public static final int evaluation_bg_right=0x7f02019e;
        public static final int evaluation_edit_text=0x7f02019f;
        public static final int evaluation_icon_share=0x7f0201a0;
        public static final int evaluation_icon_star_gray=0x7f0201a1;
        public static final int evaluation_icon_star_half=0x7f0201a2;
        public static final int evaluation_icon_star_whole=0x7f0201a3;
        public static final int evaluation_line_left=0x7f0201a4;
        public static final int evaluation_line_right=0x7f0201a5;
        public static final int failure_icon=0x7f0201a6;
        public static final int fapiao_icon=0x7f0201a7;
        public static final int fee_cursor=0x7f0201a8;
        public static final int free=0x7f0201a9;
        public static final int fuction_pic_end=0x7f0201aa;
        public static final int fuction_pic_menu=0x7f0201ab;
        public static final int fuction_pic_wait=0x7f0201ac;
        public static final int fuction_pic_yijiandache=0x7f0201ad;
        public static final int function_pic_up_gift=0x7f0201ae;
        public static final int funtion_guide_car=0x7f0201af;
        public static final int gift_authorize=0x7f0201b0;
        public static final int gift_btn=0x7f0201b1;
        public static final int gift_btn_nor=0x7f0201b2;
        public static final int gift_btn_sel=0x7f0201b3;
        public static final int gift_success=0x7f0201b4;
        public static final int gray=0x7f0201b5;
        public static final int gray_corner=0x7f0201b6;
        public static final int green_btn_new_normal=0x7f0201b7;
        public static final int green_btn_new_press=0x7f0201b8;
        public static final int green_btn_new_selector=0x7f0201b9;
        public static final int green_btn_selector=0x7f0201ba;
        public static final int green_corner_bottom_selector=0x7f0201bb;
        public static final int green_corner_center_selector=0x7f0201bc;
        public static final int green_corner_head_selector=0x7f0201bd;
        public static final int guid_go_btn_selector=0x7f0201be;
        public static final int guide_bg=0x7f0201bf;
        public static final int guide_dot_normal=0x7f0201c0;
        public static final int guide_dot_selected=0x7f0201c1;
        public static final int guide_gotopublish_bg=0x7f0201c2;
        public static final int guide_gotopublish_pressed_bg=0x7f0201c3;
        public static final int guide_pic_1=0x7f0201c4;
        public static final int guide_pic_2=0x7f0201c5;
        public static final int guide_pic_3=0x7f0201c6;
        public static final int guide_pic_4=0x7f0201c7;
        public static final int header=0x7f0201c8;
        public static final int help_icon=0x7f0201c9;
        public static final int history=0x7f0201ca;
        public static final int history9=0x7f0201cb;
        public static final int history_btn_pause=0x7f0201cc;
        public static final int history_btn_play=0x7f0201cd;
        public static final int history_ico_expired=0x7f0201ce;
        public static final int history_icon_alipay=0x7f0201cf;
        public static final int history_icon_end=0x7f0201d0;
        public static final int history_icon_news=0x7f0201d1;
        public static final int history_icon_phone=0x7f0201d2;
        public static final int history_icon_phone_press=0x7f0201d3;
        public static final int history_icon_starting_point=0x7f0201d4;
        public static final int history_last=0x7f0201d5;
        public static final int history_reserve=0x7f0201d6;
        public static final int hold_to_talk_off=0x7f0201d7;
        public static final int hold_to_talk_off_repeat=0x7f0201d8;
        public static final int home_advert_btn_bg=0x7f0201d9;
        public static final int home_bar_cancel=0x7f0201da;
        public static final int home_box=0x7f0201db;
        public static final int home_box_new=0x7f0201dc;
        public static final int home_btn_activity_after=0x7f0201dd;
        public static final int home_btn_activity_before=0x7f0201de;
        public static final int home_btn_locate_nor=0x7f0201df;
        public static final int home_btn_locate_press=0x7f0201e0;
        public static final int home_btn_locate_selector=0x7f0201e1;
        public static final int home_business_icon=0x7f0201e2;
        public static final int home_business_icon_press=0x7f0201e3;
        public static final int home_icon_cancel=0x7f0201e4;
        public static final int home_icon_entrance_daijia=0x7f0201e5;
        public static final int home_icon_entrance_daijia_press=0x7f0201e6;
        public static final int home_icon_freecar=0x7f0201e7;
        public static final int home_icon_from_here=0x7f0201e8;
        public static final int home_icon_off=0x7f0201e9;
        public static final int home_icon_on=0x7f0201ea;
        public static final int home_icon_sp=0x7f0201eb;
        public static final int home_icon_time=0x7f0201ec;
        public static final int home_icon_to_there=0x7f0201ed;
        public static final int home_ing_icon=0x7f0201ee;
        public static final int home_ing_msg_icon=0x7f0201ef;
        public static final int home_kuaiche_icon=0x7f0201f0;
        public static final int home_kuaiche_icon_press=0x7f0201f1;
        public static final int home_menu_guanyuwomen=0x7f0201f2;
        public static final int home_menu_jifen=0x7f0201f3;
        public static final int home_menu_kuaidiqianbao=0x7f0201f4;
        public static final int home_menu_logo=0x7f0201f5;
        public static final int home_menu_xiaoxizhongxin=0x7f0201f6;
        public static final int home_menu_yongchejilu=0x7f0201f7;
        public static final int home_menu_zhanghuxinxi=0x7f0201f8;
        public static final int home_on_icon_sp=0x7f0201f9;
        public static final int home_tab_bg=0x7f0201fa;
        public static final int home_tab_btn_now_left_nor=0x7f0201fb;
        public static final int home_tab_btn_now_left_press=0x7f0201fc;
        public static final int home_tab_btn_now_left_selector=0x7f0201fd;
        public static final int home_tab_btn_now_right_nor=0x7f0201fe;
        public static final int home_tab_btn_now_right_press=0x7f0201ff;
        public static final int home_tab_btn_now_right_selector=0x7f020200;
        public static final int home_tab_btn_reservation_nor=0x7f020201;
        public static final int home_tab_btn_reservation_press=0x7f020202;
        public static final int home_tab_btn_reservation_selector=0x7f020203;
        public static final int home_taxi_icon=0x7f020204;
        public static final int home_taxi_icon_press=0x7f020205;
        public static final int home_top_icon_alipay=0x7f020206;
        public static final int home_top_icon_car=0x7f020207;
        public static final int home_top_icon_time=0x7f020208;
        public static final int homepage_addr_pop_arrow_right=0x7f020209;
        public static final int homepage_addr_pop_bg=0x7f02020a;
        public static final int homepage_banner_normal=0x7f02020b;
        public static final int homepage_banner_press=0x7f02020c;
        public static final int homepage_banner_selector=0x7f02020d;
        public static final int homepage_menu_btn_selector=0x7f02020e;
        public static final int homepage_menu_item_press=0x7f02020f;
        public static final int homepage_menu_item_selector=0x7f020210;
        public static final int homepage_outset_icon=0x7f020211;
        public static final int homepage_timely_btn_normal=0x7f020212;
        public static final int homepage_timely_btn_press=0x7f020213;
        public static final int homepage_timely_btn_selector=0x7f020214;
        public static final int homepage_title_bg=0x7f020215;
        public static final int homepage_voice_icon=0x7f020216;
        public static final int homepage_voice_popup_bg=0x7f020217;
        public static final int hot_tag_button_selector=0x7f020218;
        public static final int hot_tag_normal=0x7f020219;
        public static final int hot_tag_option=0x7f02021a;
        public static final int ic_launcher=0x7f02021b;
        public static final int ic_pulltorefresh_arrow=0x7f02021c;
        public static final int ico_from_here=0x7f02021d;
        public static final int ico_home_light=0x7f02021e;
        public static final int ico_map_pin=0x7f02021f;
        public static final int ico_map_pin_shadow1=0x7f020220;
        public static final int ico_map_pin_shadow2=0x7f020221;
        public static final int ico_sliding_view_head_top=0x7f020222;
        public static final int ico_sliding_view_head_top_press=0x7f020223;
        public static final int ico_sliding_view_head_top_selector=0x7f020224;
        public static final int ico_to_there=0x7f020225;
        public static final int ico_vertical_broken_line=0x7f020226;
        public static final int icon=0x7f020227;
        public static final int icon_360_android=0x7f020228;
        public static final int icon_airport_meeting=0x7f020229;
        public static final int icon_airport_sendoff=0x7f02022a;
        public static final int icon_arrow_down=0x7f02022b;
        public static final int icon_arrow_tips=0x7f02022c;
        public static final int icon_arrow_up=0x7f02022d;
        public static final int icon_back=0x7f02022e;
        public static final int icon_back_normal=0x7f02022f;
        public static final int icon_back_press=0x7f020230;
        public static final int icon_back_pressed=0x7f020231;
        public static final int icon_bad_normal=0x7f020232;
        public static final int icon_bad_pressed=0x7f020233;
        public static final int icon_bubble=0x7f020234;
        public static final int icon_businesscar_green_hdpi=0x7f020235;
        public static final int icon_businesscar_hdpi=0x7f020236;
        public static final int icon_car=0x7f020237;
        public static final int icon_car_business=0x7f020238;
        public static final int icon_car_notice=0x7f020239;
        public static final int icon_car_reserved=0x7f02023a;
        public static final int icon_car_timely=0x7f02023b;
        public static final int icon_cartype_selected=0x7f02023c;
        public static final int icon_checkbox_normal=0x7f02023d;
        public static final int icon_checkbox_ok=0x7f02023e;
        public static final int icon_checkbox_selector=0x7f02023f;
        public static final int icon_click_setstart_nor=0x7f020240;
        public static final int icon_click_setstart_press=0x7f020241;
        public static final int icon_click_setstart_selector=0x7f020242;
        public static final int icon_clock=0x7f020243;
        public static final int icon_close=0x7f020244;
        public static final int icon_close_arrow=0x7f020245;
        public static final int icon_close_banner_nor=0x7f020246;
        public static final int icon_close_banner_press=0x7f020247;
        public static final int icon_close_banner_selector=0x7f020248;
        public static final int icon_close_press=0x7f020249;
        public static final int icon_close_selector=0x7f02024a;
        public static final int icon_close_system_notice=0x7f02024b;
        public static final int icon_complete=0x7f02024c;
        public static final int icon_contact=0x7f02024d;
        public static final int icon_contact_normal=0x7f02024e;
        public static final int icon_contact_pressed=0x7f02024f;
        public static final int icon_contact_selector=0x7f020250;
        public static final int icon_credit_bind_1=0x7f020251;
        public static final int icon_credit_bind_2=0x7f020252;
        public static final int icon_creditcard_binded=0x7f020253;
        public static final int icon_current_trip=0x7f020254;
        public static final int icon_destination=0x7f020255;
        public static final int icon_destination_disabled=0x7f020256;
        public static final int icon_destination_selector=0x7f020257;
        public static final int icon_fare=0x7f020258;
        public static final int icon_flight_selector=0x7f020259;
        public static final int icon_good_normal=0x7f02025a;
        public static final int icon_good_pressed=0x7f02025b;
        public static final int icon_help=0x7f02025c;
        public static final int icon_help_gry=0x7f02025d;
        public static final int icon_home_big=0x7f02025e;
        public static final int icon_home_loaction=0x7f02025f;
        public static final int icon_home_small=0x7f020260;
        public static final int icon_home_small_inactive=0x7f020261;
        public static final int icon_imessage=0x7f020262;
        public static final int icon_loading=0x7f020263;
        public static final int icon_location=0x7f020264;
        public static final int icon_location_business=0x7f020265;
        public static final int icon_logo_notice=0x7f020266;
        public static final int icon_man=0x7f020267;
        public static final int icon_map_center_pin=0x7f020268;
        public static final int icon_map_center_pin_shadow=0x7f020269;
        public static final int icon_more=0x7f02026a;
        public static final int icon_normal=0x7f02026b;
        public static final int icon_option_bg=0x7f02026c;
        public static final int icon_option_bottom_bg=0x7f02026d;
        public static final int icon_option_selector=0x7f02026e;
        public static final int icon_option_top_bg=0x7f02026f;
        public static final int icon_order_arrow=0x7f020270;
        public static final int icon_order_destination=0x7f020271;
        public static final int icon_other_big=0x7f020272;
        public static final int icon_other_small=0x7f020273;
        public static final int icon_other_small_inactive=0x7f020274;
        public static final int icon_outset=0x7f020275;
        public static final int icon_outset_disabled=0x7f020276;
        public static final int icon_outset_selector=0x7f020277;
        public static final int icon_pay_alipay=0x7f020278;
        public static final int icon_pay_creditcard=0x7f020279;
        public static final int icon_pay_mark=0x7f02027a;
        public static final int icon_pengyouquan=0x7f02027b;
        public static final int icon_pin_off_sp=0x7f02027c;
        public static final int icon_pin_on_sp=0x7f02027d;
        public static final int icon_redspot_none=0x7f02027e;
        public static final int icon_reloading=0x7f02027f;
        public static final int icon_remind=0x7f020280;
        public static final int icon_search=0x7f020281;
        public static final int icon_select=0x7f020282;
        public static final int icon_special_cnannel=0x7f020283;
        public static final int icon_specialcar_statement_details=0x7f020284;
        public static final int icon_start_all=0x7f020285;
        public static final int icon_taxi_end=0x7f020286;
        public static final int icon_taxi_end_new=0x7f020287;
        public static final int icon_unselect=0x7f020288;
        public static final int icon_voice_cancel=0x7f020289;
        public static final int icon_voice_cannel=0x7f02028a;
        public static final int icon_weibo=0x7f02028b;
        public static final int icon_weixin=0x7f02028c;
        public static final int icon_without_notice=0x7f02028d;
        public static final int icon_work_big=0x7f02028e;
        public static final int icon_work_small=0x7f02028f;
        public static final int icon_work_small_inactive=0x7f020290;
        public static final int important_notice_textview_bg=0x7f020291;
        public static final int increase_bg_down=0x7f020292;
        public static final int increase_bg_up_information=0x7f020293;
        public static final int increase_btn_circle=0x7f020294;
        public static final int increase_icon_expression=0x7f020295;
        public static final int increase_line_vertical=0x7f020296;
        public static final int indicator_arrow=0x7f020297;
        public static final int indicator_bg_bottom=0x7f020298;
        public static final int indicator_bg_top=0x7f020299;
        public static final int info=0x7f02029a;
        public static final int info_money_icon=0x7f02029b;
        public static final int infoicon=0x7f02029c;
        public static final int information_bg=0x7f02029d;
        public static final int information_box=0x7f02029e;
        public static final int information_business_button=0x7f02029f;
        public static final int information_line=0x7f0202a0;
        public static final int information_taxi_line_1=0x7f0202a1;
        public static final int information_taxi_line_2=0x7f0202a2;
        public static final int input_adress_line=0x7f0202a3;
        public static final int input_box=0x7f0202a4;
        public static final int inputbox_all=0x7f0202a5;
        public static final int iphone_submenu_normal=0x7f0202a6;
        public static final int iphonetitle_bg=0x7f0202a7;
        public static final int itinerary_icon_chosed=0x7f0202a8;
        public static final int itinerary_icon_daijia_none=0x7f0202a9;
        public static final int itinerary_icon_end=0x7f0202aa;
        public static final int itinerary_icon_end1=0x7f0202ab;
        public static final int itinerary_icon_mid = 0x7f0202ac;
        public static final int itinerary_icon_mid1 = 0x7f0202ad;
        public static final int itinerary_icon_start = 0x7f0202ae;
        public static final int itinerary_icon_start1 = 0x7f0202af;
        public static final int itinerary_icon_web_none = 0x7f0202b0;
        public static final int jia = 0x7f0202b1;
        public static final int jiazai_icon = 0x7f0202b2;
        public static final int kaipiao = 0x7f0202b3;
        public static final int kuaiche_business_picture_1 = 0x7f0202b4;
        public static final int kuaiche_business_picture_2 = 0x7f0202b5;
        public static final int kuaiche_business_picture_3 = 0x7f0202b6;
        public static final int kuaiche_guide_1 = 0x7f0202b7;
        public static final int kuaiche_guide_2 = 0x7f0202b8;
        public static final int kuaiche_guide_3 = 0x7f0202b9;
        public static final int kuaiche_guide_4 = 0x7f0202ba;
        public static final int kuaidi_green = 0x7f0202bb;
        public static final int kuaidi_icon_contact = 0x7f0202bc;
        public static final int kuaidi_icon_contact_press = 0x7f0202bd;
        public static final int kuaidi_icon_list_contact = 0x7f0202be;
        public static final int kuaidi_icon_list_pay = 0x7f0202bf;
        public static final int kuaidi_taxi_switcher_selector = 0x7f0202c0;
        public static final int label = 0x7f0202c1;
        public static final int label_green = 0x7f0202c2;
        public static final int layerlist_dialog_bg = 0x7f0202c3;
        public static final int line = 0x7f0202c4;
        public static final int line3 = 0x7f0202c5;
        public static final int line_all = 0x7f0202c6;
        public static final int line_between_from_to = 0x7f0202c7;
        public static final int line_gray = 0x7f0202c8;
        public static final int line_gray_orderinfo_left = 0x7f0202c9;
        public static final int line_gray_orderinfo_right = 0x7f0202ca;
        public static final int loading = 0x7f0202cb;
        public static final int loading_rotate = 0x7f0202cc;
        public static final int location_icon_chengke = 0x7f0202cd;
        public static final int location_icon_chengke_c = 0x7f0202ce;
        public static final int location_icon_driver = 0x7f0202cf;
        public static final int location_msg = 0x7f0202d0;
        public static final int location_sensor_oritation_marker = 0x7f0202d1;
        public static final int location_start = 0x7f0202d2;
        public static final int login_agree = 0x7f0202d3;
        public static final int login_check = 0x7f0202d4;
        public static final int login_check_selector = 0x7f0202d5;
        public static final int login_disagree = 0x7f0202d6;
        public static final int login_logo_taobao_normal = 0x7f0202d7;
        public static final int login_logo_taobao_press = 0x7f0202d8;
        public static final int login_logo_taobao_selector = 0x7f0202d9;
        public static final int login_request_auth_code_normal = 0x7f0202da;
        public static final int login_request_auth_code_pressed = 0x7f0202db;
        public static final int login_request_auth_code_selector = 0x7f0202dc;
        public static final int login_uncheck = 0x7f0202dd;
        public static final int logout_btn_selector = 0x7f0202de;
        public static final int ltinerary_line_left = 0x7f0202df;
        public static final int ltinerary_line_right = 0x7f0202e0;
        public static final int luckydraw_btn_share_normal = 0x7f0202e1;
        public static final int luckydraw_btn_word_normal = 0x7f0202e2;
        public static final int luckydraw_btn_word_selct = 0x7f0202e3;
        public static final int luckydraw_framework_bottom = 0x7f0202e4;
        public static final int luckydraw_icon = 0x7f0202e5;
        public static final int luckydraw_pic_arrow_left = 0x7f0202e6;
        public static final int luckydraw_pic_arrow_right = 0x7f0202e7;
        public static final int luckydraw_pic_bg2 = 0x7f0202e8;
        public static final int luckydraw_wheel_bottom = 0x7f0202e9;
        public static final int map_frame = 0x7f0202ea;
        public static final int map_icon = 0x7f0202eb;
        public static final int map_icon_car_b = 0x7f0202ec;
        public static final int map_icon_driver = 0x7f0202ed;
        public static final int map_icon_end = 0x7f0202ee;
        public static final int map_icon_end_small = 0x7f0202ef;
        public static final int map_icon_first = 0x7f0202f0;
        public static final int map_icon_first_small = 0x7f0202f1;
        public static final int map_icon_location_small = 0x7f0202f2;
        public static final int map_icon_recommend_small = 0x7f0202f3;
        public static final int mapend_icon = 0x7f0202f4;
        public static final int mapstart_icon = 0x7f0202f5;
        public static final int maptaxi_icon = 0x7f0202f6;
        public static final int maptaxi_on_icon = 0x7f0202f7;
        public static final int mapzhuanche_icon = 0x7f0202f8;
        public static final int mark_carpool_normal = 0x7f0202f9;
        public static final int mark_carpool_press = 0x7f0202fa;
        public static final int mark_disable = 0x7f0202fb;
        public static final int mark_normal = 0x7f0202fc;
        public static final int mark_normal_selected = 0x7f0202fd;
        public static final int me_arrow = 0x7f0202fe;
        public static final int me_bg_normal = 0x7f0202ff;
        public static final int me_ico_new = 0x7f020300;
        public static final int me_ico_noice9 = 0x7f020301;
        public static final int me_ico_recommend = 0x7f020302;
        public static final int me_ico_vip = 0x7f020303;
        public static final int me_icon_noice = 0x7f020304;
        public static final int me_line = 0x7f020305;
        public static final int menu_bg = 0x7f020306;
        public static final int menu_icon_about = 0x7f020307;
        public static final int menu_icon_arrow = 0x7f020308;
        public static final int menu_icon_logo = 0x7f020309;
        public static final int menu_icon_message_new = 0x7f02030a;
        public static final int menu_icon_wallet = 0x7f02030b;
        public static final int menu_item_bg = 0x7f02030c;
        public static final int meun_icon_car = 0x7f02030d;
        public static final int meun_icon_mall = 0x7f02030e;
        public static final int meun_icon_notice = 0x7f02030f;
        public static final int meun_icon_user = 0x7f020310;
        public static final int meun_line1 = 0x7f020311;
        public static final int meun_line2 = 0x7f020312;
        public static final int meun_passenger_grade1_big = 0x7f020313;
        public static final int meun_passenger_grade1_small = 0x7f020314;
        public static final int meun_passenger_grade2_big = 0x7f020315;
        public static final int meun_passenger_grade3_big = 0x7f020316;
        public static final int meun_passenger_grade4_big = 0x7f020317;
        public static final int meun_passenger_grade4_small = 0x7f020318;
        public static final int meun_passenger_grade5_big = 0x7f020319;
        public static final int meun_passenger_grade5_small = 0x7f02031a;
        public static final int meun_passenger_vip_big = 0x7f02031b;
        public static final int meun_passenger_vip_small = 0x7f02031c;
        public static final int msgflow_btn = 0x7f020321;
        public static final int msgflow_down = 0x7f020322;
        public static final int msgflow_image_notifaction_hover = 0x7f020323;
        public static final int msgflow_more = 0x7f020324;
        public static final int msgflow_up = 0x7f020325;
        public static final int myaccount_logou = 0x7f020326;
        public static final int myaccount_logout_normal = 0x7f020327;
        public static final int myaccount_logout_press = 0x7f020328;
        public static final int na_bg_top = 0x7f02032c;
        public static final int new_point = 0x7f020336;
        public static final int news_prompt_icon = 0x7f020338;
        public static final int notification = 0x7f02033c;
        public static final int notification_hover = 0x7f02033d;
        public static final int order_confirm_dots = 0x7f020359;
        public static final int order_detail_board = 0x7f02035a;
        public static final int order_info_driver_info_panel_bg = 0x7f02035b;
        public static final int orderinfo_fragment_driver_car_number = 0x7f02035d;
        public static final int outset = 0x7f02035e;
        public static final int outset_cursor = 0x7f02035f;
        public static final int outset_poi_loading = 0x7f020360;
        public static final int pay_arrow_choose = 0x7f020361;
        public static final int pay_channel_selector = 0x7f020362;
        public static final int pay_icon_select = 0x7f020365;
        public static final int payment_activity_frame = 0x7f020368;
        public static final int phone_call = 0x7f02036a;
        public static final int phone_icon = 0x7f02036b;
        public static final int phone_icon_press = 0x7f02036c;
        public static final int phone_icon_sp = 0x7f02036d;
        public static final int pic_alert_daijia = 0x7f020372;
        public static final int picture_popup_new1 = 0x7f020377;
        public static final int picture_popup_new2 = 0x7f020378;
        public static final int picture_popup_new3 = 0x7f020379;
        public static final int pin_icon_idle = 0x7f02037a;
        public static final int pin_icon_on = 0x7f02037b;
        public static final int popup_pic_upgrade = 0x7f020386;
        public static final int pre_load_pro_dialog_style_1 = 0x7f020389;
        public static final int pre_load_pro_dialog_style_2 = 0x7f02038a;
        public static final int pre_load_pro_dialog_style_3 = 0x7f02038b;
        public static final int progress_circle_green = 0x7f02038c;
        public static final int progress_circle_purple = 0x7f02038d;
        public static final int progress_circle_red = 0x7f02038e;
        public static final int progress_circle_yellow = 0x7f02038f;
        public static final int radio_bg = 0x7f020393;
        public static final int recommend_icon = 0x7f020394;
        public static final int remark_button_normal_shape = 0x7f02039b;
        public static final int remark_button_press_shape = 0x7f02039c;
        public static final int remark_button_selected_shape = 0x7f02039d;
        public static final int remark_line_left = 0x7f0203a0;
        public static final int remark_line_right = 0x7f0203a1;
        public static final int review_icon = 0x7f0203b6;
        public static final int review_icon_press = 0x7f0203b7;
        public static final int roundcorner_drive = 0x7f0203d2;
        public static final int roundcorner_drive_selector = 0x7f0203d3;
        public static final int s_money_icon = 0x7f0203d6;
        public static final int s_phone_icon = 0x7f0203d7;
        public static final int s_quan_icon = 0x7f0203d8;
        public static final int s_share_icon = 0x7f0203d9;
        public static final int search_icon = 0x7f0203e6;
        public static final int select_normal = 0x7f0203e7;
        public static final int select_on = 0x7f0203e8;
        public static final int select_on_spcar = 0x7f0203e9;
        public static final int select_on_taxi = 0x7f0203ea;
        public static final int selection_item = 0x7f0203eb;
        public static final int sent_voice_microphone_green = 0x7f0203f8;
        public static final int sent_voice_microphone_s = 0x7f0203f9;
        public static final int sent_voice_trash_a = 0x7f0203fa;
        public static final int sent_voice_trash_b = 0x7f0203fb;
        public static final int sent_voice_trash_c = 0x7f0203fc;
        public static final int sent_voice_trash_d = 0x7f0203fd;
        public static final int sent_voice_trash_e = 0x7f0203fe;
        public static final int sent_voice_trash_f = 0x7f0203ff;
        public static final int sent_voice_trash_g = 0x7f020400;
        public static final int sent_voice_trash_red = 0x7f020401;
        public static final int shanping_pic_android = 0x7f02040b;
        public static final int share_icon = 0x7f020417;
        public static final int share_icon_duanxin = 0x7f020418;
        public static final int share_icon_duanxin_press = 0x7f020419;
        public static final int share_icon_pengyouquan_press = 0x7f02041a;
        public static final int share_icon_press = 0x7f02041f;
        public static final int share_icon_wechat_press = 0x7f020420;
        public static final int share_icon_weibo_press = 0x7f020421;
        public static final int sheng_icon = 0x7f020432;
        public static final int small_star_rating_bar = 0x7f020437;
        public static final int small_star_ratingbar = 0x7f020438;
        public static final int small_star_ratingbar_pressed = 0x7f020439;
        public static final int socialshare_icon_pengyouquan = 0x7f02043a;
        public static final int socialshare_icon_weibo = 0x7f02043b;
        public static final int socialshare_icon_weixin = 0x7f02043c;
        public static final int socialshare_share_icon_duanxin = 0x7f02043d;
        public static final int socialshare_share_icon_duanxin_press = 0x7f02043e;
        public static final int socialshare_share_icon_pengyouquan_press = 0x7f02043f;
        public static final int socialshare_share_icon_wechat_press = 0x7f020440;
        public static final int socialshare_share_icon_weibo_press = 0x7f020441;
        public static final int socialshare_sms_selector = 0x7f020442;
        public static final int socialshare_wechat_friends_selector = 0x7f020443;
        public static final int socialshare_wechat_timeline_selector = 0x7f020444;
        public static final int socialshare_weibo_selector = 0x7f020445;
        public static final int sp_car_mark_normal_selected = 0x7f020447;
        public static final int sp_car_pen_icon = 0x7f020448;
        public static final int sp_car_pen_icon_press = 0x7f020449;
        public static final int sp_car_pen_icon_selector = 0x7f02044a;
        public static final int sp_car_phone_icon = 0x7f02044b;
        public static final int sp_car_phone_icon_press = 0x7f02044c;
        public static final int sp_car_phone_icon_selector = 0x7f02044d;
        public static final int sp_small_star_rating_bar = 0x7f02044e;
        public static final int sp_small_star_ratingbar = 0x7f02044f;
        public static final int sp_small_star_ratingbar_pressed = 0x7f020450;
		public static final int alipay_dialog_progress_bg=0x7f020029;
		public static final int alipay_icon=0x7f02002a;
    }
    public static final class id {
        public static final int ImageView01=0x7f0b0099;
        public static final int ImageView03=0x7f0b0091;
        public static final int MyLetterListView01=0x7f0b00c6;
        public static final int about_validity_date=0x7f0b04ee;
        public static final int aboutus_feedback=0x7f0b0154;
        public static final int aboutus_feedback_right_coin=0x7f0b0155;
        public static final int aboutus_feedback_text=0x7f0b0156;
        public static final int aboutus_mustknow_right_coin=0x7f0b0158;
        public static final int aboutus_mustknow_text=0x7f0b0159;
        public static final int aboutus_newversion_latest=0x7f0b014f;
        public static final int aboutus_newversion_new=0x7f0b014d;
        public static final int aboutus_newversion_right_coin=0x7f0b014e;
        public static final int aboutus_newversion_text=0x7f0b014c;
        public static final int aboutus_score_right_coin=0x7f0b0152;
        public static final int aboutus_score_text=0x7f0b0153;
        public static final int aboutus_version=0x7f0b014a;
        public static final int accept_order=0x7f0b042a;
        public static final int account_verification_root=0x7f0b00ca;
        public static final int accountitem_credits=0x7f0b0497;
        public static final int action_settings=0x7f0b0538;
        public static final int activrcode_top_line=0x7f0b01e1;
        public static final int actual_fee_pannel=0x7f0b0119;
        public static final int actual_fee_tv=0x7f0b011b;
        public static final int adBtn=0x7f0b002d;
        public static final int adImg=0x7f0b0210;
        public static final int adTextOneLine=0x7f0b002c;
        public static final int ad_view=0x7f0b003d;
        public static final int add_price_pannel=0x7f0b0031;
        public static final int address=0x7f0b01b3;
        public static final int addressEditText=0x7f0b01c2;
        public static final int addressIcon=0x7f0b01b2;
        public static final int addressListView=0x7f0b01c3;
        public static final int address_empty=0x7f0b0035;
        public static final int address_label=0x7f0b03d8;
        public static final int address_layout=0x7f0b0242;
        public static final int address_tv=0x7f0b0243;
        public static final int after_click=0x7f0b0385;
        public static final int after_click_check_box=0x7f0b0386;
        public static final int after_click_text_view=0x7f0b0387;
        public static final int agree_binding_checkbox=0x7f0b00e0;
        public static final int agree_creditcard_payment=0x7f0b04ce;
        public static final int agree_creditcard_payment_checkbox=0x7f0b04cf;
        public static final int agree_creditcard_payment_msg=0x7f0b04d0;
        public static final int agree_license_checkbox=0x7f0b004d;
        public static final int alipayPannelContent=0x7f0b04a6;
        public static final int alipay_channel_checked=0x7f0b032f;
        public static final int alipay_channel_icon=0x7f0b032e;
        public static final int alipay_logo=0x7f0b032a;
        public static final int alipay_notice=0x7f0b032b;
        public static final int alipay_payment_channel=0x7f0b032d;
        public static final int alipay_payment_taxi_info_layout=0x7f0b003c;
        public static final int alipay_tip=0x7f0b032c;
        public static final int alpha=0x7f0b0237;
        public static final int alpha_indexer=0x7f0b02ae;
        public static final int amount_view=0x7f0b0395;
        public static final int anim_view=0x7f0b03b5;
        public static final int arrowTag=0x7f0b002b;
        public static final int arrow_right=0x7f0b04e8;
        public static final int auth_code=0x7f0b04d9;
        public static final int bacK_button=0x7f0b035d;
        public static final int back_2_mapcenter_btn=0x7f0b01cc;
	    public static final int base_activity_root_id = 2131230730;
	    public static final int both = 2131230732;
	    public static final int bottom = 2131230748;
	    public static final int add_price = 2131230754;
	    public static final int areas = 2131230765;
	    public static final int area_title = 2131230769;
	    public static final int binding_benefit_text = 2131230782;
	    public static final int back_button = 2131230869;
	    public static final int bank_list = 2131230862;
	    public static final int bank_icon = 2131230859;
	    public static final int bank_name = 2131230860;
	    public static final int bank_logo = 2131230895;
	    public static final int add_card_textview = 2131230916;
	    public static final int add_card_layout = 2131230915;
	    public static final int account_privilege_level = 2131231340;
	    public static final int account_upgrade_progress = 2131231341;
	    public static final int arrow_gif = 2131230760;
	    public static final int arrow_auto_pay_state = 2131231309;
	    public static final int auto_pay_state = 2131231308;
	    public static final int adv_long_imageview = 2131231495;
	    public static final int arrow_credit_card_state = 2131231302;
	    public static final int arrow_invoice = 2131231305;
	    public static final int arrow_voucher = 2131231290;
	    public static final int actual_fee_view = 2131231826;
	    public static final int actual_fee = 2131231689;
	    public static final int actual_fee_unit = 2131231400;
	    public static final int bottom_pannel = 2131231773;
	    public static final int bottom_pannel_bg = 2131231859;
	    public static final int bottom_pannel_content = 2131231774;
	    public static final int bottom_view1 = 2131231863;
	    public static final int bottom_view2 = 2131231864;
	    public static final int bottom_layout = 2131231286;
	    public static final int bottom_divider = 2131231786;
	    public static final int book_order_confirm_title_layout = 2131231802;
	    public static final int back_view = 2131231744;
	    public static final int bottom_view3 = 2131231865;
	    public static final int binded_creditcard_num = 2131231688;
	    public static final int binded_creditcard_center = 2131231687;
	    public static final int arrow_point = 2131231295;
	    public static final int adv_short_imageview_pre = 2131231496;
	    public static final int adv_short_imageview_last = 2131231497;
	    public static final int account_name = 2131231244;
	    public static final int arrow_coupon = 2131231298;
	    public static final int area_label = 2131231080;
	    public static final int bind_credit_card = 2131231703;
	    public static final int body = 2131231110;
		public static final int input_validity_date = 0x7f0b04ed;
		public static final int interceptTouchViewForMapCover = 0x7f0b0022;
		public static final int interceptTouchViewForScreen = 0x7f0b0024;
		public static final int intercept_touch = 0x7f0b029e;
		public static final int intercept_view = 0x7f0b0517;
		public static final int invalid_order_bottom_layout = 0x7f0b0222;
		public static final int invalid_taxi_info_layout = 0x7f0b0221;
		public static final int invoice_amount_bottom_divider = 0x7f0b03de;
		public static final int invoice_amount_layout = 0x7f0b03dc;
		public static final int invoice_amount_top_divider = 0x7f0b03db;
		public static final int invoice_balance = 0x7f0b0233;
		public static final int invoice_base_info_holder = 0x7f0b03df;
		public static final int invoice_counsel_icon = 0x7f0b0455;
		public static final int invoice_counsel_picker = 0x7f0b0454;
		public static final int invoice_ctime = 0x7f0b0236;
		public static final int invoice_fee_amount = 0x7f0b03dd;
		public static final int invoice_picker = 0x7f0b044e;
		public static final int invoice_project = 0x7f0b0450;
		public static final int invoice_service_icon = 0x7f0b0453;
		public static final int invoice_service_picker = 0x7f0b0452;
		public static final int invoice_statement_prominent1 = 0x7f0b03e3;
		public static final int invoice_statement_prominent2 = 0x7f0b03e4;
		public static final int invoice_statement_prominent3 = 0x7f0b03e5;
		public static final int invoice_statement_prominent4 = 0x7f0b03e6;
		public static final int invoice_status = 0x7f0b0235;
		public static final int invoice_taxi_icon = 0x7f0b0451;
		public static final int invoice_taxi_picker = 0x7f0b044f;
		public static final int invoice_yuan = 0x7f0b0234;
		public static final int item_about_us = 0x7f0b0351;
		public static final int item_app_market_score = 0x7f0b0151;
		public static final int item_bind_taobao = 0x7f0b01a3;
		public static final int item_common_address = 0x7f0b01a1;
		public static final int item_coupon = 0x7f0b017d;
		public static final int item_credit_card = 0x7f0b0180;
		public static final int item_divider = 0x7f0b00b1;
		public static final int item_layout = 0x7f0b0516;
		public static final int item_my_mob = 0x7f0b019d;
		public static final int item_my_nick = 0x7f0b019f;
		public static final int item_notice = 0x7f0b034d;
		public static final int item_notice_left_icon = 0x7f0b034e;
		public static final int item_notice_left_text = 0x7f0b034f;
		public static final int item_recommend_friend = 0x7f0b0150;
		public static final int item_record_history = 0x7f0b0344;
		public static final int item_record_left_icon = 0x7f0b0345;
		public static final int item_record_left_text = 0x7f0b0346;
		public static final int item_red_paper = 0x7f0b017b;
		public static final int item_score_mall = 0x7f0b0349;
		public static final int item_sp_car_invoice = 0x7f0b0182;
		public static final int item_taxi_app_recommend = 0x7f0b0161;
		public static final int item_taxi_app_recommend_layout = 0x7f0b0160;
		public static final int item_taxi_instructions = 0x7f0b0157;
		public static final int item_user_info = 0x7f0b0198;
		public static final int item_version = 0x7f0b014b;
		public static final int item_vip = 0x7f0b01a2;
		public static final int item_voucher = 0x7f0b0179;
		public static final int item_wallet = 0x7f0b0348;
		public static final int iv = 0x7f0b0034;
		public static final int keyboard_desc = 0x7f0b0257;
		public static final int keyboard_layout = 0x7f0b0256;
		public static final int keyboard_view = 0x7f0b0258;
		public static final int kuaidi_timeline_sharing_result_text = 0x7f0b0232;
		public static final int layer_0 = 0x7f0b0532;
		public static final int layout = 0x7f0b04aa;
		public static final int layout_app_title = 0x7f0b01d2;
		public static final int layout_bottom = 0x7f0b0404;
		public static final int layout_buttons = 0x7f0b0056;
		public static final int layout_container = 0x7f0b0055;
		public static final int layout_container_below_title = 0x7f0b005c;
		public static final int layout_set_start = 0x7f0b0219;
		public static final int layout_sp_car = 0x7f0b017f;
		public static final int layout_user_mob = 0x7f0b03fc;
		public static final int layout_user_name = 0x7f0b03fa;
		public static final int layout_user_voucher = 0x7f0b03ff;
		public static final int left = 0x7f0b0007;
		public static final int left_icon = 0x7f0b00b8;
		public static final int left_layout = 0x7f0b01cf;
		public static final int left_prominent = 0x7f0b02b2;
		public static final int letterText = 0x7f0b025e;
		public static final int letterView = 0x7f0b0255;
		public static final int level_icon = 0x7f0b0342;
		public static final int line = 0x7f0b0317;
		public static final int line_above_voucher_layout = 0x7f0b03fe;
		public static final int line_four = 0x7f0b04f4;
		public static final int line_one = 0x7f0b00d4;
		public static final int line_three = 0x7f0b04ef;
		public static final int line_two = 0x7f0b04ea;
		public static final int line_zero = 0x7f0b04e4;
		public static final int line_zero_one = 0x7f0b04fa;
		public static final int line_zero_three = 0x7f0b0502;
		public static final int line_zero_two = 0x7f0b04fe;
		public static final int line_zero_zero = 0x7f0b04f6;
		public static final int linearLayout1 = 0x7f0b024c;
		public static final int linearLayout3 = 0x7f0b024d;
		public static final int linear_creditcard_payment = 0x7f0b04cd;
		public static final int linear_five = 0x7f0b04dd;
		public static final int linear_four = 0x7f0b04c8;
		public static final int linear_one = 0x7f0b04bf;
		public static final int linear_one_userinfo = 0x7f0b050b;
		public static final int linear_three = 0x7f0b04c5;
		public static final int linear_two = 0x7f0b04c2;
		public static final int list_img = 0x7f0b0253;
		public static final int list_view = 0x7f0b00c5;
		public static final int listview = 0x7f0b0108;
		public static final int listview_specialcar = 0x7f0b036a;
		public static final int ll_adv_packup = 0x7f0b0303;
		public static final int ll_norecord = 0x7f0b036c;
		public static final int ll_norecord_tv = 0x7f0b036d;
		public static final int ll_packup = 0x7f0b0308;
		public static final int ll_refresh = 0x7f0b036e;
		public static final int load_bank_error = 0x7f0b00af;
		public static final int loading_layout = 0x7f0b0241;
		public static final int local_splash = 0x7f0b023b;
		public static final int location = 0x7f0b030c;
		public static final int location_collected = 0x7f0b00ed;
		public static final int location_description = 0x7f0b00ec;
		public static final int location_item_top = 0x7f0b00e9;
		public static final int location_title = 0x7f0b00eb;
		public static final int location_type = 0x7f0b00ea;
		public static final int logCatRadio = 0x7f0b01fc;
		public static final int login_btn = 0x7f0b01d4;
		public static final int loginout = 0x7f0b0166;
		public static final int gardeviaRadio = 0x7f0b01fe;
		public static final int lv_price_estimate = 0x7f0b0062;
		public static final int lv_voucher = 0x7f0b0427;
		public static final int mCustomVerticalMenu = 0x7f0b036f;
		public static final int mInterceptTouchView = 0x7f0b036b;
		public static final int mLinearVerticalView = 0x7f0b04a7;
		public static final int mScrollView = 0x7f0b0110;
		public static final int main_layout = 0x7f0b0422;
		public static final int manualOnly = 0x7f0b0011;
		public static final int manual_input_layout = 0x7f0b038c;
		public static final int manual_input_textview = 0x7f0b038f;
		public static final int manual_view_line = 0x7f0b038e;
		public static final int map_fragments_layout = 0x7f0b0021;
		public static final int map_view = 0x7f0b0027;
		public static final int mapview = 0x7f0b0020;
		public static final int margin = 0x7f0b0009;
		public static final int masker = 0x7f0b02f1;
		public static final int masker_adv = 0x7f0b02fc;
		public static final int menu_button = 0x7f0b01d0;
		public static final int menu_new_ic = 0x7f0b01d1;
		public static final int menu_price_estimate = 0x7f0b0403;
		public static final int menuitem_copy = 0x7f0b0534;
		public static final int menuitem_resend = 0x7f0b0535;
		public static final int message = 0x7f0b009e;
		public static final int min_one = 0x7f0b04b5;
		public static final int min_ten = 0x7f0b04b4;
		public static final int mini_bottom_block = 0x7f0b024a;
		public static final int mini_combox_label = 0x7f0b0267;
		public static final int mini_combox_spinner = 0x7f0b0268;
		public static final int mini_content_layout = 0x7f0b0259;
		public static final int mini_guide_btn = 0x7f0b0250;
		public static final int mini_guide_img = 0x7f0b024f;
		public static final int mini_input_error_msg = 0x7f0b026d;
		public static final int mini_input_et = 0x7f0b026c;
		public static final int mini_input_et_password = 0x7f0b026e;
		public static final int mini_input_lable = 0x7f0b026b;
		public static final int mini_input_layout = 0x7f0b026a;
		public static final int mini_keepbackground_layout = 0x7f0b025a;
		public static final int mini_keeppre_layout = 0x7f0b025d;
		public static final int mini_layout = 0x7f0b025c;
		public static final int mini_layout_parent = 0x7f0b025b;
		public static final int mini_linBlocksConpent = 0x7f0b0247;
		public static final int mini_linSimplePwdComponent = 0x7f0b0275;
		public static final int mini_list = 0x7f0b0270;
		public static final int mini_list_mask = 0x7f0b0271;
		public static final int mini_root = 0x7f0b0245;
		public static final int mini_safty_code_close = 0x7f0b0266;
		public static final int mini_scroll_layout = 0x7f0b0248;
		public static final int mini_scroll_linBlocksConpent = 0x7f0b0249;
		public static final int mini_select_button_img = 0x7f0b0273;
		public static final int mini_select_button_text = 0x7f0b0272;
		public static final int mini_spwd_input = 0x7f0b0274;
		public static final int mini_spwd_iv_1 = 0x7f0b0277;
		public static final int mini_spwd_iv_2 = 0x7f0b0279;
		public static final int mini_spwd_iv_3 = 0x7f0b027b;
		public static final int mini_spwd_iv_4 = 0x7f0b027d;
		public static final int mini_spwd_iv_5 = 0x7f0b027f;
		public static final int mini_spwd_iv_6 = 0x7f0b0281;
		public static final int mini_spwd_rl_1 = 0x7f0b0276;
		public static final int mini_spwd_rl_2 = 0x7f0b0278;
		public static final int mini_spwd_rl_3 = 0x7f0b027a;
		public static final int mini_spwd_rl_4 = 0x7f0b027c;
		public static final int mini_spwd_rl_5 = 0x7f0b027e;
		public static final int mini_spwd_rl_6 = 0x7f0b0280;
		public static final int mini_title_block = 0x7f0b0246;
		public static final int mini_toast_icon = 0x7f0b0269;
		public static final int mini_toast_text = 0x7f0b024b;
		public static final int mini_webView_frame = 0x7f0b0283;
		public static final int mini_web_ProgressBar_loading = 0x7f0b0284;
		public static final int mini_web_title = 0x7f0b0282;
		public static final int mini_webview_back = 0x7f0b0285;
		public static final int mini_webview_forward = 0x7f0b0286;
		public static final int mini_webview_refresh = 0x7f0b0287;
		public static final int mini_widget_label_input = 0x7f0b0288;
		public static final int mini_widget_label_input_input = 0x7f0b028a;
		public static final int mini_widget_label_input_label = 0x7f0b0289;
		public static final int mobile_label = 0x7f0b03d7;
		public static final int money_edit = 0x7f0b0101;
		public static final int money_label = 0x7f0b03d3;
		public static final int month = 0x7f0b04b0;
		public static final int month_area = 0x7f0b028b;
		public static final int month_down_btn = 0x7f0b028e;
		public static final int month_text = 0x7f0b028d;
		public static final int month_up_btn = 0x7f0b028c;
		public static final int more_pay_text = 0x7f0b0318;
		public static final int msg_content = 0x7f0b0040;
		public static final int msg_content_layout = 0x7f0b009d;
		public static final int my_credit_card_layout = 0x7f0b00e1;
		public static final int myaccount_layout = 0x7f0b0341;
		public static final int myaccount_name_text = 0x7f0b019b;
		public static final int mycount_icon = 0x7f0b0199;
		public static final int mycount_level_left_coin = 0x7f0b019a;
		public static final int mycount_level_text = 0x7f0b019c;
		public static final int name = 0x7f0b0238;
		public static final int nameET = 0x7f0b0168;
		public static final int name_text = 0x7f0b0343;
		public static final int negotiation_bottom_item = 0x7f0b0141;
		public static final int net_img = 0x7f0b005f;
		public static final int new_notice_img = 0x7f0b0350;
		public static final int new_record = 0x7f0b0347;
		public static final int new_score_img = 0x7f0b034c;
		public static final int new_version = 0x7f0b01e9;
		public static final int new_version_setting = 0x7f0b0353;
		public static final int next = 0x7f0b04bd;
		public static final int next_icon = 0x7f0b045a;
		public static final int nickname_edittext = 0x7f0b01d9;
		public static final int not_revceive_auth_code = 0x7f0b018a;
		public static final int noticeListView = 0x7f0b021d;
		public static final int notice_ctime = 0x7f0b0220;
		public static final int notice_msg = 0x7f0b021f;
		public static final int notice_tv = 0x7f0b0240;
		public static final int notifyIcon = 0x7f0b0260;
		public static final int notifyMsg = 0x7f0b0261;
		public static final int obtain_auth_code_time = 0x7f0b04da;
		public static final int onDown = 0x7f0b0002;
		public static final int onLongPress = 0x7f0b0004;
		public static final int onMove = 0x7f0b0003;
		public static final int oneClickConfirmCheckBox = 0x7f0b0298;
		public static final int oneClickConfirmText = 0x7f0b0299;
		public static final int onkeyPublishBtn = 0x7f0b033e;
		public static final int option_behindhand = 0x7f0b02da;
		public static final int option_mistake = 0x7f0b02db;
		public static final int option_negotiation = 0x7f0b02d9;
		public static final int option_top_item = 0x7f0b029a;
		public static final int option_top_item_icon = 0x7f0b029b;
		public static final int option_top_item_text = 0x7f0b029c;
		public static final int orderFromToAddrPanel = 0x7f0b0171;
		public static final int orderResponseCountTv = 0x7f0b02dc;
		public static final int orderTypeTransferContainer = 0x7f0b033d;
		public static final int orderTypeTransferView = 0x7f0b02ec;
		public static final int order_confirm_button = 0x7f0b02a9;
		public static final int order_debout_layout = 0x7f0b0431;
		public static final int order_destination_bottom = 0x7f0b02d3;
		public static final int order_destination_top = 0x7f0b02c9;
		public static final int order_distance_consumed = 0x7f0b042c;
		public static final int order_doubt_text = 0x7f0b0438;
		public static final int order_fee_items_list = 0x7f0b0430;
		public static final int order_form_info = 0x7f0b0506;
		public static final int order_info_view = 0x7f0b0365;
		public static final int order_outset_quick_search = 0x7f0b02e2;
		public static final int order_payed_icon = 0x7f0b0461;
		public static final int order_payed_text = 0x7f0b0462;
		public static final int order_review_layout = 0x7f0b0337;
		public static final int order_time_distance_text = 0x7f0b042d;
		public static final int order_time_icon = 0x7f0b042e;
		public static final int order_time_time_text = 0x7f0b042f;
		public static final int orderinfo_title = 0x7f0b01f2;
		public static final int orderinfo_view = 0x7f0b029d;
		public static final int orderinfoverify_bottom_layout = 0x7f0b0032;
		public static final int orderinfoverify_top_layout = 0x7f0b02ef;
		public static final int ordertype_img = 0x7f0b0457;
		public static final int ordertype_title = 0x7f0b0456;
		public static final int other_reasons = 0x7f0b0134;
		public static final int others_disagreement_item = 0x7f0b0445;
		public static final int others_edit_text = 0x7f0b0127;
		public static final int out_set = 0x7f0b0116;
		public static final int panel_country = 0x7f0b0184;
		public static final int partial_paid_view = 0x7f0b048f;
		public static final int payByQiangzhiAlipay = 0x7f0b0202;
		public static final int payByQiangzhiNotAlipay = 0x7f0b0203;
		public static final int payByServerConfig = 0x7f0b0201;
		public static final int pay_alert_done_button = 0x7f0b0039;
		public static final int pay_alert_icon = 0x7f0b0038;
		public static final int pay_alert_panel = 0x7f0b0036;
		public static final int pay_alert_text = 0x7f0b0037;
		public static final int pay_btn = 0x7f0b0319;
		public static final int pay_channels_view = 0x7f0b0316;
		public static final int pay_drop_drawer = 0x7f0b0310;
		public static final int pay_drop_drawer_bottom = 0x7f0b0311;
		public static final int pay_drop_drawer_top = 0x7f0b0312;
		public static final int pay_histroy_panel = 0x7f0b031b;
		public static final int pay_notice_view = 0x7f0b031c;
		public static final int pay_oneline_panel = 0x7f0b0320;
		public static final int pay_online_button = 0x7f0b0329;
		public static final int pay_online_edittext = 0x7f0b0322;
		public static final int pay_online_operation_panel = 0x7f0b031f;
		public static final int pay_online_reset = 0x7f0b0323;
		public static final int payed_fee_pannel = 0x7f0b011c;
		public static final int payed_fee_tv = 0x7f0b011d;
		public static final int payed_mark_pannel = 0x7f0b0120;
		public static final int payment_bottom = 0x7f0b003b;
		public static final int payment_button = 0x7f0b0126;
		public static final int payment_channel_view = 0x7f0b0125;
		public static final int payment_root_layout = 0x7f0b0335;
		public static final int phoneNum = 0x7f0b04d7;
		public static final int pick_background_layout = 0x7f0b03b6;
		public static final int plaint_layout = 0x7f0b0338;
		public static final int poi = 0x7f0b0339;
		public static final int poiBrief = 0x7f0b0293;
		public static final int poiDetail = 0x7f0b0294;
		public static final int poi_destination_description = 0x7f0b02e5;
		public static final int poi_destination_left_prominent = 0x7f0b02e3;
		public static final int poi_destination_title = 0x7f0b02e4;
		public static final int poi_search_destination_fragment_holder = 0x7f0b02b5;
		public static final int point1 = 0x7f0b0209;
		public static final int point2 = 0x7f0b020a;
		public static final int point3 = 0x7f0b020b;
		public static final int point4 = 0x7f0b020c;
		public static final int point_one = 0x7f0b04c6;
		public static final int point_one_info = 0x7f0b04c7;
		public static final int point_three = 0x7f0b04de;
		public static final int point_three_info = 0x7f0b04df;
		public static final int point_two = 0x7f0b04dc;
		public static final int point_two_info = 0x7f0b004e;
		public static final int poor_evaluate_button = 0x7f0b0413;
		public static final int poor_service_option = 0x7f0b012c;
		public static final int pop_tv = 0x7f0b00f0;
		public static final int popup_text = 0x7f0b002e;
		public static final int price_image1 = 0x7f0b051b;
		public static final int price_image2 = 0x7f0b051e;
		public static final int price_image3 = 0x7f0b0521;
		public static final int price_image4 = 0x7f0b0524;
		public static final int price_item = 0x7f0b0205;
		public static final int price_layout1 = 0x7f0b051a;
		public static final int price_layout2 = 0x7f0b051d;
		public static final int price_layout3 = 0x7f0b0520;
		public static final int price_layout4 = 0x7f0b0523;
		public static final int price_line_item = 0x7f0b0206;
		public static final int price_money1 = 0x7f0b051c;
		public static final int price_money2 = 0x7f0b051f;
		public static final int price_money3 = 0x7f0b0522;
		public static final int price_money4 = 0x7f0b0525;
		public static final int print_one = 0x7f0b0507;
		public static final int print_two = 0x7f0b0508;
		public static final int privilege_text = 0x7f0b003e;
		public static final int product_preferential_view = 0x7f0b0072;
		public static final int progBar_download = 0x7f0b0129;
		public static final int progress = 0x7f0b0193;
		public static final int progress_bar_wait_for_driver = 0x7f0b0527;
		public static final int prominent = 0x7f0b030b;
		public static final int provide_card = 0x7f0b04ba;
		public static final int provide_card_bank = 0x7f0b04e6;
		public static final int provide_card_rela = 0x7f0b04e5;
		public static final int publishReserveBtn = 0x7f0b0340;
		public static final int publishTimelyBtn = 0x7f0b033f;
		public static final int publish_from_frag = 0x7f0b033a;
		public static final int publish_homepage_menu = 0x7f0b0355;
		public static final int publish_record_order = 0x7f0b02d7;
		public static final int publish_record_order_button = 0x7f0b02d8;
		public static final int publish_record_panel = 0x7f0b02cd;
		public static final int publish_root_view = 0x7f0b001e;
		public static final int publish_setting_frag = 0x7f0b033c;
		public static final int publish_to_frag = 0x7f0b033b;
		public static final int pullDownFromTop = 0x7f0b0012;
		public static final int pullFromEnd = 0x7f0b000f;
		public static final int pullFromStart = 0x7f0b000e;
		public static final int pullUpFromBottom = 0x7f0b0013;
		public static final int pull_to_refresh_header = 0x7f0b0356;
		public static final int pull_to_refresh_image = 0x7f0b0358;
		public static final int pull_to_refresh_progress = 0x7f0b0357;
		public static final int pull_to_refresh_sub_text = 0x7f0b035c;
		public static final int pull_to_refresh_text = 0x7f0b0359;
		public static final int pull_to_refresh_updated_at = 0x7f0b035a;
		public static final int quick_search_top_bar = 0x7f0b01be;
		public static final int radioGroup = 0x7f0b006e;
		public static final int rb_driver_level = 0x7f0b0411;
		public static final int rb_driver_level_extend = 0x7f0b0412;
		public static final int reLoad = 0x7f0b0196;
		public static final int read_accept_use_car_checkbox = 0x7f0b04d2;
		public static final int read_accept_use_car_msg = 0x7f0b04d3;
		public static final int read_accept_use_car_protocal = 0x7f0b04d1;
		public static final int read_protocal_use_car_checkbox = 0x7f0b04ca;
		public static final int recipient_label = 0x7f0b03d6;
		public static final int recomend_apps_coin = 0x7f0b0162;
		public static final int record_animation_panel = 0x7f0b02cc;
		public static final int record_animation_view = 0x7f0b00a8;
		public static final int record_layout = 0x7f0b050f;
		public static final int record_short_icon = 0x7f0b00aa;
		public static final int record_too_short_view = 0x7f0b00a9;
		public static final int region_name = 0x7f0b0264;
		public static final int region_number = 0x7f0b0265;
		public static final int regist_v1_agree = 0x7f0b018e;
		public static final int regist_v1_knowtouse = 0x7f0b018f;
		public static final int regist_v1_next = 0x7f0b018d;
		public static final int regist_v1_verify = 0x7f0b018b;
		public static final int relative_adv = 0x7f0b02fd;
		public static final int reload_layout = 0x7f0b049e;
		public static final int remark_check_box = 0x7f0b0392;
		public static final int remark_selected_views = 0x7f0b0388;
		public static final int remark_text = 0x7f0b0393;
		public static final int resend = 0x7f0b0533;
		public static final int resend_verify_code = 0x7f0b018c;
		public static final int resize_layout = 0x7f0b02c8;
		public static final int return_fee_pannel = 0x7f0b0121;
		public static final int return_fee_tv = 0x7f0b0122;
		public static final int right = 0x7f0b0008;
		public static final int right_button_holder = 0x7f0b02af;
		public static final int right_button_layout = 0x7f0b02bc;
		public static final int right_icon = 0x7f0b00b9;
		public static final int right_layout = 0x7f0b02ed;
		public static final int right_pannel = 0x7f0b037b;
		public static final int rl_search = 0x7f0b00c3;
		public static final int rl_select_type = 0x7f0b0366;
		public static final int root = 0x7f0b002f;
		public static final int rootView = 0x7f0b010f;
		public static final int root_mark_view = 0x7f0b0391;
		public static final int root_ordertype_transfer = 0x7f0b02e6;
		public static final int root_scroll_view = 0x7f0b00b4;
		public static final int root_view = 0x7f0b0028;
		public static final int root_view_homepage = 0x7f0b01c8;
		public static final int rotate = 0x7f0b0014;
		public static final int save = 0x7f0b01f8;
		public static final int screen_fragments_layout = 0x7f0b0025;
		public static final int scroll_layout = 0x7f0b03da;
		public static final int scroll_view = 0x7f0b03d9;
		public static final int scroller_view = 0x7f0b003a;
		public static final int scrollview = 0x7f0b001c;
		public static final int search_button = 0x7f0b02b0;
		public static final int search_empty = 0x7f0b02c0;
		public static final int search_empty_holder = 0x7f0b02c1;
		public static final int search_empty_icon = 0x7f0b02c3;
		public static final int search_keywords = 0x7f0b02bd;
		public static final int search_list_layout = 0x7f0b039b;
		public static final int search_list_view = 0x7f0b039c;
		public static final int select_voucher_btn = 0x7f0b0314;
		public static final int select_voucher_text = 0x7f0b0315;
		public static final int selected_view = 0x7f0b0016;
		public static final int send_fail = 0x7f0b0042;
		public static final int sending = 0x7f0b0529;
		public static final int sending_drivers = 0x7f0b052b;
		public static final int sent_label = 0x7f0b0041;
		public static final int serverChooseButton = 0x7f0b01f9;
		public static final int server_splash = 0x7f0b023e;
		public static final int setnickname_confirm = 0x7f0b01de;
		public static final int setting_aboutus = 0x7f0b01e7;
		public static final int setting_aboutus_right_coin = 0x7f0b01ea;
        public static final int tab_specialcar_center_layout_tv=2131231877;
        public static final int tab_specialcar_hide_layout=2131231878;
        public static final int tab_taxi_bottom_layout=2131231873;
        public static final int tab_taxi_center_layout=2131231869;
        public static final int tab_taxi_center_layout_iv=2131231870;
        public static final int tab_taxi_center_layout_tv=2131231871;
        public static final int tab_taxi_hide_layout=2131231872;
        public static final int taxi_timely_layout=2131231602;
        public static final int tcpIpET=2131231655;
        public static final int tcpPortET=2131231656;
        public static final int test_setting=2131231330;
        public static final int textView1=2131230857;
        public static final int text_button_button=2131231490;
        public static final int text_button_textview=2131231489;
        public static final int text_h5_textview=2131231484;
        public static final int textview_country=2131231319;
        public static final int textview_country_code=2131231320;
        public static final int time=2131231626;
        public static final int time_disagreement_item=2131231791;
        public static final int time_icon=2131231678;
        public static final int time_layout=2131231625;
        public static final int time_more=2131231679;
        public static final int time_picker=2131231853;
        public static final int time_textview=2131231482;
        public static final int timepick_layout=2131231848;
        public static final int timepick_notice=2131231852;
        public static final int title=2131230949;
        public static final int titleRightBtn=2131230931;
        public static final int title_aboutus=2131231393;
        public static final int title_bar=2131230877;
        public static final int title_bar_invisible=2131231263;
        public static final int title_bar_layout=2131231743;
        public static final int title_company_view=2131231422;
        public static final int title_container=2131231251;
        public static final int title_four=2131230784;
        public static final int title_label=2131231067;
        public static final int title_layout=2131231057;
        public static final int title_message_center=2131231390;
        public static final int title_name=2131231215;
        public static final int title_score=2131231383;
        public static final int title_text=2131231517;
        public static final int title_textview=2131231666;
        public static final int title_two=2131231096;
        public static final int title_view=2131230940;
        public static final int title_wallet=2131231387;
        public static final int titlebarLeftButton=2131230932;
        public static final int titlebarRightContainerLayout=2131230935;
        public static final int titlebarRightTV=2131230934;
        public static final int titlebarRightTextView=2131231857;
        public static final int titlebarTV=2131230933;
        public static final int titlebar_layout=2131231397;
        public static final int to=2131231633;
        public static final int top=2131230749;
        public static final int top_divider=2131231780;
        public static final int top_pannel_transfer=2131231775;
        public static final int top_payment_channel_layout=2131231161;
        public static final int total_fee=2131231698;
        public static final int total_fee_view=2131231824;
        public static final int touch_event=2131230772;
        public static final int tr_chat_text_recv=2131230833;
        public static final int tr_msg_content=2131230835;
        public static final int tr_user_avatar=2131230834;
        public static final int trade_colose_driver_info_view=2131231187;
        public static final int trade_colose_icon=2131231188;
        public static final int trade_colose_order_info=2131231185;
        public static final int trade_colose_order_info_body=2131231573;
        public static final int trade_colose_title_bar=2131231186;
        public static final int tranfer_guide_textview=2131231684;
        public static final int trans_btn_spcar=2131231541;
        public static final int trans_btn_taxi=2131231540;
        public static final int trans_view=2131231173;
        public static final int transfer_car_icon=2131231545;
        public static final int transfer_layout=2131231537;
        public static final int transfer_view=2131231544;
        public static final int transparentMapTouchView_homepage=2131231277;
        public static final int transparentMapTouchView_outset=2131231262;
        public static final int transparent_button_view=2131230761;
        public static final int transparent_view=2131231265;
        public static final int trip_center_divider=2131231463;
        public static final int trip_center_layout=2131231456;
        public static final int trip_checked=2131231453;
        public static final int trip_destination=2131231460;
        public static final int trip_destination_icon=2131231459;
        public static final int trip_fee=2131231451;
        public static final int trip_fee_unit=2131231452;
        public static final int trip_invoice_independent_checkbox=2131231734;
        public static final int trip_invoice_independent_layout=2131231733;
        public static final int trip_invoice_independent_title=2131231735;
        public static final int trip_item_layout=2131231449;
        public static final int trip_outset=2131231458;
        public static final int trip_outset_icon=2131231457;
        public static final int trip_speech_layout=2131231462;
        public static final int trip_time=2131231454;
        public static final int trip_top_divider=2131231455;
        public static final int trip_top_layout=2131231450;
        public static final int ts_chat_text_send=2131230836;
        public static final int ts_msg_content=2131230840;
        public static final int ts_send_fail=2131230839;
        public static final int ts_sent_label=2131230838;
        public static final int ts_user_avatar=2131230837;
        public static final int tvHome=2131231351;
        public static final int tvWork=2131231354;
        public static final int tv_coupon=2131231297;
        public static final int tv_credit_card_state=2131231301;
        public static final int tv_detail=2131231434;
        public static final int tv_distance=2131230820;
        public static final int tv_download=2131230990;
        public static final int tv_drive_invoice=2131231312;
        public static final int tv_duration=2131230819;
        public static final int tv_error=2131231435;
        public static final int tv_first_time_notice=2131231440;
        public static final int tv_level=2131231379;
        public static final int tv_listen_voice=2131231631;
        public static final int tv_message=2131230923;
        public static final int tv_my_mob=2131231343;
        public static final int tv_my_nick=2131231345;
        public static final int tv_myaccount=2131231378;
        public static final int tv_phone=2131231467;
        public static final int tv_point=2131231294;
        public static final int tv_price=2131231441;
        public static final int tv_red_paper=2131231292;
        public static final int tv_score=2131231385;
        public static final int tv_searching=2131231431;
        public static final int tv_sp_car_invoice=2131231304;
        public static final int tv_spcar=2131231550;
        public static final int tv_spcar_num=2131231442;
        public static final int tv_taxi=2131231547;
        public static final int tv_taxi_number=2131230757;
        public static final int tv_taxi_time=2131230758;
        public static final int tv_taxi_time2=2131230759;
        public static final int tv_title=2131231433;
        public static final int tv_title_notice=2131230953;
        public static final int tv_value=2131231796;
        public static final int tv_voucher=2131231289;
        public static final int unbind_cancel=2131230920;
        public static final int unionpay_bank_imageview=2131230909;
        public static final int unionpay_card_info=2131230907;
        public static final int unionpay_card_no_last_textview=2131230910;
        public static final int unionpay_card_title=2131230908;
        public static final int use_time=2131230973;
        public static final int useful_exp=2131231254;
        public static final int useful_exp_list=2131230858;
        public static final int useingcar_and=2131230788;
        public static final int value_view=2131231216;
        public static final int verify_con_layout=2131231323;
        public static final int verify_phone_line=2131231315;
        public static final int verify_phone_tip=2131231314;
        public static final int verticalViewPager=2131231418;
        public static final int view_btn_space=2131230951;
        public static final int view_divide=2131230768;
        public static final int view_divide_shadow=2131230767;
        public static final int viewpager=2131231419;
        public static final int visa_bank_imageview=2131230913;
        public static final int visa_card_info=2131230911;
        public static final int visa_card_no_last_textview=2131230914;
        public static final int visa_card_title=2131230912;
        public static final int voiceBtn=2131231603;
        public static final int voucher_amount_view=2131231841;
        public static final int voucher_division_line=2131231167;
        public static final int voucher_expire_view=2131231842;
        public static final int voucher_icon=2131230783;
        public static final int voucher_item_layout=2131231840;
        public static final int voucher_list_layout=2131231845;
        public static final int voucher_pick_listview=2131231846;
        public static final int voucher_price=2131230963;
        public static final int voucher_price_hint_p1=2131230962;
        public static final int voucher_price_hint_p2=2131230964;
        public static final int voucher_transparent_holder=2131231844;
        public static final int voucher_type=2131231021;
        public static final int vr_chat_voice_recv=2131230841;
        public static final int vr_img_voice=2131230844;
        public static final int vr_img_voice_new=2131230846;
        public static final int vr_msg_content_layout=2131230843;
        public static final int vr_tv_chat_voice_len=2131230845;
        public static final int vr_user_avatar=2131230842;
        public static final int vs_chat_voice_send=2131230847;
        public static final int vs_img_voice=2131230851;
        public static final int vs_msg_content_layout=2131230849;
        public static final int vs_send_fail=2131230853;
        public static final int vs_sent_label=2131230852;
        public static final int vs_tv_chat_voice_len=2131230850;
        public static final int vs_user_avatar=2131230848;
        public static final int wait_fee_layout=2131231036;
        public static final int webview=2131230725;
        public static final int webview_layout=2131231331;
        public static final int xlistview_footer_content=2131231887;
        public static final int xlistview_footer_hint_textview=2131231890;
        public static final int xlistview_footer_loading=2131231889;
        public static final int xlistview_footer_progressbar=2131231888;
        public static final int xlistview_header_content=2131231891;
        public static final int xlistview_header_progressbar=2131231892;
        public static final int year=2131231854;
    }
    public static final class integer {
		public static final int didi_gcsdk_anim_title_fade_out = 0x7f0c0009;
		public static final int didi_gcsdk_anim_bubble_restore_duration = 0x7f0c0007;
		public static final int didi_gcsdk_anim_bubble_restore_delay = 0x7f0c0008;
		public static final int didi_gcsdk_anim_bubble_pop_duration = 0x7f0c0006;
		public static final int didi_gcsdk_anim_left_slide_out_duration = 0x7f0c0003;
		public static final int didi_gcsdk_anim_right_slide_in_duration = 0x7f0c0002;
		public static final int didi_gcsdk_anim_left_slide_in_duration = 0x7f0c0004;
		public static final int didi_gcsdk_anim_right_slide_out_duration = 0x7f0c0005;
		public static final int didi_gcsdk_anim_up_slide_in_duration = 0x7f0c0001;
		public static final int didi_gcsdk_anim_down_slide_out_duration = 0x7f0c0000;
		public static final int didi_gcsdk_intro_item_pic_restore = 0x7f0c000d;
		public static final int didi_gcsdk_intro_item_pic_pop = 0x7f0c000c;
		public static final int didi_gcsdk_intro_item_txt_pop = 0x7f0c000a;
		public static final int didi_gcsdk_intro_item_txt_restore = 0x7f0c000b;
    }
    public static final class layout {
		public static final int activity_load = 2130903040;
		public static final int activity_main = 2130903041;
		public static final int activity_publish = 2130903042;
		public static final int ad_guide1 = 2130903043;
		public static final int ad_guide2 = 2130903044;
		public static final int ad_guide3 = 2130903045;
		public static final int ad_guide4 = 2130903046;
		public static final int add_price_and_car_pooling_bottom_pannel = 2130903047;
		public static final int addprice_popupview_remark_success = 2130903048;
		public static final int application_guide_1 = 2130903049;
		public static final int application_guide_2 = 2130903050;
		public static final int application_guide_3 = 2130903051;
		public static final int application_guide_4 = 2130903052;
		public static final int area_picker = 2130903053;
		public static final int bind_creditcard_introduction_layout = 2130903054;
		public static final int bind_creditcard_layout = 2130903055;
		public static final int blank_gray = 2130903056;
		public static final int business_advert = 2130903057;
		public static final int cancel_no_fee_fragment = 2130903058;
		public static final int cancel_sp_car_layout = 2130903059;
		public static final int cancel_taxi_order_other_reason_layout = 2130903060;
		public static final int cancelable_alert_dialog = 2130903061;
		public static final int cancelable_alert_dialog_with_title = 2130903062;
		public static final int cancelable_alert_welfare_dialog = 2130903063;
		public static final int car_fare_predict_detail_view = 2130903064;
		public static final int car_type_textview_layout = 2130903065;
		public static final int cash_pay_prompt = 2130903066;
		public static final int change_location = 2130903067;
		public static final int chat_item = 2130903068;
		public static final int chat_list_header = 2130903069;
		public static final int chat_useful_exp = 2130903070;
		public static final int choice_bank_item = 2130903071;
		public static final int choice_creditcard_layout = 2130903072;
		public static final int city_alpha_item_layout = 2130903073;
		public static final int city_item_layout = 2130903074;
		public static final int city_list_head_view = 2130903075;
		public static final int comm_address_pick_up_layout = 2130903076;
		public static final int complaint_evaluation_layout = 2130903077;
		public static final int complaint_fragment = 2130903078;
		public static final int contact_layout = 2130903079;
		public static final int credit_card_account_verification_layout = 2130903080;
		public static final int credit_card_info_verification_layout = 2130903081;
		public static final int credit_card_payment_layout = 2130903082;
		public static final int credit_card_unbinding_layout = 2130903083;
		public static final int creditcard_img_dialog = 2130903084;
		public static final int custom_line = 2130903085;
		public static final int custom_progressdialog = 2130903086;
		public static final int custom_ratingbar = 2130903087;
		public static final int custom_right_btn = 2130903088;
		public static final int custom_right_icon_btn = 2130903089;
		public static final int custom_right_tv_titlebar = 2130903090;
		public static final int custom_titlebar = 2130903091;
		public static final int deletable_edittext = 2130903092;
		public static final int destination_histroy_item = 2130903093;
		public static final int destination_search_item = 2130903094;
		public static final int dialog_autopay_bind = 2130903095;
		public static final int dialog_common = 2130903096;
		public static final int dialog_creditcard_devider = 2130903097;
		public static final int dialog_creditcard_support_list = 2130903098;
		public static final int dialog_doubleline_common = 2130903099;
		public static final int dialog_new_choose_double_choose = 2130903100;
		public static final int dialog_new_choose_single_choose = 2130903101;
		public static final int dialog_new_version = 2130903102;
		public static final int dialog_replenish_bill = 2130903103;
		public static final int dialog_share_alart = 2130903104;
		public static final int dialog_single_button = 2130903105;
		public static final int dialog_support_list_item = 2130903106;
		public static final int dialog_taxi_order_timeout_spcar_choose = 2130903107;
		public static final int disagreement_option_item = 2130903108;
		public static final int display_canceled_order = 2130903109;
		public static final int dotted_line = 2130903110;
		public static final int down_notify = 2130903111;
		public static final int drive_addcontact_fragment = 2130903112;
		public static final int drive_advert = 2130903113;
		public static final int drive_autopay_bind_dialog = 2130903114;
		public static final int drive_cancel_payment_layout = 2130903115;
		public static final int drive_commit_complaint_dialog = 2130903116;
		public static final int drive_complaint_fragment = 2130903117;
		public static final int drive_contact_adapter_layout = 2130903118;
		public static final int drive_cupon_layout = 2130903119;
		public static final int drive_custom_titlebar = 2130903120;
		public static final int drive_destination_histroy_item = 2130903121;
		public static final int drive_driver_info_layout = 2130903122;
		public static final int drive_fee_detail_item = 2130903123;
		public static final int drive_fee_detail_layout = 2130903124;
		public static final int drive_guide1 = 2130903125;
		public static final int drive_guide2 = 2130903126;
		public static final int drive_guide3 = 2130903127;
		public static final int drive_histroy_address_list_layout = 2130903128;
		public static final int drive_histroy_header_layout = 2130903129;
		public static final int drive_home_markerpop = 2130903130;
		public static final int drive_home_markerpop_loading = 2130903131;
		public static final int drive_instead_contact_layout = 2130903132;
		public static final int drive_instead_order_confirm_title = 2130903133;
		public static final int drive_instead_order_confirmation = 2130903134;
		public static final int drive_instead_pay_myself_layout = 2130903135;
		public static final int drive_invoice_base_info_layout = 2130903136;
		public static final int drive_invoice_fee_apply_layout = 2130903137;
		public static final int drive_invoice_fragment = 2130903138;
		public static final int drive_invoice_project_picker_layout = 2130903139;
		public static final int drive_order_cancel_fragment = 2130903140;
		public static final int drive_order_confirm_title = 2130903141;
		public static final int drive_order_info_fragment = 2130903142;
		public static final int drive_outset_dest_preview_fragment = 2130903143;
		public static final int drive_overdue_dialog_content = 2130903144;
		public static final int drive_pay_finish_with_cash_fragment = 2130903145;
		public static final int drive_payment_channel_item = 2130903146;
		public static final int drive_payment_channel_view = 2130903147;
		public static final int drive_payment_layout = 2130903148;
		public static final int drive_preheat = 2130903149;
		public static final int drive_remark_fragment = 2130903150;
		public static final int drive_remark_view = 2130903151;
		public static final int drive_share_dialog = 2130903152;
		public static final int drive_timely_order_confirmation = 2130903153;
		public static final int drive_trade_close_fragment = 2130903154;
		public static final int drive_voucher = 2130903155;
		public static final int drive_voucher_item = 2130903156;
		public static final int drive_warmup = 2130903157;
		public static final int driver_detail_tag = 2130903158;
		public static final int evaluate_fragment = 2130903159;
		public static final int evaluate_tag_view = 2130903160;
		public static final int evaluate_tags_layout = 2130903161;
		public static final int evaluate_view_fragment = 2130903162;
		public static final int evaluation_option_item = 2130903163;
		public static final int fastcar_guide1 = 2130903164;
		public static final int fastcar_guide2 = 2130903165;
		public static final int fastcar_guide3 = 2130903166;
		public static final int fee_detail_title_ralative = 2130903167;
		public static final int fm_tr_drive = 2130903168;
		public static final int fm_tr_special = 2130903169;
		public static final int fm_tr_tab = 2130903170;
		public static final int fm_tr_tab_item = 2130903171;
		public static final int fm_tr_taxi = 2130903172;
		public static final int fragment_aboutus = 2130903173;
		public static final int fragment_account_update_userdetail = 2130903174;
		public static final int fragment_cancel_order = 2130903175;
		public static final int fragment_chat = 2130903176;
		public static final int fragment_chat_tips = 2130903177;
		public static final int fragment_drag_order_outset = 2130903178;
		public static final int fragment_driver_coming = 2130903179;
		public static final int fragment_driver_detail = 2130903180;
		public static final int fragment_driving = 2130903181;
		public static final int fragment_feedback = 2130903182;
		public static final int fragment_homepage = 2130903183;
		public static final int fragment_kd_wallet = 2130903184;
		public static final int fragment_login = 2130903185;
		public static final int fragment_login_webview = 2130903186;
		public static final int fragment_loginparent = 2130903187;
		public static final int fragment_msgflow = 2130903188;
		public static final int fragment_myaccount = 2130903189;
		public static final int fragment_onekey_publish_set = 2130903190;
		public static final int fragment_order_canceled_info = 2130903191;
		public static final int fragment_outset_dest_peview = 2130903192;
		public static final int fragment_pick_common_address = 2130903193;
		public static final int fragment_setnickname = 2130903194;
		public static final int fragment_setting = 2130903195;
		public static final int fragment_simple_webview = 2130903196;
		public static final int fragment_social_share = 2130903197;
		public static final int fragment_special_car_order_canceled_fee_detail = 2130903198;
		public static final int fragment_special_car_order_canceled_payment = 2130903199;
		public static final int fragment_test_drag_map = 2130903200;
		public static final int fragment_test_setting = 2130903201;
		public static final int fragment_waiting_for_order_accept = 2130903202;
		public static final int guide_application = 2130903203;
		public static final int guide_application_fragment = 2130903204;
		public static final int guide_homepage = 2130903205;
		public static final int h_viewpager_ad_dialog = 2130903206;
		public static final int histroy_header_layout = 2130903207;
		public static final int histroy_lable_header_layout = 2130903208;
		public static final int home_drive_bottom = 2130903209;
		public static final int homepage_addr_layout = 2130903210;
		public static final int homepage_addr_layout_error = 2130903211;
		public static final int homepage_addr_layout_searching = 2130903212;
		public static final int homepage_addr_layout_success = 2130903213;
		public static final int homepage_locate_pointer_anim_view = 2130903214;
		public static final int homepage_sp_guide_dialog = 2130903215;
		public static final int homepage_voice_invalid_notice_layout = 2130903216;
		public static final int important_notice = 2130903217;
		public static final int important_notice_item = 2130903218;
		public static final int invoice_trip_item_layout = 2130903219;
		public static final int invoice_trip_item_speech_layout = 2130903220;
		public static final int item_message_radio = 2130903221;
		public static final int kuaidi_payment_channel_item = 2130903222;
		public static final int kuaidi_payment_channel_view = 2130903223;
		public static final int list_item = 2130903224;
		public static final int loading = 2130903225;
		public static final int location_header_layout = 2130903226;
		public static final int login_ccode_layout = 2130903227;
		public static final int main_layout = 2130903228;
		public static final int map_recommend_maker = 2130903229;
		public static final int menu_cell = 2130903230;
		public static final int mkpoi_item = 2130903231;
		public static final int msgflow_item = 2130903232;
		public static final int operation_adv_long = 2130903233;
		public static final int operation_adv_short = 2130903234;
		public static final int operation_view = 2130903235;
		public static final int order_accepted_fragment = 2130903236;
		public static final int order_city_layout = 2130903237;
		public static final int order_failure_layout = 2130903238;
		public static final int order_filtering = 2130903239;
		public static final int order_info_layout = 2130903240;
		public static final int order_info_titlebar_layout = 2130903241;
		public static final int order_outset_destination_layout = 2130903242;
		public static final int order_outset_recommend_poi_layout = 2130903243;
		public static final int order_type_slide_switch = 2130903244;
		public static final int order_type_transfer_container = 2130903245;
		public static final int order_type_transfer_view = 2130903246;
		public static final int order_type_transfer_view_container = 2130903247;
		public static final int orderinfo_fragment_driver_info_pannel = 2130903248;
		public static final int outset_histroy_address_layout = 2130903249;
		public static final int outset_poi_search_layout = 2130903250;
		public static final int overlay = 2130903251;
		public static final int passager_cancel_order_no_fee_fragment = 2130903252;
		public static final int payment_channel_layout = 2130903253;
		public static final int popupview = 2130903254;
		public static final int preload_pro_dialog = 2130903255;
		public static final int progress_anim_view = 2130903256;
		public static final int publish_homepage_bottom_layout = 2130903257;
		public static final int pull_to_refresh_header_horizontal = 2130903258;
		public static final int pull_to_refresh_header_vertical = 2130903259;
		public static final int record_fragment = 2130903260;
		public static final int record_item_drive = 2130903261;
		public static final int record_item_new = 2130903262;
		public static final int recording_layout = 2130903263;
		public static final int remark_fragment = 2130903264;
		public static final int remark_hot_tags_layout = 2130903265;
		public static final int remark_view = 2130903266;
		public static final int replenish_bill_item = 2130903267;
		public static final int search_poi_empty = 2130903268;
		public static final int search_poi_layout = 2130903269;
		public static final int selection_item_layout = 2130903270;
		public static final int server_chooser = 2130903271;
		public static final int setting_share_channels_view = 2130903272;
		public static final int share_channels_view = 2130903273;
		public static final int simple_driver_info_layout = 2130903274;
		public static final int simple_fragment_container = 2130903275;
		public static final int single_address_title_layout = 2130903276;
		public static final int special_car_addprice_popupview_remark_success = 2130903277;
		public static final int special_car_book_order_confirmation = 2130903278;
		public static final int special_car_book_order_info_confirm_layout = 2130903279;
		public static final int special_car_credit_card_auto_deduction_layout = 2130903280;
		public static final int special_car_cupon_layout = 2130903281;
		public static final int special_car_destination_search_poi = 2130903282;
		public static final int special_car_fee_details_layout = 2130903283;
		public static final int special_car_fee_details_reloading = 2130903284;
		public static final int special_car_invoice_base_info_layout = 2130903285;
		public static final int special_car_invoice_fee_apply_layout = 2130903286;
		public static final int special_car_invoice_frament_layout = 2130903287;
		public static final int special_car_invoice_speech_layout = 2130903288;
		public static final int special_car_invoice_trip_apply_fragment_layout = 2130903289;
		public static final int special_car_invoice_trip_fragment_layout = 2130903290;
		public static final int special_car_order_fee_details_layout = 2130903291;
		public static final int special_car_order_info_layout = 2130903292;
		public static final int special_car_outset_search_poi_layout = 2130903293;
		public static final int special_car_payment_layout = 2130903294;
		public static final int special_car_recordlist_footerview = 2130903295;
		public static final int special_car_timely_order_info_comfirm_layout = 2130903296;
		public static final int special_car_type_cell_layout = 2130903297;
		public static final int special_car_type_selection_layout = 2130903298;
		public static final int special_car_wait_for_order_accepted_frag = 2130903299;
		public static final int specialcar_actual_fee_item_layout = 2130903300;
		public static final int specialcar_actual_fee_item_top = 2130903301;
		public static final int specialcar_disagreement_layout = 2130903302;
		public static final int specialcar_fare_predict_item = 2130903303;
		public static final int specialcar_invoice_project_picker_layout = 2130903304;
		public static final int specialcar_order_disagreement_others = 2130903305;
		public static final int specialcar_timely_order_confirmation = 2130903306;
		public static final int taxi_audio_confirmation_layout = 2130903307;
		public static final int taxi_book_order_confirm = 2130903308;
		public static final int taxi_book_order_info_confirm_layout = 2130903309;
		public static final int taxi_cash_payment_layout = 2130903310;
		public static final int taxi_chat_item_pressed = 2130903311;
		public static final int taxi_destination_search_layout = 2130903312;
		public static final int taxi_driver_info_layout = 2130903313;
		public static final int taxi_evaluation_layout = 2130903314;
		public static final int taxi_histroy_address_list_layout = 2130903315;
		public static final int taxi_order_cash_payment_layout = 2130903316;
		public static final int taxi_order_confirm_title = 2130903317;
		public static final int taxi_order_destination_repick_layout = 2130903318;
		public static final int taxi_order_info_layout = 2130903319;
		public static final int taxi_order_item_layout = 2130903320;
		public static final int taxi_order_outset_histroy_header = 2130903321;
		public static final int taxi_order_outset_histroy_list_layout = 2130903322;
		public static final int taxi_order_outset_reset_layout = 2130903323;
		public static final int taxi_order_outset_titlebar = 2130903324;
		public static final int taxi_order_payment_done_layout = 2130903325;
		public static final int taxi_outset_histroy_layout = 2130903326;
		public static final int taxi_outset_layout = 2130903327;
		public static final int taxi_outset_search_layout = 2130903328;
		public static final int taxi_payment_layout = 2130903329;
		public static final int taxi_payment_replenish_layout = 2130903330;
		public static final int taxi_recommend_poi_item = 2130903331;
		public static final int taxi_search_poi_empty_layout = 2130903332;
		public static final int taxi_timely_order_confirmation = 2130903333;
		public static final int taxi_timely_order_destination_layout = 2130903334;
		public static final int taxi_timely_order_info_confirm_layout = 2130903335;
		public static final int taxi_voucher_item_layout = 2130903336;
		public static final int taxi_voucher_list_header = 2130903337;
		public static final int taxi_voucher_pick_layout = 2130903338;
		public static final int time_picker_layout = 2130903339;
		public static final int titlebar_customstyle_back = 2130903340;
		public static final int titlebar_customstyle_back_righttext = 2130903341;
		public static final int titlebar_fragment_update_username = 2130903342;
		public static final int titlebar_tb_oauth = 2130903343;
		public static final int useful_exp_item = 2130903344;
		public static final int viewpager_ad_dialog = 2130903345;
		public static final int wait_for_order_accepted_frag = 2130903346;
		public static final int wait_for_order_actep_titlebar = 2130903347;
		public static final int wait_for_order_bottom_single_view = 2130903348;
		public static final int wait_for_order_bottom_support_pannel = 2130903349;
		public static final int wait_for_order_top_transfer_pannel = 2130903350;
		public static final int waiting_for_driver_accept_popup = 2130903351;
		public static final int waiting_for_driver_popup = 2130903352;
		public static final int webview_sharing_menu_layout = 2130903353;
		public static final int weixin_payment_callback_layout = 2130903354;
		public static final int xlistview_footer = 2130903355;
		public static final int xlistview_header = 2130903356;
    }
    public static final class style {
		public static final int Animation = 2131361820;
		public static final int AppBaseTheme = 2131361846;
		public static final int AppTheme = 2131361847;
		public static final int ChoicePreferenceButton = 2131361809;
		public static final int ContentOverlay = 2131361817;
		public static final int Dialog_Fullscreen = 2131361835;
		public static final int Full_Screen = 2131361823;
		public static final int InvoiceEditText = 2131361843;
		public static final int InvoiceTextView = 2131361842;
		public static final int MMFontTipInList = 2131361811;
		public static final int MMFontTitleInList = 2131361810;
		public static final int MMFriendListItem = 2131361807;
		public static final int MMListCatalog = 2131361808;
		public static final int MMListItem = 2131361806;
		public static final int MiniAppPayTheme = 2131361801;
		public static final int MspAppBaseTheme = 2131361792;
		public static final int MspAppPayTheme = 2131361794;
		public static final int MspAppTheme = 2131361793;
		public static final int MspAppTranslucentBaseTheme = 2131361799;
		public static final int MyDialog = 2131361821;
		public static final int MyDialogStyleTop = 2131361840;
		public static final int NoAnimationActivity = 2131361819;
		public static final int PopupAnimation = 2131361805;
		public static final int ProgressDialog = 2131361795;
		public static final int PublishActivityStyle = 2131361818;
		public static final int PublishCagegoryFont = 2131361812;
		public static final int SpecialCarArrangementTextView = 2131361844;
		public static final int TextLarge = 2131361796;
		public static final int TextMedium = 2131361797;
		public static final int TextSmall = 2131361798;
		public static final int Translucent_NoTitle = 2131361822;
		public static final int about_text = 2131361830;
		public static final int about_text2 = 2131361831;
		public static final int common_editview = 2131361824;
		public static final int credit_card_textview = 2131361845;
		public static final int custom_dialog = 2131361832;
		public static final int green_btn_text = 2131361826;
		public static final int iphone_text = 2131361827;
		public static final int iphone_text_black = 2131361829;
		public static final int iphone_text_prompt = 2131361813;
		public static final int iphone_text_white = 2131361828;
		public static final int mini_UITextField = 2131361800;
		public static final int mini_progressBar_webview = 2131361802;
		public static final int mini_safty_dialog = 2131361804;
		public static final int mini_title_text_style = 2131361803;
		public static final int not_receive_voice_auth_code = 2131361814;
		public static final int progressbar_webview = 2131361834;
		public static final int record_address = 2131361837;
		public static final int record_carno = 2131361836;
		public static final int record_time = 2131361838;
		public static final int setting_common_textview = 2131361839;
		public static final int star_rating_bar_style = 2131361841;
		public static final int title_text = 2131361825;
		public static final int titlebar_tv_style = 2131361833;
		public static final int tv_discuss_selected = 2131361816;
		public static final int tv_discuss_unselected = 2131361815;
    }
    public static final class styleable {
		/**
		 * 广告总容器的样式
		 */
		public static final int[] Ad = { 2130772026, 2130772027 };
		public static final int Ad_clickEnabled = 0;
		public static final int Ad_scrollInterval = 1;
		/**
		 * Attributes that can be used with a AlipayScrollerView.
		 */
		public static final int[] AlipayScrollerView = { 2130772069,
				2130772070 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#alipay_bottom_layout} attribute's value can be found in the
		 * {@link #AlipayScrollerView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:alipay_bottom_layout
		 */
		public static final int AlipayScrollerView_alipay_bottom_layout = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#alipay_top_layout} attribute's value can be found in the
		 * {@link #AlipayScrollerView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:alipay_top_layout
		 */
		public static final int AlipayScrollerView_alipay_top_layout = 1;
		/**
		 * Attributes that can be used with a AlipaySlidingDrawer.
		 */
		public static final int[] AlipaySlidingDrawer = { 2130772028,
				2130772029, 2130772030, 2130772031, 2130772032 };
		/**
		 * @attr name com.selnoren.taxi.passenger:compressTime
		 */
		public static final int AlipaySlidingDrawer_compressTime = 4;
		/**
		 * 可滑动页面的父控件id
		 * 
		 * @attr name com.selnoren.taxi.passenger:container
		 */
		public static final int AlipaySlidingDrawer_container = 1;
		/**
		 * 下拉滚动布局的id
		 * 
		 * @attr name com.selnoren.taxi.passenger:contenter
		 */
		public static final int AlipaySlidingDrawer_contenter = 2;
		/**
		 * 手柄的id
		 * 
		 * @attr name com.selnoren.taxi.passenger:handler
		 */
		public static final int AlipaySlidingDrawer_handler = 0;
		/**
		 * @attr name com.selnoren.taxi.passenger:label
		 */
		public static final int AlipaySlidingDrawer_label = 3;
		/**
		 * Attributes that can be used with a AutoFitContainer.
		 */
		public static final int[] AutoFitContainer = { 2130772067, 2130772068 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#margin_horizontal} attribute's value can be found in the
		 * {@link #AutoFitContainer} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:margin_horizontal
		 */
		public static final int AutoFitContainer_margin_horizontal = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#margin_vertical} attribute's value can be found in the
		 * {@link #AutoFitContainer} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:margin_vertical
		 */
		public static final int AutoFitContainer_margin_vertical = 1;
		/**
		 * 点击限制按钮的样式
		 */
		public static final int[] ClickLimitButton = { 2130772033 };
		/**
		 * 间隔时间
		 * 
		 * @attr name com.selnoren.taxi.passenger:click_interval
		 */
		public static final int ClickLimitButton_click_interval = 0;
		/**
		 * Attributes that can be used with a ColorFilterImageView.
		 */
		public static final int[] ColorFilterImageView = { 2130772108 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#colorPress}
		 * attribute's value can be found in the {@link #ColorFilterImageView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:colorPress
		 */
		public static final int ColorFilterImageView_colorPress = 0;
		/**
		 * ComplaintButton中的所有文字颜色
		 */
		public static final int[] ComplaintButton = { 2130772037, 2130772038 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#textColorOn} attribute's value can be found in
		 * the {@link #ComplaintButton} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:textColorOn
		 */
		public static final int ComplaintButton_textColorOn = 0;
		/**
		 * <p> 默认情况下所有的选项的文字颜色
		 * 
		 * @attr name com.selnoren.taxi.passenger:textColorOff
		 */
		public static final int ComplaintButton_textColorOff = 1;
		/**
		 * Attributes that can be used with a CustomSlidingDrawer.
		 */
		public static final int[] CustomSlidingDrawer = { 2130772015,
				2130772016, 2130772017 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#content} attribute's value can be found in the
		 * {@link #CustomSlidingDrawer} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:content
		 */
		public static final int CustomSlidingDrawer_content = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#handle} attribute's value can be found in the
		 * {@link #CustomSlidingDrawer} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:handle
		 */
		public static final int CustomSlidingDrawer_handle = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#maxDuration} attribute's value can be found in the
		 * {@link #CustomSlidingDrawer} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:maxDuration
		 */
		public static final int CustomSlidingDrawer_maxDuration = 2;
		/**
		 * Attributes that can be used with a DeletableEditText.
		 */
		public static final int[] DeletableEditText = { 2130772078,
				2130772079, 2130772080, 2130772081, 2130772082, 2130772083 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#deletableedittext_icon_drawable} attribute's value can be found in the
		 * {@link #DeletableEditText} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:deletableedittext_icon_drawable
		 */
		public static final int DeletableEditText_deletableedittext_icon_drawable = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#deletableedittext_icon_left_bound} attribute's value can be found in the
		 * {@link #DeletableEditText} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:deletableedittext_icon_left_bound
		 */
		public static final int DeletableEditText_deletableedittext_icon_left_bound = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#deletableedittext_text_size} attribute's value can be found in the
		 * {@link #DeletableEditText} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:deletableedittext_text_size
		 */
		public static final int DeletableEditText_deletableedittext_text_size = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#deletableedittext_text_color} attribute's value can be found in the
		 * {@link #DeletableEditText} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:deletableedittext_text_color
		 */
		public static final int DeletableEditText_deletableedittext_text_color = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#deletableedittext_text_hint} attribute's value can be found in the
		 * {@link #DeletableEditText} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:deletableedittext_text_hint
		 */
		public static final int DeletableEditText_deletableedittext_text_hint = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#deletableedittext_text_default} attribute's value can be found in the
		 * {@link #DeletableEditText} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:deletableedittext_text_default
		 */
		public static final int DeletableEditText_deletableedittext_text_default = 5;
		/**
		 * Attributes that can be used with a DisagreementOptionItem.
		 */
		public static final int[] DisagreementOptionItem = { 2130772074,
				2130772075, 2130772076, 2130772077 };
		/**
		 * 所有文字资源
		 * 
		 * @attr name com.selnoren.taxi.passenger:disagreement_text
		 */
		public static final int DisagreementOptionItem_disagreement_text = 0;
		/**
		 * 当前选择的选项的文字资源颜色
		 * 
		 * @attr name com.selnoren.taxi.passenger:disagreement_text_on_color
		 */
		public static final int DisagreementOptionItem_disagreement_text_on_color = 1;
		/**
		 * 默认情况下所有的选项的文字资源颜色
		 * 
		 * @attr name com.selnoren.taxi.passenger:disagreement_text_off_color
		 */
		public static final int DisagreementOptionItem_disagreement_text_off_color = 2;
		/**
		 * 底部选项布局
		 * 
		 * @attr name com.selnoren.taxi.passenger:disagreement_bottom_layout
		 */
		public static final int DisagreementOptionItem_disagreement_bottom_layout = 3;
		/**
		 * Attributes that can be used with a DragSortListView.
		 */
		public static final int[] DragSortListView = { 2130771973, 2130771974,
				2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
				2130771980, 2130771981, 2130771982, 2130771983, 2130771984,
				2130771985, 2130771986, 2130771987, 2130771988, 2130771989,
				2130771990 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#collapsed_height} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:collapsed_height
		 */
		public static final int DragSortListView_collapsed_height = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#drag_scroll_start} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:drag_scroll_start
		 */
		public static final int DragSortListView_drag_scroll_start = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#max_drag_scroll_speed} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:max_drag_scroll_speed
		 */
		public static final int DragSortListView_max_drag_scroll_speed = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#float_background_color} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:float_background_color
		 */
		public static final int DragSortListView_float_background_color = 3;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#remove_mode} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:remove_mode
		 */
		public static final int DragSortListView_remove_mode = 4;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#track_drag_sort} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:track_drag_sort
		 */
		public static final int DragSortListView_track_drag_sort = 5;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#float_alpha} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:float_alpha
		 */
		public static final int DragSortListView_float_alpha = 6;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#slide_shuffle_speed} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:slide_shuffle_speed
		 */
		public static final int DragSortListView_slide_shuffle_speed = 7;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#remove_animation_duration} attribute's value can be found in
		 * the {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:remove_animation_duration
		 */
		public static final int DragSortListView_remove_animation_duration = 8;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#drop_animation_duration} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:drop_animation_duration
		 */
		public static final int DragSortListView_drop_animation_duration = 9;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#drag_enabled} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:drag_enabled
		 */
		public static final int DragSortListView_drag_enabled = 10;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#sort_enabled} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:sort_enabled
		 */
		public static final int DragSortListView_sort_enabled = 11;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#remove_enabled} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:remove_enabled
		 */
		public static final int DragSortListView_remove_enabled = 12;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#drag_start_mode} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:drag_start_mode
		 */
		public static final int DragSortListView_drag_start_mode = 13;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#drag_handle_id} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:drag_handle_id
		 */
		public static final int DragSortListView_drag_handle_id = 14;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#fling_handle_id} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:fling_handle_id
		 */
		public static final int DragSortListView_fling_handle_id = 15;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#click_remove_id} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:click_remove_id
		 */
		public static final int DragSortListView_click_remove_id = 16;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#use_default_controller} attribute's value can be found in the
		 * {@link #DragSortListView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:use_default_controller
		 */
		public static final int DragSortListView_use_default_controller = 17;
		/**
		 * Attributes that can be used with a EvaluateButton.
		 */
		public static final int[] EvaluateButton = { 2130772039, 2130772040,
				2130772041, 2130772042 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#evaluate_text} attribute's value can be found in the
		 * {@link #EvaluateButton} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:evaluate_text
		 */
		public static final int EvaluateButton_evaluate_text = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#evaluate_on_text_color} attribute's value can be found in the
		 * {@link #EvaluateButton} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:evaluate_on_text_color
		 */
		public static final int EvaluateButton_evaluate_on_text_color = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#evaluate_off_text_color} attribute's value can be found in the
		 * {@link #EvaluateButton} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:evaluate_off_text_color
		 */
		public static final int EvaluateButton_evaluate_off_text_color = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#evaluate_src} attribute's value can be found in the {@link #EvaluateButton}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:evaluate_src
		 */
		public static final int EvaluateButton_evaluate_src = 3;
		/**
		 * Attributes that can be used with a EvaluationOptionItem.
		 */
		public static final int[] EvaluationOptionItem = { 2130772043,
				2130772044, 2130772045, 2130772046 };
		/**
		 * 所有的底部选择项的文字
		 * 
		 * @attr name com.selnoren.taxi.passenger:item_text
		 */
		public static final int EvaluationOptionItem_item_text = 0;
		/**
		 * 当前选项的文字颜色
		 * 
		 * @attr name com.selnoren.taxi.passenger:item_text_on_color
		 */
		public static final int EvaluationOptionItem_item_text_on_color = 1;
		/**
		 * 默认状态下所有选项的文字颜色
		 * 
		 * @attr name com.selnoren.taxi.passenger:item_text_off_color
		 */
		public static final int EvaluationOptionItem_item_text_off_color = 2;
		/**
		 * 底部选项布局
		 * 
		 * @attr name com.selnoren.taxi.passenger:item_bottom_layout
		 */
		public static final int EvaluationOptionItem_item_bottom_layout = 3;
		/**
		 * Attributes that can be used with a InterceptTouchView.
		 */
		public static final int[] InterceptTouchView = { 2130772099 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#intercept_child_touch} attribute's value can be found in the
		 * {@link #InterceptTouchView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:intercept_child_touch
		 */
		public static final int InterceptTouchView_intercept_child_touch = 0;
		/**
		 * Attributes that can be used with a LetterListTouchView.
		 */
		public static final int[] LetterListTouchView = { 2130772084,
				2130772085, 2130772086, 2130772087, 2130772088 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#letters_list} attribute's value can be found in the
		 * {@link #LetterListTouchView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:letters_list
		 */
		public static final int LetterListTouchView_letters_list = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#letters_color} attribute's value can be found in the
		 * {@link #LetterListTouchView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:letters_color
		 */
		public static final int LetterListTouchView_letters_color = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#letters_selected_color} attribute's value can be found in the
		 * {@link #LetterListTouchView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:letters_selected_color
		 */
		public static final int LetterListTouchView_letters_selected_color = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#letters_size} attribute's value can be found in the
		 * {@link #LetterListTouchView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:letters_size
		 */
		public static final int LetterListTouchView_letters_size = 3;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#letters_resize} attribute's value can be found in the
		 * {@link #LetterListTouchView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:letters_resize
		 */
		public static final int LetterListTouchView_letters_resize = 4;
		/**
		 * Attributes that can be used with a LinearVerticalView.
		 */
		public static final int[] LinearVerticalView = { 2130772071,
				2130772072, 2130772073 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#linearverticalview_max_item} attribute's value can be found in
		 * the {@link #LinearVerticalView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:linearverticalview_max_item
		 */
		public static final int LinearVerticalView_linearverticalview_max_item = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#linearverticalview_divider} attribute's value can be found in
		 * the {@link #LinearVerticalView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:linearverticalview_divider
		 */
		public static final int LinearVerticalView_linearverticalview_divider = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#linearverticalview_divider_height} attribute's value can be
		 * found in the {@link #LinearVerticalView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:linearverticalview_divider_height
		 */
		public static final int LinearVerticalView_linearverticalview_divider_height = 2;
		/**
		 * Attributes that can be used with a LoadingMorePage.
		 */
		public static final int[] LoadingMorePage = { 2130772092, 2130772093,
				2130772094, 2130772095, 2130772096, 2130772097 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#icon_height_offset_percentage} attribute's value can be found in the {@link #LoadingMorePage} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:icon_height_offset_percentage
		 */
		public static final int LoadingMorePage_icon_height_offset_percentage = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#icon_width_offset_percentage} attribute's value can be found in the {@link #LoadingMorePage} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:icon_width_offset_percentage
		 */
		public static final int LoadingMorePage_icon_width_offset_percentage = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#text_height_offset_percentage} attribute's value can be found in the {@link #LoadingMorePage} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:text_height_offset_percentage
		 */
		public static final int LoadingMorePage_text_height_offset_percentage = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#text_width_offset_percentage} attribute's value can be found in the {@link #LoadingMorePage} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:text_width_offset_percentage
		 */
		public static final int LoadingMorePage_text_width_offset_percentage = 3;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#icon_view_id} attribute's value can be found in the
		 * {@link #LoadingMorePage} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:icon_view_id
		 */
		public static final int LoadingMorePage_icon_view_id = 4;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#text_view_id} attribute's value can be found in the
		 * {@link #LoadingMorePage} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:text_view_id
		 */
		public static final int LoadingMorePage_text_view_id = 5;
		/**
		 * Attributes that can be used with a OptionTopItem.
		 */
		public static final int[] OptionTopItem = { 2130772036 };
		/**
		 * @attr name com.selnoren.taxi.passenger:text
		 */
		public static final int OptionTopItem_text = 0;
		/**
		 * Attributes that can be used with a OrderFromToAddrPanel.
		 */
		public static final int[] OrderFromToAddrPanel = { 2130772100,
				2130772101, 2130772102, 2130772103 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#clickabled} attribute's value can be found in the
		 * {@link #OrderFromToAddrPanel} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:clickabled
		 */
		public static final int OrderFromToAddrPanel_clickabled = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#from_hint} attribute's value can be found in the
		 * {@link #OrderFromToAddrPanel} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:from_hint
		 */
		public static final int OrderFromToAddrPanel_from_hint = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#to_hint} attribute's value can be found in the
		 * {@link #OrderFromToAddrPanel} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:to_hint
		 */
		public static final int OrderFromToAddrPanel_to_hint = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#arrow_right_margin} attribute's value can be found in the
		 * {@link #OrderFromToAddrPanel} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:arrow_right_margin
		 */
		public static final int OrderFromToAddrPanel_arrow_right_margin = 3;
		/**
		 * Attributes that can be used with a OrderTypeTransferDragView.
		 */
		public static final int[] OrderTypeTransferDragView = { 2130772107 };
		/**
		 * <p>
		 * 可以拖动的方向
		 * 
		 * @attr name com.selnoren.taxi.passenger:direction
		 */
		public static final int OrderTypeTransferDragView_direction = 0;
		/**
		 * Attributes that can be used with a Panel.
		 */
		public static final int[] Panel = { 2130772018, 2130772019, 2130772020,
				2130772021, 2130772022, 2130772023, 2130772024, 2130772025 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#animationDuration} attribute's value can be found in the {@link #Panel} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:animationDuration
		 */
		public static final int Panel_animationDuration = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#position} attribute's value can be found in the {@link #Panel}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:position
		 */
		public static final int Panel_position = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#handlePanel} attribute's value can be found in the {@link #Panel}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:handlePanel
		 */
		public static final int Panel_handlePanel = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#contentPanel} attribute's value can be found in the {@link #Panel}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:contentPanel
		 */
		public static final int Panel_contentPanel = 3;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#linearFlying} attribute's value can be found in the {@link #Panel}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:linearFlying
		 */
		public static final int Panel_linearFlying = 4;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#weight} attribute's value can be found in the {@link #Panel}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:weight
		 */
		public static final int Panel_weight = 5;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#openedHandle} attribute's value can be found in the {@link #Panel}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:openedHandle
		 */
		public static final int Panel_openedHandle = 6;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#closedHandle} attribute's value can be found in the {@link #Panel}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:closedHandle
		 */
		public static final int Panel_closedHandle = 7;
		/**
		 * Attributes that can be used with a PayNoticeView.
		 */
		public static final int[] PayNoticeView = { 2130772047, 2130772048,
				2130772049, 2130772050, 2130772051, 2130772052, 2130772053,
				2130772054, 2130772055 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#aboard_interval} attribute's value can be found in the {@link #PayNoticeView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:aboard_interval
		 */
		public static final int PayNoticeView_aboard_interval = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#aboard_text} attribute's value can be found in the
		 * {@link #PayNoticeView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:aboard_text
		 */
		public static final int PayNoticeView_aboard_text = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#notice_text} attribute's value can be found in the
		 * {@link #PayNoticeView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:notice_text
		 */
		public static final int PayNoticeView_notice_text = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#accept_interval} attribute's value can be found in the
		 * {@link #PayNoticeView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:accept_interval
		 */
		public static final int PayNoticeView_accept_interval = 3;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#accept_text} attribute's value can be found in the
		 * {@link #PayNoticeView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:accept_text
		 */
		public static final int PayNoticeView_accept_text = 4;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#notice_drawable} attribute's value can be found in the
		 * {@link #PayNoticeView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:notice_drawable
		 */
		public static final int PayNoticeView_notice_drawable = 5;
		/**
		 * <p>
		 * 代金券标题
		 * 
		 * @attr name com.selnoren.taxi.passenger:voucher_text
		 */
		public static final int PayNoticeView_voucher_text = 6;
		/**
		 * <p>
		 * 代金券金额
		 * 
		 * @attr name com.selnoren.taxi.passenger:voucher_value
		 */
		public static final int PayNoticeView_voucher_value = 7;
		/**
		 * <p>
		 * 代金券是否出现，true出现
		 * 
		 * @attr name com.selnoren.taxi.passenger:voucher_appear
		 */
		public static final int PayNoticeView_voucher_appear = 8;
		/**
		 * Attributes that can be used with a PullToRefresh.
		 */
		public static final int[] PullToRefresh = { 2130772109, 2130772110,
				2130772111, 2130772112, 2130772113, 2130772114, 2130772115,
				2130772116, 2130772117, 2130772118, 2130772119, 2130772120,
				2130772121, 2130772122, 2130772123, 2130772124, 2130772125,
				2130772126, 2130772127 };
		/**
		 * 底色
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrRefreshableViewBackground
		 */
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		/**
		 * 底色
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrHeaderBackground
		 */
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		/**
		 * 文字颜色
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrHeaderTextColor
		 */
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		/**
		 * 文字颜色
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrHeaderSubTextColor
		 */
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#ptrMode} attribute's value can be found in the {@link #PullToRefresh}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrMode
		 */
		public static final int PullToRefresh_ptrMode = 4;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#ptrShowIndicator} attribute's value can be found in the
		 * {@link #PullToRefresh} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrShowIndicator
		 */
		public static final int PullToRefresh_ptrShowIndicator = 5;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#ptrDrawable} attribute's value can be found in the
		 * {@link #PullToRefresh} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrDrawable
		 */
		public static final int PullToRefresh_ptrDrawable = 6;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#ptrDrawableStart} attribute's value can be found in the
		 * {@link #PullToRefresh} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrDrawableStart
		 */
		public static final int PullToRefresh_ptrDrawableStart = 7;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#ptrDrawableEnd} attribute's value can be found in the
		 * {@link #PullToRefresh} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrDrawableEnd
		 */
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#ptrOverScroll} attribute's value can be found in the
		 * {@link #PullToRefresh} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrOverScroll
		 */
		public static final int PullToRefresh_ptrOverScroll = 9;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#ptrHeaderTextAppearance}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrHeaderTextAppearance
		 */
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#ptrSubHeaderTextAppearance}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrSubHeaderTextAppearance
		 */
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#ptrAnimationStyle} attribute's value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrAnimationStyle
		 */
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#ptrScrollingWhileRefreshingEnabled}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrScrollingWhileRefreshingEnabled
		 */
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#ptrListViewExtrasEnabled}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrListViewExtrasEnabled
		 */
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#ptrRotateDrawableWhilePulling}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrRotateDrawableWhilePulling
		 */
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#ptrAdapterViewBackground}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrAdapterViewBackground
		 */
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#ptrDrawableTop}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrDrawableTop
		 */
		public static final int PullToRefresh_ptrDrawableTop = 17;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#ptrDrawableBottom}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:ptrDrawableBottom
		 */
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		/**
		 * Attributes that can be used with a RecordView.
		 */
		public static final int[] RecordView = { 2130772056, 2130772057,
				2130772058, 2130772059, 2130772060, 2130772061, 2130772062,
				2130772063, 2130772064, 2130772065, 2130772066 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#centerX} attribute's value can be found in the {@link #RecordView}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:centerX
		 */
		public static final int RecordView_centerX = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#centerY} attribute's value can be found in the {@link #RecordView}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:centerY
		 */
		public static final int RecordView_centerY = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#speaker_inner_radius} attribute's value can be found in the {@link #RecordView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:speaker_inner_radius
		 */
		public static final int RecordView_speaker_inner_radius = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#speaker_outer_radius} attribute's value can be found in the {@link #RecordView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:speaker_outer_radius
		 */
		public static final int RecordView_speaker_outer_radius = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#progress_inner_radius} attribute's value can be found in the {@link #RecordView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:progress_inner_radius
		 */
		public static final int RecordView_progress_inner_radius = 4;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#progress_outer_radius} attribute's value can be found in the
		 * {@link #RecordView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:progress_outer_radius
		 */
		public static final int RecordView_progress_outer_radius = 5;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#speaker_height} attribute's value can be found in the
		 * {@link #RecordView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:speaker_height
		 */
		public static final int RecordView_speaker_height = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#speaker_outline_color} attribute's value can be found in the {@link #RecordView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:speaker_outline_color
		 */
		public static final int RecordView_speaker_outline_color = 7;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#speaker_wave_color} attribute's value can be found in the
		 * {@link #RecordView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:speaker_wave_color
		 */
		public static final int RecordView_speaker_wave_color = 8;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.selnoren.taxi.passenger.R.attr#speaker_wave_density} attribute's value can be found in the {@link #RecordView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:speaker_wave_density
		 */
		public static final int RecordView_speaker_wave_density = 9;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#speaker_wave_height} attribute's value can be found in the
		 * {@link #RecordView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:speaker_wave_height
		 */
		public static final int RecordView_speaker_wave_height = 10;
		/**
		 * Attributes that can be used with a RoundProgressBar.
		 */
		public static final int[] RoundProgressBar = { 2130771991, 2130771992,
				2130771993, 2130771994, 2130771995, 2130771996 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#max} attribute's value can be found in the
		 * {@link #RoundProgressBar} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:max
		 */
		public static final int RoundProgressBar_max = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#fill} attribute's value can be found in the {@link #RoundProgressBar}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:fill
		 */
		public static final int RoundProgressBar_fill = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#Paint_Width} attribute's value can be found in the
		 * {@link #RoundProgressBar} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:Paint_Width
		 */
		public static final int RoundProgressBar_Paint_Width = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#Paint_Color} attribute's value can be found in the
		 * {@link #RoundProgressBar} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:Paint_Color
		 */
		public static final int RoundProgressBar_Paint_Color = 3;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#Show_Bottom} attribute's value can be found in the
		 * {@link #RoundProgressBar} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:Show_Bottom
		 */
		public static final int RoundProgressBar_Show_Bottom = 4;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#Inside_Interval} attribute's value can be found in the
		 * {@link #RoundProgressBar} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:Inside_Interval
		 */
		public static final int RoundProgressBar_Inside_Interval = 5;
		/**
		 * Attributes that can be used with a SlidingDownOptionItem.
		 */
		public static final int[] SlidingDownOptionItem = { 2130772034,
				2130772035 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#top_item} attribute's value can be found in the
		 * {@link #SlidingDownOptionItem} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:top_item
		 */
		public static final int SlidingDownOptionItem_top_item = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#bottom_item} attribute's value can be found in the
		 * {@link #SlidingDownOptionItem} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:bottom_item
		 */
		public static final int SlidingDownOptionItem_bottom_item = 1;
		/**
		 * Attributes that can be used with a SlidingMenu.
		 */
		public static final int[] SlidingMenu = { 2130771997, 2130771998,
				2130771999, 2130772000, 2130772001, 2130772002, 2130772003,
				2130772004, 2130772005, 2130772006, 2130772007, 2130772008,
				2130772009, 2130772010 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#mode} attribute's value can be found in the {@link #SlidingMenu}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:mode
		 */
		public static final int SlidingMenu_mode = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#viewAbove} attribute's value can be found in the {@link #SlidingMenu}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:viewAbove
		 */
		public static final int SlidingMenu_viewAbove = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#viewBehind} attribute's value can be found in the {@link #SlidingMenu}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:viewBehind
		 */
		public static final int SlidingMenu_viewBehind = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#behindOffset} attribute's value can be found in the {@link #SlidingMenu}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:behindOffset
		 */
		public static final int SlidingMenu_behindOffset = 3;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#behindWidth} attribute's value can be found in the {@link #SlidingMenu}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:behindWidth
		 */
		public static final int SlidingMenu_behindWidth = 4;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#behindScrollScale} attribute's value can be found in the
		 * {@link #SlidingMenu} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:behindScrollScale
		 */
		public static final int SlidingMenu_behindScrollScale = 5;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#touchModeAbove} attribute's value can be found in the
		 * {@link #SlidingMenu} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:touchModeAbove
		 */
		public static final int SlidingMenu_touchModeAbove = 6;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#touchModeBehind} attribute's value can be found in the
		 * {@link #SlidingMenu} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:touchModeBehind
		 */
		public static final int SlidingMenu_touchModeBehind = 7;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#shadowDrawable} attribute's value can be found in the
		 * {@link #SlidingMenu} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:shadowDrawable
		 */
		public static final int SlidingMenu_shadowDrawable = 8;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#shadowWidth} attribute's value can be found in the {@link #SlidingMenu}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:shadowWidth
		 */
		public static final int SlidingMenu_shadowWidth = 9;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#fadeEnabled} attribute's value can be found in the
		 * {@link #SlidingMenu} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:fadeEnabled
		 */
		public static final int SlidingMenu_fadeEnabled = 10;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#fadeDegree} attribute's value can be found in the {@link #SlidingMenu}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:fadeDegree
		 */
		public static final int SlidingMenu_fadeDegree = 11;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#selectorEnabled} attribute's value can be found in the
		 * {@link #SlidingMenu} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:selectorEnabled
		 */
		public static final int SlidingMenu_selectorEnabled = 12;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#selectorDrawable} attribute's value can be found in the
		 * {@link #SlidingMenu} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:selectorDrawable
		 */
		public static final int SlidingMenu_selectorDrawable = 13;
		/**
		 * Attributes that can be used with a SpecialCarFeeItem.
		 */
		public static final int[] SpecialCarFeeItem = { 2130772105, 2130772106 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#top_layout}
		 * attribute's value can be found in the {@link #SpecialCarFeeItem} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:top_layout
		 */
		public static final int SpecialCarFeeItem_top_layout = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#bottom_layout}
		 * attribute's value can be found in the {@link #SpecialCarFeeItem} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:bottom_layout
		 */
		public static final int SpecialCarFeeItem_bottom_layout = 0;
		/**
		 * 实时报价、费用对比 箭头距离右侧距离
		 */
		public static final int[] SpecialCarfarePredictView = { 2130772104 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#fare_predict_arrow_right_margin}
		 * attribute's value can be found in the {@link #SpecialCarfarePredictView} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:fare_predict_arrow_right_margin
		 */
		public static final int SpecialCarfarePredictView_fare_predict_arrow_right_margin = 0;
		/**
		 * Attributes that can be used with a TaxiSpeechViewGroup.
		 */
		public static final int[] TaxiSpeechViewGroup = { 2130772089,
				2130772090, 2130772091 };
		/**
		 * <p>
		 * 下面布局view的引用
		 * 
		 * @attr name com.selnoren.taxi.passenger:bottom_view_id
		 */
		public static final int TaxiSpeechViewGroup_bottom_view_id = 0;
		/**
		 * <p>
		 * 上面布局view的引用
		 * 
		 * @attr name com.selnoren.taxi.passenger:top_view_id
		 */
		public static final int TaxiSpeechViewGroup_top_view_id = 1;
		/**
		 * <p>
		 * 全屏的大布局
		 * 
		 * @attr name com.selnoren.taxi.passenger:full_screen_vie_id
		 */
		public static final int TaxiSpeechViewGroup_full_screen_vie_id = 2;
		/**
		 * 创建完订单 悬浮顶部
		 */
		public static final int[] WaitForOrderTopPannel = { 2130772098 };
		/**
		 * <p>
		 * 区分专车和出租车，这里是出租车的创建完订单 悬浮在上面的状态
		 * 
		 * @attr name com.selnoren.taxi.passenger:is_taxi
		 */
		public static final int WaitForOrderTopPannel_is_taxi = 0;
		/**
		 * Attributes that can be used with a commonMenu.
		 */
		public static final int[] commonMenu = { 2130772011, 2130772012,
				2130772013, 2130772014 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#touchOutSideDismiss}
		 * attribute's value can be found in the {@link #commonMenu} array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:touchOutSideDismiss
		 */
		public static final int commonMenu_touchOutSideDismiss = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#shadowColor} attribute's value can be found in the {@link #commonMenu}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:shadowColor
		 */
		public static final int commonMenu_shadowColor = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#showAnimMills} attribute's value can be found in the {@link #commonMenu}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:showAnimMills
		 */
		public static final int commonMenu_showAnimMills = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.selnoren.taxi.passenger.R.attr#hideAnimMills} attribute's value can be found in the {@link #commonMenu}
		 * array.
		 * 
		 * @attr name com.selnoren.taxi.passenger:hideAnimMills
		 */
		public static final int commonMenu_hideAnimMills = 3;
		/**
		 * 带映射label标签的edittext
		 */
		public static final int[] labelInput = { 2130771968, 2130771969,
				2130771970, 2130771971, 2130771972 };
		/**
		 * <p>
		 * label 名字
		 * 
		 * @attr name com.selnoren.taxi.passenger:labelName
		 */
		public static final int labelInput_labelName = 0;
		public static final int labelInput_rightIcon = 1;
		/**
		 * <p>
		 * 显示的文本提示
		 * 
		 * @attr name com.selnoren.taxi.passenger:miniInputHint
		 */
		public static final int labelInput_miniInputHint = 2;
		/**
		 * <p>
		 * 是否为密码输入
		 * 
		 * @attr name com.selnoren.taxi.passenger:isPassword
		 */
		public static final int labelInput_isPassword = 3;
		/**
		 * <p>
		 * 最长输入文本长度
		 * 
		 * @attr name com.selnoren.taxi.passenger:maxInputLength
		 */
		public static final int labelInput_maxInputLength = 4;
    }
    public static final class xml {
		/**
		 * 小键盘的资源
		 */
		public static final int mini_keyboard_digits = 2131034112;
		public static final int mini_keyboard_qwerty = 2131034113;
		public static final int mini_keyboard_symbols = 2131034114;
    }
    public static final class color {
        public static final int about_us_copyright=0x7f0b0068;
        public static final int aboutus_version=0x7f0b006a;
        public static final int account_level_line=0x7f0b00c9;
        public static final int account_line=0x7f0b00c8;
        public static final int account_name=0x7f0b00ca;
        public static final int ad_homepage_text_color=0x7f0b004c;
        public static final int alpha_bg=0x7f0b003e;
        public static final int alpha_black=0x7f0b003d;
        public static final int alpha_light_bg=0x7f0b003f;
        public static final int background_color=0x7f0b0062;
        public static final int background_gray_black=0x7f0b0060;
        public static final int black=0x7f0b001b;
        public static final int black_text=0x7f0b001d;
        public static final int btn_disable=0x7f0b00de;
        public static final int btn_green_normal=0x7f0b0061;
        public static final int btn_normal=0x7f0b00dc;
        public static final int btn_press=0x7f0b00dd;
        public static final int btn_text_disable=0x7f0b00e0;
        public static final int btn_text_normal=0x7f0b00df;
        public static final int btn_time_selector=0x7f0b010d;
        public static final int car_type_selection_bg=0x7f0b0031;
        public static final int car_type_title_selector=0x7f0b010e;
        public static final int card_bind_info_line=0x7f0b00f6;
        public static final int card_bind_introduction_body=0x7f0b00f0;
        public static final int card_bind_introduction_button=0x7f0b00f1;
        public static final int card_bind_introduction_subtitle=0x7f0b00ef;
        public static final int card_bind_introduction_text=0x7f0b00f5;
        public static final int card_bind_top_bottom_line=0x7f0b00f7;
        public static final int card_unbind_button_color=0x7f0b00f2;
        public static final int channel_info=0x7f0b005b;
        public static final int chat_background_color=0x7f0b007b;
        public static final int chat_background_double=0x7f0b007c;
        public static final int chat_double_background=0x7f0b007e;
        public static final int chat_gray=0x7f0b0018;
        public static final int chat_send_text_color=0x7f0b007d;
        public static final int check_supported_banks_color=0x7f0b00f3;
        public static final int choice_creditcard_item=0x7f0b0085;
        public static final int choose_voucher_top_item=0x7f0b0084;
        public static final int coffee=0x7f0b001c;
        public static final int coffee_text=0x7f0b001e;
        public static final int color_3=0x7f0b00f9;
        public static final int color_add_coin_text=0x7f0b0050;
        public static final int color_c1=0x7f0b00fc;
        public static final int color_c10=0x7f0b0105;
        public static final int color_c11=0x7f0b0106;
        public static final int color_c12=0x7f0b0107;
        public static final int color_c13=0x7f0b0108;
        public static final int color_c14=0x7f0b0109;
        public static final int color_c15=0x7f0b010a;
        public static final int color_c16=0x7f0b010b;
        public static final int color_c17=0x7f0b010c;
        public static final int color_c2=0x7f0b00fd;
        public static final int color_c3=0x7f0b00fe;
        public static final int color_c4=0x7f0b00ff;
        public static final int color_c5=0x7f0b0100;
        public static final int color_c6=0x7f0b0101;
        public static final int color_c7=0x7f0b0102;
        public static final int color_c8=0x7f0b0103;
        public static final int color_c9=0x7f0b0104;
        public static final int color_gray=0x7f0b0040;
        public static final int color_guide_bg=0x7f0b004d;
        public static final int color_guide_pressed_bg=0x7f0b004e;
        public static final int color_rab_btn_gray=0x7f0b004f;
        public static final int color_reduce_coin_text=0x7f0b0051;
        public static final int common_submit_btn_font=0x7f0b00cd;
        public static final int count_down_btn_color=0x7f0b010f;
        public static final int cursor_color=0x7f0b00e9;
        public static final int dark_blue=0x7f0b0020;
        public static final int dark_green=0x7f0b002d;
        public static final int default_circle_indicator_fill_color=0x7f0b003b;
        public static final int default_circle_indicator_page_color=0x7f0b003c;
        public static final int default_circle_indicator_stroke_color=0x7f0b0041;
        public static final int default_title_indicator_footer_color=0x7f0b0042;
        public static final int default_title_indicator_selected_color=0x7f0b0043;
        public static final int default_title_indicator_text_color=0x7f0b0044;
        public static final int dialog_color=0x7f0b0081;
        public static final int discuss_select=0x7f0b0045;
        public static final int drive_default_bg_1=0x7f0b00ce;
        public static final int drive_default_bg_2=0x7f0b00cf;
        public static final int drive_line=0x7f0b00ed;
        public static final int drive_line_1=0x7f0b00d4;
        public static final int drive_orangered=0x7f0b00d1;
        public static final int drive_remrak_stroke=0x7f0b00e3;
        public static final int drive_remrak_text_normal=0x7f0b00e1;
        public static final int drive_remrak_text_selected=0x7f0b00e2;
        public static final int drive_skyblue=0x7f0b00d2;
        public static final int drive_sportgreen=0x7f0b00d0;
        public static final int drive_sportyellow=0x7f0b00d3;
        public static final int dynamic_green=0x7f0b00db;
        public static final int energy_yellow=0x7f0b00da;
        public static final int font_color_dark_black=0x7f0b00d5;
        public static final int font_color_dark_grey=0x7f0b00d6;
        public static final int font_color_light_grey=0x7f0b00d7;
        public static final int gift_sharing_text_selector=0x7f0b0110;
        public static final int gray=0x7f0b001a;
        public static final int gray_btn=0x7f0b006d;
        public static final int gray_shadow_text=0x7f0b0024;
        public static final int gray_text=0x7f0b0022;
        public static final int gray_text_invited=0x7f0b0023;
        public static final int green=0x7f0b0025;
        public static final int green_btn_normal=0x7f0b006b;
        public static final int green_btn_press=0x7f0b006c;
        public static final int home_btn_instead=0x7f0b00fa;
        public static final int home_btn_instead_selected=0x7f0b00fb;
        public static final int homepage_map_trans_bg=0x7f0b009a;
        public static final int invoice_project_item_divider_color=0x7f0b0087;
        public static final int invoice_project_item_text_color=0x7f0b0086;
        public static final int iphoneDivider=0x7f0b002b;
        public static final int light_green=0x7f0b0026;
        public static final int lightgrey=0x7f0b0069;
        public static final int lightransparent=0x7f0b0029;
        public static final int login_verifycode_btn=0x7f0b0111;
        public static final int main_page_bottom_bg=0x7f0b00cb;
        public static final int menu_item_press_bg=0x7f0b009c;
        public static final int msgflow_text_click_color=0x7f0b0112;
        public static final int not_receive_voice_code_selector=0x7f0b0113;
        public static final int one_click_call_taxi_edited=0x7f0b0049;
        public static final int one_click_call_taxi_unedit=0x7f0b0048;
        public static final int one_key_taxi_active_color=0x7f0b0079;
        public static final int one_key_taxi_unactive_color=0x7f0b007a;
        public static final int onekey_line=0x7f0b00ee;
        public static final int orange=0x7f0b00ea;
        public static final int orange_red=0x7f0b00d8;
        public static final int order_book_time_selector=0x7f0b0114;
        public static final int order_info_tip=0x7f0b0096;
        public static final int order_no_one_frame=0x7f0b0056;
        public static final int order_no_one_frame_night=0x7f0b0057;
        public static final int order_no_one_normal=0x7f0b0052;
        public static final int order_no_one_normal_night=0x7f0b0055;
        public static final int order_no_one_pressed=0x7f0b0053;
        public static final int order_no_one_pressed_night=0x7f0b0054;
        public static final int order_no_one_text_color=0x7f0b0058;
        public static final int order_no_one_text_color_night=0x7f0b0059;
        public static final int order_outset_recommend_line=0x7f0b00cc;
        public static final int order_time_checked=0x7f0b004a;
        public static final int order_time_unchecked=0x7f0b004b;
        public static final int orderinfo_drvier_car_number=0x7f0b00ad;
        public static final int panel_edge=0x7f0b00ae;
        public static final int passenger_chat_bg=0x7f0b0074;
        public static final int passenger_font_color=0x7f0b0075;
        public static final int pay_sucessed_green=0x7f0b0082;
        public static final int progressbar_bg=0x7f0b005e;
        public static final int progressbar_setting=0x7f0b005f;
        public static final int recom_ouset_text=0x7f0b00f8;
        public static final int record_list_left_btn=0x7f0b0115;
        public static final int record_order_address=0x7f0b00e7;
        public static final int record_order_line=0x7f0b00e8;
        public static final int record_time_gray=0x7f0b0063;
        public static final int recordlist_btn_green=0x7f0b008c;
        public static final int recordlist_select_bg=0x7f0b008b;
        public static final int records_text_gray=0x7f0b0076;
        public static final int red=0x7f0b0021;
        public static final int remark_disable=0x7f0b009e;
        public static final int reords_textcolor_listenvoice=0x7f0b0078;
        public static final int reords_time_gray=0x7f0b0077;
        public static final int search_button_selector=0x7f0b0116;
        public static final int semitransparent=0x7f0b0028;
        public static final int setting_common_bg=0x7f0b0064;
        public static final int setting_common_line=0x7f0b0065;
        public static final int setting_common_logout_normal=0x7f0b0066;
        public static final int setting_common_logout_press=0x7f0b0067;
        public static final int setting_title=0x7f0b002c;
        public static final int sky_blue=0x7f0b00d9;
        public static final int special_car_book_hint=0x7f0b00c3;
        public static final int special_car_book_text_black=0x7f0b00c4;
        public static final int special_car_confirm_text_selector=0x7f0b0117;
        public static final int special_car_flight_color=0x7f0b009b;
        public static final int special_car_invoice_records_color=0x7f0b00a4;
        public static final int special_car_invoice_time_text_color=0x7f0b00a3;
        public static final int special_car_invoice_trip_bg=0x7f0b009f;
        public static final int special_car_invoice_trip_bottom_bg=0x7f0b00a0;
        public static final int special_car_invoice_trip_gold_text_color=0x7f0b00a2;
        public static final int special_car_invoice_trip_gray_text_color=0x7f0b00a1;
        public static final int special_car_payment_gray_bg=0x7f0b00c6;
        public static final int special_car_payment_text_black=0x7f0b00c5;
        public static final int special_car_payment_text_green=0x7f0b00c7;
        public static final int special_car_remark_search_btn_color=0x7f0b0118;
        public static final int special_car_speech_text_selector=0x7f0b0119;
        public static final int special_car_timely_order_confirm_black=0x7f0b00be;
        public static final int special_car_timely_order_confirm_gray=0x7f0b00c0;
        public static final int special_car_timely_order_confirm_gray_bg=0x7f0b00bd;
        public static final int special_car_timely_order_confirm_green=0x7f0b00bf;
        public static final int special_car_timely_order_confirm_transparent=0x7f0b00bc;
        public static final int special_car_timely_order_confirm_white_bg=0x7f0b00c1;
        public static final int special_car_timely_order_confirm_yellow=0x7f0b00c2;
        public static final int special_voucher_item_choosed=0x7f0b00b0;
        public static final int specialcar_fee_list_item_dark=0x7f0b0090;
        public static final int specialcar_fee_list_item_light=0x7f0b008f;
        public static final int specialcar_fee_value_dark_color=0x7f0b008e;
        public static final int specialcar_fee_value_light_color=0x7f0b008d;
        public static final int specialcar_order_type_line=0x7f0b0099;
        public static final int specialcar_order_type_meeting=0x7f0b0094;
        public static final int specialcar_order_type_msg=0x7f0b0098;
        public static final int specialcar_order_type_reserved=0x7f0b0092;
        public static final int specialcar_order_type_sendoff=0x7f0b0093;
        public static final int specialcar_order_type_timely=0x7f0b0091;
        public static final int specialcar_order_type_title=0x7f0b0097;
        public static final int specialcar_order_wait_driver_bottom_pannel=0x7f0b0095;
        public static final int status_finish=0x7f0b005d;
        public static final int status_unfinish=0x7f0b005c;
        public static final int tabDark=0x7f0b0030;
        public static final int tabMedium=0x7f0b002f;
        public static final int tabTransparent=0x7f0b0032;
        public static final int taxi_audio_confirm_gray=0x7f0b00bb;
        public static final int taxi_audio_confirm_green=0x7f0b00b9;
        public static final int taxi_audio_confirm_white=0x7f0b00ba;
        public static final int taxi_audio_order_gray_bg=0x7f0b0017;
        public static final int taxi_audio_order_white_bg=0x7f0b0016;
        public static final int taxi_book_order_city_color=0x7f0b0011;
        public static final int taxi_book_order_confirm_bg=0x7f0b000d;
        public static final int taxi_book_order_confirm_divider=0x7f0b0010;
        public static final int taxi_book_order_confirm_text_color=0x7f0b000f;
        public static final int taxi_book_order_confirm_transparent=0x7f0b000e;
        public static final int taxi_destination_gray_bg=0x7f0b0001;
        public static final int taxi_destination_header_text=0x7f0b0007;
        public static final int taxi_destination_item_bg=0x7f0b0006;
        public static final int taxi_destination_text_black=0x7f0b0005;
        public static final int taxi_destination_text_blue=0x7f0b0004;
        public static final int taxi_destination_text_gray=0x7f0b0003;
        public static final int taxi_destination_transparent_bg=0x7f0b0002;
        public static final int taxi_destination_white_bg=0x7f0b0000;
        public static final int taxi_payment_done_bg=0x7f0b00b6;
        public static final int taxi_payment_done_gray_bg=0x7f0b00b7;
        public static final int taxi_payment_done_text_black=0x7f0b00b8;
        public static final int taxi_timely_order_blue=0x7f0b0014;
        public static final int taxi_timely_order_confirm_divider=0x7f0b000b;
        public static final int taxi_timely_order_confirm_text_color=0x7f0b000a;
        public static final int taxi_timely_order_confirm_white=0x7f0b000c;
        public static final int taxi_timely_order_confirmation_bg=0x7f0b0008;
        public static final int taxi_timely_order_confirmation_transparent=0x7f0b0009;
        public static final int taxi_timely_order_gray_bg=0x7f0b0013;
        public static final int taxi_timely_order_histroy_gray=0x7f0b0015;
        public static final int taxi_timely_order_white_bg=0x7f0b0012;
        public static final int taxi_voucher_item_choosed=0x7f0b00af;
        public static final int taxi_voucher_item_gray=0x7f0b00b5;
        public static final int taxi_voucher_item_idle=0x7f0b00b1;
        public static final int taxi_voucher_layout_bg=0x7f0b00b2;
        public static final int taxi_voucher_list_divider=0x7f0b00b4;
        public static final int taxi_voucher_text_black=0x7f0b00b3;
        public static final int text_black=0x7f0b00ec;
        public static final int text_gray=0x7f0b002e;
        public static final int text_light_gray=0x7f0b00eb;
        public static final int time_pick_endcolor=0x7f0b0080;
        public static final int time_pick_startcolor=0x7f0b007f;
        public static final int toasterro=0x7f0b0027;
        public static final int translate=0x7f0b0046;
        public static final int translate_advert=0x7f0b00f4;
        public static final int translate_half=0x7f0b0047;
        public static final int transparent=0x7f0b002a;
        public static final int tv_color_sublevel=0x7f0b005a;
        public static final int verify_creditcard_bind_hint_color=0x7f0b0088;
        public static final int verify_creditcard_bind_info_color=0x7f0b0089;
        public static final int verify_creditcard_bind_text_gray=0x7f0b008a;
        public static final int vpi__background_holo_dark=0x7f0b0033;
        public static final int vpi__background_holo_light=0x7f0b0034;
        public static final int vpi__bright_foreground_disabled_holo_dark=0x7f0b0037;
        public static final int vpi__bright_foreground_disabled_holo_light=0x7f0b0038;
        public static final int vpi__bright_foreground_holo_dark=0x7f0b0035;
        public static final int vpi__bright_foreground_holo_light=0x7f0b0036;
        public static final int vpi__bright_foreground_inverse_holo_dark=0x7f0b0039;
        public static final int vpi__bright_foreground_inverse_holo_light=0x7f0b003a;
        public static final int wait_for_order_accepted_drivers=0x7f0b0073;
        public static final int wait_for_order_accepted_info_sended=0x7f0b0072;
        public static final int wait_for_order_accepted_progress_bar_bg=0x7f0b006f;
        public static final int wait_for_order_accepted_seconds=0x7f0b0071;
        public static final int wait_for_order_accepted_wait_for=0x7f0b0070;
        public static final int wait_for_order_bottom_single_view_enable_color=0x7f0b00ac;
        public static final int wait_for_order_top_transfer_spcar_bottom_bg=0x7f0b00ab;
        public static final int wait_for_order_top_transfer_spcar_right_center_text=0x7f0b00aa;
        public static final int wait_for_order_top_transfer_taxi_hide_real_text=0x7f0b00a8;
        public static final int wait_for_order_top_transfer_taxi_hide_text=0x7f0b00a9;
        public static final int wait_for_order_top_transfer_taxi_left_center_text=0x7f0b00a5;
        public static final int wait_for_order_top_transfer_taxi_right_center_text=0x7f0b00a6;
        public static final int wait_for_order_top_transfer_taxi_right_selected_center_text=0x7f0b00a7;
        public static final int wallet_line=0x7f0b006e;
        public static final int warmup_blue=0x7f0b00e6;
        public static final int warmup_green=0x7f0b00e4;
        public static final int warmup_yellow=0x7f0b00e5;
        public static final int web_background=0x7f0b0083;
        public static final int white=0x7f0b0019;
        public static final int window_blue=0x7f0b009d;
        public static final int yellow=0x7f0b001f;
    }
    public static final class array {
        public static final int car_pooling=0x7f0a0000;
        public static final int city_indexer=0x7f0a0002;
        public static final int countries=0x7f0a0001;
        public static final int hot_cities=0x7f0a0003;
        public static final int hot_cities_specialcar=0x7f0a0004;
        public static final int month_count=0x7f0a0008;
        public static final int month_list=0x7f0a0007;
        public static final int specialcar_time_selector_days=0x7f0a0006;
        public static final int taxi_time_selector_days=0x7f0a0005;
    }
    public static final class attr {
        public static final int Inside_Interval=0x7f010024;
        public static final int Paint_Color=0x7f010022;
        public static final int Paint_Width=0x7f010021;
        public static final int Show_Bottom=0x7f010023;
        public static final int aboard_interval=0x7f01005b;
        public static final int aboard_text=0x7f01005c;
        public static final int accept_interval=0x7f01005e;
        public static final int accept_text=0x7f01005f;
        public static final int alipay_bottom_layout=0x7f010068;
        public static final int alipay_top_layout=0x7f010069;
        public static final int animation=0x7f010092;
        public static final int animationDuration=0x7f01003c;
        public static final int arrow_right_margin=0x7f01008c;
        public static final int aspect_ratio=0x7f010095;
        public static final int behindOffset=0x7f01002a;
        public static final int behindScrollScale=0x7f01002c;
        public static final int behindWidth=0x7f01002b;
        public static final int border_inside_color=0x7f010097;
        public static final int border_outside_color=0x7f010098;
        public static final int border_thickness=0x7f010096;
        public static final int bottom_item=0x7f01004d;
        public static final int bottom_layout=0x7f01008e;
        public static final int bottom_view_id=0x7f01007e;
        public static final int circle_inner_radius=0x7f010064;
        public static final int circle_outer_radius=0x7f010065;
        public static final int clickEnabled=0x7f010044;
        public static final int click_interval=0x7f01004b;
        public static final int clickabled=0x7f010089;
        public static final int closedHandle=0x7f010043;
        public static final int colorPress=0x7f010091;
        public static final int compressTime=0x7f01004a;
        public static final int container=0x7f010047;
        public static final int content=0x7f01003a;
        public static final int contentPanel=0x7f01003f;
        public static final int contenter=0x7f010048;
        public static final int deletableedittext_gravity=0x7f010077;
        public static final int deletableedittext_icon_drawable=0x7f010071;
        public static final int deletableedittext_icon_left_bound=0x7f010072;
        public static final int deletableedittext_text_color=0x7f010074;
        public static final int deletableedittext_text_default=0x7f010076;
        public static final int deletableedittext_text_hint=0x7f010075;
        public static final int deletableedittext_text_size=0x7f010073;
        public static final int direction=0x7f010090;
        public static final int disagreement_bottom_layout=0x7f010070;
        public static final int disagreement_text=0x7f01006d;
        public static final int disagreement_text_off_color=0x7f01006f;
        public static final int disagreement_text_on_color=0x7f01006e;
        public static final int evaluate_off_text_color=0x7f010053;
        public static final int evaluate_on_text_color=0x7f010052;
        public static final int evaluate_src=0x7f010054;
        public static final int evaluate_text=0x7f010051;
        public static final int fadeDegree=0x7f010032;
        public static final int fadeEnabled=0x7f010031;
        public static final int fare_predict_arrow_right_margin=0x7f01008d;
        public static final int fill=0x7f010020;
        public static final int from_hint=0x7f01008a;
        public static final int full_screen_vie_id=0x7f010080;
        public static final int handle=0x7f010039;
        public static final int handlePanel=0x7f01003e;
        public static final int handler=0x7f010046;
        public static final int hideAnimMills=0x7f010038;
        public static final int icon_height_offset_percentage=0x7f010081;
        public static final int icon_view_id=0x7f010085;
        public static final int icon_width_offset_percentage=0x7f010082;
        public static final int intercept_child_touch=0x7f010088;
        public static final int item_bottom_layout=0x7f010059;
        public static final int item_sel_icon=0x7f01005a;
        public static final int item_text=0x7f010055;
        public static final int item_text_off_color=0x7f010058;
        public static final int item_text_on_color=0x7f010057;
        public static final int item_text_size=0x7f010056;
        public static final int label=0x7f010049;
        public static final int letters_color=0x7f010079;
        public static final int letters_divider=0x7f01007d;
        public static final int letters_list=0x7f010078;
        public static final int letters_resize=0x7f01007c;
        public static final int letters_selected_color=0x7f01007a;
        public static final int letters_size=0x7f01007b;
        public static final int linearFlying=0x7f010040;
        public static final int linearverticalview_divider=0x7f01006b;
        public static final int linearverticalview_divider_height=0x7f01006c;
        public static final int linearverticalview_max_item=0x7f01006a;
        public static final int margin_horizontal=0x7f010066;
        public static final int margin_vertical=0x7f010067;
        public static final int max=0x7f01001f;
        public static final int maxDuration=0x7f01003b;
        public static final int menu_cell_oritation=0x7f010094;
        public static final int mode=0x7f010027;
        public static final int notice_drawable=0x7f010060;
        public static final int notice_text=0x7f01005d;
        public static final int openedHandle=0x7f010042;
        public static final int position=0x7f01003d;
        public static final int ptrAdapterViewBackground=0x7f010010;
        public static final int ptrAnimationStyle=0x7f01000c;
        public static final int ptrDrawable=0x7f010006;
        public static final int ptrDrawableBottom=0x7f010012;
        public static final int ptrDrawableEnd=0x7f010008;
        public static final int ptrDrawableStart=0x7f010007;
        public static final int ptrDrawableTop=0x7f010011;
        public static final int ptrHeaderBackground=0x7f010001;
        public static final int ptrHeaderSubTextColor=0x7f010003;
        public static final int ptrHeaderTextAppearance=0x7f01000a;
        public static final int ptrHeaderTextColor=0x7f010002;
        public static final int ptrListViewExtrasEnabled=0x7f01000e;
        public static final int ptrMode=0x7f010004;
        public static final int ptrOverScroll=0x7f010009;
        public static final int ptrRefreshableViewBackground=0x7f010000;
        public static final int ptrRotateDrawableWhilePulling=0x7f01000f;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;
        public static final int ptrShowIndicator=0x7f010005;
        public static final int ptrSubHeaderTextAppearance=0x7f01000b;
        public static final int rating=0x7f010025;
        public static final int riv_border_color=0x7f010019;
        public static final int riv_border_width=0x7f010018;
        public static final int riv_corner_radius=0x7f010013;
        public static final int riv_corner_radius_bottom_left=0x7f010016;
        public static final int riv_corner_radius_bottom_right=0x7f010017;
        public static final int riv_corner_radius_top_left=0x7f010014;
        public static final int riv_corner_radius_top_right=0x7f010015;
        public static final int riv_mutate_background=0x7f01001a;
        public static final int riv_oval=0x7f01001b;
        public static final int riv_tile_mode=0x7f01001c;
        public static final int riv_tile_mode_x=0x7f01001d;
        public static final int riv_tile_mode_y=0x7f01001e;
        public static final int scrollInterval=0x7f010045;
        public static final int selectorDrawable=0x7f010034;
        public static final int selectorEnabled=0x7f010033;
        public static final int shadowColor=0x7f010036;
        public static final int shadowDrawable=0x7f01002f;
        public static final int shadowWidth=0x7f010030;
        public static final int showAnimMills=0x7f010037;
        public static final int showScore=0x7f010026;
        public static final int text=0x7f01004e;
        public static final int textColorOff=0x7f010050;
        public static final int textColorOn=0x7f01004f;
        public static final int text_height_offset_percentage=0x7f010083;
        public static final int text_view_id=0x7f010086;
        public static final int text_width_offset_percentage=0x7f010084;
        public static final int to_hint=0x7f01008b;
        public static final int top_item=0x7f01004c;
        public static final int top_layout=0x7f01008f;
        public static final int top_margin=0x7f010093;
        public static final int top_view_id=0x7f01007f;
        public static final int touchModeAbove=0x7f01002d;
        public static final int touchModeBehind=0x7f01002e;
        public static final int touchOutSideDismiss=0x7f010035;
        public static final int type_taxi=0x7f010087;
        public static final int viewAbove=0x7f010028;
        public static final int viewBehind=0x7f010029;
        public static final int voucher_appear=0x7f010063;
        public static final int voucher_text=0x7f010061;
        public static final int voucher_value=0x7f010062;
        public static final int weight=0x7f010041;
    }
    public static final class anim {
        public static final int activity_no_anim=0x7f040000;
        public static final int activity_scale_alpha_in=0x7f040001;
        public static final int activity_scale_alpha_out=0x7f040002;
        public static final int ad_trans_up_in=0x7f040003;
        public static final int ad_trans_up_out=0x7f040004;
        public static final int alipay_trans_in=0x7f040005;
        public static final int alipay_trans_out=0x7f040006;
        public static final int anim_center_pin=0x7f040007;
        public static final int anim_check_update=0x7f040008;
        public static final int anim_homepage_locate_notice_show=0x7f040009;
        public static final int anim_ordertype_trans_left=0x7f04000a;
        public static final int anim_ordertype_trans_right=0x7f04000b;
        public static final int count_down_anim=0x7f04000c;
        public static final int ffc_btn_shake=0x7f04000d;
        public static final int fragment_alpha_in=0x7f04000e;
        public static final int fragment_alpha_in_deley=0x7f04000f;
        public static final int fragment_alpha_in_long=0x7f040010;
        public static final int fragment_alpha_in_short=0x7f040011;
        public static final int fragment_alpha_out=0x7f040012;
        public static final int fragment_alpha_out_delay=0x7f040013;
        public static final int fragment_alpha_out_long=0x7f040014;
        public static final int fragment_alpha_out_short=0x7f040015;
        public static final int fragment_custom_alpha_in=0x7f040016;
        public static final int fragment_custom_alpha_out=0x7f040017;
        public static final int fragment_custom_bottom_in=0x7f040018;
        public static final int fragment_custom_bottom_out=0x7f040019;
        public static final int fragment_custom_left_in=0x7f04001a;
        public static final int fragment_custom_left_out=0x7f04001b;
        public static final int fragment_custom_right_in=0x7f04001c;
        public static final int fragment_custom_right_out=0x7f04001d;
        public static final int fragment_trans_down1=0x7f04001e;
        public static final int fragment_trans_down2=0x7f04001f;
        public static final int fragment_trans_up1=0x7f040020;
        public static final int fragment_trans_up2=0x7f040021;
        public static final int gift_btn_shake=0x7f040022;
        public static final int guide_point_scaretolarge=0x7f040023;
        public static final int guide_point_scaretosmall=0x7f040024;
        public static final int homepage_set_addr_trans_hide=0x7f040025;
        public static final int homepage_set_addr_trans_show=0x7f040026;
        public static final int kd_timeline_btn_shake=0x7f040027;
        public static final int onekeytaxi_cancle_rotate_hide=0x7f040028;
        public static final int onekeytaxi_cancle_rotate_show=0x7f040029;
        public static final int popup_enter=0x7f04002a;
        public static final int popup_exit=0x7f04002b;
        public static final int popuponebyone=0x7f04002c;
        public static final int publish_to_interceptview_hide=0x7f04002d;
        public static final int publish_to_interceptview_show=0x7f04002e;
        public static final int push_bottom_in=0x7f04002f;
        public static final int push_bottom_out=0x7f040030;
        public static final int push_left_in=0x7f040031;
        public static final int push_left_out=0x7f040032;
        public static final int push_right_in=0x7f040033;
        public static final int push_right_out=0x7f040034;
        public static final int push_top_in=0x7f040035;
        public static final int push_top_out=0x7f040036;
        public static final int shadow_anim=0x7f040037;
        public static final int slide_in_from_bottom=0x7f040038;
        public static final int slide_in_from_top=0x7f040039;
        public static final int slide_out_to_bottom=0x7f04003a;
        public static final int slide_out_to_top=0x7f04003b;
        public static final int special_car_fee_estimate_fade_anim=0x7f04003c;
        public static final int special_car_fee_estimate_slidingdown_anim=0x7f04003d;
        public static final int special_car_type_attrs_anim=0x7f04003e;
        public static final int tanslan_anim=0x7f04003f;
        public static final int vertical_menu_in=0x7f040040;
        public static final int vertical_menu_out=0x7f040041;
    }
    public static final class dimen {
		public static final int msp_font_medium=0x7f090000;
		public static final int msp_margin_left=0x7f090001;
		public static final int msp_margin_top=0x7f090002;
		public static final int msp_margin_right=0x7f090003;
		public static final int msp_margin_bottom=0x7f090004;
		public static final int msp_margin_default=0x7f090005;
		public static final int msp_dimen_64=0x7f090006;
		public static final int msp_dimen_40=0x7f090007;
		public static final int msp_dimen_input_40=0x7f090008;
		public static final int msp_dimen_input_43=0x7f090009;
		public static final int mini_window_width=0x7f09000a;
		public static final int mini_margin_13=0x7f09000b;
		public static final int mini_margin_6=0x7f09000c;
		public static final int mini_margin_10=0x7f09000d;
		public static final int mini_margin_14=0x7f09000e;
		public static final int mini_margin_left=0x7f09000f;
		public static final int mini_margin_top=0x7f090010;
		public static final int mini_margin_right=0x7f090011;
		public static final int mini_margin_bottom=0x7f090012;
		public static final int mini_margin_default=0x7f090013;
		public static final int mini_add_card_margin_left=0x7f090014;
		public static final int mini_element_default_height=0x7f090015;
		public static final int mini_win_default_height=0x7f090016;
		public static final int mini_win_default_width=0x7f090017;
		public static final int mini_title_height=0x7f090018;
		public static final int mini_text_size_xx_large=0x7f090019;
		public static final int mini_text_size_x_large=0x7f09001a;
		public static final int mini_text_size_large=0x7f09001b;
		public static final int mini_text_size_medium=0x7f09001c;
		public static final int mini_text_size_small=0x7f09001d;
		public static final int mini_text_size_x_small=0x7f09001e;
		public static final int mini_text_size_link=0x7f09001f;
		public static final int mini_text_size_14=0x7f090020;
		public static final int activity_horizontal_margin=0x7f090021;
		public static final int activity_vertical_margin=0x7f090022;
		public static final int discuss_width=0x7f090023;
		public static final int discuss_height=0x7f090024;
		public static final int roundtextview_inside_interval=0x7f090025;
		public static final int roundtextview_paint_width=0x7f090026;
		public static final int slidingmenu_offset=0x7f090027;
		public static final int shadow_width=0x7f090028;
		public static final int alert_text_size_small=0x7f090029;
		public static final int alert_text_size_little=0x7f09002a;
		public static final int alert_text_size_big=0x7f09002b;
		public static final int driver_loation_offset=0x7f09002d;
		public static final int driver_loation_offset_special_car=0x7f09002e;
		public static final int red_icon_margin=0x7f09002c;
		public static final int driver_alipay_margintop=0x7f09002f;
		public static final int driver_alipay_btnmargintop=0x7f090030;
		public static final int back_btn_padding_left=0x7f090031;
		public static final int back_btn_padding_right=0x7f090032;
		public static final int discuss_text_size_small=0x7f090033;
		public static final int discuss_text_size_little=0x7f090034;
		public static final int alipay_pannel_pay_notice_below=0x7f090035;
		public static final int titlebar_height=0x7f090036;
		public static final int setting_btn_radius=0x7f090037;
		public static final int virtual_hint_margin_left=0x7f090038;
		public static final int item_height=0x7f090039;
		public static final int pay_notice_text_size=0x7f09003a;
		public static final int pay_big_text_size=0x7f09003b;
		public static final int pay_small_text_size=0x7f09003c;
		public static final int record_list_margin=0x7f09003d;
		public static final int record_list_left_margin=0x7f09003e;
		public static final int record_list_buttom_margin=0x7f09003f;
		public static final int record_list_top_margin=0x7f090040;
		public static final int chat_list_dividerheight=0x7f090041;
		public static final int add_price_pannel_width=0x7f090042;
		public static final int chat_list_voicelenth=0x7f090043;
		public static final int driver_wait_time=0x7f090044;
		public static final int order_city_edittext_margin_right=0x7f090045;
		public static final int recordlist_btn_textsize=0x7f090047;
		public static final int special_car_type_price=0x7f090048;
		public static final int special_car_type_price_dis=0x7f090049;
		public static final int special_car_order_donfirm_cartype_icon=0x7f09004a;
		public static final int specialcar_driver_head_icon=0x7f09004b;
		public static final int specialcar_fee_child_item_height=0x7f09004c;
		public static final int taxi_destination_margin_bottom=0x7f09004d;
		public static final int specialcar_creditcard_height=0x7f09004f;
		public static final int specialcar_creditcard_hint_height=0x7f09004e;
		public static final int alipay_fee_left=0x7f090050;
		public static final int ordertype_transfer_view_margin_left_right=0x7f090051;
		public static final int specialcar_fare_predict_detail_margin=0x7f090052;
		public static final int specialcar_partial_payment_font_size_big=0x7f090053;
		public static final int specialcar_partial_payment_font_size_small=0x7f090054;
		public static final int homepage_menu_padding_top=0x7f090055;
		public static final int homepage_menu_padding_center_layout=0x7f090056;
		public static final int homepage_menu_padding_ad=0x7f090057;
		public static final int homepage_menu_item_height=0x7f090058;
		public static final int remarl_fake_view_maggin_top=0x7f090059;
		public static final int remark_vertual_maggin=0x7f09005a;
		public static final int remark_pooling_layout_left=0x7f09005d;
		public static final int remark_pooling_layout_maggin=0x7f09005b;
		public static final int remark_fake_layout_maggin=0x7f09005c;
		public static final int special_car_type_fee_margin_top=0x7f09005e;
		public static final int special_car_type_fee_margin_bottom=0x7f09005f;
		public static final int special_car_type_fee_prominent_font_size=0x7f090060;
		public static final int special_car_type_fee_value_font_size=0x7f090061;
		public static final int special_car_type_fee_type_font_size=0x7f090062;
		public static final int special_car_type_cupon_item_height=0x7f090063;
		public static final int special_car_type_cupon_description_font_size=0x7f090064;
		public static final int special_car_type_cupon_value_font_size=0x7f090065;
		public static final int special_car_type_big_icon_width=0x7f090066;
		public static final int special_car_type_big_icon_height=0x7f090067;
		public static final int special_car_type_big_icon_margin_top=0x7f090068;
		public static final int special_car_type_description_margin_top=0x7f090069;
		public static final int special_car_type_description_margin_bottom=0x7f09006a;
		public static final int special_car_type_description_font_size=0x7f09006b;
		public static final int special_car_type_selection_item_height=0x7f09006c;
		public static final int special_car_type_selection_item_font_size=0x7f09006d;
		public static final int special_car_type_selection_item_padding=0x7f09006e;
		public static final int special_car_type_selection_icon_margin_top=0x7f09006f;
		public static final int special_car_type_charge_rule_item_margin_top=0x7f090070;
		public static final int special_car_type_charge_rule_item_font_size=0x7f090071;
		public static final int indicator_right_padding=0x7f090072;
		public static final int indicator_corner_radius=0x7f090073;
		public static final int indicator_internal_padding=0x7f090074;
		public static final int header_footer_left_right_padding=0x7f090075;
		public static final int header_footer_top_bottom_padding=0x7f090076;
		public static final int pay_online_margin_top=0x7f090077;
		public static final int record_text_size=0x7f090078;
		public static final int publish_homepage_menu_item_margin=0x7f090079;
		public static final int special_car_type_selection_icon=0x7f09007a;
		public static final int special_car_type_marginright=0x7f09007b;
		public static final int special_car_type_marginleft=0x7f09007c;
		public static final int special_car_type_margintop=0x7f09007d;
		public static final int special_car_confirm_note=0x7f09007e;
		public static final int special_car_confirm_time=0x7f09007f;
		public static final int special_car_confirm_cartype=0x7f090080;
		public static final int special_car_type_height=0x7f090081;
		public static final int special_car_type_eval=0x7f090082;
		public static final int special_car_type_info=0x7f090083;
		public static final int special_car_type_info1=0x7f090084;
		public static final int special_car_type_info2=0x7f090085;
		public static final int special_car_order_confirm_price=0x7f090086;
		public static final int creditcard_bind_explain=0x7f090087;
		public static final int creditcard_bind_item_height=0x7f090088;
		public static final int creditcard_bind_item_item_margintop=0x7f090089;
		public static final int creditcard_bind_item_topic_margintop=0x7f09008a;
		public static final int creditcard_bind_choicebank_item_height=0x7f09008b;
		public static final int creditcard_bind_inputuserinfo_edittext_margintop=0x7f09008c;
		public static final int specialcar_statement_font_size=0x7f09008d;
		public static final int circle_text_size=0x7f090046;
    }
}
