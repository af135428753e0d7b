package com.mivalio.capabilities.gaode.location;

/**
 * start maps GPS_ONLY to the "gps" provider and the other two to "lbs", with GPS turned off or on.
 */
public enum KDLocationMode {
    GPS_ONLY,        // 仅GPS
    NETWORK_ONLY,    // 仅网络
    GPS_NETWORK_MIXED  // 混合模式, GPS与网络
}
