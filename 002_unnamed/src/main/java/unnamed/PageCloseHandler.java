/*
 * Handles page_close by calling the listener's onPageClose when a listener is set. The JSON
 * argument is not read.
 */
package unnamed;

import org.json.JSONObject;

class PageCloseHandler implements JsBridge.JsHandler {
  final JsBridge bridge;

  PageCloseHandler(JsBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public String handle(JSONObject json) {
    if (bridge.listener != null) {
      // 参数未处理
      bridge.listener.onPageClose();
    }
    return null;
  }
}
