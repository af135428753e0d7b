/*
 * Bridge handler that asks the bridge listener, when one is set, to refresh through onRefresh, and
 * always replies null.
 */
package unnamed;

import org.json.JSONObject;

class RefreshHandler implements JsBridge.JsHandler {
    final JsBridge bridge;

    RefreshHandler(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public String handle(JSONObject args) {
        if (bridge.listener != null) {
            bridge.listener.onRefresh();
        }
        return null;
    }
}
