package com.selnoren.taxi.passenger.http;

import com.selnoren.taxi.passenger.GlobalSwitch;

/**
 * 旧版的服务器地址. 主机一组是长连接(TCP)地址, 备用主机一组是短连接(HTTP)地址; 请求失败时
 * HttpUtils 换到下一个备用主机. 地址取 com.mivalio.bridge.util.URL 的同一组服务器.
 */
public class URL extends com.mivalio.bridge.util.URL {

	public static String httpIp = onlineHttpIp;
	public static int httpPort = onlineHttpPort;
	public static String tcpIp = onlineTcpIp;
	public static int tcpPort = onlineTcpPort;
	public static String spIp = onlineSpIp;
	public static int spPort = onlineSpPort;

	public static String stagingHost = preIp;
	public static int stagingPort = preHttpPort;
	public static String dfcarHost = onlineSpIp;
	public static int dfcarPort = onlineSpPort;

	public static String DEV_HOST = stableIp;
	public static final int DEV_PORT = stableHttpPort;
	public static String DEV_HOST_B = stableTcpIp;
	public static final int DEV_PORT_B = stableTcpPort;
	public static final String STAGING_HOST = preIp;
	public static final int STAGING_PORT = preHttpPort;

	public static int devPort = stableHttpPort;
	public static int devPortB = stableTcpPort;
	public static int defaultPort = onlineHttpPort;
	public static int defaultTcpPort = onlineTcpPort;

	/** 正式服务器 */
	public static ConnectConfig mainConfig = new ConnectConfig();
	/** 测试服务器 */
	public static ConnectConfig backupConfig = new ConnectConfig();

	static {
		initConnectConfigs();
	}

	/** 按 httpIp / tcpIp 等重建两组地址 */
	public static void initConnectConfigs() {
		mainConfig.setHttpAddress(httpIp, httpPort);
		mainConfig.setTcpAddress(tcpIp, tcpPort);
		backupConfig.setHttpAddress(DEV_HOST, devPort);
		backupConfig.setTcpAddress(DEV_HOST_B, devPortB);
	}

	public static ConnectConfig getActiveConfig() {
		return GlobalSwitch.useMainServer ? mainConfig : backupConfig;
	}

	private static String getBaseUrl() {
		ConnectConfig config = getActiveConfig();
		return "http://" + config.getBackupHost() + ":" + config.getBackupPort();
	}

	public static String getTaxiHost() {
		return getBaseUrl();
	}

	public static String getDfcarHost() {
		return "http://" + dfcarHost + ":" + dfcarPort;
	}

	/** 用户接口 */
	public static String getJsApiUrl() {
		return getBaseUrl() + "/taxi/a/js.do";
	}

	public static String getApiFullUrl() {
		return getJsApiUrl();
	}

	public static String getClientInfoUrl() {
		return getJsApiUrl();
	}

	/** 乘客接口 */
	public static String getJsPUrl() {
		return getBaseUrl() + "/taxi/p/js.do";
	}

	public static String getIndexListUrl() {
		return "/taxi/p/";
	}

	/** 语音订单等表单上传 */
	public static String getFormUrl() {
		return getBaseUrl() + "/taxi/p/form.do";
	}

	/** 文件下载, 参数为文件名与类型 */
	public static String getFileUrlTemplate() {
		return getBaseUrl() + "/taxi/file/%s?type=%d";
	}

	public static String getPageBaseUrl() {
		return getBaseUrl() + "/taxi/web/";
	}

	/** 坐标所在的地址 */
	public static String getLocationUrl(String lat, String lng) {
		return getBaseUrl() + "/taxi/p/location?lat=" + lat + "&lng=" + lng;
	}
}
