package com.mivalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.OrderInfoFragment;
import com.mivalio.ui.taxi.fragments.payment.TaxiOrderInfoFragment;
import com.mivalio.ui.taxi.fragments.payment.TaxiOrderPaymentFragment;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * Starts the stand-in server on this machine, then the program in its host, Robolectric: the App from
 * the manifest, then the launcher activity,
 * and on from there as the app routes. Prints each activity, its fragments, dialogs and the texts on
 * screen, and saves a screenshot of each screen under target/screenshots. From the home page it
 * goes on through a taxi trip as a passenger does: logs in with the code the server
 * sent, sends an order, sees it accepted over TCP, boards, pays (the payment stand-in answers
 * unpaid) and rates it, printing what the server computed at each step; a step that fails fails
 * the run. Run it with the README's start command; the test suite does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    private static final int HOPS = Integer.getInteger("start.hops", 4);
    private static final long WAIT_MS = Long.getLong("start.wait", 5000);

    @Test
    public void start() throws Exception {
        StandIn.server().trustSelf();
        System.out.println("Stand-in server (server.local): " + System.getProperty("server.local"));
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Screens.bindCoreService();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        for (int hop = 1; intent != null && hop <= HOPS; hop++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activity = controller.get();
            Dialog dialog = settle();
            while (dialog != null && dialog.isShowing() && acceptDialog(hop, activity, dialog)) {
                dialog = settle();
            }
            report(hop + "-" + activity.getClass().getSimpleName(), activity);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        if (activity instanceof PublishActivity) {
            trip((PublishActivity) activity);
        }
    }

    /** A taxi trip from the home page, each step against the stand-in server. */
    private static void trip(PublishActivity publish) throws Exception {
        StandIn.await(10000, () -> !TaxiCityConfigManager.getInstance().getCurrentCity().isEmpty());
        Screens.login(publish, "13900003333");
        step("logged in as " + ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid()
                + " with the code the server sent", publish, "3-login");
        Screens.sendOrderTo(publish, "国贸");
        step("order sent", publish, "4-order");
        check(StandIn.await(15000, () -> Screens.top(publish) instanceof OrderInfoFragment), "no accepted order");
        check(StandIn.state().contains("accept, pushed over tcp to 1 connection"), "accept not pushed over TCP");
        step("accepted over TCP", publish, "5-accepted");

        KDBasePublishFragment trip = Screens.top(publish);
        Screens.tap(trip.findViewById(R.id.confirm_aboard_button));
        check(Publish.pressInDialog(R.id.negative), "no aboard dialog");
        Screens.idle(500);
        Screens.tap(trip.findViewById(R.id.confirm_aboard_button));
        check(StandIn.await(10000, () -> Screens.top(publish) instanceof TaxiOrderPaymentFragment), "no payment page");
        step("aboard, to pay", publish, "6-payment");

        KDBasePublishFragment pay = Screens.top(publish);
        ((EditText) pay.findViewById(R.id.fee_edittext)).setText("35");
        ShadowToast.reset();
        Screens.tap(pay.findViewById(R.id.payment_button));
        check(StandIn.await(10000, () -> ShadowToast.getTextOfLatestToast() != null), "no payment answer");
        check(publish.getString(R.string.taxi_payment_failure).equals(ShadowToast.getTextOfLatestToast())
                && Screens.top(publish) == pay && StandIn.state().contains("pay sign 35.0"), "not the unpaid path");
        step("paid 35: " + ShadowToast.getTextOfLatestToast(), publish, "7-unpaid");

        Screens.tap(pay.findViewById(R.id.titlebarRightTV));
        Publish.pressInDialog(R.id.negative);
        check(StandIn.await(10000, () -> Screens.top(publish) instanceof TaxiOrderInfoFragment), "no rating page");
        RatingBar stars = Screens.top(publish).findViewById(R.id.evaluate_rating_bar);
        Screens.seen(stars);
        stars.setRating(5);
        Screens.idle(1000); // the comment details open under the stars
        step("to rate: 5 stars", publish, "8-rating");
        Screens.tap(Screens.top(publish).findViewById(R.id.confirm_button));
        check(StandIn.await(10000, () -> StandIn.state().contains("rate 5")) && StandIn.state().contains("\"status\":6"), "not rated");
        step("rated 5", publish, "9-rated");
    }

    private static int records;

    /** Prints the step, what the server recorded since the last one, and the screen. */
    private static void step(String name, Activity activity, String shot) throws Exception {
        System.out.println("Step: " + name);
        org.json.JSONArray list = new org.json.JSONObject(StandIn.state()).getJSONArray("records");
        for (; records < list.length(); records++) {
            System.out.println("  server: " + list.getJSONObject(records).getString("what"));
        }
        report(shot, activity);
    }

    static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError(what);
        }
    }

    /** Runs the main looper for the wait time and returns the dialog that shows last, if any. */
    private static Dialog settle() {
        for (long t = 0; t < WAIT_MS; t += 250) {
            ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Prints a dialog's texts and presses its first button, as a user accepting it would. */
    private static boolean acceptDialog(int hop, Activity activity, Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("  dialog over " + activity.getClass().getSimpleName() + ":" + texts);
        View button = findButton(root);
        if (button == null) {
            return false;
        }
        System.out.println("  pressing \"" + ((TextView) button).getText() + "\"");
        Screens.tap(button);
        return true;
    }

    private static View findButton(View view) {
        if (view instanceof android.widget.Button && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void report(String shot, Activity activity) throws Exception {
        System.out.println("Screen " + shot + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        for (String fragment : fragments(activity)) {
            System.out.println("  fragment: " + fragment);
        }
        show(activity.getWindow().getDecorView(), shot);
    }

    /** Prints the texts shown under the view (a screen's or a dialog's window) and saves a screenshot of it. */
    static void show(View root, String shot) throws Exception {
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("  texts:" + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // A removed page stays drawn over the others until its exit animation ends, which a
            // drawing without the device's frame clock never reaches: the first frame starts it,
            // then clearing ends it, as its 300 ms would on a device.
            root.draw(new Canvas(bitmap));
            endExitAnimations(root);
            bitmap.eraseColor(0);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screenshots");
            dir.mkdirs();
            File file = new File(dir, shot + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file.getPath());
        }
    }

    private static void endExitAnimations(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.clearDisappearingChildren();
            for (int i = 0; i < group.getChildCount(); i++) {
                endExitAnimations(group.getChildAt(i));
            }
        }
    }

    /** The support library's added fragments, read from its fragment manager. */
    private static List<String> fragments(Activity activity) throws Exception {
        List<String> names = new java.util.ArrayList<>();
        if (activity instanceof android.support.v4.app.FragmentActivity) {
            Object manager = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager();
            Field added = manager.getClass().getDeclaredField("mAdded");
            added.setAccessible(true);
            List<?> list = (List<?>) added.get(manager);
            if (list != null) {
                for (Object fragment : list) {
                    android.support.v4.app.Fragment f = (android.support.v4.app.Fragment) fragment;
                    names.add(f.getClass().getName() + (f.isVisible() ? "" : " (hidden)"));
                }
            }
        }
        return names;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.append(" [").append(text).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
