/*
 * Loads the MrBoxer native library when the class is first used and exposes its native calls along
 * with two Java helpers.
 */
package com.mivalio.capabilities.security;

import android.content.Context;

public class MrBoxer {
    //添加库！
    static {
        System.loadLibrary("MrBoxer");
    }

    public static native long time(String dummy);

    public static final int planId(Context c, int recv_p, int send_p) {
        // recv_p fills the high 16 bits. For example, 1 and 2 give 65538.
        return (recv_p << 16 | send_p);
    }

    public static native String action(Context c, String raw);


    public static long ts() {
        return time("") * 1000L;
    }

}
