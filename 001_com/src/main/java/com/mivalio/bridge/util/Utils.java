package com.mivalio.bridge.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.View;

import com.mivalio.bridge.App;
import com.mivalio.bridge.log.PLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

/**
 * 设备信息、文件名与缓存路径等通用工具
 */
public class Utils {

    private static final String TAG = "Utils";

    /** 快的在存储设备上的根目录, 与 LocalStorageManager 建立的目录相同 */
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "kuaidi" + File.separator + ".nomedia";
    public static final String CACHE_DIR = rootDir + File.separator + "temp";
    public static final String cachePath = CACHE_DIR;
    public static final String imageCacheDir = rootDir + File.separator + "image";
    public static final String imageCachePath = imageCacheDir;
    public static final String voiceCachePath = rootDir + File.separator + "voice";
    public static final String audioDir = voiceCachePath;
    /** 录音文件的临时目录 */
    public static final String recordTempDir = voiceCachePath + File.separator + "sndtmp";
    public static final String DOWNLOAD_DIR = imageCacheDir;
    public static final String INVOICE_CACHE_DIR = rootDir + File.separator + "invoice";

    /** 两次点击的最小间隔 */
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    private static long lastClickTime = 0;

    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        lastClickTime = time;
        return interval >= 0 && interval < DOUBLE_CLICK_INTERVAL;
    }

    public static String getUuid(Context context) {
        String tmDevice = "" + getImei(context);
        String tmSerial = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tmSerial = "" + tm.getSimSerialNumber();
        } catch (Exception e) {
            // no permission
        }
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isSimCardExist(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT
                && tm.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static String getSimMobile(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getApSsid(Context context) {
        String ssid = "";
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm.isWifiEnabled() && wm.getConnectionInfo() != null) {
                ssid = wm.getConnectionInfo().getSSID();
            }
        } catch (Exception e) {
            // no permission
        }
        return ssid == null ? "" : ssid;
    }

    public static String getApMac(Context context) {
        String bssid = "";
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm.isWifiEnabled() && wm.getConnectionInfo() != null) {
                bssid = wm.getConnectionInfo().getBSSID();
            }
        } catch (Exception e) {
            // no permission
        }
        return bssid == null ? "" : bssid;
    }

    public static String getMacAddress(Context context) {
        String mac = "";
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm.getConnectionInfo() != null) {
                mac = wm.getConnectionInfo().getMacAddress();
            }
        } catch (Exception e) {
            // no permission
        }
        return mac == null ? "" : mac;
    }

    public static String getMac(Context context) {
        return getMacAddress(context);
    }

    private static CellLocation getCellLocation(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getCellLocation();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCellId(Context context) {
        CellLocation cl = getCellLocation(context);
        if (cl instanceof GsmCellLocation) {
            return String.valueOf(((GsmCellLocation) cl).getCid());
        } else if (cl instanceof CdmaCellLocation) {
            return String.valueOf(((CdmaCellLocation) cl).getBaseStationId());
        }
        return "";
    }

    public static String getLac(Context context) {
        CellLocation cl = getCellLocation(context);
        if (cl instanceof GsmCellLocation) {
            return String.valueOf(((GsmCellLocation) cl).getLac());
        } else if (cl instanceof CdmaCellLocation) {
            return String.valueOf(((CdmaCellLocation) cl).getNetworkId());
        }
        return "";
    }

    /** 判断手机是否root过 */
    public static boolean isRoot() {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (packageName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 程序是否在前台运行 */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.processName.equals(packageName)
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAppOnForeground() {
        return isAppOnForeground(App.getApp());
    }

    public static boolean isGpsOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void openGpsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setAction(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }
    }

    /**
     * 服务器的提示优先, 为空时用本地的默认提示
     */
    public static void showToast(Context context, String message, int messageId) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(context, message);
        } else {
            ToastUtils.showToast(context, messageId);
        }
    }

    public static void showMessageOrDefault(Context context, String message, int messageId) {
        showToast(context, message, messageId);
    }

    public static void showErrorDialog(Activity activity, String message, int messageId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(!TextUtils.isEmpty(message) ? message : activity.getString(messageId))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /** 手机号中间四位以*号代替 */
    public static String formatMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** URL 的 MD5 作为本地文件名 */
    public static String toFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return MD5Util.md5(url);
    }

    public static String urlToFileName(String url) {
        return toFileName(url);
    }

    public static String generateFileName(String url) {
        return toFileName(url);
    }

    public static String getCacheFileName(String url) {
        return toFileName(url);
    }

    /** URL 的最后一段 */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileName(String url) {
        return getFileNameFromUrl(url);
    }

    public static byte[] readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            PLog.logError(TAG, e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /** 缩放到给定的宽高 */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 截屏, 去掉状态栏 */
    public static Bitmap captureScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();
        if (b == null) {
            return null;
        }
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        int statusHeight = frame.top;
        if (statusHeight > 0 && statusHeight < b.getHeight()) {
            b = Bitmap.createBitmap(b, 0, statusHeight, b.getWidth(), b.getHeight() - statusHeight);
        } else {
            b = Bitmap.createBitmap(b);
        }
        view.destroyDrawingCache();
        return b;
    }
}
