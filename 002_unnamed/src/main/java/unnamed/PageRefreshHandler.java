/*
 * Handles page_refresh by calling the listener's onRefresh when one is set, and returns null.
 */
package unnamed;

import org.json.JSONObject;

class PageRefreshHandler implements JsBridge.JsHandler {
  final JsBridge bridge;

  PageRefreshHandler(JsBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public String handle(JSONObject json) {
    if (bridge.listener != null) {
      bridge.listener.onRefresh();
    }
    return null;
  }
}
