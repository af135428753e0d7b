// Stand-in for the Alipay cashier SDK's com.alipay.android.app.pay.GlobalConstant (the vendor SDK is not served by
// any registry).
package com.alipay.android.app.pay;

public class GlobalConstant {
    /** The version of the cashier's API. */
    public static final String r = "1.0.0";
    /** Where the monitor's logs go. */
    public static final String z = "https://mobilegw.alipay.com/mgw.htm";

    private GlobalConstant() {
    }
}
