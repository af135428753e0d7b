package com.mivalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Starts the stand-in server on this machine, then the program in its host, Robolectric: the App from
 * the manifest, then the launcher activity,
 * and on from there as the app routes. Prints each activity, its fragments, dialogs and the texts on
 * screen, and saves a screenshot of each screen under target/screenshots. Run it with the README's
 * start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    private static final int HOPS = Integer.getInteger("start.hops", 4);
    private static final long WAIT_MS = Long.getLong("start.wait", 5000);

    @Test
    public void start() throws Exception {
        testsupport.StandIn.server().trustSelf();
        System.out.println("Stand-in server (server.local): " + System.getProperty("server.local"));
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int hop = 1; intent != null && hop <= HOPS; hop++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            Dialog dialog = settle();
            while (dialog != null && dialog.isShowing() && acceptDialog(hop, activity, dialog)) {
                dialog = settle();
            }
            report(hop, activity);
            intent = shadowOf(activity).getNextStartedActivity();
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
        button.performClick();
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

    private static void report(int hop, Activity activity) throws Exception {
        System.out.println("Screen " + hop + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        for (String fragment : fragments(activity)) {
            System.out.println("  fragment: " + fragment);
        }
        StringBuilder texts = new StringBuilder();
        View root = activity.getWindow().getDecorView();
        collectTexts(root, texts);
        System.out.println("  texts:" + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screenshots");
            dir.mkdirs();
            File file = new File(dir, hop + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file.getPath());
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
