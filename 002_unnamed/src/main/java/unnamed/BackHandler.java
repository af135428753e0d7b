package unnamed;

import org.json.JSONObject;

class BackHandler implements JsBridge.JsHandler {
    final JsBridge bridge;

    BackHandler(JsBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Calls onPageClose only when a listener is set. Always returns null.
     */
    @Override
    public String handle(JSONObject args) {
        if (bridge.listener != null) {
            bridge.listener.onPageClose();
        }
        return null;
    }
}
