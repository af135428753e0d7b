/*
 * Adapts the generic config callbacks to GameInfo. Each ConfigResult override casts the result to
 * GameInfo and forwards it to an onConfig method, which first runs the parent behavior. Success
 * saves the config through GameCenterLauncher, and both failure and error ask it to schedule a
 * retry.
 */
package unnamed;

/**
 * 游戏配置请求的回调
 */
class GameConfigCallback extends GameLifecycleListener {

  /**
   * 配置失败
   */
  @Override
  public void onFailure(ConfigResult result) {
    onConfigFailure((GameInfo) result);
  }

  public void onConfigSuccess(GameInfo result) {
    super.onSuccess(result);
    SdkLog.debug("-------->getGameConfig onSuccess:" + result.toString());
    GameCenterLauncher.saveGameConfig(result);
  }

  /**
   * 配置请求失败
   */
  @Override
  public void onError(ConfigResult result) {
    onConfigError((GameInfo) result);

  }

  public void onConfigFailure(GameInfo result) {
    super.onFailure(result);
    GameCenterLauncher.scheduleRetry();
  }

  @Override
  public void onFinish(ConfigResult result) {
    onConfigFinish((GameInfo) result);
  }

  public void onConfigError(GameInfo result) {
    super.onError(result);
    GameCenterLauncher.scheduleRetry();
  }

  @Override
  public void onSuccess(ConfigResult result) {
    onConfigSuccess((GameInfo) result);
  }

  public void onConfigFinish(GameInfo result) {
    super.onFinish(result);
  }

}
