/*
 * Accepts the native_redirect command and ignores it, returning null without reading the JSON.
 */
package unnamed;

import org.json.JSONObject;

class NativeRedirectHandler implements JsBridge.JsHandler {
  final JsBridge bridge;

  NativeRedirectHandler(JsBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public String handle(JSONObject json) {
    return null;
  }
}
