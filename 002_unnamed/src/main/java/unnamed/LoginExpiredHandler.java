/*
 * Handles callNativeLogin by passing the listener a GameConfig whose title holds the current page
 * URL and whose refresh button is hidden. Without a listener it does nothing.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 登陆失效
 */
class LoginExpiredHandler implements JsBridge.JsHandler {
  final JsBridge bridge;

  LoginExpiredHandler(JsBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public String handle(JSONObject json) {
    if (bridge.listener != null) {
      GameConfig config = new GameConfig();
      config.title = bridge.webView.getUrl();
      config.showRefreshButton = false;
      // 登陆成功会重新跳入
      SdkLog.debug("----->登录失效页面，重新登录后会重新跳入：" + config.title);
      bridge.listener.onReLogin(config);
    }
    return null;
  }
}
