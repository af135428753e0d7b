package unnamed;

/**
 * 插件化游戏的生命周期回调
 */

public abstract class GameLifecycleListener {
    /**
     * 游戏开始回调
     */
    public void onGameStart(ConfigResult config){}

    /**
     * 游戏停止回调
     */
    public void onGameStop(ConfigResult config){}

    /**
     * 游戏恢复回调
     */
    public void onGameResume(ConfigResult config){}

    /**
     * 游戏暂停回调
     */
    public void onGamePause(ConfigResult config){}
}
