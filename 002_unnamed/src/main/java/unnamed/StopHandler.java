package unnamed;

import org.json.JSONObject;

class StopHandler implements JsBridge.JsHandler {
    final JsBridge bridge;

    StopHandler(JsBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Calls onEntranceShow (which hides the entrance) only when a listener is set. Always returns null.
     */
    @Override
    public String handle(JSONObject args) {
        if (bridge.listener != null) {
            bridge.listener.onEntranceShow();
        }
        return null;
    }
}
