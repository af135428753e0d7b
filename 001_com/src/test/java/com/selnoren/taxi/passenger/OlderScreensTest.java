package com.selnoren.taxi.passenger;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.selnoren.taxi.passenger.service.CoreService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Screens;

/** The older version's screens that the manifest declares. */
@RunWith(AppRunner.class)
public class OlderScreensTest {

    /**
     * Older screens that need the order or the form data their launchers hand them: OlderChatTest,
     * OlderOrderScreensTest, OlderPublishTest and OlderSpecialCarTest open them that way.
     */
    private static final List<String> OPENED_BY_LAUNCHER = Arrays.asList(
            "activity.ChatActivity", "activity.ChatWaitActivity", "activity.PublishToActivity",
            "activity.payandevaluate.EvaluateDissatisfiedActivity",
            "activity.specialcar.SpecialCarOrderInfoActivity", "activity.specialcar.SpecialCarPaymentActivity");

    /** Each older activity of the manifest opens: its class is built, its layout and resources ship. */
    @Test
    public void olderScreensOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A passenger is logged in, and the older core service answers its binding, as on a device.
        Passenger.login("13800000190");
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.buildService(CoreService.class).create().get().onBind(null));
        // the picture that the picture viewer (ImageViewActivity, the one screen that reads "path") shows
        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (!info.name.startsWith("com.selnoren.taxi.passenger.") || info.name.contains(".wxapi.")
                    || OPENED_BY_LAUNCHER.contains(info.name.substring("com.selnoren.taxi.passenger.".length()))) continue;
            try {
                Intent intent = new Intent(app, Class.forName(info.name)).putExtra("path", picture.getPath());
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
                Screens.idle(500);
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failed.add(info.name + ": " + e + (cause == e ? "" : " <- " + cause));
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
