package com.selnoren.taxi.passenger;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppRunner;
import testsupport.Screens;

/** The older version's screens that the manifest declares. */
@RunWith(AppRunner.class)
public class OlderScreensTest {

    /** Each older activity of the manifest opens: its class is built, its layout and resources ship. */
    @Test
    public void olderScreensOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (!info.name.startsWith("com.selnoren.taxi.passenger.") || info.name.contains(".wxapi.")) continue;
            try {
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup();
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
