package unnamed;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行js事件handler，并将结果以"result"写入结果表的Runnable
 */

class AsyncActionTask implements Runnable {

    final JsBridge bridge;
    private final String str_method;
    private final String str_args;
    private final Map resultMap;

    AsyncActionTask(JsBridge bridge, String method, String args, Map results) {
        this.bridge = bridge;
        this.str_method = method;
        this.str_args = args;
        this.resultMap = results;
    }

    /**
     * Does nothing, and leaves resultMap untouched, when no handler is registered for the method.
     * Empty args call the handler with null. Malformed JSON stores null under "result" (the
     * command did not run); a null reply stores "".
     */
    @Override
    public void run() {
        if (bridge.handlers != null && bridge.handlers.containsKey(this.str_method)) {
            String result = "";
            if (TextUtils.isEmpty(this.str_args)) {
                result = ((JsBridge.JsHandler) bridge.handlers.get(this.str_method)).handle(null);
            } else {
                try {
                    result = ((JsBridge.JsHandler) bridge.handlers.get(this.str_method)).handle(new JSONObject(this.str_args));
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.resultMap.put("result", null);
                    return;
                }
            }
            this.resultMap.put("result", result == null ? "" : result);
        }
    }
}
