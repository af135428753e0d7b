// Stand-in for the plug-in framework's com.nornevel.framework.AtlasConfig (the vendor framework is not served by
// any registry).
package com.nornevel.framework;

public class AtlasConfig {
    /** The bundles the host starts with, by package name. */
    public static String[] a = new String[0];

    private AtlasConfig() {
    }
}
