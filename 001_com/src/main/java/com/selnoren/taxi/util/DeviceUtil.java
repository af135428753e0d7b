package com.selnoren.taxi.util;

import android.content.Context;
import android.view.View;

import com.mivalio.bridge.util.Utils;

/**
 * 旧版的设备工具.
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        return Utils.getImei(context);
    }

    public static boolean hasSdCard() {
        return Utils.isSDCardExist();
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.selnoren.taxi.passenger.utils.Utils.isNetworkAvailable(context);
    }

    /** 在 millis 毫秒内不响应点击 */
    public static void disableTemporarily(View view, long millis) {
        com.selnoren.taxi.passenger.utils.Utils.disableClickFor(view, millis);
    }
}
