package unnamed;

/**
 * 游戏配置请求的回调
 */
class GameConfigCallback extends GameLifecycleListener {

  /**
   * 配置失败
   */
  @Override
  public void onGameStart(ConfigResult result) {
    onConfigFailure((GameInfo) result);
  }

  public void onConfigSuccess(GameInfo result) {
    super.onGamePause(result);
    SdkLog.debug("-------->getGameConfig onSuccess:" + result.toString());
    GameCenterLauncher.saveGameConfig(result);
  }

  /**
   * 配置超时
   */
  @Override
  public void onGameStop(ConfigResult result) {
    onConfigTimeout((GameInfo) result);

  }

  public void onConfigFailure(GameInfo result) {
    super.onGameStart(result);
    GameCenterLauncher.scheduleRetry();
  }

  @Override
  public void onGameResume(ConfigResult result) {
    onConfigCancel((GameInfo) result);
  }

  public void onConfigTimeout(GameInfo result) {
    super.onGameStop(result);
    GameCenterLauncher.scheduleRetry();
  }

  @Override
  public void onGamePause(ConfigResult result) {
    onConfigSuccess((GameInfo) result);
  }

  public void onConfigCancel(GameInfo result) {
    super.onGameResume(result);
  }

}
