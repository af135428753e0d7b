/*
 * Reports the app's channel as a string, taken from Version.getChannel for the current app;
 * getChannelID returns the same value.
 */
package com.mivalio.bridge.util.passport;

import com.mivalio.bridge.App;
import com.mivalio.bridge.util.Version;

public class MarketChannelHelper {
    
    private static String cachedChannel = null;

    /**
     * 获取渠道
     */
    public static String getTDChannel() {
        return String.valueOf(Version.getChannel(App.getApp()));
    }

    /**
     * 获取渠道 ID
     */
    public static String getChannelID() {
        return getTDChannel();
    }
    
}
