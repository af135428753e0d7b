/*
 * Runnable that reopens the app: it asks the package manager for the launch intent of the proxy's
 * own package and starts it from the proxy.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.selnoren.taxi.passenger.notification.NotificationJumpProxy;

public class LaunchAppRunnable implements Runnable {
    final NotificationJumpProxy proxy;

    public LaunchAppRunnable(NotificationJumpProxy proxy) {

        this.proxy = proxy;
    }

    @Override
    public void run() {

        PackageManager pm = proxy.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(proxy.getApplicationContext()
                .getPackageName());
        proxy.startActivity(launchIntent);
    }
}
