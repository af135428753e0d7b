// Stand-in for the Agoo push SDK's org.android.agoo.AgooSettings (the vendor SDK is not served by any registry).
package org.android.agoo;

import android.content.Context;

import com.taobao.agoo.TaobaoRegister;

public class AgooSettings {

    private AgooSettings() {
    }

    /** The device token this device registered under, or null before registration. */
    public static String j(Context context) {
        return TaobaoRegister.getRegistrationId(context);
    }
}
