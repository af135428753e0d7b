package unnamed;

import org.json.JSONObject;

class HideEntranceHandler implements JsBridge.JsHandler {
    final JsBridge bridge;

    HideEntranceHandler(JsBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Calls onEntranceHide only when a listener is set. Always returns null.
     */
    @Override
    public String handle(JSONObject args) {
        if (bridge.listener != null) {
            bridge.listener.onEntranceHide();
        }
        return null;
    }
}
