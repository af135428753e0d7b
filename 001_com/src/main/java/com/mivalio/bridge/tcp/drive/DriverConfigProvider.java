/*
 * Supplies the host and port for the TCP connection that its tag names, taken from the drive
 * settings.
 */
package com.mivalio.bridge.tcp.drive;

import com.mivalio.bridge.util.URL;
import com.mivalio.capabilities.tcp.Config;
import com.mivalio.capabilities.tcp.ConfigProvider;

public class DriverConfigProvider implements ConfigProvider {
    private String tag;

    public DriverConfigProvider(String tag) {
        this.tag = tag;
    }
    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Config getConfig() {
        // Host and port are read again on every call, not cached.
        return new Config(URL.getDriveConfig().getTcpHost(), URL.getDriveConfig().getTcpPort());
    }
}
