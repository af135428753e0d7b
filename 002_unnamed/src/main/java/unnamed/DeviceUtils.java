package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtils {

	private static int x = 0;
	private static int y = 0;

	public static String getSdkVersion() {
		String sdk = null;
		try {
			sdk = Build.VERSION.SDK;// SDK号
		} catch (Exception e) {

		}
		return sdk;
	}

	public static String getImei(Context context) {

		String imei = "";
		try {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}

	// returns -1 unknown, 1 for 2G, 2 for 3G, 3 for 4G, 4 for WiFi
	public static int getNetworkType(Context context) {

		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();

		if (info != null && ConnectivityManager.TYPE_WIFI == info.getType()) {
			netType = 4;
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				switch (telephonyManager.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA: // 参考
				case TelephonyManager.NETWORK_TYPE_1xRTT: // 参考
				case TelephonyManager.NETWORK_TYPE_IDEN: // 参考
					netType = 1;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0: // 参考
				case TelephonyManager.NETWORK_TYPE_EVDO_A: // 参考
				case TelephonyManager.NETWORK_TYPE_EVDO_B: // 参考
				case TelephonyManager.NETWORK_TYPE_EHRPD: // 参考
				case TelephonyManager.NETWORK_TYPE_HSPAP: // 参考
					netType = 2;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					netType = 3;
					break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					netType = -1;
					break;
				default:
					netType = -1;
				}
			}
		}
		return netType;
	}

	public static String getMacAddress(Context context) {
		String macAddress = "";
		try {
			WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr
					.getConnectionInfo());
			macAddress = info.getMacAddress();
			if (null != info) {
				macAddress = info.getMacAddress();
			}

		} catch (Exception e) {
		}

		return macAddress;
	}

	public static boolean isNetworkAvailable(Context context) {

		boolean availible = false;
		if (context == null) {
			return availible;
		}
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null && connectivity.getActiveNetworkInfo() != null) {
				if (connectivity.getActiveNetworkInfo().isAvailable()) {
					availible = true;
				}
			}
		} catch (Exception e) {
		}

		return availible;
	}
}
