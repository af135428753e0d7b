/*
 * Holds a platform label made of "ANDROID_v" plus the app's version name.
 */
package com.mivalio.bridge.gardevia;

import com.mivalio.bridge.App;
import com.mivalio.bridge.util.Version;

public class GardeviaUtil {
    private static StringBuffer buffer = null;
    /**
     * Computed once, when the class is first loaded, by reading the version name from the App
     * instance.
     */
    public static final String platformVersion = "ANDROID_v"+ Version.getVersionName(App.getApp());// 获取平台信息(包含操作系统和具体版本)

    public static void onEvent(String eventId, String extraData) {
    }

}
