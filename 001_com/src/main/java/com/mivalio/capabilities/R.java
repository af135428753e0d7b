package com.mivalio.capabilities;

public final class R {

    public static final class styleable {
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_border_width = 6;
        public static final int RoundedImageView_riv_border_color = 7;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;

        public static final int[] PullToRefresh = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
                0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
                0x7f010012
        };
        public static final int[] RoundedImageView = {
                0x0101011d, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
                0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
                0x7f01001e
        };
    }

    public static final class attr {
        public static final int ptrRefreshableViewBackground = 0x7f010000;
        public static final int ptrHeaderBackground = 0x7f010001;
        public static final int ptrHeaderTextColor = 0x7f010002;
        public static final int ptrHeaderSubTextColor = 0x7f010003;
        public static final int ptrMode = 0x7f010004;
        public static final int ptrShowIndicator = 0x7f010005;
        public static final int ptrDrawable = 0x7f010006;
        public static final int ptrDrawableStart = 0x7f010007;
        public static final int ptrDrawableEnd = 0x7f010008;
        public static final int ptrOverScroll = 0x7f010009;
        public static final int ptrHeaderTextAppearance = 0x7f01000a;
        public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
        public static final int ptrAnimationStyle = 0x7f01000c;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
        public static final int ptrListViewExtrasEnabled = 0x7f01000e;
        public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
        public static final int ptrAdapterViewBackground = 0x7f010010;
        public static final int ptrDrawableTop = 0x7f010011;
        public static final int ptrDrawableBottom = 0x7f010012;
        public static final int riv_corner_radius = 0x7f010013;
        public static final int riv_corner_radius_top_left = 0x7f010014;
        public static final int riv_corner_radius_top_right = 0x7f010015;
        public static final int riv_corner_radius_bottom_left = 0x7f010016;
        public static final int riv_corner_radius_bottom_right = 0x7f010017;
        public static final int riv_border_width = 0x7f010018;
        public static final int riv_border_color = 0x7f010019;
        public static final int riv_mutate_background = 0x7f01001a;
        public static final int riv_oval = 0x7f01001b;
        public static final int riv_tile_mode = 0x7f01001c;
        public static final int riv_tile_mode_x = 0x7f01001d;
        public static final int riv_tile_mode_y = 0x7f01001e;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
        public static final int indicator_right_padding = 0x7f070002;
        public static final int indicator_corner_radius = 0x7f070003;
        public static final int indicator_internal_padding = 0x7f070004;
        public static final int wheel_width = 0x7f070007;
        public static final int header_footer_left_right_padding = 0x7f070005;
        public static final int header_footer_top_bottom_padding = 0x7f070006;
        public static final int text_size = 0x7f070009;
        public static final int item_offset = 0x7f07000a;
        public static final int additional_item_height = 0x7f070008;
    }

    public static final class string {
        public static final int hello_world = 0x7f06000e;
        public static final int action_settings = 0x7f06000f;
        public static final int app_name = 0x7f06000d;

        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f06000a;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f06000b;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f06000c;
        public static final int define_roundedimageview = 0x7f060000;
        public static final int library_roundedimageview_author = 0x7f060001;
        public static final int library_roundedimageview_authorWebsite = 0x7f060002;
        public static final int library_roundedimageview_libraryName = 0x7f060003;
        public static final int library_roundedimageview_libraryDescription = 0x7f060004;
        public static final int library_roundedimageview_libraryVersion = 0x7f060005;
        public static final int library_roundedimageview_libraryWebsite = 0x7f060006;
        public static final int library_roundedimageview_licenseId = 0x7f060007;
        public static final int library_roundedimageview_isOpenSource = 0x7f060008;
        public static final int library_roundedimageview_repositoryLink = 0x7f060009;
        public static final int pull_to_refresh_pull_label = 0x7f060010;
        public static final int pull_to_refresh_release_label = 0x7f060011;
        public static final int pull_to_refresh_refreshing_label = 0x7f060013;
        public static final int pull_to_refresh_tap_label = 0x7f060012;
    }

    public static final class layout {
        public static final int activity_main = 0x7f030001;
        public static final int pull_to_refresh_header_vertical = 0x7f0300db;
        public static final int pull_to_refresh_header_horizontal = 0x7f0300da;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f090000;

        public static final int AppTheme = 0x7f090001;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f02021b;
        public static final int default_ptr_rotate = 0x7f020143;
        public static final int default_ptr_flip = 0x7f020142;

        public static final int indicator_arrow = 0x7f020297;
        public static final int indicator_bg_top = 0x7f020299;
        public static final int indicator_bg_bottom = 0x7f020298;
        public static final int wheel_bg = 0x7f020501;
        public static final int wheel_val = 0x7f020505;
    }

    public static final class anim {
           public static final int slide_in_from_bottom = 0x7f040038;
           public static final int slide_in_from_top  = 0x7f040039;
           public static final int slide_out_to_bottom = 0x7f04003a;
           public static final int slide_out_to_top = 0x7f04003b;
    }
    
    public static final class id {
        public static final int pull_to_refresh_image = 0x7f08037b;
        public static final int pull_to_refresh_progress = 0x7f08037c;
        public static final int pull_to_refresh_text = 0x7f08037d;
        public static final int pull_to_refresh_sub_text = 0x7f08037e;

        public static final int pullFromStart = 0x7f080011;
        public static final int pullFromEnd = 0x7f080010;
        
        public static final int fl_inner = 0x7f08037a;
        
        public static final int repeat = 0x7f080017;
        public static final int flip = 0x7f080013;
        
        public static final int expandable_toggle_button = 0x7f080002;
        public static final int expandable = 0x7f080003;
        
        public static final int custom_title_bar = 0x7f080001;
        public static final int selected_view = 0x7f080000;
        
        public static final int gridview = 0x7f080004;
        public static final int webview = 0x7f080005;
        public static final int scrollview = 0x7f080006;
        
        public static final int msgflow_listview = 0x7f080007;
    	public static final int msgflow_button= 0x7f080008;
    	public static final int msgflow_webview = 0x7f080009;
    	
    	public static final int both = 0x7f08000c;
    	public static final int manualOnly = 0x7f08000e;
    	
    	public static final int pullDownFromTop = 0x7f08000f;
    	public static final int pullUpFromBottom = 0x7f080012;
    	
    	public static final int clamp = 0x7f080015;
    	public static final int mirror = 0x7f080016;
    	public static final int disabled = 0x7f08000d;
    	public static final int rotate = 0x7f080014;
    }

}
