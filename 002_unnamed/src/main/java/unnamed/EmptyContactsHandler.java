/*
 * Bridge handler that ignores its arguments and always replies with an empty JSON object, the
 * string "{}".
 */
package unnamed;

import org.json.JSONObject;

class EmptyContactsHandler implements JsBridge.JsHandler {
    final JsBridge bridge;

    EmptyContactsHandler(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public String handle(JSONObject args) {
        return new JSONObject().toString();
    }
}
