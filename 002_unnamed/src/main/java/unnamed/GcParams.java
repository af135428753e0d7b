/*
 * Builds the game center request parameters from the GameSdkManager singleton, once as a query
 * string and once as a JSON object. Both carry the same eight gc_ fields. gc_reqid is the IMEI, an
 * underscore and the current milliseconds, so it changes on every call. gc_plat is always 2 and
 * gc_ticket is always empty.
 */
package unnamed;

import org.json.JSONStringer;

public class GcParams
{
    public static String buildQueryString() {
        StringBuilder sb = new StringBuilder();
        // Values are concatenated as returned, with no escaping.
        sb.append("gc_reqid=").append(DeviceUtils.getImei(GameSdkManager.getAppContext())).append("_").append(System.currentTimeMillis())
                .append("&gc_channel=").append(GameSdkManager.getInstance().getChannel().getCode())
                .append("&gc_version=").append(AppVersion.getVersionCode(GameSdkManager.getAppContext()))
                .append("&gc_plat=2")
                .append("&gc_bizuid=").append(GameSdkManager.getInstance().getBizUid())
                .append("&gc_ticket=").append("")
                .append("&gc_phone=").append(GameSdkManager.getInstance().getPhone())
                .append("&gc_token=").append(GameSdkManager.getInstance().getToken());
        return sb.toString();
    }

    /**
     * Any exception while writing leaves the result as the empty string.
     */
    public static String buildJsonParams() {
        String gcParams = "";
        try {
            JSONStringer jsonSt = new JSONStringer();
            jsonSt.object();
            jsonSt.key("gc_reqid").value(new StringBuilder().append(DeviceUtils.getImei(GameSdkManager.getAppContext())).append("_").append(System.currentTimeMillis()).toString());
            jsonSt.key("gc_channel").value(GameSdkManager.getInstance().getChannel().getCode());
            jsonSt.key("gc_version").value(AppVersion.getVersionCode(GameSdkManager.getAppContext()));
            // Written as a JSON number, while the query string carries the same value as text.
            jsonSt.key("gc_plat").value(2L);
            jsonSt.key("gc_bizuid").value(GameSdkManager.getInstance().getBizUid());
            jsonSt.key("gc_token").value(GameSdkManager.getInstance().getToken());
            jsonSt.key("gc_ticket").value("");
            jsonSt.key("gc_phone").value(GameSdkManager.getInstance().getPhone());
            jsonSt.endObject();
            gcParams = jsonSt.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gcParams;
    }
}
