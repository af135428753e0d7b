/*
 * Sends the current stats payload on a new StatsThread, but only while the device reports a
 * network connection.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class StatsStarter {
    public static void startStatistics(Context ctx) {
        if (DeviceUtils.isNetworkAvailable(ctx)) {
            String url = StatsBuffer.buildPayload(ctx);
            if (!TextUtils.isEmpty(url))
                new StatsThread(url).start();
        }
    }
}
