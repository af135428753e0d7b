/*
 * Starts DownloadService once the device finishes booting, so that its start command reloads
 * unfinished tasks from the database. A media-mount broadcast is only logged, and a connectivity
 * change is matched but does nothing.
 */
package cn.trinea.android.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.d("DownloadReceiver", "Received broadcast intent for " + Intent.ACTION_BOOT_COMPLETED);
            startDownloadService(context);
        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            Log.d("DownloadReceiver", "Received broadcast intent for " + Intent.ACTION_MEDIA_MOUNTED);
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

        }
    }

    private void startDownloadService(Context context) {
        // The intent carries no action, which sends onStartCommand down its reload branch.
        context.startService(new Intent(context, DownloadService.class));
    }

}
