package com.selnoren.taxi.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.selnoren.taxi.passenger.activity.SettingActivity;
import com.selnoren.taxi.passenger.activity.lottery.LotteryWebActivity;
import com.selnoren.taxi.passenger.service.CoreService;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Screens;
import testsupport.StandIn;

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

    /** The settings' update row, with no newer version on the server, says the app is up to date. */
    @Test
    public void settingCheckUpdateSaysUpToDate() throws Exception {
        StandIn.server();
        Passenger.login("13800000195");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.idle(500);
        setting.findViewById(R.id.setting_check_update).performClick();
        assertTrue(StandIn.await(5000, () -> setting.getString(R.string.settingactivity_latest_version).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** With a newer version known, the update row's dialog opens its download on OK only, not on Cancel. */
    @Test
    public void settingUpdateDialogCancelOpensNothing() throws Exception {
        Passenger.login("13800000196");
        KDPreferenceManager.getTaxiPreference().setNewVersionUrl(StandIn.base() + "/download/passenger.apk");
        KDPreferenceManager.getTaxiPreference().setNewVersionVer("99.0");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_check_update).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle(100);
        assertNull(shadowOf(setting).getNextStartedActivity());
        setting.findViewById(R.id.setting_check_update).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertEquals(Intent.ACTION_VIEW, shadowOf(setting).getNextStartedActivity().getAction());
    }

    /** The lottery page's finished call, made on the page's bridge thread, relabels the title bar's button. */
    @Test
    public void lotteryFinishedRelabelsTheButton() throws Exception {
        Passenger.login("13800000194");
        Activity lottery = Robolectric.buildActivity(LotteryWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LotteryWebActivity.class).putExtra("oid", "1")).setup().get();
        Object bridge = shadowOf((WebView) lottery.findViewById(R.id.webview)).getJavascriptInterface("lotteryObj");
        Method finished = bridge.getClass().getMethod("onLotteryFinished");
        finished.setAccessible(true);
        Throwable[] thrown = {null};
        Thread page = new Thread(() -> {
            try {
                finished.invoke(bridge);
            } catch (Throwable e) {
                thrown[0] = e.getCause() != null ? e.getCause() : e;
            }
        });
        page.start();
        page.join();
        Screens.idle(100);
        assertNull(String.valueOf(thrown[0]), thrown[0]);
        ArrayList<View> shown = new ArrayList<>();
        lottery.getWindow().getDecorView().findViewsWithText(shown, lottery.getString(R.string.lottery_web_finish), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }
}
