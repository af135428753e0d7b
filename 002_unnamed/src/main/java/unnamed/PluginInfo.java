/*
 * Reads a config reply into version and, from its nested "plug" object, name and downUrl; without
 * that object those two keep their earlier values, null when fresh.
 */
package unnamed;

import org.json.JSONObject;

public class PluginInfo extends ConfigResult {
    public String name;
    public String version;
    public String downUrl;

    @Override
    protected void parseJson(JSONObject data) {
        version = data.optString("version");
        SdkLog.debug("----->pluglog:" + data);
        if (data.has("plug")) {
            JSONObject plug = data.optJSONObject("plug");
            if (plug != null) {
                name = plug.optString("name");
                downUrl = plug.optString("downUrl");
            }
        }
    }

}
