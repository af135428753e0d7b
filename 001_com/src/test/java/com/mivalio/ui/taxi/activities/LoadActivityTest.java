package com.mivalio.ui.taxi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mivalio.bridge.util.GlobalSwitch;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.outset.TaxiOrderOutsetFragment;
import com.mivalio.ui.taxi.fragments.setting.SettingFragment;
import com.selnoren.taxi.passenger.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppRunner;
import testsupport.Publish;
import testsupport.Screens;

@RunWith(AppRunner.class)
public class LoadActivityTest {

    @After
    public void auditOff() {
        GlobalSwitch.auditNoticeEnabled = false;
    }

    /**
     * The launcher from the manifest shows the splash, then PublishActivity with the home page,
     * whose Menu opens the settings at a touch.
     */
    @Test
    public void launcherShowsSplashThenHomePage() {
        Intent launch = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selnoren.taxi.passenger");
        assertEquals(LoadActivity.class.getName(), launch.getComponent().getClassName());
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, launch).setup().get();
        assertNotNull(load.findViewById(R.id.layout_operation));
        assertNull("no home page before the splash time", shadowOf(load).peekNextStartedActivity());
        Screens.idle(6000);
        assertTrue(load.isFinishing());
        PublishActivity publish = (PublishActivity) Screens.next(load);
        assertTrue(Screens.top(publish) instanceof HomePageFragment);
        assertTrue(Screens.top(publish).isAdded());
        Screens.tap(Screens.top(publish).getView().findViewById(R.id.btn_menu));
        assertTrue(String.valueOf(Screens.top(publish)), Publish.await(publish, SettingFragment.class, 3000) != null);
    }

    /** After a drag of the map, a touch on the home page's pickup bubble opens the pickup search. */
    @Test
    public void homePageBubbleOpensPickupSearch() {
        PublishActivity publish = Screens.publish();
        View window = publish.getWindow().getDecorView();
        Screens.read(window, R.id.tv_title, "Block 89");
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100 + i * 10, 250 + i * 6, 0));
        }
        View title = window.findViewById(R.id.tv_title);
        assertNotNull("the drag hid the bubble", title);
        Screens.tap((View) title.getParent().getParent());
        assertNotNull(String.valueOf(Screens.top(publish)), Publish.await(publish, TaxiOrderOutsetFragment.class, 3000));
    }

    /** An H5 link kddcpublic://... reaches PublishActivity, decoded, as a push message. */
    @Test
    public void h5LinkIsHandedOnAsPushMessage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kddcpublic://%7B%22pd%22%3A100%7D"));
        Intent toPublish = shadowOf(Screens.load(link)).getNextStartedActivity();
        assertEquals("com.selnoren.taxi.passenger.AGOOPUSH_PUBLISH_ACTIVITY", toPublish.getAction());
        assertEquals("{\"pd\":100}", toPublish.getStringExtra("agoo_push_msg"));
    }

    /** An H5 link whose text holds a bare percent sign still opens the home page, its text undecoded. */
    @Test
    public void h5LinkWithABarePercentSignStillOpens() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kddcpublic://50%off"));
        Intent toPublish = shadowOf(Screens.load(link)).getNextStartedActivity();
        assertEquals("50%off", toPublish.getStringExtra("agoo_push_msg"));
    }

    /** Audit notices: declining quits without loading; accepting both loads, and is remembered. */
    @Test
    public void auditNoticesGateTheStart() {
        GlobalSwitch.auditNoticeEnabled = true;
        LoadActivity declined = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.negative));
        Screens.idle(6000);
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(declined).getNextStartedActivity());

        LoadActivity accepted = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        Screens.tap(first.findViewById(R.id.positive));
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        assertTrue(Publish.pressInDialog(R.id.positive));
        Screens.idle(6000);
        assertEquals(PublishActivity.class.getName(),
                shadowOf(accepted).getNextStartedActivity().getComponent().getClassName());

        ShadowDialog.reset();
        Robolectric.buildActivity(LoadActivity.class).setup();
        assertNull("accepted notices are not asked again", ShadowDialog.getLatestDialog());
    }
}
