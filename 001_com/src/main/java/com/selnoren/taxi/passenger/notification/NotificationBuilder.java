/*
 * Collects notification settings through setters and turns them into a Notification in build.
 * Fields never set keep Java defaults (0, null, false), and build can be called again to make
 * another Notification from the same values.
 */
package com.selnoren.taxi.passenger.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationBuilder {

    private int icon;
    private String title;
    private String contentText;

    private Context context;

    private boolean autoCancel;

    /**
     * Timestamp passed to the Notification constructor; 0 unless setWhen is called.
     */
    private long when;

    private PendingIntent contentIntent;
    private Uri sound;
    private long[] vibrate;

    private boolean ongoing;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    /**
     * contentText serves as both ticker text and body text. Sound and vibrate are copied only when
     * set, so the Notification otherwise keeps its own defaults. autoCancel and ongoing are OR'd
     * into flags, so both may be on together.
     */
    public Notification build() {
        Notification notification = new Notification(icon, contentText, when);
        notification.setLatestEventInfo(context, title, contentText, contentIntent);

        if ( sound != null ) {
            notification.sound = sound;
        }

        if ( vibrate != null ) {
            notification.vibrate = vibrate;
        }

        if ( autoCancel ) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        if ( ongoing ) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        return notification;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 即 setTitle */
    public void setContentTitle(String title) {
        setTitle(title);
    }

    /** 即 setIcon */
    public void setSmallIcon(int icon) {
        setIcon(icon);
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }

    public void setVibrate(long[] vibrate) {
        this.vibrate = vibrate;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

}
