/*
 * Holds fixed download links and share text templates used as default share content. Several texts
 * append DOWNLOAD_URL at compile time, while SHARE_TEXT_VERSION calls Version.getVersionName()
 * once, when the class is initialized.
 */
package com.normelor.platform.share.domain;

import com.selnoren.taxi.passenger.Version;

public class KDShareDefaultValue {
	public static final String DOWNLOAD_URL = "http://taxi-app.example/cellphone.html";
	/**
	 * Holds the same value as DOWNLOAD_URL, not a separate link.
	 */
	public static final String DOWNLOAD_URL_ALT = DOWNLOAD_URL;
	public static final String DOWNLOAD_URL_WWW = "http://www.taxi-app.example/cellphone.html";
	public static final String SHARE_TEXT_RECOMMEND = "我用「示例出行」很快就打到了车，推荐给小伙伴们";
	public static final String SHARE_TEXT_WON_PRIZE = "我在「示例出行」中奖啦，你也来试试吧";
	public static final String SHARE_TEXT_WEIBO_PRIZE = "哇塞，我中奖鸟！@示例出行 现在打车还能抽奖！中奖率100%，你也来试试吧，戳这里下载" + DOWNLOAD_URL;
	public static final String SHARE_TEXT_CITIES = "今天用一打车神器，几分钟就有车来接我了。80个城市（含香港）都可使用，太赞了！你也来试试吧，戳这里下载：" + DOWNLOAD_URL + " @示例出行";
	public static final String SHARE_TEXT_VERSION = "打车难？强烈推荐超好用的打车神器「示例出行」" + Version.getVersionName() + "版，动动手指，轻松叫到车！我的快，超乎你想象！";
	public static final String SHARE_TEXT_DOWNLOAD = "软件下载： http://www.taxi-app.example";
}
