/*
 * Stores developer test settings, namely the chosen server, logging and map-animation switches, a
 * test location and one-time notice flags, and pushes the saved ones into the global URL and
 * GlobalSwitch state. init and applyTestSettings read each stored value and override a global only
 * when a value was actually set, so the defaults held elsewhere stay in force otherwise. Most
 * setting keys carry the app version as a suffix, while the notice flags use fixed keys.
 */
package com.mivalio.bridge.cache.sharedpreference;

import android.content.Context;
import android.text.TextUtils;

import com.mivalio.biz.taxi.account.test.ServerBean;
import com.mivalio.bridge.App;
import com.mivalio.bridge.util.GlobalSwitch;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.bridge.util.URL;
import com.mivalio.bridge.util.Version;
import com.mivalio.capabilities.cache.SpringSharedPreference;
import com.mivalio.ui.taxi.fragments.TestSettingFragment;

public class KDPreferenceTestSetting extends SpringSharedPreference {

    /**
     * These keys are built once when the class loads, so App.getApp() must already return a
     * context at that point. Because of the version suffix, settings saved by one app version are
     * not seen after an update: "server" plus the new version is a new key.
     */
    private static final String serverKey = "server" + Version.getVersion(App.getApp());
    private static final String fileLogKey = "file_log" + Version.getVersion(App.getApp());
    private static final String logcatKey = "log_cat" + Version.getVersion(App.getApp());
    private static final String toastKey = "toast" + Version.getVersion(App.getApp());
    private static final String gardeviaKey = "gardevia" + Version.getVersion(App.getApp());
    private static final String smoothMoveKey = "smooth_move" + Version.getVersion(App.getApp());
    private static final String testLocationKey = "test_location" + Version.getVersion(App.getApp());

    KDPreferenceTestSetting(Context context, String name) {
        super(context, name);
    }

    public void applyTestSettings() {
        // The server goes first; each switch applied after it is read and set on its own.
        applyServerSetting();
        applyFileLogSwitch();
        applyLogcatSwitch();
        applyGardeviaSwitch();
        applySmoothMoveSwitch();
    }

    /**
     * Values are three-state: 0 means unset, 1 turns the switch on, and any other value turns it
     * off.
     */
    public void setGardeviaEnable(int gardeviaEnable) {
        putInt(gardeviaKey, gardeviaEnable);
    }

    public int getGardeviaEnable() {
        return getInt(gardeviaKey, 0);
    }

    private void applyGardeviaSwitch() {
        int gardeviaEnable = getGardeviaEnable();
        // A stored 0 leaves GlobalSwitch with whatever it already holds, while a stored 2, for
        // example, sets gardeviaEnabled to false.
        if (gardeviaEnable != 0) {
            GlobalSwitch.gardeviaEnabled = gardeviaEnable == 1;
        }
    }

    public void setSmoothMoveEnable(int smoothMoveEnable) {
        putInt(smoothMoveKey, smoothMoveEnable);
    }

    public int getSmoothMoveEnable() {
        return getInt(smoothMoveKey, 0);
    }

    private void applySmoothMoveSwitch() {
        int smoothMoveEnable = getSmoothMoveEnable();
        // This follows the same rule as applyGardeviaSwitch, and so do the logcat and file-log
        // switches below: only a stored nonzero value overrides GlobalSwitch.
        if (smoothMoveEnable != 0) {
            GlobalSwitch.smoothMoveEnabled = smoothMoveEnable == 1;
        }
    }

    public int getToastEnable() {
        return getInt(toastKey, 0);
    }

    public void setLogcatEnable(int logcatEnable) {
        putInt(logcatKey, logcatEnable);
    }

    public int getLogcatEnable() {
        return getInt(logcatKey, 0);
    }

    private void applyLogcatSwitch() {
        int logcatEnable = getLogcatEnable();
        if (logcatEnable != 0) {
            GlobalSwitch.logcatEnabled = logcatEnable == 1;
        }
    }

    public void setFileLogEnable(int fileLogEnable) {
        putInt(fileLogKey, fileLogEnable);
    }

    public int getFileLogEnable() {
        return getInt(fileLogKey, 0);
    }

    private void applyFileLogSwitch() {
        int fileLogEnable = getFileLogEnable();
        if (fileLogEnable != 0) {
            GlobalSwitch.fileLogEnabled = fileLogEnable == 1;
        }
    }

    private void applyServerSetting() {
        ServerBean server = getServer();
        if (server != null) {
            // Ports are parsed before anything is assigned. If a port fails to parse, the saved
            // server is not applied and URL keeps its previous values.
            int httpPort;
            int tcpPort;
            int spPort;
            try {
                httpPort = Integer.parseInt(server.getHttpPort());
                tcpPort = Integer.parseInt(server.getTcpPort());
                spPort = Integer.parseInt(server.getSpPort());
            } catch (Exception e) {
                return;
            }
            // initConfigs runs only after all six fields hold the saved server's values.
            URL.stableIp = server.getIp();
            URL.stableTcpIp = server.getTcpIp();
            URL.stableSpIp = server.getSpIp();
            URL.stableHttpPort = httpPort;
            URL.stableTcpPort = tcpPort;
            URL.stableSpPort = spPort;
            URL.initConfigs();
        }
    }

    public void setServer(ServerBean server) {
        String json = JsonUtil.toJson(server);
        // Stored as JSON under the version-suffixed key and committed at once.
        getSharedPreferences().edit().putString(serverKey, json).commit();
    }

    public ServerBean getServer() {
        String server = getSharedPreferences().getString(serverKey, "");
        // No saved server returns the servers on this machine when that setting is given, else null,
        // so applyServerSetting leaves URL unchanged.
        return TextUtils.isEmpty(server) ? URL.getLocal() : JsonUtil.fromJson(server, ServerBean.class);
    }

    public void setTestSettingLocation(TestSettingFragment.TestSettingLocation location) {
        // Null is stored as the empty string, which getTestSettingLocation reads back as null.
        String locationStr = location != null ? JsonUtil.toJson(location) : "";
        getSharedPreferences().edit().putString(testLocationKey, locationStr).commit();
    }

    public TestSettingFragment.TestSettingLocation getTestSettingLocation() {
        String server = getSharedPreferences().getString(testLocationKey, "");
        return !TextUtils.isEmpty(server) ? JsonUtil.fromJson(server, TestSettingFragment.TestSettingLocation.class) : null;
    }

    public boolean isFirstTimeNoticeLocationEnable() {
        // Both notice flags default to true, so a notice counts as first until its disable method
        // commits false.
        return getSharedPreferences().getBoolean("first_time_notice_location_enable", true);
    }

    public void disableFirstTimeNoticeLocation() {
        getSharedPreferences().edit().putBoolean("first_time_notice_location_enable", false).commit();
    }

    public boolean isFirstTimeNoticeNetworkEnable() {
        return getSharedPreferences().getBoolean("first_time_notice_network_enable", true);
    }

    public void disableFirstTimeNoticeNetwork() {
        getSharedPreferences().edit().putBoolean("first_time_notice_network_enable", false).commit();
    }

    public boolean isPreloadProRequested() {
        // Defaults to false when never stored.
        return getSharedPreferences().getBoolean("preload_pro_requested", false);
    }

    /** Applies the saved test settings at start. */
    public void init() {
        // Does the same work as applyTestSettings; calling it again reapplies whatever is stored
        // at that time.
        applyTestSettings();
    }

    /** Writes out what the setters stored before the app restarts. */
    public void save() {
        getSharedPreferences().edit().commit();
    }

    public void setLocation(TestSettingFragment.TestSettingLocation location) {
        // An alias for setTestSettingLocation, so passing null clears the saved location.
        setTestSettingLocation(location);
    }

    /** The two audit notices show until the user accepts each once. */
    public boolean needShowFirstAuditNotice() {
        // These keys carry no version suffix, so an accepted notice stays accepted across app
        // updates.
        return !getSharedPreferences().getBoolean("first_audit_notice_accepted", false);
    }

    public void markFirstAuditNoticeAccepted() {
        // Written through the base put helper, unlike the committed edits above.
        putBoolean("first_audit_notice_accepted", true);
    }

    public boolean needShowSecondAuditNotice() {
        return !getSharedPreferences().getBoolean("second_audit_notice_accepted", false);
    }

    public void markSecondAuditNoticeAccepted() {
        putBoolean("second_audit_notice_accepted", true);
    }
}
