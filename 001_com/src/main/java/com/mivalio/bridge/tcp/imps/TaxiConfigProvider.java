/*
 * Supplies TCP settings under a tag. Each getConfig call refreshes the shared HTTP configuration
 * first, then builds a Config from its current TCP host and port.
 */
package com.mivalio.bridge.tcp.imps;

import com.mivalio.bridge.util.URL;
import com.mivalio.capabilities.tcp.Config;
import com.mivalio.capabilities.tcp.ConfigProvider;

public class TaxiConfigProvider implements ConfigProvider {

    private String tag = "taxi";

    public TaxiConfigProvider(String tag) {
        this.tag = tag;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Config getConfig() {
        URL.getHttpConfig().refresh();
        return new Config(URL.getHttpConfig().getTcpHost(), URL.getHttpConfig().getTcpPort());
    }
}
