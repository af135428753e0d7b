/*
 * Entry points for the game center SDK. init stores the application context, creates the activity
 * tracker, makes the log directories and requests the game config. The config callback saves the
 * config on success or schedules a retry on failure. start copies the caller's channel, user and
 * callback data into GameSdkManager, then opens GameCenterActivity with the saved title and URL,
 * or with built-in defaults when none was saved.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.game.activity.GameCenterActivity;

public class GameCenterLauncher {

  /**
   * Counts retries since the last init. init resets it, so each init allows a fresh set of
   * retries.
   */
  private static int retryCount = 0;

  public static void start(Activity activity, ChannelType channelType,
      EntranceType entranceType, String phone, String bizUid,
      String token, ExtraParams pluginCallback) {
    // 初始化GameSdk接口的数据
    GameSdkManager.getInstance().setChannel(channelType);
    GameSdkManager.getInstance().setEntranceType(entranceType);
    GameSdkManager.getInstance().setPhone(phone);
    GameSdkManager.getInstance().setBizUid(bizUid);
    GameSdkManager.getInstance().setToken(token);
    GameSdkManager.getInstance().setPluginCallback(pluginCallback);
    GameSdkManager.setAppContext(activity.getApplicationContext());
    UserStore userStore = UserStore.getInstance(activity
        .getApplicationContext());
    // An empty or missing saved title or URL, for example before any config has been saved, falls
    // back to the built-in default.
    String title = TextUtils.isEmpty(userStore.getGameCenterTitle()) ? "游戏中心"
        : userStore.getGameCenterTitle();

    String url = TextUtils.isEmpty(userStore.getGameCenterUrl()) ? "http://g.gamecenter.example/index"
        : userStore.getGameCenterUrl();
    GameCenterActivity.start(activity, title, url, entranceType);

  }

  public static void init(Context context) {
    retryCount = 0;
    // 初始化GameSdkManager 的Context
    GameSdkManager.setAppContext(context.getApplicationContext());
    // 初始化ActivityTracker
    ActivityTracker.getInstance();
    prepareLogDirs();
    requestGameConfig();
  }

  public static void setCallback(ShareLauncher shareLauncher) {
    GameSdkManager.getInstance().setShareLauncher(shareLauncher);
  }

  /**
   * 保存游戏配置信息：本地没有版本或本地版本与服务器版本不同时，保存服务器的版本、标题和地址
   */
  static void saveGameConfig(GameInfo result) {
    if (result != null) {
      Context context = GameSdkManager.getAppContext();
      UserStore userStore = UserStore.getInstance(context);
      // Writes version, title and URL together so all three come from one server response. An
      // equal version leaves the stored values untouched.
      if (TextUtils.isEmpty(userStore.getGameCenterVersion())) {

        userStore.setGameCenterVersion(result.version);
        userStore.setGameCenterTitle(result.title);
        userStore.setGameCenterUrl(result.url);
      } else {
        if (!userStore.getGameCenterVersion().equals(result.version)) {

          userStore.setGameCenterVersion(result.version);
          userStore.setGameCenterTitle(result.title);
          userStore.setGameCenterUrl(result.url);
        }
      }
    }
  }

  /**
   * 准备日志目录
   */
  private static void prepareLogDirs() {
    FileUtil.mkdirsIfAbsent(AppHelper.getExternalDir()
        + AppConstants.traceLogDir);

    FileUtil.mkdirsIfAbsent(AppHelper.getExternalDir()
        + AppConstants.netLogDir);

    // 只在debug的时候创建
    if (SdkLog.isEnabled()) {
      FileUtil.mkdirsIfAbsent(AppHelper.getExternalDir()
          + AppConstants.debugLogDir);
    }
  }

  static void requestGameConfig() {
    ApiRequests.requestGameBizConfig(new GameConfigCallback());
  }

  static void scheduleRetry() {
    // Allows two retries per init, 5 seconds apart. Counts 0 and 1 pass and increment, and count 2
    // stops, so with the first request at most three attempts are made.
    if (retryCount <= 1) {
      retryCount++;
      MainThread.postDelayed(new RetryTask(), 5000);
    }
  }

}
