package com.selnoren.taxi.passenger;

public final class R {

	public static final class drawable {
		public static final int aboard_icon_different_press=0x7f020000;
		public static final int aboutus_new_android=0x7f020001;

		public static final int account_bg=0x7f020002;  // 账户相关
		public static final int account_grade_bg=0x7f020003;
		public static final int account_icon_coupon=0x7f020004;
		public static final int account_icon_creditcard=0x7f020005;
		public static final int account_icon_creditcard_2=0x7f020006;
		public static final int account_icon_integration=0x7f020007;
		public static final int account_icon_invoice=0x7f020008;
		public static final int account_icon_receipt=0x7f020009;
		public static final int account_icon_redpacket=0x7f02000a;
		public static final int account_icon_user=0x7f02000b;
		public static final int account_icon_voucher=0x7f02000c;

		public static final int activity_btn_invite_hover=0x7f02000d;
		public static final int activity_btn_invite_normal=0x7f02000e;
		public static final int activity_btn_invite_press=0x7f02000f;

		public static final int ad_arrow=0x7f020010;
		public static final int ad_bg_orderaccept=0x7f020011;
		public static final int ad_homepage_bg=0x7f020012;  // AD相关
		public static final int add_price_line=0x7f020013;
		public static final int addprice_normal=0x7f020014;
		public static final int addprice_pannel=0x7f020015;
		public static final int addprice_pressed=0x7f020016;

		public static final int address_bg=0x7f020017;
		public static final int address_btn_voice_nor=0x7f020018;
		public static final int address_btn_voice_press=0x7f020019;
		public static final int address_icon_collect_sel=0x7f02001a;
		public static final int address_icon_collect_unsel=0x7f02001b;
		public static final int address_icon_history=0x7f02001c;
		public static final int address_icon_location=0x7f02001d;
		public static final int address_icon_no_results=0x7f02001e;
		public static final int address_icon_periphery=0x7f02001f;
		public static final int address_icon_search=0x7f020020;
		public static final int address_pannel_bg=0x7f020021;

		public static final int agree_creditcard_payment_selector=0x7f020022;

		public static final int alert_bg=0x7f020023;
		public static final int alert_button_cancel_normal=0x7f020024;
		public static final int alert_button_cancel_press=0x7f020025;
		public static final int alert_button_cancel_selector=0x7f020026;
		public static final int alert_number1=0x7f020027;
		public static final int alert_number4=0x7f020028;

		public static final int alipay_dialog_progress_bg=0x7f020029;
		public static final int alipay_icon=0x7f02002a;
		public static final int alipay_passage_bg_information=0x7f02002b;
		public static final int alipay_passage_bg_referential=0x7f02002c;
		public static final int alipay_passage_btn_alipay_disable=0x7f02002d;
		public static final int alipay_passage_btn_alipay_logo=0x7f02002e;
		public static final int alipay_passage_btn_normal=0x7f02002f;
		public static final int alipay_passage_btn_press=0x7f020030;
		public static final int alipay_passage_btn_pressed=0x7f020031;
		public static final int alipay_passage_btn_selector=0x7f020032;
		public static final int alipay_passage_btn_share_normal=0x7f020033;
		public static final int alipay_passage_btn_share_press=0x7f020034;
		public static final int alipay_passage_btn_share_selector=0x7f020035;
		public static final int alipay_passage_icon_referential=0x7f020036;
		public static final int alipay_passage_icon_share=0x7f020037;
		public static final int alipay_passage_inputbox=0x7f020038;
		public static final int alipay_passage_success_line=0x7f020039;

		public static final int anim_voice_playing_left=0x7f02003a;
		public static final int anim_voice_playing_right=0x7f02003b;

		public static final int arrow_details=0x7f02003c;
		public static final int arrow_down=0x7f02003d;
		public static final int arrow_left=0x7f02003e;
		public static final int arrow_right=0x7f02003f;
		public static final int arrow_to_bottom=0x7f020040;
		public static final int arrow_to_top=0x7f020041;
		public static final int arrow_up=0x7f020042;

		public static final int avatar=0x7f020043;
		public static final int b_icon_driver=0x7f020044;
		public static final int back_button_selector=0x7f020045;
		public static final int bank_cmbchina=0x7f020046;

		public static final int bg_dot=0x7f020047;
		public static final int bg_end_arrow=0x7f020048;
		public static final int bg_end_line=0x7f020049;
		public static final int bg_evaluate=0x7f02004a;
		public static final int bg_evaluate_left=0x7f02004b;
		public static final int bg_evaluate_right=0x7f02004c;
		public static final int bg_fare_input=0x7f02004d;
		public static final int bg_header=0x7f02004e;
		public static final int bg_order_from_to=0x7f02004f;
		public static final int bg_press_footer=0x7f020050;
		public static final int bg_press_mid=0x7f020051;
		public static final int bg_press_top=0x7f020052;
		public static final int bg_search_input=0x7f020053;
		public static final int bg_system_notice=0x7f020054;
		public static final int bg_voucher_droplist=0x7f020055;

		public static final int bill_icon_arrow_down=0x7f020056;
		public static final int bill_icon_arrow_selector=0x7f020057;
		public static final int bill_icon_arrow_up=0x7f020058;

		public static final int blue_button_down=0x7f020059;
		public static final int blue_button_on=0x7f02005a;
		public static final int bluestar=0x7f02005b;
		public static final int bottom_bar=0x7f02005c;
		public static final int botton_double_arrowhead=0x7f02005d;

		public static final int box_checked=0x7f02005e;
		public static final int box_uncheck=0x7f02005f;

		public static final int btn1_redspot_android=0x7f020060;

		public static final int btn_addprice=0x7f020061;
		public static final int btn_back_pressed=0x7f020062;
		public static final int btn_blue=0x7f020063;

		public static final int btn_book_confirm_can=0x7f020064;
		public static final int btn_book_confirm_can_normal=0x7f020065;
		public static final int btn_book_confirm_can_pressed=0x7f020066;
		public static final int btn_book_confirm_cannot=0x7f020067;

		public static final int btn_center=0x7f020068;
		public static final int btn_gray=0x7f020069;
		public static final int btn_green=0x7f02006a;
		public static final int btn_green_normal=0x7f02006b;
		public static final int btn_green_off=0x7f02006c;
		public static final int btn_green_on=0x7f02006d;
		public static final int btn_green_press=0x7f02006e;

		public static final int btn_history_call=0x7f02006f;
		public static final int btn_increase=0x7f020070;
		public static final int btn_increase_normal=0x7f020071;
		public static final int btn_increase_press=0x7f020072;
		public static final int btn_left=0x7f020073;
		public static final int btn_logout=0x7f020074;
		public static final int btn_logout_normal=0x7f020075;
		public static final int btn_logout_press=0x7f020076;
		public static final int btn_make_call_normal=0x7f020077;

		public static final int btn_pin_normal=0x7f020078;
		public static final int btn_pin_press=0x7f020079;
		public static final int btn_pin_selector=0x7f02007a;
		public static final int btn_pressed=0x7f02007b;
		public static final int btn_red=0x7f02007c;
		public static final int btn_refresh_normal=0x7f02007d;
		public static final int btn_reset=0x7f02007e;
		public static final int btn_right=0x7f02007f;

		public static final int btn_time_left_normal=0x7f020080;
		public static final int btn_time_left_press=0x7f020081;
		public static final int btn_time_right_normal=0x7f020082;
		public static final int btn_time_right_press=0x7f020083;
		public static final int btn_time_right_select=0x7f020084;
		public static final int btn_time_right_selector=0x7f020085;

		public static final int btn_voice_record=0x7f020086;
		public static final int bubble_mark=0x7f020087;

		public static final int business_car=0x7f020088;
		public static final int business_car_normal=0x7f020089;
		public static final int business_car_press=0x7f02008a;

		public static final int business_card_1=0x7f02008b;
		public static final int business_card_2=0x7f02008c;
		public static final int business_card_cvv=0x7f02008d;
		public static final int business_card_validity=0x7f02008e;

		public static final int business_icon_airport_down=0x7f02008f;
		public static final int business_icon_airport_up=0x7f020090;
		public static final int business_icon_car_appointment=0x7f020091;
		public static final int business_icon_car_now=0x7f020092;
		public static final int business_icon_car_small_1=0x7f020093;
		public static final int business_icon_confirm=0x7f020094;
		public static final int business_icon_destination=0x7f020095;
		public static final int business_icon_dot=0x7f020096;
		public static final int business_icon_flight=0x7f020097;
		public static final int business_icon_flight_nor=0x7f020098;
		public static final int business_icon_here_to_there=0x7f020099;
		public static final int business_icon_location2=0x7f02009a;
		public static final int business_icon_phone=0x7f02009b;
		public static final int business_icon_time=0x7f02009c;
		public static final int business_icon_time2=0x7f02009d;
		public static final int business_icon_user=0x7f02009e;
		public static final int business_icon_voucher=0x7f02009f;
		public static final int business_icon_voucher_info=0x7f0200a0;

		public static final int butten_red_normal=0x7f0200a1;
		public static final int butten_red_press=0x7f0200a2;

		public static final int button_cancel=0x7f0200a3;
		public static final int button_cancel_press=0x7f0200a4;
		public static final int button_cancel_selector=0x7f0200a5;
		public static final int button_center_normal=0x7f0200a6;
		public static final int button_center_press=0x7f0200a7;

		public static final int button_determine_normal=0x7f0200a8;
		public static final int button_end=0x7f0200a9;
		public static final int button_gray=0x7f0200aa;
		public static final int button_gray_down=0x7f0200ab;
		public static final int button_green=0x7f0200ac;
		public static final int button_green_normal=0x7f0200ad;
		public static final int button_green_press=0x7f0200ae;
		public static final int button_left_normal=0x7f0200af;
		public static final int button_left_press=0x7f0200b0;
		public static final int button_red=0x7f0200b1;
		public static final int button_right_normal=0x7f0200b2;
		public static final int button_right_press=0x7f0200b3;

		public static final int cancel_order_bg=0x7f0200b4;
		public static final int car_guide_1=0x7f0200b5;
		public static final int car_guide_2=0x7f0200b6;
		public static final int car_guide_3=0x7f0200b7;
		public static final int car_guide_4=0x7f0200b8;
		public static final int car_type_default=0x7f0200b9;
		public static final int car_type_default_small=0x7f0200ba;

		public static final int chat_btn_bg=0x7f0200bb;  // 聊天

		public static final int chat_edit_box=0x7f0200bc;
		public static final int chat_icon_left_volume1=0x7f0200bd;
		public static final int chat_icon_left_volume2=0x7f0200be;
		public static final int chat_icon_left_volume3=0x7f0200bf;
		public static final int chat_icon_right_volume1=0x7f0200c0;
		public static final int chat_icon_right_volume2=0x7f0200c1;
		public static final int chat_icon_right_volume3=0x7f0200c2;
		public static final int chat_left_voice_bubble_normal=0x7f0200c3;
		public static final int chat_left_voice_bubble_normal_white=0x7f0200c4;
		public static final int chat_left_voice_bubble_press=0x7f0200c5;
		public static final int chat_right_voice_bubble_normal_hdpi=0x7f0200c6;
		public static final int chat_right_voice_bubble_press=0x7f0200c7;

		public static final int chatfrom_bg=0x7f0200c8;
		public static final int chatto_bg=0x7f0200c9;

		public static final int check_off=0x7f0200ca;
		public static final int check_on=0x7f0200cb;

		public static final int checkbox=0x7f0200cc;
		public static final int checkmark=0x7f0200cd;
		public static final int circle_current=0x7f0200ce;
		public static final int circle_current_press=0x7f0200cf;
		public static final int circle_normal=0x7f0200d0;
		public static final int circle_price_normal=0x7f0200d1;
		public static final int circle_price_selected=0x7f0200d2;

		public static final int comment_button_normal=0x7f0200d3;
		public static final int comment_button_pressed=0x7f0200d4;
		public static final int comment_button_selector=0x7f0200d5;
		public static final int comment_button_unavailable=0x7f0200d6;
		public static final int common_green_btn_bg_selector=0x7f0200d7;

		public static final int complaint_button_selector=0x7f0200d8;
		public static final int content_background=0x7f0200d9;

		public static final int count_down_btn_normal=0x7f0200da;
		public static final int count_down_btn_press=0x7f0200db;
		public static final int count_down_btn_selector=0x7f0200dc;
		public static final int count_down_cake_bg=0x7f0200dd;

		public static final int country_code_arrow=0x7f0200de;  // 国家代码相关
		public static final int country_code_panel_bg=0x7f0200df;
		public static final int country_code_seperator=0x7f0200e0;

		// dialog use button
		public static final int custom_dialog_choose_left_press=0x7f0200e1;
		public static final int custom_dialog_choose_left_selector=0x7f0200e2;
		public static final int custom_dialog_choose_right_press=0x7f0200e3;
		public static final int custom_dialog_choose_right_selector=0x7f0200e4;
		public static final int custom_dialog_single_btn_press=0x7f0200e5;
		public static final int custom_dialog_single_btn_selector=0x7f0200e6;

		public static final int deep_gray_corner_bg=0x7f0200e7;
		public static final int deep_green_corner_bg=0x7f0200e8;

		public static final int default_ptr_flip=0x7f0200e9;
		public static final int default_ptr_rotate=0x7f0200ea;

		public static final int dest_prompt_bg=0x7f0200eb;
		public static final int destination_background=0x7f0200ec;
		public static final int destination_collected_selector=0x7f0200ed;

		public static final int discuss_bg=0x7f0200ee; // 评论
		public static final int discuss_item_selector=0x7f0200ef;
		public static final int discuss_panel_bg=0x7f0200f0;
		public static final int discuss_poor=0x7f0200f1;
		public static final int discuss_praise=0x7f0200f2;

		public static final int dividing_line=0x7f0200f3;

		public static final int done_button_clicked=0x7f0200f4;
		public static final int done_button_disabled=0x7f0200f5;
		public static final int done_button_normal=0x7f0200f6;
		public static final int done_button_pressed=0x7f0200f7;
		public static final int done_button_selector=0x7f0200f8;

		public static final int dotted_line_bg=0x7f0200f9;
		public static final int drawable_darkgray=0x7f0200fa;
		public static final int driverinfo_bg_repeat=0x7f0200fb;
		public static final int drop_line=0x7f0200fc;

		public static final int edt_find=0x7f0200fd;
		public static final int empty=0x7f0200fe;

		public static final int evaluate_btn_cash_nor=0x7f0200ff;  // 评价
		public static final int evaluate_btn_cash_nor_white=0x7f020100;
		public static final int evaluate_btn_cash_press=0x7f020101;
		public static final int evaluate_btn_cash_selector=0x7f020102;
		public static final int evaluate_btn_pay_nor=0x7f020103;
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
