/*
 * Names the location library as a public string constant.
 */
package com.mivalio.capabilities.gaode.location.util;

public class Utils {

    public static final String libraryName = "lib-gaode-location";

}
