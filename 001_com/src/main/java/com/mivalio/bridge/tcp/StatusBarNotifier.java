/*
 * Holds the notification service and a map of NotificationInfo, which keeps a count and picks its
 * message text by comparing its id to string resource ids.
 */
package com.mivalio.bridge.tcp;

import android.app.NotificationManager;
import android.content.Context;

import com.selnoren.taxi.passenger.R;

import java.util.HashMap;

public class StatusBarNotifier {

    /**
     * Android vibration pattern: wait 0 ms, vibrate 250, pause 250, vibrate 250.
     */
    static final long[] vibratePattern = new long[] { 0, 250, 250, 250 };
    private NotificationManager notificationManager;
    private Context context;
    private HashMap<Long, NotificationInfo> notifications;

    public StatusBarNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = new HashMap<Long, NotificationInfo>();
    }

    class NotificationInfo {
        private long id;
        private int count;
        StatusBarNotifier owner;

        /**
         * Zero adds one to count, and any other size replaces it: from 0, setSize(0) twice gives
         * 2, then setSize(5) gives 5.
         */
        public void setSize(int size) {
            if (size == 0) {
                count++;
            } else {
                count = size;
            }
        }

        /**
         * owner must be set before this is called; ids other than these two resources give null.
         */
        public String getMessage() {
            if (id == R.string.notifiers_new_message_title) {
                return owner.context.getString(R.string.sms_from, count);
            } else if (id == R.string.notify_order_accept) {
                return owner.context.getString(R.string.order_accpet);
            }
            return null;
        }
    }
}
