// Stand-in for the Agoo push SDK's org.android.agoo.client.MtopProxyRequest (the vendor SDK is not served by any registry).
package org.android.agoo.client;

import java.util.HashMap;
import java.util.Map;

/** A call to the gateway: the API name, its version and its parameters. */
public class MtopProxyRequest {
    private String api;
    private String version;
    private final Map<String, String> params = new HashMap<String, String>();

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setV(String version) {
        this.version = version;
    }

    public void putParams(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
