/*
 * Process-wide store for user and plugin settings, kept in the private SharedPreferences file
 * "sdk_preference". Each getter returns "" when its key is absent, and each setter commits at
 * once. The first getInstance call fixes the context; contexts passed on later calls are ignored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class UserStore {
    private static UserStore instance;

    private Context context;

    private SharedPreferences prefs;

    private UserStore(Context context) {
        // The application context is kept, so holding it does not keep the caller's Activity
        // alive.
        this.context = context.getApplicationContext();
        ensurePrefs();
    }

    public static UserStore getInstance(Context context) {
        // Only the first creation takes the lock; once the instance is set, calls return at once
        // without it.
        if (instance == null) {
            synchronized (UserStore.class) {
                if (instance == null)
                    instance = new UserStore(context);
            }
        }
        return instance;
    }

    /**
     * The constructor already loads prefs, so after that each accessor's call is a guard that
     * loads nothing.
     */
    private void ensurePrefs() {
        if (prefs == null)
            prefs = context.getSharedPreferences("sdk_preference", Context.MODE_PRIVATE);
    }

    public String getUserTicket() {
        ensurePrefs();
        return prefs.getString("sdk_user_ticket", "");
    }

    public void setUserTicket(String ticket) {
        ensurePrefs();
        // commit() writes to disk on the calling thread before returning; its success result is
        // not passed on.
        prefs.edit().putString("sdk_user_ticket", ticket).commit();
    }

    public String getUserUid() {
        ensurePrefs();
        return prefs.getString("sdk_user_uid", "");
    }

    public void setUserUid(String uid) {
        ensurePrefs();
        prefs.edit().putString("sdk_user_uid", uid).commit();
    }

    /**
     * Plugin version, name and zip URL use separate keys for each of two plugins; getters exist
     * here only for the versions.
     */
    public String getEgretPluginVersion() {
        ensurePrefs();
        return prefs.getString("egret_plugin_version", "");
    }

    public void setEgretPluginVersion(String version) {
        ensurePrefs();
        prefs.edit().putString("egret_plugin_version", version).commit();
    }

    public String getLayaPluginVersion() {
        ensurePrefs();
        return prefs.getString("laya_plugin_version", "");
    }

    public void setEgretPluginName(String name) {
        ensurePrefs();
        prefs.edit().putString("egret_plugin_name", name).commit();
    }

    public String getGameCenterVersion() {
        ensurePrefs();
        return prefs.getString("game_center_version", "");
    }

    public void setEgretPluginZipUrl(String zipUrl) {
        ensurePrefs();
        prefs.edit().putString("egret_plugin_zip_url", zipUrl).commit();
    }

    public String getGameCenterTitle() {
        ensurePrefs();
        return prefs.getString("game_center_title", "");
    }

    public void setLayaPluginVersion(String version) {
        ensurePrefs();
        prefs.edit().putString("laya_plugin_version", version).commit();
    }

    public String getGameCenterUrl() {
        ensurePrefs();
        return prefs.getString("game_center_url", "");
    }

    public void setLayaPluginName(String name) {
        ensurePrefs();
        // This key and the zip URL key below begin with an uppercase letter, unlike this plugin's
        // version key. Keys are case-sensitive, so a reader must use the exact spelling.
        prefs.edit().putString("Laya_plugin_name", name).commit();
    }

    public void setLayaPluginZipUrl(String zipUrl) {
        ensurePrefs();
        prefs.edit().putString("Laya_plugin_zip_url", zipUrl).commit();
    }

    /**
     * Version, title and URL are written by separate commits, one key each.
     */
    public void setGameCenterVersion(String srvVersion) {
        ensurePrefs();
        prefs.edit().putString("game_center_version", srvVersion).commit();
    }

    public void setGameCenterTitle(String title) {
        ensurePrefs();
        prefs.edit().putString("game_center_title", title).commit();
    }

    public void setGameCenterUrl(String url) {
        ensurePrefs();
        prefs.edit().putString("game_center_url", url).commit();
    }
}
