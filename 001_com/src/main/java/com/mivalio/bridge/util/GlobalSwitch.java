package com.mivalio.bridge.util;

/**
 * 全局开关. 发布包的取值; 测试设置界面与 KDPreferenceTestSetting 在运行中改写其中的一部分.
 */
public class GlobalSwitch {

    /** 调试包: 事件总线抛出订阅者的异常, 显示调试信息 */
    public static boolean DEBUG = false;
    /** 为 true 时 App.onCreate 不初始化各 bridge, 由调用方自行调用 initBridges */
    public static boolean debugMode = false;
    /** 显示测试设置入口 */
    public static boolean testMode = false;
    /** 测试设置界面可以切换服务器 */
    public static boolean canChangeServer = true;

    /** 为 true 时服务器地址取测试设置界面保存的 ServerBean; 设置了本机服务器(server.local, 见 URL.getLocal)时默认为 true */
    public static boolean useTestSettingServer = System.getProperty("server.local") != null;
    /** 为 true 时用 release* 一组地址(内网稳定环境), 否则用 test* 一组(线上) */
    public static boolean useReleaseServers = false;
    /** 为 true 时商业化(广告配置)用预发地址 */
    public static boolean commercialPrepareServer = false;
    /** 为 true 时 H5 页面用测试地址 */
    public static boolean h5TestServer = false;
    /** passport 走测试服务器(http) */
    public static boolean useTestServer = false;
    /** 短信登录走 passport */
    public static boolean passportEnabled = false;

    public static boolean consoleLogEnabled = true;
    public static boolean logcatEnabled = true;
    public static boolean fileLogEnabled = false;
    public static boolean UT_DEBUG = false;
    public static boolean gardeviaEnabled = false;
    public static boolean locationDebugEnabled = false;
    public static boolean smoothMoveEnabled = true;
    public static boolean smsObserverDisabled = false;
    public static boolean auditNoticeEnabled = false;
    public static boolean enabled = false;
}
