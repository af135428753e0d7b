// Stand-in for the Agoo push SDK's org.android.agoo.log.AgooLog (the vendor SDK is not served by any registry).
package org.android.agoo.log;

import android.util.Log;

public class AgooLog {

    private AgooLog() {
    }

    public static void d(String tag, String msg, Throwable e) {
        Log.d(tag, msg, e);
    }
}
