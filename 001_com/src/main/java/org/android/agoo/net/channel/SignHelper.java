/*
 * Builds the signature and device-description strings for channel requests. generateSign signs a
 * relative timestamp, the URI path and the sorted query and header pairs, using either an
 * HMAC-SHA1 debug key or the security library, then Base64-encodes the timestamp plus the
 * signature. buildDeviceSign joins the network description from getNetworkInfoDesc with message
 * fields and Base64-encodes the result. All members are static and share no mutable state.
 * generateSign returns null on failure, and getNetworkInfoDesc falls back to default fields.
 */
package org.android.agoo.net.channel;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.taobao.securityjni.GlobalInit;
import com.taobao.securityjni.SecretUtil;
import com.taobao.securityjni.tools.DataContext;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.android.agoo.log.AgooLog;
import org.android.agoo.util.Base64;
import org.android.agoo.util.EncryptUtil;

public class SignHelper {
	private static final String TAG = "SignHelper";
	private static final String SEPARATOR = "|";
	/**
	 * Codes written into the APN field of the network description; APN_NONE stays when no known
	 * APN name matches.
	 */
	private static final byte APN_NONE = 0;
	
	private static final byte APN_CMNET = 1;
	private static final byte APN_CMWAP = 2;
	
	private static final byte APN_CTNET = 3;
	private static final byte APN_CTWAP = 4;
	
	private static final byte APN_UNINET = 5;
	private static final byte APN_UNIWAP = 6;
	
	private static final byte APN_3GNET = 7;
	private static final byte APN_3GWAP = 8;
	/**
	 * Queried in getNetworkInfoDesc for the preferred APN's user column.
	 */
	public static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	
	private static final String getTimestamp() {
		return toRelativeTime(System.currentTimeMillis());
	}

	/**
	 * Returns whole seconds between time and a fixed reference instant built with a local-time
	 * Calendar, zero-padded to ten digits; e.g. 90 seconds past the reference gives 0000000090.
	 */
	private static final String toRelativeTime(long time) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, 2000);
		c.set(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		return String.format("%010d", (time - c.getTimeInMillis())/1000);
	}
	
	/**
	 * Joins the fields with | in this order: network description, version, message type, message
	 * id and sent time (both as relative seconds), and retries.
	 */
	public static final String buildDeviceSign(Context context, int version, short messagetype, long messageid, long senttime, int status, int retries) {
		String networkinfo = getNetworkInfoDesc(context);
		String vs = version+"";
		String mt = messagetype+"";
		String mi = toRelativeTime(messageid);
		String st = toRelativeTime(senttime);
		String ss = status+"";
		String rs = retries+"";
		return Base64.encode((networkinfo + SEPARATOR + vs + SEPARATOR + mt + SEPARATOR + mi + SEPARATOR + st + SEPARATOR +rs).getBytes());
	}
	
	private static final String getNetworkInfoDesc(Context context) {
		int networkType = -1;
		int networkSubType = -1;
		int apnId = APN_NONE;
		// Starts as six zero bytes, and every branch assigns a six-byte array, so the description
		// always ends with six location bytes.
		byte[] locationid = new byte[6];
		// without a connectivity manager nothing else is collected
		collect: {
			NetworkInfo activeInfo = null;
			try {
				ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				try {
					activeInfo = cm.getActiveNetworkInfo();
				} catch (Throwable e) {
					activeInfo = null;
				}

				// When no active network is reported or it is not connected, the first connected
				// entry in the full list is used instead; activeInfo can still end up null.
				if (activeInfo == null || !activeInfo.isConnected()) {
					NetworkInfo[] ainfos = cm.getAllNetworkInfo();
					if (ainfos != null) {
						for (int i = 0; i < ainfos.length; i++) {
							if (ainfos[i] != null && ainfos[i].isConnected()) {
								activeInfo = ainfos[i];
								break;
							}
						}
					}
				}
			} catch (Throwable e) {
				// Leaving the block keeps the defaults -1, -1, APN_NONE and the zero location
				// bytes.
				break collect;
			}

			Cursor cursor = null;
			try {
				// Matches the preferred APN's user column against CTNET or CTWAP. An empty cursor
				// makes getString throw, the empty catch absorbs it, and finally closes the cursor
				// if it is still open.
				cursor = context.getContentResolver().query(PREFER_APN_URI, null, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					String username = cursor.getString(cursor.getColumnIndex("user"));
					if (!TextUtils.isEmpty(username)) {
						if ("CTNET".equalsIgnoreCase(username)) {
							apnId = APN_CTNET;
						} else if ("CTWAP".equalsIgnoreCase(username)) {
							apnId = APN_CTWAP;
						} else {
							apnId = APN_NONE;
						}
					} else {
						apnId = APN_NONE;
					}
					cursor.close();
				} else {
					apnId = APN_NONE;
				}
			} catch (Throwable e) {

			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}

			try {
				// Only when the APN user gave no match is the network's extra info compared,
				// ignoring case, against the known APN names.
				if(apnId == APN_NONE){
					String strApn = activeInfo.getExtraInfo();
					if (!TextUtils.isEmpty(strApn)) {
						if ("CMNET".equalsIgnoreCase(strApn)) {
							apnId = APN_CMNET;
						} else if ("CMWAP".equalsIgnoreCase(strApn)) {
							apnId = APN_CMWAP;
						} else if ("3GWAP".equalsIgnoreCase(strApn)) {
							apnId = APN_3GWAP;
						} else if ("UNINET".equalsIgnoreCase(strApn)) {
							apnId = APN_UNINET;
						} else if ("UNIWAP".equalsIgnoreCase(strApn)) {
							apnId = APN_UNIWAP;
						} else if ("3GNET".equalsIgnoreCase(strApn)) {
							apnId = APN_3GNET;
						} else if ("CTNET".equalsIgnoreCase(strApn)) {
							apnId = APN_CTNET;
						} else if ("CTWAP".equalsIgnoreCase(strApn)) {
							apnId = APN_CTWAP;
						}
					}
				}
						
				// A null activeInfo throws here or just above, and the catch leaves type, subtype
				// and location at their defaults.
				networkType = activeInfo.getType();
				networkSubType = activeInfo.getSubtype();

				if (ConnectivityManager.TYPE_WIFI == networkType) {
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					// On Wi-Fi, the access point's BSSID is parsed into the six location bytes.
					locationid = parseMacAddress(wifiManager.getConnectionInfo().getBSSID());
				} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
					CellLocation cellLocation = ((TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation();
					locationid = new byte[6];
					// Keeps the low 16 bits of each id, high byte at the higher index: LAC in
					// bytes 3 and 2, cell id in bytes 1 and 0. For example, LAC 0x1A2B gives byte
					// 3 = 0x1A and byte 2 = 0x2B. Bytes 4 and 5 stay zero.
					if (cellLocation instanceof GsmCellLocation){
						GsmCellLocation loc = (GsmCellLocation) cellLocation;
						if(loc != null){
							int cid = loc.getLac();
							locationid[3] = (byte) ((cid & 0xff00) >> 8);
							locationid[2] = (byte) ((cid & 0x00ff));
							cid = loc.getCid();
							locationid[1] = (byte) ((cid & 0xff00) >> 8);
							locationid[0] = (byte) ((cid & 0x00ff));
						}
					}else if (cellLocation instanceof CdmaCellLocation){
						CdmaCellLocation loc = (CdmaCellLocation) cellLocation;
						if(loc != null){
							int cid = loc.getNetworkId();
							locationid[3] = (byte) ((cid & 0xff00) >> 8);
							locationid[2] = (byte) ((cid & 0x00ff));
							cid = loc.getBaseStationId();
							locationid[1] = (byte) ((cid & 0xff00) >> 8);
							locationid[0] = (byte) ((cid & 0x00ff));
						}
					}
				}
			} catch (Throwable e) {

			}
		}

		// The result reads type|subtype|apnId| followed by the six location bytes decoded as UTF-8
		// text, so bytes that are not valid UTF-8 become replacement characters.
		StringBuilder sb = new StringBuilder();
		sb.append(networkType+"");
		sb.append(SEPARATOR);
		sb.append(networkSubType+"");
		sb.append(SEPARATOR);
		sb.append(apnId+"");
		sb.append(SEPARATOR);
		try {
			sb.append(new String(locationid, "utf-8"));
		} catch (Throwable e) {
			sb.append(new String(locationid));
		}

		return sb.toString();
	}

	/**
	 * Parses only 17-character input, as colon-separated hex pairs; e.g. 00:1a:2b:3c:4d:5e gives
	 * 0x00, 0x1A, ..., 0x5E. Any other length or a null yields six zero bytes. Non-hex text throws
	 * NumberFormatException to the caller.
	 */
	private static final byte[] parseMacAddress(String macaddress) {
		byte[] macBytes = new byte[6];
		if(macaddress != null && macaddress.length() == 17){
			String[] els = macaddress.split(":");
			for (int i = 0; i < els.length; i++) {
				macBytes[i] = (byte) Integer.parseInt(els[i], 16);
			}
		}
		return macBytes;
	}
	
	
	/**
	 * The signed text is timestamp + URI path + sorted params; e.g. path /a?x=1, header k=v and
	 * timestamp 0000000090 give 0000000090/akvx1. Returns null after logging if URI parsing or
	 * signing throws.
	 */
	public static final String generateSign(Context context,  String path, Map<String, String> exheader, String extData, String debugKey) {
		String sign = null;
		try {
			URI uri = new URI(path);
			String ts = getTimestamp();
			StringBuilder sb = new StringBuilder();
			sb.append(ts);
			sb.append(uri.getPath());
			String extsign = buildSortedParams(uri.getQuery(), exheader);
			if (!TextUtils.isEmpty(extsign)) {
				sb.append(extsign);
			}
			
			String rawSign;
			// A non-empty debugKey selects a local HMAC-SHA1 hex signature. Otherwise the security
			// library signs, and the context must be a ContextWrapper or the cast throws and null
			// is returned.
			if(!TextUtils.isEmpty(debugKey)){
				rawSign = EncryptUtil.hmacSha1Hex(debugKey, sb.toString());
			}else{
				GlobalInit.setEnableOutPutExpInfo(false);
				SecretUtil secretUtil = new SecretUtil((ContextWrapper) context);
				DataContext table = new DataContext();
				if (!TextUtils.isEmpty(extData)) {
					table.extData = extData.getBytes();
				}

				table.category = 4;
				table.type = 0;
				// The whole signed text is passed as one map key with a null value.
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put(sb.toString(), null);
				rawSign = secretUtil.getExternalSign(map, table);
			}
			
			sign = Base64.encode((ts + rawSign).getBytes());
		} catch (Throwable e) {
			AgooLog.d(TAG,"generatorSign["+path+"]", e);
		}

		return sign;
	}

	/**
	 * Collects key+value strings from query pairs that split into exactly two parts on =, so a= or
	 * a=b=c are dropped, and from headers whose key and value are both non-empty. It then sorts
	 * and concatenates them; e.g. b=2&a=1 gives a1b2. Returns null when nothing qualifies.
	 */
	private static final String buildSortedParams(String query, Map<String, String> headers) {
		try {
			List<String> params = new ArrayList<String>();
			if (!TextUtils.isEmpty(query)) {
				String[] pvalues = query.split("&");
				if (pvalues != null) {
					for (String el : pvalues) {
						String[] kv = el.split("=");
						if (kv != null && kv.length == 2) {
							params.add(kv[0] + kv[1]);
						}
					}
				}
			}

			if (headers != null && headers.size() > 0) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
						params.add(key + value);
					}
				}
			}
			
			if (params != null && params.size() > 0) {
				Collections.sort(params);
				StringBuilder sb = new StringBuilder();
				for (String el : params) {
					sb.append(el);
				}
				return sb.toString();
			}

		} catch (Throwable e) {

		}
		return null;
	}
}
