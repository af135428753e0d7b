/*
 * Decides which servers the app talks to and builds base URLs from them. When
 * GlobalSwitch.useTestSettingServer is on, each get...Config method reads a ServerBean from the
 * test settings in the shared preferences and turns its string hosts and ports into a
 * ConnectConfig. If that bean is missing, incomplete or holds a non-numeric port, the method
 * instead returns a prebuilt release or test config, chosen by GlobalSwitch.useReleaseServers.
 * initConfigs fills those prebuilt configs from the static host and port fields when the class
 * loads. The getOnline, getLocal, getStable, getPre and getDriveTest methods build ServerBean
 * presets in the same string form that the config methods parse.
 */
package com.mivalio.bridge.util;

import android.text.TextUtils;

import com.mivalio.biz.taxi.account.test.ServerBean;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.log.PLog;

public class URL {

    /**
     * Builds the base URL from the HTTP config's secondary host and port, with no trailing slash,
     * so appended paths such as those in getFile and getPassengerWeb start with a slash.
     */
    public static String getHttpUrl() {

        ConnectConfig config = getHttpConfig();
        return "http://" + config.getSecondaryHost() + ":" + config.getSecondaryPort();
    }

    /**
     * Same form as getHttpUrl but from the SP config, which in every shown case holds only a
     * secondary entry.
     */
    public static String getSpHttpUrl() {

        ConnectConfig config = getSpConfig();
        return "http://" + config.getSecondaryHost() + ":" + config.getSecondaryPort();
    }

    public static String getDomainURL() {
        return "http://www.primary.example/";
    }

    /**
     * Picks the H5 host in three steps. GlobalSwitch.h5TestServer wins outright; otherwise a
     * non-empty H5URL from the test settings is returned as is; otherwise useReleaseServers
     * chooses between two fixed hosts. Nothing is cached here, so the preferences are read on
     * every call while useTestSettingServer is on.
     */
    public static String getH5HostForAppVersion4(){
        String hostStr="";
        if (GlobalSwitch.h5TestServer) {
            hostStr="http://test.primary.example:9005/m/";
        }else{
            if (GlobalSwitch.useTestSettingServer) {//如果GlobalSwitch.useTestSettingServer=true,访问网络的方式是设置界面配置的ip地址
                ServerBean serverBean =  ((KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceTestSetting().getServer();
                if (serverBean!=null && !TextUtils.isEmpty(serverBean.getH5URL())) {
                    return serverBean.getH5URL();
                }
            }
            hostStr=GlobalSwitch.useReleaseServers?"http://page.daily.primary.example/m/":"http://page.primary.example/m/";

        }


        return hostStr;
    }

    /**
     * The test-settings config is built once and kept in httpConfigCache, so later edits to the
     * saved settings go unseen while that field is non-null. It is built only when the IP, HTTP
     * port, TCP IP and TCP port are all non-empty. If any is empty the cache stays null, this call
     * falls back, and the next call tries again.
     */
    public static ConnectConfig getHttpConfig() {

        if (GlobalSwitch.useTestSettingServer) {
            if(httpConfigCache==null){
                ServerBean serverBean =  ((KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceTestSetting().getServer();
                if(serverBean != null){
                    try{
                        if (!TextUtils.isEmpty(serverBean.getIp()) && !TextUtils.isEmpty(serverBean.getHttpPort()) && !TextUtils.isEmpty(serverBean.getTcpIp()) && !TextUtils.isEmpty(serverBean.getTcpPort())){
                            httpConfigCache = new ConnectConfig();
                            httpConfigCache.addSecondary(serverBean.getIp(), Integer.parseInt(serverBean.getHttpPort()));
                            httpConfigCache.addPrimary(serverBean.getTcpIp(), Integer.parseInt(serverBean.getTcpPort()));
                        }
                    }catch(Exception e){
                        // The assignment above has already happened if parsing fails after it,
                        // e.g. a "8080" HTTP port with a "x" TCP port, so the half-built config is
                        // dropped here.
                        httpConfigCache = null;
                        PLog.logError("URL", e.getMessage());
                    }
                }
            }
            if(httpConfigCache!=null) { return httpConfigCache; }
        }

        // Returns the shared static objects filled by initConfigs themselves, so a caller that
        // changes one changes it for every later call.
        return GlobalSwitch.useReleaseServers ? releaseHttpConfig : testHttpConfig;
    }

    /**
     * Same caching and fallback scheme as getHttpConfig, but it needs only the SP IP and SP port
     * and fills a single secondary entry.
     */
    public static ConnectConfig getSpConfig() {

        if (GlobalSwitch.useTestSettingServer) {
            if(spConfigCache==null){
                ServerBean serverBean =  ((KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceTestSetting().getServer();
                if(serverBean != null){
                    try{
                        if (!TextUtils.isEmpty(serverBean.getSpIp()) && !TextUtils.isEmpty(serverBean.getSpPort()) ){
                            spConfigCache = new ConnectConfig();
                            spConfigCache.addSecondary(serverBean.getSpIp(), Integer.parseInt(serverBean.getSpPort()));
                        }
                    }catch(Exception e){
                        spConfigCache = null;
                        PLog.logError("URL", e.getMessage());
                    }
                }
            }
            if(spConfigCache!=null) { return spConfigCache; }
        }

        return GlobalSwitch.useReleaseServers ? releaseSpConfig : testSpConfig;
    }

    /**
     * Keeps no cache. On each call it builds a new config from the main HTTP IP and port of the
     * test settings. A parse failure is logged and falls through to the fixed push configs.
     */
    public static ConnectConfig getPushConfig() {
        if (GlobalSwitch.useTestSettingServer) {
            ServerBean serverBean =  ((KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceTestSetting().getServer();
            if (serverBean != null && !TextUtils.isEmpty(serverBean.getIp()) && !TextUtils.isEmpty(serverBean.getHttpPort())) {
                try{
                    ConnectConfig pushConfig = new ConnectConfig();
                    pushConfig.addSecondary(serverBean.getIp(), Integer.parseInt(serverBean.getHttpPort()));
                    return pushConfig;
                }catch(Exception e){
                    PLog.logError("URL", e.getMessage());
                }
            }
        }
        return GlobalSwitch.useReleaseServers ? releasePushConfig : testPushConfig;
    }

    /**
     * The HTTPS host and port are read as well as the four checked fields. An empty or non-numeric
     * HTTPS port therefore also makes Integer.parseInt throw, which clears driveConfig and falls
     * back.
     */
    public static ConnectConfig getDriveConfig() {
        if (GlobalSwitch.useTestSettingServer) {
            if(driveConfig==null){
                ServerBean serverBean =  ((KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceTestSetting().getServer();
                if(serverBean != null){
                    try{
                        if (!TextUtils.isEmpty(serverBean.getDriveIp()) && !TextUtils.isEmpty(serverBean.getDrivePort())
                                && !TextUtils.isEmpty(serverBean.getDriveTcp()) && !TextUtils.isEmpty(serverBean.getDriveTcpPort())
                                ){
                            driveConfig = new ConnectConfig();
                            driveConfig.addSecondary(serverBean.getDriveIp(), Integer.parseInt(serverBean.getDrivePort()));
                            driveConfig.addBackup(serverBean.getDriveHttps(),Integer.parseInt(serverBean.getDriveHttpsPort()));
                            driveConfig.addPrimary(serverBean.getDriveTcp(), Integer.parseInt(serverBean.getDriveTcpPort()));
                        }
                    }catch(Exception e){
                        driveConfig = null;
                        PLog.logError("URL", e.getMessage());
                    }
                }
            }
            if(driveConfig!=null) { return driveConfig; }
        }

        return GlobalSwitch.useReleaseServers ? releaseDriveConfig : testDriveConfig;
    }

    /**
     * Lazily built test-settings configs; null means not built yet or the last attempt failed.
     * Because these fields are public, setting one to null makes the next getter call rebuild it
     * from the preferences.
     */
    public static ConnectConfig httpConfigCache;
    public static ConnectConfig spConfigCache;
    public static ConnectConfig driveConfig;

    /**
     * Calls clear on each of the eight fixed configs before refilling it from the static host and
     * port fields, so running it again after those fields change rebuilds the configs. The test
     * HTTP and TCP configs each get a second host that reuses the first one's port, e.g.
     * c2.backup.example on port 80.
     */
    public static void initConfigs() {

        releaseHttpConfig.clear();
        releaseHttpConfig.addSecondary(stableIp, stableHttpPort);
        releaseHttpConfig.addPrimary(stableTcpIp, stableTcpPort);

        releaseSpConfig.clear();
        releaseSpConfig.addSecondary(stableSpIp, stableSpPort);

        releasePushConfig.clear();
        releasePushConfig.addSecondary("203.0.113.12", 9988);

        releaseDriveConfig.clear();
        releaseDriveConfig.addSecondary("test.primary.example", 8098);
        releaseDriveConfig.addBackup("test.primary.example", 9002);
        releaseDriveConfig.addPrimary("test.primary.example", 8099);


        testHttpConfig.clear();
        testHttpConfig.addSecondary(onlineHttpIp, onlineHttpPort);
        testHttpConfig.addSecondary(backupHttpIp, onlineHttpPort);
        testHttpConfig.addPrimary(onlineTcpIp, onlineTcpPort);
        testHttpConfig.addPrimary(backupTcpIp, onlineTcpPort);

        testSpConfig.clear();
        testSpConfig.addSecondary(onlineSpIp, onlineSpPort);

        testPushConfig.clear();
        testPushConfig.addSecondary("a.primary.example", 80);

        testDriveConfig.clear();
        testDriveConfig.addSecondary("daijia.primary.example", 80);
        testDriveConfig.addBackup("daijia.primary.example", 443);
        testDriveConfig.addSecondary("daijia.backup.example", 80);
        testDriveConfig.addPrimary("daijiatcp.primary.example", 5199);
        testDriveConfig.addPrimary("daijiatcp.backup.example", 5199);
    }

    /**
     * Must stay above the static block, because static initializers run in textual order and
     * initConfigs would otherwise find these fields still null.
     */
    public static ConnectConfig releaseHttpConfig = new ConnectConfig();
    public static ConnectConfig testHttpConfig = new ConnectConfig();
    public static ConnectConfig releaseSpConfig = new ConnectConfig();
    public static ConnectConfig testSpConfig = new ConnectConfig();
    public static ConnectConfig releasePushConfig = new ConnectConfig();
    public static ConnectConfig testPushConfig = new ConnectConfig();
    public static ConnectConfig releaseDriveConfig = new ConnectConfig();
    public static ConnectConfig testDriveConfig = new ConnectConfig();

    /**
     * Read by initConfigs and by the presets; a changed value reaches the prebuilt configs only
     * after initConfigs runs again.
     */
    public static String stableIp = "10.0.50.112"; public static int stableHttpPort = 8800;
    public static String stableTcpIp = "10.0.50.122"; public static int stableTcpPort = 4199;
    public static String stableSpIp = "10.0.50.122"; public static int stableSpPort = 8100;

    public static String preIp = "203.0.113.10"; public static int preHttpPort = 8080;
    public static String preTcpIp = "203.0.113.10"; public static int preTcpPort = 4199;
    public static String preSpIp = "203.0.113.11"; public static int preSpPort = 80;

    public static String onlineHttpIp = "c2.primary.example"; private static String backupHttpIp = "c2.backup.example"; public static int onlineHttpPort = 80;
    public static String onlineTcpIp = "c1.primary.example"; private static String backupTcpIp = "c1.backup.example"; public static int onlineTcpPort = 4199;
    public static String onlineSpIp = "dfcar.primary.example"; public static int onlineSpPort = 80;

    static {
        // Runs after every field initializer above, so the host fields and config objects already
        // hold their values.
        initConfigs();
    }

    /**
     * String.format fills %1$s with its first argument and %2$s with its second.
     */
    public static String getFile(){
        return getHttpUrl() + "/taxi/f/js.do?fileId=%1$s&type=%2$s";
    }

    public static String getPassengerWeb() {

        return getHttpUrl() + "/taxi/web/p/";
    }


    public static String getMineTypeUser() {
        return "/taxi/a/js.do";
    }


    /**
     * Ports are turned into strings because the ServerBean setters take strings, which the config
     * methods later parse back with Integer.parseInt.
     */
    public static ServerBean getOnline() {
        ServerBean bn = new ServerBean();
        bn.setIp(onlineHttpIp);

        bn.setHttpPort(String.valueOf(onlineHttpPort));

        bn.setTcpIp(onlineTcpIp);
        bn.setTcpPort(String.valueOf(onlineTcpPort));

        bn.setSpIp(onlineSpIp);
        bn.setSpPort(String.valueOf(onlineSpPort));


        bn.setDriveIp("daijia.primary.example");
        bn.setDrivePort(String.valueOf(80));

        bn.setDriveTcp("daijiatcp.primary.example");
        bn.setDriveTcpPort(String.valueOf(5199));

        bn.setDriveHttps("daijia.primary.example");
        bn.setDriveHttpsPort(String.valueOf(443));

        bn.setH5URL("http://page.primary.example/m/");
        return bn;
    }

    /**
     * The servers on this machine, from the setting "server.local" (host:httpPort:tcpPort[:httpsPort]),
     * or null when it is not set. Every address of the app, drive and H5 included, points there.
     */
    public static ServerBean getLocal() {
        // The value needs at least three colon-separated parts, or the indexing below throws
        // ArrayIndexOutOfBoundsException. The host therefore cannot itself contain a colon.
        String local = System.getProperty("server.local");
        if (TextUtils.isEmpty(local)) {
            return null;
        }
        String[] parts = local.split(":");
        String httpsPort = parts.length > 3 ? parts[3] : parts[1];
        ServerBean bn = new ServerBean();
        bn.setIp(parts[0]);
        bn.setHttpPort(parts[1]);
        bn.setTcpIp(parts[0]);
        bn.setTcpPort(parts[2]);
        bn.setSpIp(parts[0]);
        bn.setSpPort(parts[1]);
        bn.setDriveIp(parts[0]);
        bn.setDrivePort(parts[1]);
        bn.setDriveTcp(parts[0]);
        bn.setDriveTcpPort(parts[2]);
        bn.setDriveHttps(parts[0]);
        bn.setDriveHttpsPort(httpsPort);
        bn.setH5URL("http://" + parts[0] + ":" + parts[1] + "/m/");
        return bn;
    }

    /**
     * Mirrors the release configs from initConfigs: the same stable HTTP, TCP and SP entries, and
     * drive ports 8098, 8099 and 9002 on the same host.
     */
    public static ServerBean getStable() {
        ServerBean bn = new ServerBean();
        bn.setIp(stableIp);
        bn.setHttpPort(String.valueOf(stableHttpPort));

        bn.setTcpIp(stableTcpIp);
        bn.setTcpPort(String.valueOf(stableTcpPort));

        bn.setSpIp(stableSpIp);
        bn.setSpPort(String.valueOf(stableSpPort));

        bn.setDriveIp("test.primary.example");
        bn.setDrivePort(String.valueOf(8098));

        bn.setDriveTcp("test.primary.example");
        bn.setDriveTcpPort(String.valueOf(8099));

        bn.setDriveHttps("test.primary.example");
        bn.setDriveHttpsPort(String.valueOf(9002));

        bn.setH5URL("http://page.daily.primary.example/m/");
        return bn;
    }

    public static ServerBean getPre() {
        ServerBean bn = new ServerBean();
        bn.setIp(preIp);
        bn.setHttpPort(String.valueOf(preHttpPort));

        bn.setTcpIp(preTcpIp);
        bn.setTcpPort(String.valueOf(preTcpPort));

        bn.setSpIp(preSpIp);
        bn.setSpPort(String.valueOf(preSpPort));

        bn.setDriveIp("203.0.113.13");
        bn.setDrivePort(String.valueOf(80));

        bn.setDriveTcp("203.0.113.14");
        bn.setDriveTcpPort(String.valueOf(5199));

        bn.setDriveHttps("203.0.113.13");
        bn.setDriveHttpsPort(String.valueOf(443));

        bn.setH5URL("http://test.primary.example:9011/m/");
        return bn;
    }

    /**
     * Same HTTP, TCP and SP values as getStable; only the drive ports and the H5 URL differ.
     */
    public static ServerBean getDriveTest() {
        ServerBean bn = new ServerBean();
        bn.setIp(stableIp);
        bn.setHttpPort(String.valueOf(stableHttpPort));

        bn.setTcpIp(stableTcpIp);
        bn.setTcpPort(String.valueOf(stableTcpPort));

        bn.setSpIp(stableSpIp);
        bn.setSpPort(String.valueOf(stableSpPort));

        bn.setDriveIp("test.primary.example");
        bn.setDrivePort(String.valueOf(9000));

        bn.setDriveTcp("test.primary.example");
        bn.setDriveTcpPort(String.valueOf(8097));

        bn.setDriveHttps("test.primary.example");
        bn.setDriveHttpsPort(String.valueOf(9014));

        bn.setH5URL("http://page.daily.primary.example:4580/m/");
        return bn;
    }
}
