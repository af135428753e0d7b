package unnamed;

import android.content.Context;

/**
 * 游戏SDK的管理类
 */

public class GameSdkManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static GameSdkManager instance = new GameSdkManager();
    private String gameId;
    private ChannelType channel;
    /**
     * Versions default to "", so their getters return "" rather than null before being set.
     */
    private String sdkVersion = "";
    private String appVersion = "";
    /**
     * shareLauncher, entranceType, channel, gameId and pluginCallback stay null until their
     * setters run.
     */
    private ShareLauncher shareLauncher;
    private EntranceType entranceType;
    private PluginManager pluginManager;
    private PluginCallback pluginCallback;
    /**
     * Static and independent of the instance. getAppContext returns null until setAppContext is
     * called.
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
     * 设置SDK版本
     */
    public void setSdkVersion(String version) {
        this.sdkVersion = version;
    }

    public String getSdkVersion(){
        return this.sdkVersion;
    }

    /**
     * 设置APP版本
     */
    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    public String getAppVersion(){
        return this.appVersion;
    }

    public EntranceType getEntranceType() { return entranceType; }

    public void setGameId(String gameId) { this.gameId = gameId; }

    public String getGameId() { return gameId; }

    public PluginCallback getPluginCallback(){ return this.pluginCallback; }

    public PluginManager getPluginManager() { return pluginManager; }

    public ShareLauncher getShareLauncher() { return shareLauncher; }
}
