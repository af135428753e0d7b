package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.sdk.game.download.GameDownloadService;

/**
 * 游戏SDK的入口：初始化、打开游戏中心、设置分享、释放
 */
public class GameSdk {

    /**
     * 初始化SDK：保存App上下文并请求游戏中心配置
     */
    public static void init(Context context) {
        GameCenterLauncher.init(context);
    }

    /**
     * 打开游戏中心
     */
    public static void startGameCenter(Activity activity, ChannelType channelType,
            EntranceType entranceType, String phone, String bizUid, String token,
            ExtraParams pluginCallback) {
        GameCenterLauncher.start(activity, channelType, entranceType, phone, bizUid,
                token, pluginCallback);
    }

    /**
     * 设置分享的实现
     */
    public static void setShareLauncher(ShareLauncher shareLauncher) {
        GameCenterLauncher.setCallback(shareLauncher);
    }

    /**
     * 释放SDK：关闭游戏中心打开的页面，停止下载服务
     */
    public static void release(Context context) {
        ActivityTracker.getInstance().finishAll();
        // context is null when release runs before init
        if (context != null) {
            context.stopService(new Intent(context, GameDownloadService.class));
        }
    }
}
