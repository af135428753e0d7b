/*
 * Static helpers for the passenger app: device and network identity lookups, external-storage
 * paths and sizes, file copy and read, request JSON building, and small UI and timing helpers. The
 * identity getters (device id, subscriber id, phone number, SIM state, Wi-Fi SSID, BSSID and MAC,
 * cell id and area code, root flag, derived UUID) feed fillClientEnvInfo and fillCommonParams,
 * which copy them into a ClientEnvInfo bean or a TaxiParameters request. The getters that take no
 * Context reach the system through App.getInstance(), so the application instance must exist
 * before they are called. Two pieces of static state are shared: lastTapTime, used by
 * isRapidRepeat, and the cached rooted flag, which the first fill call sets and later calls reuse.
 */
package com.selnoren.taxi.passenger.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.FloatMath;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.Version;
import com.selnoren.taxi.passenger.http.TaxiParameters;
import com.lordedor.dfcar.web.bean.request.kd.ClientEnvInfo;
import com.ta.utdid2.device.UTDevice;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AuthErrorRunnable;
import unnamed.ServiceErrorRunnable;

/**
 * Every member is static, so callers use the class without an instance.
 */
public class Utils {
	
	private static final long MINUTE_MILLIS = 60 * 1000;
	/**
	 * 24 * 60 * 60,000 = 86,400,000 ms; getRefreshInterval chooses between this and MINUTE_MILLIS.
	 */
	private static final long DAY_MILLIS = 24 * 60 * MINUTE_MILLIS;
	/**
	 * Uptime in milliseconds of the last tap that isRapidRepeat accepted; starts at 0 and is
	 * updated only when a tap is not rapid.
	 */
	private static long lastTapTime = 0;
	/**
	 * Null means the root check has not run yet; fillClientEnvInfo and fillCommonParams set it
	 * once and read the cached value afterwards.
	 */
	public static Boolean rooted;

	private static final String[] PLACE_KEYWORDS = {"大厦", "大楼", "医院", "大学", "高中",
			"中学", "小学", "酒店", "宾馆", "小区", "公寓",
			"车站", "机场", "客运中心"};

	/**
	 * Builds a UUID from three identifiers: the most significant 64 bits come from the Android ID
	 * hash, and the least significant 64 bits pack the device id hash into the upper 32 bits,
	 * OR'ed with the SIM serial hash.
	 */
	@SuppressLint("NewApi") 
	public static String getDeviceUuid(Context context){
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);


		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null id into the text "null", so hashCode never sees null
		// and the same inputs always give the same UUID.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), 
				android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) |tmSerial.hashCode());
		String devId = deviceUuid.toString();

		return devId;
	}

	/** 判断手机是否root过 */
	public static boolean isDeviceRooted() {
		// Root is judged only by whether an su binary exists at either of two system paths; any
		// exception leaves the result false.
		boolean root = false;
		try {
			if ((!new File("/system/bin/su").exists())
					&& (!new File("/system/xbin/su").exists())) {
				root = false;
			} else {
				root = true;
			}
			PLog.debug("com_selnoren_taxi", "手机是否root过" + root);
		} catch (Exception e) {

		}


		return root;
	}

	public static String getUserAppNames(Context ctx) {
		// Returns a comma-joined list of the names of packages without the system flag, or "" when
		// none are found; every package name is logged, system ones included.
		List<PackageInfo> packageInfos = ctx.getPackageManager()
				.getInstalledPackages(0);
		StringBuilder sb = new StringBuilder();
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				// 可安装的包名
				String packageName = packageInfos.get(i).packageName;
				PLog.debug("com_selnoren_taxi", "-->" + packageName);
				// A clear FLAG_SYSTEM bit marks a user-installed package; system packages are
				// skipped.
				if ((packageInfos.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					// A comma goes in only before the second and later names, so the list has no
					// leading or trailing separator.
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(packageName);
				}
			}
		}

		PLog.debug("com_selnoren_taxi", sb.toString());

		return sb.toString();
	}

	/**
	 * A hidden .nomedia directory under the external storage root; by platform convention that
	 * name keeps the media scanner from indexing files below it. It is evaluated once, when the
	 * class loads.
	 */
	public static final String appDir = new StringBuilder(Environment.getExternalStorageDirectory()+
			File.separator+"sampletaxi"+File.separator+".nomedia").toString();

	public static final String imageDir = new StringBuilder(appDir).append(File.separator).append("image").toString();

	public static final String voiceDir = new StringBuilder(appDir).append(File.separator).append("voice").toString();

	public static final String configDir = new StringBuilder(appDir).append(File.separator).append("config").toString();

	/**
	 * Unlike the other directories, this path ends with a separator, so callers can append a file
	 * name directly.
	 */
	public static final String tempSoundDir = new StringBuilder(voiceDir).append(File.separator).append("sndtmp").append(File.separator).toString();

	public static final String splashDir = new StringBuilder(imageDir).append(File.separator).append("splash").toString();

	public static boolean isSdcardMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Used space = block size * (total blocks - available blocks), converted to MB by integer
	 * division. With 4096-byte blocks, 1,000,000 total and 250,000 available: 3,072,000,000 bytes
	 * / 1,048,576 = 2929 MB (fraction dropped). Returns 0 when storage is not mounted.
	 */
	public static long getSdcardUsedMb() {
		long totalSize = 0;
		if (isSdcardMounted()) {
			File file = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(file.getPath());
			long blockSize = statFs.getBlockSize();
			long blockCount = statFs.getBlockCount();
			long availableBlocks = statFs.getAvailableBlocks();
			// blockSize is held in a long, so the product is computed in 64 bits and sizes above 2
			// GB do not wrap.
			totalSize = blockSize * (blockCount - availableBlocks);
			totalSize = totalSize / 1024 / 1024;
		}

		return totalSize;
	}

	public static long getSdcardTotalMb() {
		long totalSize = 0;
		if (isSdcardMounted()) {
			File file = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(file.getPath());
			long blockSize = statFs.getBlockSize();
			long blockCount = statFs.getBlockCount();
			totalSize = blockSize * blockCount;
			totalSize = totalSize / 1024 / 1024;
		}

		return totalSize;
	}

	/**
	 * Unlike the two methods above, this one queries StatFs without checking isSdcardMounted
	 * first.
	 */
	public static long getSdcardAvailableMb(){
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		long  totalSize = blockSize*availCount/1024/1024;
		return totalSize;
	}

	/**
	 * Wraps the command and its parameter map as {"cmd": ..., "request": ...} through JsonUtil; a
	 * null params gives "". Because the map is a HashMap, key order in the output is not fixed.
	 */
	public static String toCmdRequestJson(TaxiParameters params) {
		String json = "";
		if (params == null) {
			return json;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", params.getCommand());
		map.put("request", params.getParams());
		json = JsonUtil.toJson(map);
		return json;
	}

	/**
	 * Same wrapping as toCmdRequestJson, with the params' idx under "idx" instead of the request
	 * map.
	 */
	public static String toCmdIdxJson(TaxiParameters params) {
		String json = "";
		if (params == null) {
			return json;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", params.getCommand());
		map.put("idx", params.getIdx());
		json = JsonUtil.toJson(map);
		return json;
	}
	

	/**
	 * Returns false, touching nothing, when either path is empty, the source is missing, not a
	 * regular file or unreadable, the destination's parent directory is missing, or the
	 * destination exists and overwrite is false.
	 */
	public static boolean copyFile(String srcPath, String destPath,boolean overwrite,boolean deleteSrc) {
		if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
			return false;
		}
		
		File srcFile = new File(srcPath);
		File destFile = new File(destPath);
		if (!srcFile.exists() || !srcFile.isFile() || !srcFile.canRead() || !destFile.getParentFile().exists()) {
			return false;
		}
		
		if (destFile.exists()&& overwrite) {
			destFile.delete();
		} else if (destFile.exists()) {
			return false;
		}
		
		FileInputStream input = null;
		FileOutputStream output = null;
		try {
			input = new FileInputStream(srcFile);
			output = new FileOutputStream(destFile);
			int numBytesRead = 0;
			byte[] buffer = new byte[1024];
			// read returns -1 at end of stream; the loop copies in chunks of up to 1 KB until
			// then.
			while ((numBytesRead = input.read(buffer)) > 0) {
				output.write(buffer, 0, numBytesRead);
			}
			input.close();
			output.close();
		} catch (Exception e) {
			PLog.debug("com_selnoren_taxi", e.getMessage());
			return false;
		} finally {
			closeQuietly(input);
			closeQuietly(output);
		}
		// The source is deleted only after the copy loop finished without an exception, because
		// every failure path returns earlier.
		if (deleteSrc) {
			srcFile.delete();
		}
		return true;
	}

	/**
	 * Accepts null and ignores any IOException from close.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
	
	

	
	public static byte[] readFileBytes(File file) {
		// Returns null when the file cannot be opened; readStreamBytes closes the stream it is
		// given and also returns null for empty or unreadable content.
		try {
			return Utils.readStreamBytes(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			PLog.error("com_selnoren_taxi", e.getMessage());
		}
		return null;
	}

	/**
	 * Drains the stream in 1 KB chunks through a BufferedInputStream. Closing bis also closes the
	 * caller's stream, so the caller should not use it afterwards. Returns null on an IOException.
	 */
	public static byte[] readStreamBytes(InputStream inputStream) {
		byte[] buffer = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedInputStream bis = new BufferedInputStream(inputStream);
		try {
			byte[] temp = new byte[1024];
			int size = 0;
			while ((size = bis.read(temp)) != -1) {
				baos.write(temp, 0, size);
			}
			buffer = baos.toByteArray();
			// Empty content is reported as null, the same as a read failure, so callers cannot
			// tell the two apart.
			if (buffer.length == 0) {
				buffer = null;
			}
		} catch (IOException e) {
			PLog.error("com_selnoren_taxi", e.getMessage());
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				PLog.error("com_selnoren_taxi", e.getMessage());
			}
		}

		return buffer;
	}

	/**
	 * Checks the "code" field of a server response.
	 * @return 2 for -3 / -6, 3 for -300, 0 for any other code,
	 *         1 for -200 or when the response can't be parsed
	 */
	public static int handleJsonCode(String jsonStr, final Handler h) {
		// Starting at 1 makes both an unparsable body and a missing "code" (JSONException) return
		// 1; the -200 branch also leaves it at 1.
		int code = 1;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// The handler is used only for codes -3, -6 and -200. The posted runnables run later
			// on the handler's thread, after this method has returned.
			if(jsonObject.getInt("code") == -3 || 
					jsonObject.getInt("code") == -6) {
				h.post(new AuthErrorRunnable());
				code = 2;
			}else if(jsonObject.getInt("code") == -200) {
				h.post(new ServiceErrorRunnable());
			}else if(jsonObject.getInt("code") == -300) {
				code = 3;
			}else {
				code = 0;
			}
			
		} catch (JSONException e) {
		}
		
		return code;
	}	
	
	
	/**
	 * Pattern {0, 100} means no delay, then 100 ms of vibration; repeat index -1 plays it once. A
	 * null context does nothing.
	 */
	public static void vibrate(Context ctx) {
		if (ctx != null) {
			Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(new long[] { 0, 100 }, -1);
		}
	}

	/**
	 * 判断网络是否连接到网络，依照系统提供的三种网络：WIFI、3G、GPRS
	 * @param ctx
	 * @return 网络是否有效
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		// True only when there is an active network that reports itself available; a null context
		// or manager gives false.
		boolean rtn = false;
		if (ctx != null) {
			ConnectivityManager cm = (ConnectivityManager) ctx.getApplicationContext().getSystemService(ctx.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					rtn = true;
				}
			}
		}

		return rtn;
	}

	/**
	 * The view's own message queue restores clickability after millis. If calls overlap, the
	 * earliest timer re-enables the view.
	 */
	public static void disableClickFor(final View view, final long millis) {
		view.setClickable(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setClickable(true);
			}
		}, millis);
	}


	

	/**
	 * Taps within one second of the last accepted tap are rapid and do not move lastTapTime, so
	 * the window runs from the accepted tap. For taps at uptime 5000, 5600 and 6100: 5000 is
	 * accepted, 5600 is rapid (600 ms), and 6100 is accepted (1100 ms). A duration of 0 counts as
	 * not rapid, and the first call counts as rapid only if uptime is still under one second.
	 */
	public static boolean isRapidRepeat() {
		boolean rapid = false;
		long time = SystemClock.uptimeMillis();
        long duration = time - lastTapTime;
        if (0 < duration && duration < 1000) {
        	rapid = true;
        } else {
        	lastTapTime = time;
        }
        return rapid;
	}	
	

	
	/**
	 * Reads the "apn" column of the preferred-APN row from the telephony content provider. When
	 * there is no row or the query throws, the localized cant_get text is returned instead.
	 */
	public static String getApn(Context mContext) {

		String apnName = mContext.getString(R.string.cant_get);
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), new String[] { "apn" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				apnName = cursor.getString(cursor.getColumnIndex("apn"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return apnName;
	}

	/**
	 * True only when a readable APN matches one of three WAP names, ignoring case. The cant_get
	 * placeholder text is excluded explicitly.
	 */
	public static boolean isWapNetwork(Context mContext) {
		boolean b = false;
		String apn = getApn(mContext);

		if (!TextUtils.isEmpty(apn)) {
			if (!apn.equals(mContext.getString(R.string.cant_get))) {
				apn = apn.toUpperCase();
				if (apn.equalsIgnoreCase("CMWAP") || apn.equalsIgnoreCase("UNIWAP") || apn.equalsIgnoreCase("3GWAP")) {
					b = true;
				}
			}
		}

		return b;
	}
	
	/**
	 * split drops trailing empty strings, so "a/b/" gives "b" and "/" gives an empty array, which
	 * returns null; null or empty input also returns null.
	 */
	public static String getLastPathSegment(String path) {
		String p = null;
		if (!TextUtils.isEmpty(path)) {
			String[] chunks = path.split("/");
			if (chunks != null && chunks.length > 0) {
				p = chunks[chunks.length - 1];
			}
		}
		
		return p;
	}
	
	/**
	 * Keeps the text before the first dot of the last segment: "dir/archive.tar.gz" gives
	 * "archive", while ".hidden" gives "" because the leading empty chunk is kept.
	 */
	public static String getFileNameWithoutExtension(String path) {
		String rtn = null;
		String p = getLastPathSegment(path);
		if (!TextUtils.isEmpty(p)) {
			String[] chunks = p.split("\\.");
			if (chunks != null && chunks.length > 0) {
				rtn = chunks[0];
			}
		}
		
		return rtn;
	}
	
	
	/**
	 * Checks every network, not just the active one, and returns true on the first in the
	 * CONNECTED state.
	 */
	public static boolean isAnyNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] infos = cm.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
				return false;
			}
			return false;
		}
		return false;
	}



	/**
	 * One minute when GlobalSwitch.isDebug is set, otherwise one day.
	 */
	public static long getRefreshInterval() {
		return GlobalSwitch.isDebug ? MINUTE_MILLIS : DAY_MILLIS;
	}

	
	/**
	 * Returns the part after the last separator, so "a/b/c.png" gives "c.png". A path without a
	 * separator comes back unchanged, empty or null gives null, and a trailing separator gives "".
	 */
	public static String stripDirectory(String avatarPath) {
		String fileName = avatarPath;		
		if(TextUtils.isEmpty(avatarPath)) {			
			fileName = null;
			
		}else if(avatarPath.contains(File.separator)){
			fileName = avatarPath.substring(avatarPath.lastIndexOf(File.separator)+1, avatarPath.length());
		}
		
		return fileName;
	}

	/**
	 * The telephony id is returned as-is and may be null.
	 */
	public static String getDeviceId() {

		TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();

		return deviceId;
	}

	public static String getImsi() {


		TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

		String subscriberId = tm.getSubscriberId();

		return subscriberId;
	}

	/**
	 * A null line-1 number is mapped to "", so callers always get a string.
	 */
	public static String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

		String textLine1Number = tm.getLine1Number();

		return textLine1Number == null ? "" : textLine1Number;

	}

	public static boolean isSimReady() {
		// 获取SIM卡状态
		TelephonyManager telMgr = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

		// state = 1 只是说手机没有SIM卡，不能处理电话
		int simState = telMgr.getSimState();

		// Every state other than ABSENT counts as ready, including locked or unknown SIM states.
		return simState != TelephonyManager.SIM_STATE_ABSENT;
	}

	/**
	 * Returns "" when Wi-Fi is off; when it is on, returns whatever the current connection info
	 * reports.
	 */
	public static String getWifiSsid() {
		String apSSid = "";

		WifiManager wm = (WifiManager) App.getInstance().getSystemService(Context.WIFI_SERVICE);

		if (wm.isWifiEnabled()) {
			apSSid = wm.getConnectionInfo().getSSID();
		}

		return apSSid;
	}

	public static String getWifiBssid() {
		String apMac = "";
		WifiManager wm = (WifiManager) App.getInstance().getSystemService(Context.WIFI_SERVICE);

		if (wm.isWifiEnabled()) {

			apMac = wm.getConnectionInfo().getBSSID();
		}

		return apMac;
	}

	/**
	 * Needs the coarse-location permission. A GSM cell gives its cell id and a CDMA cell its base
	 * station id; any other case gives "".
	 */
	public static String getCellId() {
		String result = "";
		boolean permission = hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, false);
		if (permission) {
			TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

			CellLocation cl = tm.getCellLocation();

			if (cl != null) {
				if (cl instanceof GsmCellLocation) {
					GsmCellLocation gsmCellLocation = (GsmCellLocation) tm
							.getCellLocation();
					if (gsmCellLocation != null) {
						result = String.valueOf(gsmCellLocation.getCid());
					}

				} else if (cl instanceof CdmaCellLocation) {
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) tm
							.getCellLocation();

					if (cdmaCellLocation != null) {
						result = String.valueOf(cdmaCellLocation
								.getBaseStationId());
					}
				}
			}
		}
		return result;
	}

	/**
	 * Mirrors getCellId: a GSM cell gives its location area code and a CDMA cell its network id,
	 * otherwise "".
	 */
	public static String getLac() {
		String result = "";
		boolean permission = hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, false);
		if (permission) {
			TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

			CellLocation cl = tm.getCellLocation();
			if (cl != null) {
				if (cl instanceof GsmCellLocation) {
					GsmCellLocation gsmCellLocation = (GsmCellLocation) tm
							.getCellLocation();
					if (gsmCellLocation != null) {
						result = String.valueOf(gsmCellLocation.getLac());
					}

				} else if (cl instanceof CdmaCellLocation) {
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) tm
							.getCellLocation();
					if (cdmaCellLocation != null) {
						result = String.valueOf(cdmaCellLocation.getNetworkId());
					}
				}
			}
		}

		return result;
	}

	/**
	 * defaultResult is returned only when the permission check throws; otherwise the grant result
	 * wins.
	 */
	public static boolean hasPermission(String permission, boolean defaultResult) {
		try {
			defaultResult = App.getInstance().checkCallingOrSelfPermission(permission)
					== PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			// do nothing;
		}
		return defaultResult;
	}

	/**
	 * Compares only the first package of each running process, ignoring case. Returns 0 when the
	 * list is empty or nothing matches.
	 */
	public static int getPidByPackage(Context context, String packageName) {
		int pid = 0;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(context.ACTIVITY_SERVICE);

		List<RunningAppProcessInfo> processInfos = manager
				.getRunningAppProcesses();

		if (processInfos == null || processInfos.isEmpty()) {
			return 0;
		}

		for (RunningAppProcessInfo info : processInfos) {
			if (info.pkgList[0].equalsIgnoreCase(packageName)) {
				pid = info.pid;
				break;
			}
		}

		return pid;
	}


	/**
	 * Checks every package of every process with an exact match. The inner break leaves only the
	 * inner loop, so a later matching process overrides an earlier one. Returns -1 when nothing
	 * matches.
	 */
	public static int getUidByPackage(Context context, String packageName) {
		int uid = -1;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processInfos = manager
				.getRunningAppProcesses();

		if (processInfos == null || processInfos.isEmpty()) {
			return uid;
		}

		for (RunningAppProcessInfo info : processInfos) {
			String[] pkgNameList = info.pkgList;
			if (pkgNameList != null && pkgNameList.length > 0) {
				for (String pkgName : pkgNameList) {
					if (pkgName.equals(packageName)) {
						uid = info.uid;
						break;
					}
				}

			}
		}

		return uid;
	}

	/**
	 * Returns "" when Wi-Fi is off.
	 */
	public static String getWifiMacAddress() {
		String mac = "";
		WifiManager wm = (WifiManager) App.getInstance().getSystemService(Context.WIFI_SERVICE);

		if (wm.isWifiEnabled()) {

			mac = wm.getConnectionInfo().getMacAddress();
		}

		return mac;
	}

	/**
	 * Rounds a double to the given scale.
	 * @param val the value to round
	 * @param scale number of digits after the decimal point
	 * @param roundingMode one of the BigDecimal.ROUND_* modes
	 * @return the rounded value
	 */
	public static double roundDouble(double val, int scale, int roundingMode) {
		// new BigDecimal(double) takes the exact binary value, so 2.675 with scale 2 and
		// ROUND_HALF_UP gives 2.67, because the stored value is slightly below 2.675.
		BigDecimal temp = new BigDecimal(val);
		BigDecimal result = temp.setScale(scale, roundingMode);
		return result.doubleValue();
	}


	/**
	 * Looks at up to 20 running tasks. The last task whose top activity belongs to this package
	 * supplies the name; it returns "" when none does or when anything throws.
	 */
	public static String getTopActivityShortName(Context ctx) {
		String name = "";
		try {
			ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(20);

			for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
				String str = taskInfo.topActivity.getPackageName();

				if (str.equals(ctx.getPackageName())) {
					name = taskInfo.topActivity.getShortClassName();
				}
			}
		} catch (Exception e) {

		}
		return name;
	}
	
	/** 程序是否在前台运行 */
	public static boolean isAppInForeground() {
		// Only the process whose name equals the package name, the default main process, is
		// checked, and it must be at IMPORTANCE_FOREGROUND.
		boolean flag = false;
		ActivityManager am = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		String currPackageName = App.getInstance().getPackageName();
		// 获得当前运行的进程
		List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		if (procList != null) {
			for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
				if (procInfo.processName.equals(currPackageName) && procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					flag = true;
					break;
				}
			}
		}
		
		return flag;
	}

	public static final void logThrowable(final String TAG, Throwable e) {
		// Logs at info level with the throwable's stack trace attached.
		Log.i(TAG, "错误日志栈：", e);
	}
	

	public static final void logStackTrace(final String TAG, String msg) {
		try {
			// The exception is thrown and caught at once only to capture the current call stack
			// for the log; nothing propagates to the caller.
			throw new NullPointerException(msg);
		} catch (Throwable e) {
			Log.i(TAG, "错误日志栈：", e);
		}
	}

	public static void fillClientEnvInfo(ClientEnvInfo info) {
		// Sets every field of the bean, with "" for fields that have no source on this platform.
		// The passenger id comes from App's user session, so a session must exist. cmid and
		// simcard are stored as strings ("1" or "0" for simcard).
		info.setAp_mac(getWifiBssid());
		info.setAp_ssid(getWifiSsid());
		info.setApple("");
		info.setBver(Version.getBver());
		info.setCellid(getCellId());
		info.setCliver(Version.getCliver());
		info.setCmid(String.valueOf(Version.getCmid()));
		info.setHw(Build.MODEL);
		info.setIdfa("");
		info.setImei(getDeviceId());
		info.setImsi(getImsi());
		info.setIp("");
		info.setLac(getLac());
		info.setMac(getWifiMacAddress());
		info.setOs("android");
		info.setOsver(Build.VERSION.RELEASE);
		info.setPassengerId(App.getInstance().getUserSession().getPassengerId());
		info.setSimcard(String.valueOf(isSimReady() ? 1 : 0));
		info.setSimmob(getPhoneNumber());
		info.setSrc("sampletaxiapp");
		info.setSrcIp("");
		info.setTag("");
		info.setUmob("");
		info.setUuid(getDeviceUuid(App.getInstance()));
		// root check result is cached after the first call
		if (rooted == null) {
			rooted = isDeviceRooted();
		}
		// 1 when the cached root check found an su binary, otherwise 0.
		info.setBj(rooted ? 1 : 0);
	}

	/** 补充公共参数, 已有的参数不覆盖 */
	public static void fillCommonParams(TaxiParameters params) {
		// Each getter runs only when its key is missing, so device lookups are skipped for keys
		// the caller already set.
		if (!params.hasParam("uuid")) {
			params.addParam("uuid", getDeviceUuid(App.getInstance()));
		}
		if (!params.hasParam("os")) {
			params.addParam("os", "android");
		}
		if (!params.hasParam("osver")) {
			params.addParam("osver", Build.VERSION.RELEASE);
		}
		if (!params.hasParam("hw")) {
			params.addParam("hw", Build.MODEL);
		}
		if (!params.hasParam("cliver")) {
			params.addParam("cliver", Version.getCliver());
		}
		if (!params.hasParam("bver")) {
			params.addParam("bver", Version.getBver());
		}
		if (!params.hasParam("imsi")) {
			params.addParam("imsi", getImsi());
		}
		if (!params.hasParam("imei")) {
			params.addParam("imei", getDeviceId());
		}
		if (!params.hasParam("source")) {
			params.addParam("source", "sampletaxiapp");
		}
		if (!params.hasParam("src")) {
			params.addParam("src", "sampletaxiapp");
		}
		if (!params.hasParam("cmid")) {
			// cmid and simcard go in as Integer here, while fillClientEnvInfo and fillBasicParams
			// store cmid as a String.
			params.addParam("cmid", Integer.valueOf(Version.getCmid()));
		}
		if (!params.hasParam("simcard")) {
			params.addParam("simcard", Integer.valueOf(isSimReady() ? 1 : 0));
		}
		if (!params.hasParam("simmob")) {
			params.addParam("simmob", getPhoneNumber());
		}
		if (!params.hasParam("ap_ssid")) {
			params.addParam("ap_ssid", getWifiSsid());
		}
		if (!params.hasParam("ap_mac")) {
			params.addParam("ap_mac", getWifiBssid());
		}
		if (!params.hasParam("cellid")) {
			params.addParam("cellid", getCellId());
		}
		if (!params.hasParam("lac")) {
			params.addParam("lac", getLac());
		}
		if (!params.hasParam("mac")) {
			params.addParam("mac", getWifiMacAddress());
		}
		if (!params.hasParam("utdid")) {
			params.addParam("utdid", getUtdid());
		}
		if (!params.hasParam("utaid")) {
			// Looks up a registered UT manager in BridgeFactory by key and casts it; this needs
			// that entry to be registered before the call.
			params.addParam("utaid", ((com.mivalio.bridge.ut.KDUTManager) com.mivalio.bridge.BridgeFactory.get("com.selnoren.taxi.passenger.UT_MANAGER")).getUTAID());
		}
		if (rooted == null) {
			rooted = isDeviceRooted();
		}
		// Unlike the keys above, bj is added without a hasParam check.
		params.addParam("bj", Integer.valueOf(rooted ? 1 : 0));
	}

	public static void fillImeiImsi(TaxiParameters params) {
		if (!params.hasParam("imei")) {
			params.addParam("imei", getDeviceId());
		}
		if (!params.hasParam("imsi")) {
			params.addParam("imsi", getImsi());
		}
	}

	public static void fillBasicParams(TaxiParameters params) {
		// Adds each key without hasParam checks, unlike fillCommonParams.
		params.addParam("os", "android");
		params.addParam("osver", Build.VERSION.RELEASE);
		params.addParam("hw", Build.MODEL);
		params.addParam("cliver", Version.getCliver());
		params.addParam("bver", Version.getBver());
		params.addParam("uuid", getDeviceUuid(App.getInstance().getApplicationContext()));
		params.addParam("cmid", String.valueOf(Version.getCmid()));
		params.addParam("source", "sampletaxiapp");
	}

	/**
	 * True when any running process has exactly this name.
	 */
	public static boolean isProcessRunning(String processName) {
		ActivityManager am = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (processName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPackageInstalled(String packageName) {
		// Empty or null names return false without querying the package manager; otherwise the
		// installed packages are scanned linearly.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		List<PackageInfo> packageInfos = App.getInstance().getPackageManager().getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfos) {
			if (packageName.equals(packageInfo.packageName)) {
				return true;
			}
		}
		return false;
	}

	/** 获取父类泛型参数的类型, 不是具体类时返回 Object.class */
	public static Class getSuperclassTypeArgument(Object obj, int index) {
		// Only the direct superclass is inspected: for class A extends Base<String>, index 0 gives
		// String.class. A deeper subclass, or an argument such as List<String> that is not a plain
		// Class, gives Object.class. An out-of-range index throws.
		Type genType = obj.getClass().getGenericSuperclass();
		if (!(genType instanceof ParameterizedType)) {
			return Object.class;
		}
		Type[] typeArgs = ((ParameterizedType) genType).getActualTypeArguments();
		if (index >= typeArgs.length || index < 0) {
			throw new RuntimeException("Index outof bounds");
		}
		if (!(typeArgs[index] instanceof Class)) {
			return Object.class;
		}
		return (Class) typeArgs[index];
	}

	/**
	 * Euclidean distance; (0,0) to (3,4) gives 5.
	 */
	public static float getDistance(float x1,float y1,float x2,float y2) {
		float dx = Math.abs(x2 - x1);
		float dy = Math.abs(y2 - y1);
		return (float)Math.sqrt(dx * dx + dy * dy);

	}
	
	/**
	 * The dates are swapped when from is later, so the result is the absolute difference: 10:00:05
	 * to 10:00:00 gives 5000.
	 */
	public static int getDateDiffMillis(Date from, Date to) {
		Date newFrom = from;
		Date newTo = to;
		if (from.after(to)) {
			newFrom = to;
			newTo = from;
		}

		return (int) (newTo.getTime() - newFrom.getTime());
	}	


	/**
	 * A mobile number keeps its first 3 and its characters 8 to 11: "13812345678" gives
	 * "138****5678". A telephone number keeps its first 3 characters, drops the next 2 and keeps
	 * the rest after "***". Anything else comes back unchanged.
	 */
	public static final String maskPhoneNumber(String mobile) {
		String rtn = mobile;
		if(ValidUtil.isMobile(mobile, false)) {
			String prefix = mobile.substring(0, 3);
			String postfix = mobile.substring(7,11);
			rtn = prefix+"****"+postfix;
		}else if(ValidUtil.isTelephone(mobile, false)) {
			String prefix = mobile.substring(0, 3);
			String postfix = mobile.substring(5,mobile.length());
			rtn = prefix+"***"+postfix;
		}

		return rtn;
	}	

	public static void setListViewHeightByChildren(ListView listView) {   
		// Sets the list's height to the sum of its rows so it shows all of them instead of
		// scrolling. Each row is measured with 0,0 (unspecified specs), and count - 1 dividers are
		// added: 3 rows of 48 px with 1 px dividers give 146.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { 
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}   


	public static void showToast(Context ctx , String message , int messageId) {
		// A non-empty text message takes precedence over the resource id.
		if(!TextUtils.isEmpty(message)) {
			ToastUtils.showToastText(ctx, message);
		}else {
			ToastUtils.showToast(ctx, messageId);
		}
	}	
	
	public static String getUtdid() {
		// Asks the UTDevice library for its device id, using the application instance as context.
		return UTDevice.getUtdid(App.getInstance());
	}

	public static boolean isKnownErrorCode(int errorCode) {
		// Membership test against a fixed set of thirteen codes.
		return errorCode == 76815 ||
				errorCode == 76816 ||
				errorCode == 76825 ||
				errorCode == 76826 ||
				errorCode == 76827 ||
				errorCode == 76829 ||
				errorCode == 76830 ||
				errorCode == 76833 ||
				errorCode == 76831 ||
				errorCode == 76805 ||
				errorCode == 76806 ||
				errorCode == 50300 ||
				errorCode == 30002;

	}


	public static String getProcessNameByPid(Context ctx , int pid) {
		// Returns null when no running process has this pid.
		String procName = null;
		ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
		for(int i= 0 ; i<processInfos.size() ; i++) {
			try {
				if(processInfos.get(i).pid == pid) {
					procName = processInfos.get(i).processName;
					break;
				} else {
					continue;
				}
			}catch(Exception e) {
				//nothing
			}
		}

		return procName;
	}

	public static int getStatusBarHeight(Activity activity) {
		  // Uses the top of the window's visible frame. When that is 0, it falls back to the
		  // platform's internal status_bar_height dimension, read through reflection; any failure
		  // there leaves 0.
		  Rect frame = new Rect();  
		  activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		  int statusBarHeight = frame.top;  
		  if(statusBarHeight == 0) {
		      try {  
		          Class<?> c = Class.forName("com.android.internal.R$dimen");  
		          Object obj = c.newInstance();  
		          Field field = c.getField("status_bar_height");  
		          int x = Integer.parseInt(field.get(obj).toString());  
		          statusBarHeight = activity.getResources().getDimensionPixelSize(x);  
		      } catch (ClassNotFoundException e) {  
		          e.printStackTrace();  
		      } catch (IllegalAccessException e) {  
		          e.printStackTrace();  
		      } catch (InstantiationException e) {  
		          e.printStackTrace();  
		      } catch (NumberFormatException e) {  
		          e.printStackTrace();  
		      } catch (IllegalArgumentException e) {  
		          e.printStackTrace();  
		      } catch (SecurityException e) {  
		          e.printStackTrace();  
		      } catch (NoSuchFieldException e) {  
		          e.printStackTrace();  
		      }  
		  }

		  return statusBarHeight;
		}

	public static int getNetworkType() {

		// Returns the ConnectivityManager type constant of the active network, or -1 when there is
		// none.
		ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.getType();
		}
		return -1;
	}

	/** 打印文件夹下所有文件和文件夹 */

	public static void printDirectory(String tag , File filePath) {

		// Depth-first walk: a directory's contents are logged before the directory's own path.
		File []files = filePath.listFiles();

		for(File f : files) {
			if(f.isDirectory()) {
				printDirectory(tag, f);
			}
			PLog.info(tag, "printDirectory->"+f.getAbsolutePath());
		}
	}

	/** 打印文件内容 */
	public static void printFileContent(String tag , File file) {
		// Reads with the platform default charset and logs the lines joined by "\n", with a
		// trailing newline after the last line.
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			StringBuffer sb  = new StringBuffer("");
			String strTmp;
			while((strTmp = br.readLine()) != null) { 
				sb.append(strTmp).append("\n");
			}
			br.close();
			PLog.info(tag, sb.toString());
		}catch(Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
		}
	}
}
