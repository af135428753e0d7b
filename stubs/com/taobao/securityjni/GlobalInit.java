// Stand-in for the security SDK's com.taobao.securityjni.GlobalInit (the vendor SDK, a native library, is not
// served by any registry).
package com.taobao.securityjni;

public class GlobalInit {
    private static boolean enableOutPutExpInfo = true;

    private GlobalInit() {
    }

    /** Whether the library logs its exceptions. */
    public static void setEnableOutPutExpInfo(boolean enable) {
        enableOutPutExpInfo = enable;
    }

    static boolean isEnableOutPutExpInfo() {
        return enableOutPutExpInfo;
    }
}
