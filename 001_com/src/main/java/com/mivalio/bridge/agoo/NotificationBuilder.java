/*
 * Collects notification settings in mutable fields and turns them into an Android Notification
 * when build() is called. Callers use whichever setters they need, then call build(), which reads
 * the fields at that moment; later setter calls do not change a Notification already built. Sound
 * and vibration are applied only when set, so unset ones leave the builder's own defaults.
 */
package com.mivalio.bridge.agoo;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

/**
 * Collects what Notifier sets and builds the Notification. Fields that are never set keep Java
 * defaults: icon 0, when 0, and null texts and intent.
 */
public class NotificationBuilder {

    private Context context;

    private int icon;
    private String title;
    private String message;
    private long when;
    private PendingIntent pendingIntent;
    private Uri sound;
    private long[] vibrate;
    private boolean autoCancel;
    private boolean onGoing;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new Notification.Builder, so build() can be repeated after changing
     * fields.
     */
    public Notification build() {
        // message is also used as the ticker text.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setWhen(when)
                .setContentIntent(pendingIntent)
                .setAutoCancel(autoCancel)
                .setOngoing(onGoing);
        // A null Uri is skipped rather than passed, leaving no sound set on the builder.
        if (sound != null) {
            builder.setSound(sound);
        }
        if (vibrate != null) {
            builder.setVibrate(vibrate);
        }
        return builder.build();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }

    /**
     * The array reference is kept as given, so changes to it before build() are picked up.
     */
    public void setVibrate(long[] vibrate) {
        this.vibrate = vibrate;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void setOnGoing(boolean onGoing) {
        this.onGoing = onGoing;
    }
}
