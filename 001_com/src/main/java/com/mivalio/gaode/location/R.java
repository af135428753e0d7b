package com.mivalio.gaode.location;

/**
 * Auto-generated resource class. Should not be modified by hand.
 */
public final class R {

	/** Dimension values are accessed using getResources().getDimension(resource_identifier). */
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f090021;
		public static final int activity_vertical_margin = 0x7f090022;
	}

	/** Image resource identifiers. */
	public static final class drawable {
		public static final int ic_launcher = 0x7f020175;
	}

	/** IDs for View elements. */
	public static final class id {
		public static final int tv = 0x7f0b001d;
	}

	/** Layout resource identifiers. */
	public static final class layout {
		public static final int activity_main = 0x7f030000;
	}

	/** String resource identifiers. */
	public static final class string {
		public static final int action_settings = 0x7f080062;
		public static final int app_name = 0x7f080060;
		public static final int hello_world = 0x7f080061;
	}
}
