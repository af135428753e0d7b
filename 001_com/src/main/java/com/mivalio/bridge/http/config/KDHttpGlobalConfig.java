/*
 * Holds fixed hosts and ports for taxi, special-car and commercial services, each with a test or
 * prepare value and a release value. Static getters choose between the two at call time from
 * GlobalSwitch flags. The constants are private inside nested static classes, so the getters are
 * the only way to read them from outside. The flags are read on every call and not cached, so
 * changing a flag at runtime changes what the next call returns. A group's host and port getters
 * read the same flag, so a host and port fetched together match as long as the flag does not
 * change between the two calls.
 */
package com.mivalio.bridge.http.config;

/**
 * Http连接配置
 */
public final class KDHttpGlobalConfig {
    // 打车的Host与端口配置
    static class KDTaxiHttpConfig {
        static class TaxiHttpHost {
            /**
             * The same test host is used for special-car prepare, but the ports differ (5007 here,
             * 5004 there), so the two groups still reach different endpoints.
             */
            private static final String TAXI_HOST_TEST = "test.ride-app.example";
            private static final String TAXI_HOST_RELEASE = "c2.ride-app.example";
        }

        static class TaxiHttpPort {
            private static final int TAXI_PORT_TEST = 5007;
            /**
             * The release port is 80 for all three groups.
             */
            private static final int TAXI_PORT_RELEASE = 80;
        }
    }

    // 专车Host与端口配置
    static class KDSpecialCarHttpConfig {
        static class SpecialCarHttpHost {
            private static final String SPECIAL_CAR_HOST_PREPARE = "test.ride-app.example";
            private static final String SPECIAL_CAR_HOST_RELEASE = "dfcar.ride-app.example";
        }

        static class SpecialCarHttpPort {
            private static final int SPECIAL_CAR_PORT_PREPARE = 5004;
            private static final int SPECIAL_CAR_PORT_RELEASE = 80;
        }
    }

    // 商务Host与端口配置
    static class KDCommercialHttpConfig {
        static class CommercialHttpHost {
            /**
             * The prepare host is a bare IP address, used together with port 9988.
             */
            private static final String COMMERCIAL_HOST_PREPARE = "203.0.113.6";
            private static final String COMMERCIAL_HOST_RELEASE = "a.ride-app.example";
        }

        static class commercialHttpPort {
            private static final int COMMERCIAL_PORT_PREPARE = 9988;
            private static final int COMMERCIAL_PORT_RELEASE = 80;
        }
    }

    // 代驾Host与端口配置
    static class KDDriveHttpConfig {
    }

    /**
     * Taxi and special-car endpoints follow GlobalSwitch.useTestSettingServer, while commercial endpoints follow
     * GlobalSwitch.commercialPrepareServer, so each group switches independently.
     */
    public static String getTaxiHost() {
        // Example: with useTestSettingServer true, this returns the test host and getTaxiPort
        // returns 5007. With it false, they return the release host and 80.
        return com.mivalio.bridge.util.GlobalSwitch.useTestSettingServer ? KDHttpGlobalConfig.KDTaxiHttpConfig.TaxiHttpHost.TAXI_HOST_TEST
                : KDHttpGlobalConfig.KDTaxiHttpConfig.TaxiHttpHost.TAXI_HOST_RELEASE;
    }

    public static int getTaxiPort() {
        return com.mivalio.bridge.util.GlobalSwitch.useTestSettingServer ? KDHttpGlobalConfig.KDTaxiHttpConfig.TaxiHttpPort.TAXI_PORT_TEST
                : KDHttpGlobalConfig.KDTaxiHttpConfig.TaxiHttpPort.TAXI_PORT_RELEASE;
    }

    public static String getSpecialCarHost() {
        return com.mivalio.bridge.util.GlobalSwitch.useTestSettingServer ? KDHttpGlobalConfig.KDSpecialCarHttpConfig.SpecialCarHttpHost.SPECIAL_CAR_HOST_PREPARE
                : KDHttpGlobalConfig.KDSpecialCarHttpConfig.SpecialCarHttpHost.SPECIAL_CAR_HOST_RELEASE;
    }

    public static int getSpecialCarPort() {
        return com.mivalio.bridge.util.GlobalSwitch.useTestSettingServer ? KDHttpGlobalConfig.KDSpecialCarHttpConfig.SpecialCarHttpPort.SPECIAL_CAR_PORT_PREPARE
                : KDHttpGlobalConfig.KDSpecialCarHttpConfig.SpecialCarHttpPort.SPECIAL_CAR_PORT_RELEASE;
    }

    public static String getCommercialHost() {
        // Example: with useTestSettingServer true but commercialPrepareServer false, taxi and
        // special-car calls go to test while this returns the release commercial host on port 80.
        String host = com.mivalio.bridge.util.GlobalSwitch.commercialPrepareServer ? KDHttpGlobalConfig.KDCommercialHttpConfig.CommercialHttpHost.COMMERCIAL_HOST_PREPARE
                : KDHttpGlobalConfig.KDCommercialHttpConfig.CommercialHttpHost.COMMERCIAL_HOST_RELEASE;
        return host;
    }

    public static int getCommercialPort() {
        return com.mivalio.bridge.util.GlobalSwitch.commercialPrepareServer ? KDHttpGlobalConfig.KDCommercialHttpConfig.commercialHttpPort.COMMERCIAL_PORT_PREPARE
                : KDHttpGlobalConfig.KDCommercialHttpConfig.commercialHttpPort.COMMERCIAL_PORT_RELEASE;
    }

    /**
     * Ignores every switch and returns an empty string, since KDDriveHttpConfig holds no values.
     */
    public static String getDriveHost() {
        return "";
    }

    /**
     * Returns 0 whatever the switches are set to.
     */
    public static int getDrivePort() {
        return 0;
    }
}
