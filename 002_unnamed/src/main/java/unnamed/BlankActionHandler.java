/*
 * Bridge handler that ignores its arguments and always replies null, triggering nothing else.
 */
package unnamed;

import org.json.JSONObject;

class BlankActionHandler implements JsBridge.JsHandler {
    final JsBridge bridge;

    BlankActionHandler(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public String handle(JSONObject args) {
        return null;
    }
}
