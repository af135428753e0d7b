/*
 * Sends broadcasts that carry the application object's hash code as the extra receiverUnique and
 * require a receiver permission.
 */
package com.mivalio.ui.common.components.receiver;

import android.content.Context;
import android.content.Intent;

import com.mivalio.bridge.App;

public class BroadcastUtil {
    public static void sendUniqueBroadcast(Context context, Intent intent) {
        intent.putExtra("receiverUnique", App.getApp().hashCode());
        context.sendBroadcast(intent, "com.selnoren.taix.passenger.RECEIVER");
    }

    /**
     * Uses the application object as the context.
     */
    public static void sendUniqueBroadcast(Intent intent) {
        sendUniqueBroadcast(App.getApp(), intent);
    }
}
