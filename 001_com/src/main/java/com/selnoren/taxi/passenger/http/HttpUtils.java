/*
 * Sends the app's HTTP requests and reports failures as returned strings rather than exceptions.
 * postJson posts a signed JSON command whose query string is built from session, user, location
 * and city data. postForm and uploadFile post multipart bodies through openMultipartConnection,
 * and httpGet fetches a URL. In the POST paths, a failure becomes serialized ResponseBean JSON
 * carrying a negative code or the HTTP status. Several of those failure paths also advance the
 * active config's backup host, so the next request goes to another server.
 */
package com.selnoren.taxi.passenger.http;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.normelor.platform.PLog;
import com.selnoren.taxi.JNILib;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.AppBroadcastReceiver;
import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.Version;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;

public class HttpUtils {
	private static final String postParamTag = "com_selnoren_taxi_post_param";

	public static String postJson(String baseUrl,String mtkSessionId, TaxiParameters parameters, String ccode) {
		HttpURLConnection connection = null;
		String result = "";
		try {
			// The signature is computed over the trimmed JSON, and the body written below is this
			// same trimmed string.
			String jsonParams = Utils.toCmdRequestJson(parameters);
			jsonParams = jsonParams.trim();
			String sign = JNILib.getSign(jsonParams);
			String url = baseUrl + "?sign=" + sign;
			
			// mtkSessionId is appended as raw query text, so it must already be a key=value
			// fragment. The contains checks that follow skip ver, os or ccode if the session text
			// already carries them.
			if (mtkSessionId != null) {
				url = url + "&" + mtkSessionId;
			}
			
			if (!url.contains("&ver="))
				url = url + "&ver=" + Version.getVersionName();
			
			if (!url.contains("&os="))
				url = url + "&os=android";
			
			if (!TextUtils.isEmpty(ccode) && !url.contains("&ccode="))
				url = url + "&ccode=" + ccode;
			
			UserInfo user = App.getInstance().getUserInfo();
			if (user != null) {
				// idx is sent only when a user is present and the URL contains the index-list URL.
				if (url.contains(URL.getIndexListUrl())) {
					url = url + "&idx="
							+ user.getIdx();
				}
				String tc = user.getPassengerInfo().getTitleCode();
				if (!TextUtils.isEmpty(tc))
					url = url + "&tc="
							+ tc;
			}

			AMapLocation loc = App.getInstance().getLocationManager().getLastLocation();
			if (loc != null) {
				url = url + "&lat="
						+ loc.getLatitude();
				url = url + "&lng="
						+ loc.getLongitude();
			}
			
			String cityName = App.getInstance().getCityConfigManager().getCityName();
			if ( ! TextUtils.isEmpty(cityName))
				url = url + "&city=" + cityName;
			
			url = url + "&osver=" + Version.getOsVersion();
			
			//添加时间戳
			long ts = TimeUtils.currentServerTime();
			// ts is added to parameters after jsonParams was serialized, so this request's body
			// and signature do not include it. It reaches the server only through the URL and is
			// kept locally for the echo check below.
			parameters.putParam("ts", ts);
			url = url + "&ts=" + ts;
			//添加业务包的标识
			url = url + "&cmd=" + parameters.getCommand();
		
			PLog.debug("com_selnoren_taxi", "http请求+: " + url+" params = "+jsonParams);

			java.net.URL httpURL = new java.net.URL(url);
			connection = (HttpURLConnection) httpURL.openConnection();
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "*/*");
			connection.setDoOutput(true);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setUseCaches(false);

			OutputStream os = connection.getOutputStream();
			byte[] buffer = jsonParams.getBytes("UTF-8");
			os.write(buffer);
			
			result = readResponse(parameters.getCommand(), connection);
			
			ResponseBean bean = JsonUtil.fromJson(result, ResponseBean.class);
			//时间戳校验，返回的ts与请求不一致视为被劫持
			if (bean != null && bean.getCode() == 0 && Utils.isKnownErrorCode(parameters.getCommand())) {
				if (bean.getTs() != ts) {
					PLog.error("com_selnoren_taxi", "运营商劫持");
					ResponseBean sucBean = new ResponseBean();
					sucBean.setCmd(parameters.getCommand());
					sucBean.setCode(-300);
					result = JsonUtil.toJson(sucBean);
					URL.getActiveConfig().nextBackupHost();
				}
			}
			
		} catch (IOException e) {
			// Only debug builds broadcast a toast with the exception text.
			if(GlobalSwitch.DEBUG) {//仅调试包显示
				Intent intent = new Intent();
				intent.setAction(AppBroadcastReceiver.ACTION_TOAST_DEBUG);
				intent.putExtra("key_toast_value", "网络请求出现异常，IOException="+e.toString());
				BroadcastUtil.sendAppBroadcast(intent);
			}
			
			PLog.debug("com_selnoren_taxi", e.toString(), e);

			// Callers receive a -200 ResponseBean carrying the exception text instead of an
			// exception, and the backup host rotates just as it does for a ts mismatch.
			ResponseBean bean = new ResponseBean();
			bean.setCmd(parameters.getCommand());
			bean.setCode(-200);
			bean.setMsg(e.toString());
			result = JsonUtil.toJson(bean);
			URL.getActiveConfig().nextBackupHost();
		} catch (Exception e) {
			PLog.debug("com_selnoren_taxi", e.toString(), e);

			ResponseBean bean = new ResponseBean();
			bean.setCmd(parameters.getCommand());
			bean.setCode(-200);
			bean.setMsg(e.toString());
			result = JsonUtil.toJson(bean);
			URL.getActiveConfig().nextBackupHost();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		PLog.debug("com_selnoren_taxi", "http返回-: " + result);
		return result;
	}

	/**
	 * 向服务器提交表单,
	 * 
	 * @param param
	 *            Bundle中的值支持String、Double、Integer和Long类型
	 */
	public static String postForm(String baseUrl,Bundle param) {

		HttpURLConnection connection = null;
		String result = "";
		try {

			// postForm signs a fixed string rather than the body. On failure it returns code -1
			// and does not rotate hosts, unlike postJson.
			String sign = JNILib.getSign("http://www.taxi.example");
			String url = baseUrl + "?sign=" + sign;
			//添加公共参数
			url = url + "&" + App.getInstance().getDeviceInfo().getCommonParams();
			url = url + "&ver=" + Version.getVersionName() + "&os=android";
			connection = openMultipartConnection(url, param, null, null, null, null);

			result = readResponse(0,connection);
			
			PLog.debug("com_selnoren_taxi", "sendText-: " + result);

			result = result.trim();
			
		} catch (Exception e) {
			PLog.error("com_selnoren_taxi", e.toString());

			ResponseBean bean = new ResponseBean();
			bean.setCmd(0);
			bean.setCode(-1);
			bean.setMsg(e.toString());
			result = JsonUtil.toJson(bean);
			
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * 上传文件到服务器
	 * 
	 * @param param
	 *            Bundle中的值支持String、Double、Integer和Long类型
	 */
	public static String uploadFile(String baseUrl,
			Bundle param, String fileKey, String fileName, String contentType,
			byte[] content,Integer cmd) {

		HttpURLConnection connection = null;
		String result = "";
		PLog.info("com_selnoren_taxi","uploadFile 参数 = "+param);
		PLog.info("com_selnoren_taxi","uploadFile fileParamName = "+fileKey+"  filename = "+fileName);
		try {
			String sign = JNILib.getSign("http://www.taxi.example");
			String url = baseUrl + "?sign=" + sign;
			//添加公共参数
			url = url + "&" + App.getInstance().getDeviceInfo().getCommonParams();
			url = url + "&ver=" + Version.getVersionName() + "&os=android";
			
			if(cmd != null){
				url = url + "&cmd=" + cmd;
			}
			
			PLog.debug("com_selnoren_taxi", "uploadFile+: " + url);
			connection = openMultipartConnection(url, param, fileKey, fileName, contentType,
					content);
			
			connection.setConnectTimeout(15000);// 连接超时为15秒
			connection.setReadTimeout(60000);// 响应超时为60秒
			
			// reqcmd 0 means a non-200 reply is reported under cmd 0.
			result = readResponse(0,connection);
			
			PLog.debug("com_selnoren_taxi", "uploadFile-: " + result);
			
			result = result.trim();
		} catch (Exception e) {
			e.printStackTrace();
			ResponseBean bean = new ResponseBean();
			bean.setCmd(0);
			// Upload failures use -200 like postJson but leave the backup host as it is.
			bean.setCode(-200);
			bean.setMsg(e.toString());
			result = JsonUtil.toJson(bean);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return result;
	}

	/**
	 * 建立带文件或者是Bundle数据的连接
	 * @param param  值支持String、Double、Integer和Long，其他类型只写入字段名
	 */
	private static HttpURLConnection openMultipartConnection(String baseUrl,
			Bundle param, String fileKey, String filename, String contentType,
			byte[] content) throws Exception {
		final String BOUNDARY = "-----------------------------114975832116442893661388290519";

		java.net.URL url = new java.net.URL(baseUrl);
		HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(60000);
		connection.setDoOutput(true);
		connection.setRequestProperty("connection", "keep-alive");
		connection.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + BOUNDARY);
		connection.setRequestProperty("Accept", "*/*");

		StringBuilder contentBody = new StringBuilder();

		String beginBoundary = "--" + BOUNDARY;
		// The closing delimiter starts with CRLF, which is why the last part gets no trailing CRLF
		// of its own.
		byte[] endBoundary = ("\r\n" + beginBoundary + "--\r\n").getBytes();

		if (param != null) {
			StringBuffer boby = new StringBuffer();
			Iterator<String> it = param.keySet().iterator();
			while (it.hasNext()) {
				String name = it.next();
				boby.append(beginBoundary + "\r\n");
				boby.append("Content-Disposition: form-data; name=\"" + name
						+ "\"" + "\r\n\r\n");
				// Values of any other type match no branch, leaving a part with a header and an
				// empty value.
				if(param.get(name) instanceof String) {
					boby.append(param.getString(name));
				} else if (param.get(name) instanceof Double) {
					boby.append(param.getDouble(name));
				} else if (param.get(name) instanceof Integer) {
					boby.append(param.getInt(name));
				} else if (param.get(name) instanceof Long) {
					boby.append(param.getLong(name));
				}
				
				// Example with one String entry a=1 and no file: the body is --BOUNDARY, CRLF, the
				// disposition header, a blank line, then 1, followed directly by CRLF,
				// --BOUNDARY--, CRLF.
				if (it.hasNext() || ! TextUtils.isEmpty(filename)) {
					boby.append("\r\n");
				}
			}

			contentBody.append(boby);
		}

		byte[] fileBegin = null;
		if (!TextUtils.isEmpty(filename)) {
			StringBuilder sb = new StringBuilder();
			sb.append(beginBoundary);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"" + fileKey
					+ "\"; filename=\"" + filename + "\"" + "\r\n");
			sb.append("Content-Type: " + contentType + "\r\n\r\n");
			fileBegin = sb.toString().getBytes();
		}
		// getBytes() with no charset encodes field values and the filename in the platform default
		// charset, unlike the UTF-8 JSON body in postJson.
		byte[] httpBody = contentBody.toString().getBytes();
		OutputStream os = connection.getOutputStream();
		os.write(httpBody);
		// content must be non-null whenever filename is non-empty; otherwise write throws
		// NullPointerException.
		if (!TextUtils.isEmpty(filename)) {
			os.write(fileBegin);
			os.write(content);
		}
		os.write(endBoundary);
		os.flush();
		// Closing the output stream leaves the connection open, so the caller can still read the
		// response from it.
		os.close();

		return connection;
	}

	private static String readResponse(int reqcmd,HttpURLConnection connection) throws IOException {
		String result;
		// getResponseCode completes the exchange and blocks until the status line arrives or the
		// read timeout expires.
		int resCode = connection.getResponseCode();
		if(GlobalSwitch.DEBUG) {//仅调试包显示
			Intent intent = new Intent();
			intent.setAction(AppBroadcastReceiver.ACTION_TOAST_DEBUG);
			intent.putExtra("key_toast_value", "网络请求返回，http code="+resCode);
			BroadcastUtil.sendAppBroadcast(intent);
		}
		if (resCode == 200) {
			result = readStream(connection.getInputStream());
		} else {
			ResponseBean bean = new ResponseBean();
			bean.setCmd(reqcmd);
			bean.setCode(resCode);
			bean.setMsg("服务器出现问题啦");
			URL.getActiveConfig().nextBackupHost();
			result = JsonUtil.toJson(bean);
		}
		return result;
	}

	private static String readStream(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		// readLine drops line terminators, so a multi-line body comes back joined with no
		// separators. Bytes are decoded with the default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(is), 1000);
		String temp = br.readLine();
		while (temp != null) {
			sb.append(temp);
			temp = br.readLine();
		}
		is.close();
		return sb.toString();
	}

	/**
	 * Unlike the POST helpers, GET failures and non-200 replies all return an empty string and
	 * never touch the host rotation.
	 */
	public static String httpGet(String url) {
		HttpURLConnection connection = null;
		String result = "";
		try {
			java.net.URL httpURL = new java.net.URL(url);
			connection = (HttpURLConnection) httpURL.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			result = readGetResponse(connection);
		} catch (IOException e) {
			if(GlobalSwitch.DEBUG) {//仅调试包显示
				Intent intent = new Intent();
				intent.setAction(AppBroadcastReceiver.ACTION_TOAST_DEBUG);
				intent.putExtra("key_toast_value", "网络请求出现异常，IOException="+e.toString());
				BroadcastUtil.sendAppBroadcast(intent);
			}
			result = "";
		}  catch (Exception e) {
			if(GlobalSwitch.DEBUG) {//仅调试包显示
				Intent intent = new Intent();
				intent.setAction(AppBroadcastReceiver.ACTION_TOAST_DEBUG);
				intent.putExtra("key_toast_value", "网络请求出现异常，IOException="+e.toString());
				BroadcastUtil.sendAppBroadcast(intent);
			}
			result = "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		PLog.debug("com_selnoren_taxi", "http返回-: " + result);
		return result;
	}
	
	private static String readGetResponse(HttpURLConnection connection) throws IOException {
		String result;
		int resCode = connection.getResponseCode();
		if(GlobalSwitch.DEBUG) {//仅调试包显示
			Intent intent = new Intent();
			intent.setAction(AppBroadcastReceiver.ACTION_TOAST_DEBUG);
			intent.putExtra("key_toast_value", "网络请求返回，http code="+resCode);
			BroadcastUtil.sendAppBroadcast(intent);
		}
		if (resCode == 200) {
			result = readStream(connection.getInputStream());
		} else {
			result = "";
		}
		return result;
	}

	/**
	 * post and get are plain aliases for postJson and httpGet.
	 */
	public static String post(String baseUrl, String mtkSessionId, TaxiParameters parameters, String ccode) {
		return postJson(baseUrl, mtkSessionId, parameters, ccode);
	}

	public static String get(String url) {
		return httpGet(url);
	}
}
