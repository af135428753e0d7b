package com.selnoren.taxi;

import com.selnoren.taxi.passenger.R;

/**
 * 旧版控件用到的资源 id, 按种类分组.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class DrawableIds {
        public static final int chat_btn_bg = R.drawable.chat_btn_bg;
        public static final int chat_icon_phone01 = R.drawable.chat_icon_phone01;
        public static final int chat_icon_phone02 = R.drawable.chat_icon_phone02;
        public static final int round_corner_one_bg = R.drawable.round_corner_one_bg;
        public static final int round_corner_header_bg = R.drawable.round_corner_header_bg;
        public static final int round_corner_bottom_bg = R.drawable.round_corner_bottom_bg;
        public static final int round_corner_center_bg = R.drawable.round_corner_center_bg;
        public static final int ic_pulltorefresh_arrow = R.drawable.ic_pulltorefresh_arrow;
    }

    public static final class LayoutIds {
        public static final int pull_to_refresh_header = R.layout.pull_to_refresh_header;
    }

    public static final class ViewIds {
        public static final int pull_to_refresh_text = R.id.pull_to_refresh_text;
        public static final int pull_to_refresh_image = R.id.pull_to_refresh_image;
        public static final int pull_to_refresh_progress = R.id.pull_to_refresh_progress;
        public static final int pull_to_refresh_updated_at = R.id.pull_to_refresh_updated_at;
    }

    public static final class StringIds {
        public static final int pull_to_refresh_tap_label = R.string.pull_to_refresh_tap_label;
        public static final int pull_to_refresh_pull_label = R.string.pull_to_refresh_pull_label;
        public static final int pull_to_refresh_release_label = R.string.pull_to_refresh_release_label;
        public static final int pull_to_refresh_refreshing_label = R.string.pull_to_refresh_refreshing_label;
    }

    public static final class StyleableIds {
        /** 0: 两次点击的最小间隔(毫秒) */
        public static final int[] ClickLimitButton = R.styleable.ClickLimitButton;
    }
}
