/*
 * Bridge handler that reads nothing from its arguments and always gives the page a null reply.
 */
package unnamed;

import org.json.JSONObject;

class SilentActionHandler implements JsBridge.JsHandler {
    final JsBridge bridge;

    SilentActionHandler(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public String handle(JSONObject args) {
        return null;
    }
}
