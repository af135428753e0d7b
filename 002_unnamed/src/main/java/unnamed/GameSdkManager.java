/*
 * Keeps the game SDK's process-wide settings: one eagerly built instance stores the host's
 * channel, entrance, share launcher, plugin callback, phone and user identity for other code to
 * read back, while the application Context lives in a static field used without the instance.
 */
package unnamed;

import android.content.Context;

/**
 * 游戏SDK的管理类
 */

public class GameSdkManager {

    /**
     * Built when the class loads, so getInstance never returns null and needs no lazy creation.
     */
    private static GameSdkManager instance = new GameSdkManager();
    private String phone;
    private ChannelType channel;
    /**
     * The token and biz uid default to "", so their getters return "" rather than null before
     * being set.
     */
    private String token = "";
    private String bizUid = "";
    /**
     * shareLauncher, entranceType, channel, phone and pluginCallback stay null until their
     * setters run.
     */
    private ShareLauncher shareLauncher;
    private EntranceType entranceType;
    private PluginManager pluginManager;
    private PluginCallback pluginCallback;
    /**
     * Stays null until setAppContext runs; it then holds the passed Context for as long as the
     * class stays loaded.
     */
    private static Context appContext;

    public static GameSdkManager getInstance(){
        return instance;
    }

    /**
     * 设置App上下文
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 设置插件回调
     */
    public void setPluginCallback(PluginCallback callback) {
        this.pluginCallback = callback;
    }

    public void setShareLauncher(ShareLauncher shareLauncher){
        this.shareLauncher = shareLauncher;
    }

    public void setEntranceType(EntranceType type) {
        this.entranceType = type;
    }

    public void setChannel(ChannelType channel) {
        this.channel = channel;
    }

    public ChannelType getChannel() { return channel; }

    /**
     * 设置用户token
     */
    public void setToken(String token) {
        // A null argument replaces the "" default, so getToken then returns null.
        this.token = token;
    }

    public String getToken(){
        return this.token;
    }

    /**
     * 设置用户pid(bizuid)
     */
    public void setBizUid(String bizUid) {
        // Likewise, passing null here makes getBizUid return null.
        this.bizUid = bizUid;
    }

    public String getBizUid(){
        return this.bizUid;
    }

    public EntranceType getEntranceType() { return entranceType; }

    public void setPhone(String phone) { this.phone = phone; }

    public String getPhone() { return phone; }

    public PluginCallback getPluginCallback(){ return this.pluginCallback; }

    public PluginManager getPluginManager() { return pluginManager; }

    public ShareLauncher getShareLauncher() { return shareLauncher; }
}
