/*
 * Describes one passenger API request by command number and uuid, on top of the platform Command
 * class. Construction sets Jackson parsers, a 45-second connect timeout, ResponseBean as the reply
 * type and a request id taken from server time. getUrl rebuilds the full GET URL on every call
 * from the session, user, last location, city and OS version. It ends with a signature that JNILib
 * computes over the command and the serialized request body.
 */
package com.selnoren.taxi.passenger.platform;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.normelor.platform.PLog;
import com.normelor.platform.http.Command;
import com.normelor.platform.parser.JacksonDeParserImpl;
import com.normelor.platform.parser.JacksonEnParserImpl;
import com.selnoren.taxi.JNILib;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.Version;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.utils.TimeUtils;

/**
 * Description: 乘客数据平台命令字
 */

public class TaxiPsgerCommand extends Command {
	private static String REQUEST_PATH = "/dfcar/request/json?";

	/**
	 * Staging and production roots. getBaseUrl picks one according to
	 * GlobalSwitch.USE_STAGING_SERVER.
	 */
	private static String baseUrl = "http://"+ URL.stagingHost +":" + URL.stagingPort;
	private static String backupBaseUrl = "http://"+ URL.dfcarHost+":" + URL.dfcarPort;
	private final static int TIMEOUT_MS = 45 * 1000;

	private String uuid;
	private int cmd;

	private long createdTime;

	private TaxiPsgerCommand() {
		super();
		// Recomputes the static staging root from URL's current host and port each time a command
		// is built.
		baseUrl = "http://"+URL.stagingHost+":" + URL.stagingPort;
		setDeParser(new JacksonDeParserImpl());

		setEnParser(new JacksonEnParserImpl());
	}

	/**
	 * @param cmd
	 * @param uuid
	 */
	public TaxiPsgerCommand(int cmd, String uuid) {
		this();
		this.cmd = cmd;
		this.uuid = uuid;
		setConnectTimeout(TIMEOUT_MS);
		setResponseClass(ResponseBean.class);
		// This request id is also sent as the ts parameter of the URL.
		setRequestId(TimeUtils.currentServerTime());
	}

	public String buildRequestUrl(int cmd, String uuid) {
		App app = App.getInstance();
		StringBuffer url = new StringBuffer(getBaseUrl());
		url.append(REQUEST_PATH);
		url.append("cmd=").append(cmd);
		// Needs a non-null user session; the idx and the token both come from it.
		url.append("&idx=").append(app.getUserSession().getIdx());
		url.append("&type=P"); // 固定标识是乘客
		url.append("&ver=").append(Version.getVersionName());
		url.append("&os=android");// 固定标识是Android
		url.append("&uuid=").append(uuid);
		url.append("&token=").append(App.getInstance().getUserSession().getToken());
		UserInfo ui = App.getInstance().getUserInfo();
		if (ui != null) {
			// When user info exists, its passenger info is dereferenced without a null check.
			String tc = ui.getPassengerInfo().getTitleCode();
			if (!TextUtils.isEmpty(tc)) {
				url.append("&tc=").append(tc);
			}
		}
		// Latitude and longitude are added only when a last location fix exists.
		AMapLocation location = App.getInstance().getLocationManager().getLastLocation();
		if (location != null) {
			url.append("&lat=").append(location.getLatitude());
			url.append("&lng=").append(location.getLongitude());
		}
		String city = App.getInstance().getCityConfigManager().getCityName();
		if (!TextUtils.isEmpty(city)) {
			url.append("&city=").append(city);
		}
		url.append("&osver=").append(Version.getOsVersion());
		url.append("&ts=").append(getRequestId());
		url.append("&cmd=").append(cmd);
		// The country code comes from the session's user info, which is a different lookup from
		// App.getUserInfo above.
		ui = App.getInstance().getUserSession().getUserInfo();
		if (ui != null) {
			String ccode = ui.getPassengerInfo().getCountryCode();
			if (!TextUtils.isEmpty(ccode)) {
				url.append("&ccode=").append(ccode);
			}
			
		}
		// sign签名
		url.append("&sign=");

		StringBuffer signParam = new StringBuffer();
		// The signed text is "cmd:" plus the command, followed by the serialized body when there
		// is one. For example, command 1001 with no body signs "cmd:1001".
		signParam.append("cmd:").append(cmd);
		if (getRequestBody() != null) {
			signParam.append(getDeParser().deParse(getRequestBody()));
		}

		try {
			String sign = JNILib.getSign(signParam.toString());
			url.append(sign);
		} catch (Exception e) {
			PLog.debug("com_selnoren_taxi", "--JNILib-exception-", e);
		}

		return url.toString();
	}

	public static String getBaseUrl() {
		if (GlobalSwitch.USE_STAGING_SERVER) {
			return baseUrl;
		} else {
			return backupBaseUrl;
		}

	}

	@Override
	public String getUrl() {
		return buildRequestUrl(cmd, uuid);
	}

}
