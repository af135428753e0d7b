package com.selnoren.taxi.passenger;

/**
 * 全局开关 (旧版). 与 com.mivalio.bridge.util.GlobalSwitch 共用同名的开关, 这里只多出旧版读到的几个.
 */
public class GlobalSwitch extends com.mivalio.bridge.util.GlobalSwitch {

    public static boolean utToastEnabled = false;
    public static boolean locationNoticeEnabled = false;
    public static boolean USE_STAGING_SERVER = false;
    public static boolean isDebug = false;
    public static boolean isTestMode = false;
    public static boolean testEnvironment = false;
    public static boolean showTestSetting = false;
    public static boolean disableSmsObserver = false;
    public static boolean networkToastEnabled = false;
    public static boolean toastEnabled = false;
    public static boolean logCatEnabled = true;
    public static boolean expandPoints = false;
    public static boolean localTcpEnabled = false;
    public static boolean forceDpChannel = false;
    public static boolean useMainServer = true;
    /** App 注册自己的广播接收器 */
    public static boolean RECEIVER_ENABLED = true;
    /** 启动时应用测试设置界面保存的开关 */
    public static boolean TEST_SETTINGS = false;
}
