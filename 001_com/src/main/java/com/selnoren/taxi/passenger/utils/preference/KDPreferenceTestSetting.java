/*
 * Stores test and debug settings in a preference file and copies them into the app's static
 * switches and connection settings. The boolean flags, the server bean and the test location are
 * saved with commit(); the bean and the location are saved as JSON strings. Setters only store
 * values, so nothing reaches GlobalSwitch or URL until applySettings() runs. The location values
 * are only saved and read back here; applySettings() never uses them.
 */
package com.selnoren.taxi.passenger.utils.preference;

import android.text.TextUtils;

import com.selnoren.taxi.passenger.GlobalSwitch;
import com.mivalio.biz.taxi.account.test.ServerBean;
import com.selnoren.taxi.passenger.fragment.login.TestSettingFragment;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.utils.JsonUtil;

public class KDPreferenceTestSetting extends KDBasePreference{

    /**
     * Package-private, so only classes in this package can create an instance; the preference file
     * name is passed on to the base class.
     */
    KDPreferenceTestSetting(String prefsName) {
        super(prefsName);
    }
    private static final String KEY_SERVER            = "server";
    private static final String KEY_FILE_LOG          = "file_log";
    private static final String KEY_LOG_CAT           = "log_cat";
    private static final String KEY_TOAST             = "toast";
    private static final String KEY_GARDEVIA          = "gardevia";

    /**
     * Reads every stored value again and overwrites the matching static fields. The server goes
     * first, so URL's connection settings are rebuilt before the switches change.
     */
    public void applySettings() {
        applyServer();
        applyFileLog();
        applyLogCat();
        applyToast();
        applyGardevia();
    }

    public void setGardevia(boolean flag){
        getPreferences().edit().putBoolean(KEY_GARDEVIA, flag).commit();
    }

    public boolean getGardevia(){
        return getPreferences().getBoolean(KEY_GARDEVIA, false);
    }

    private void applyGardevia(){
        GlobalSwitch.gardeviaEnabled = getGardevia();
    }

    public void setToast(boolean flag){
        getPreferences().edit().putBoolean(KEY_TOAST, flag).commit();
    }

    public boolean getToast(){
        return getPreferences().getBoolean(KEY_TOAST, false);
    }

    private void applyToast(){
        GlobalSwitch.toastEnabled = getToast();
    }

    public void setLogCat(boolean flag){
        getPreferences().edit().putBoolean(KEY_LOG_CAT, flag).commit();
    }

    public boolean getLogCat(){
        return getPreferences().getBoolean(KEY_LOG_CAT, false);
    }

    private void applyLogCat(){
        GlobalSwitch.logCatEnabled = getLogCat();
    }

    public void setFileLog(boolean flag){
        getPreferences().edit().putBoolean(KEY_FILE_LOG, flag).commit();
    }

    public boolean getFileLog(){
        return getPreferences().getBoolean(KEY_FILE_LOG, false);
    }

    private void applyFileLog(){
         GlobalSwitch.fileLogEnabled = getFileLog();
    }

    /**
     * Does nothing when no server was saved, so URL keeps its values. Otherwise the three hosts
     * are copied as they are, and the ports are parsed in order. If the TCP port fails to parse,
     * httpPort is already set, but tcpPort and spPort keep their old values.
     */
    private void applyServer(){
        ServerBean bean = getServer();
        if(bean != null){
            URL.httpIp = bean.getIp();
            URL.tcpIp = bean.getTcpIp();
            URL.spIp = bean.getSpIp();
            try{
                URL.httpPort = Integer.parseInt(bean.getHttpPort());
                URL.tcpPort = Integer.parseInt(bean.getTcpPort());
                URL.spPort = Integer.parseInt(bean.getSpPort());
            }catch (Exception e){
                // invalid port: keep the ports parsed so far
            }
            // Runs even after a port fails to parse, so the connection configs are built from a
            // mix of new and old ports.
            URL.initConnectConfigs();
        }
    }

    /**
     * The bean is stored as JSON text under one key and replaces any earlier server.
     */
    public void setServer(ServerBean bean){
        String txt = JsonUtil.toJson(bean);
        getPreferences().edit().putString(KEY_SERVER, txt).commit();
    }

    /**
     * An empty or missing string means no server was saved and gives null, so applyServer leaves
     * URL alone.
     */
    public ServerBean getServer(){
        String txt = getPreferences().getString(KEY_SERVER, "");
        if(!TextUtils.isEmpty(txt)){
            return JsonUtil.fromJson(txt, ServerBean.class);
        }
        return null;
    }

    private static final String KEY_LOCATION          = "location";
    private static final String KEY_LOCATION_ENABLE   = "location_enable";
    private static final String KEY_FIRST_TIME_NOTICE_LOCATION_ENABLE   = "first_time_notice_location_enable";

    /**
     * A null location stores an empty string, so the next getLocation() returns null.
     */
    public void setLocation(TestSettingFragment.TestSettingLocation location){
        String txt = "";
        if(location != null){
            txt = JsonUtil.toJson(location);
        }
        getPreferences().edit().putString(KEY_LOCATION, txt).commit();
    }

    public TestSettingFragment.TestSettingLocation getLocation(){
        String txt = getPreferences().getString(KEY_LOCATION, "");
        if(!TextUtils.isEmpty(txt)){
            return JsonUtil.fromJson(txt, TestSettingFragment.TestSettingLocation.class);
        }
        return null;
    }

    public void setLocationEnable(Boolean enable){
        getPreferences().edit().putBoolean(KEY_LOCATION_ENABLE, enable).commit();
    }

    /**
     * Defaults to true, so location counts as enabled until false is saved.
     */
    public Boolean getLocationEnable(){
        return getPreferences().getBoolean(KEY_LOCATION_ENABLE, true);
    }

    /**
     * Defaults to true until false is saved, so it reads true on first use.
     */
    public boolean getFirstTimeNoticeLocationEnable(){
        return getPreferences().getBoolean(KEY_FIRST_TIME_NOTICE_LOCATION_ENABLE, true);
    }

    public void setFirstTimeNoticeLocationEnable(boolean first){
        getPreferences().edit().putBoolean(KEY_FIRST_TIME_NOTICE_LOCATION_ENABLE, first).commit();
    }
}
