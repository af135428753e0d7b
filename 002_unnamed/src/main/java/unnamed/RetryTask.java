/*
 * Requests the game config again when run; GameCenterLauncher.scheduleRetry posts it after a
 * delay.
 */
package unnamed;

/**
 * 重试Task
 */

class RetryTask implements Runnable {

  @Override
  public void run() {
    GameCenterLauncher.requestGameConfig();
  }

}
