/*
 * Starts this app's own launcher activity through the host when run.
 */
package com.selnoren.taxi.passenger.notification;

import android.content.Intent;

class LaunchAppRunnable implements Runnable {

    final NotificationJumpProxy host;
    LaunchAppRunnable(NotificationJumpProxy host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The host's own package name is used, so this app's entry activity is opened.
        Intent launchIntentForPackage = host.getPackageManager().
                getLaunchIntentForPackage(host.getApplicationContext().getPackageName());
        host.startActivity(launchIntentForPackage);
    }

}
