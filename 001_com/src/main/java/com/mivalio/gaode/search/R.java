package com.mivalio.gaode.search;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7F020175;
    }
    public static final class layout {
        public static final int activity_main = 0x7F030000;
    }
    public static final class string {
        public static final int action_settings = 0x7F080062;
        public static final int app_name = 0x7F080060;
        public static final int hello_world = 0x7F080061;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7F090021;
        public static final int activity_vertical_margin = 0x7F090022;
    }
}
