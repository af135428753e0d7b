/*
 * Reads a config reply into version, title and url through the parseJson override; toString joins
 * the three as key=value pairs separated by semicolons.
 */
package unnamed;

import org.json.JSONObject;

public class GameInfo extends ConfigResult {
    public String title;
    public String url;
    public String version;

    @Override
    protected void parseJson(JSONObject json) {
        version = json.optString("version");
        SdkLog.debug("----->gamelog:" + json);
        // Without a "game" object, title and url keep their earlier values, null on a fresh
        // instance, while version still becomes the reply's value or "".
        if (json.has("game")) {
            JSONObject gameEntity = json.optJSONObject("game");
            if (gameEntity != null) {
                title = gameEntity.optString("title");
                url = gameEntity.optString("url");
            }
        }
    }

    @Override
    public String toString() {
        return "version=" + version + ";title=" + title + ";url=" + url;
    }
}
