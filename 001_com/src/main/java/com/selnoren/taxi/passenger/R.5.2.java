package com.selnoren.taxi.passenger;

/**
 * 项目资源的id定义
 *
 */
public final class R {

	public static final class string {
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
}
