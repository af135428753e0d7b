package com.mivalio.bridge.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型: 0 无网络, 1 2G, 2 3G, 3 4G, 4 WIFI. 结果缓存到网络切换为止.
 */
public class NetworkUtils {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_2G = 1;
    public static final int TYPE_3G = 2;
    public static final int TYPE_4G = 3;
    public static final int TYPE_WIFI = 4;

    private static int cachedType = -1;

    public static int getNetworkType(Context context) {
        if (cachedType != -1) {
            return cachedType;
        }
        int type = TYPE_NONE;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = TYPE_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = TYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = TYPE_4G;
                        break;
                    default:
                        type = TYPE_3G;
                        break;
                }
            } else {
                type = TYPE_WIFI;
            }
            cachedType = type;
        }
        return type;
    }

    /** 网络切换后下次重新判断 */
    public static void onNetworkTypeChanged() {
        cachedType = -1;
    }
}
