// Stand-in for the Alipay cashier SDK's com.alipay.android.app.monitor.MonitorEnum (the vendor SDK is not served
// by any registry): the kinds of monitor logs, each with the tag its log files are named with.
package com.alipay.android.app.monitor;

public enum MonitorEnum {
    AppCrash("AppCrash"), UI("UI");

    private final String tag;

    MonitorEnum(String tag) {
        this.tag = tag;
    }

    public String a() {
        return tag;
    }
}
