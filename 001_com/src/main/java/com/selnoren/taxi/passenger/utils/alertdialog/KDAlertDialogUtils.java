/*
 * Sends an app broadcast through BroadcastUtil whose Intent carries only the hide-dialog action
 * string.
 */
package com.selnoren.taxi.passenger.utils.alertdialog;

import android.content.Intent;

import com.selnoren.taxi.passenger.receiver.BroadcastUtil;

public class KDAlertDialogUtils {
    public static final String hideDialogAction = "com.selnoren.taxi.passenger.ACTION_HIDE_DIALOG";


    public static void sendHideDialogBroadcast() {
        Intent intent = new Intent(hideDialogAction);
        BroadcastUtil.sendAppBroadcast(intent);
    }
}
