/*
 * Handles the invoke_entrance page command by notifying the bridge's listener, if one is set, and
 * returns no result to the page.
 */
package unnamed;

import org.json.JSONObject;

class EntranceInvokeHandler implements JsBridge.JsHandler {
  final JsBridge bridge;

  EntranceInvokeHandler(JsBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public String handle(JSONObject json) {
    if (bridge.listener != null) {
      bridge.listener.onEntranceInvoke();
    }
    return null;
  }
}
