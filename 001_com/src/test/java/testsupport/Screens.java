package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.activities.LoadActivity;
import com.mivalio.ui.taxi.activities.PublishActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import java.time.Duration;

/** The app's screens as the app opens them: LoadActivity, the activity it starts, the fragment stack. */
public final class Screens {

    private Screens() {
    }

    /** Runs LoadActivity from the given intent (the launcher's when null) through its splash time. */
    public static LoadActivity load(Intent intent) {
        if (intent == null) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
        idle(6000);
        return load;
    }

    /** The activity that the given one started last, started from its intent. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(type, intent).setup().get();
            idle(1000);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The program from its launcher up to PublishActivity with its home page. */
    public static PublishActivity publish() {
        try {
            StandIn.server().trustSelf();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        bindCoreService();
        PublishActivity publish = (PublishActivity) next(load(null));
        // the home page has located the passenger and resolved the pickup address (and its city)
        StandIn.await(10000, () -> !com.mivalio.biz.taxi.common.TaxiCityConfigManager.getInstance().getCurrentCity().isEmpty());
        return publish;
    }

    /** The fragment on top of PublishActivity's stack. */
    public static KDBasePublishFragment top(PublishActivity activity) {
        return activity.getFragmentStackManager().getTopFragment();
    }

    /**
     * Taps the view as a finger does: fails unless it is shown, enabled, has a width and a height,
     * lies inside the window and, where it is a text or holds texts, shows a word (else an image).
     */
    public static void tap(android.view.View view) {
        idle(50); // the screen is drawn before a finger reaches it
        seen(view);
        if (!view.isEnabled()) throw new AssertionError(name(view) + " is not enabled");
        view.performClick();
    }

    /** Fails unless a user can see the view: shown, sized, inside the window, with a word or an image. */
    public static void seen(android.view.View view) {
        if (view == null) throw new AssertionError("no view to tap");
        if (!view.isShown()) throw new AssertionError(name(view) + " is not shown");
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new AssertionError(name(view) + " is " + view.getWidth() + "x" + view.getHeight());
        }
        android.graphics.Rect r = new android.graphics.Rect();
        if (!view.getGlobalVisibleRect(r) || r.isEmpty()) throw new AssertionError(name(view) + " lies outside the window");
        java.util.List<android.widget.TextView> texts = new java.util.ArrayList<>();
        collectTexts(view, texts);
        if (!texts.isEmpty()) {
            for (android.widget.TextView t : texts) {
                if (t.getText().toString().trim().length() > 0 || (t.getHint() != null && t.getHint().length() > 0)) return;
            }
            throw new AssertionError(name(view) + " shows no word");
        }
        if (!shows(view)) throw new AssertionError(name(view) + " shows neither a word nor an image");
    }

    private static void collectTexts(android.view.View view, java.util.List<android.widget.TextView> texts) {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) return;
        if (view instanceof android.widget.TextView) texts.add((android.widget.TextView) view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), texts);
        }
    }

    private static boolean shows(android.view.View view) {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) return false;
        if (view.getBackground() != null) return true;
        if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) return true;
        if (view instanceof android.widget.RatingBar && ((android.widget.RatingBar) view).getProgressDrawable() != null) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i))) return true;
        }
        return false;
    }

    private static String name(android.view.View view) {
        String id;
        try {
            id = view.getId() == android.view.View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            id = String.valueOf(view.getId());
        }
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id);
    }

    /** WeChat installed on the device, at an open-SDK level that takes shares (the WeChat stand-in answers only then). */
    public static void installWeChat() {
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new android.os.Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 553779201);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Runs the main looper's clock on by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static org.robolectric.android.controller.ServiceController<com.mivalio.bridge.tcp.CoreService> coreService;

    /**
     * Lets the app's binding of its TCP service reach the service, which Robolectric does not do by
     * itself; the service is created when the app has started it (see startedServices).
     */
    public static void bindCoreService() {
        coreService = Robolectric.buildService(com.mivalio.bridge.tcp.CoreService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName("com.selnoren.taxi.passenger", "com.mivalio.bridge.tcp.CoreService"),
                coreService.get().onBind(new Intent()));
    }

    /** Creates the TCP service once the app has started it, as the system does on startService. */
    public static void startedServices() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (coreService != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(com.mivalio.bridge.tcp.CoreService.class.getName())) {
                coreService.create().startCommand(0, 1);
                coreService = null;
            }
        }
    }

    /**
     * Logs in from the home page's order button as a guest does: the number, the code the
     * stand-in issued, and a nickname; back on the home page.
     */
    public static void login(PublishActivity publish, String mob) {
        KDBasePublishFragment login = tapUntil(publish, com.selnoren.taxi.passenger.R.id.publishTimelyBtn,
                com.mivalio.ui.taxi.fragments.LoginFragment.class);
        ((android.widget.EditText) login.findViewById(com.selnoren.taxi.passenger.R.id.edittext_mobile_number)).setText(mob);
        tap(login.findViewById(com.selnoren.taxi.passenger.R.id.resend_verify_code));
        if (!StandIn.await(10000, () -> StandIn.server().lastCode(mob) != null)) throw new AssertionError("no code");
        idle(500);
        ((android.widget.EditText) login.findViewById(com.selnoren.taxi.passenger.R.id.regist_v1_verify)).setText(StandIn.server().lastCode(mob));
        tap(login.findViewById(com.selnoren.taxi.passenger.R.id.regist_v1_next));
        if (!StandIn.await(10000, () -> top(publish) != login)) throw new AssertionError("not logged in");
        KDBasePublishFragment nick = top(publish);
        ((android.widget.EditText) nick.findViewById(com.selnoren.taxi.passenger.R.id.nickname_edittext)).setText("Lin");
        tap(nick.findViewById(com.selnoren.taxi.passenger.R.id.setnickname_confirm));
        if (!StandIn.await(10000, () -> top(publish) != nick)) throw new AssertionError("no nickname");
        startedServices();
    }

    /**
     * Taps a view of the top screen until the given screen opens, as a passenger taps again after
     * the "locating" hint; fails after 10 s.
     */
    public static <F extends KDBasePublishFragment> F tapUntil(PublishActivity publish, int viewId, Class<F> screen) {
        KDBasePublishFragment from = top(publish);
        if (!StandIn.await(10000, () -> {
            if (top(publish) == from) tap(from.findViewById(viewId));
            idle(300);
            return screen.isInstance(top(publish));
        })) throw new AssertionError(screen.getSimpleName() + " not opened; top " + top(publish)
                + ", last hint " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        return screen.cast(top(publish));
    }

    /** Clicks the first row of a list once it has rows (10 s at most). */
    public static void pickFirst(KDBasePublishFragment screen, int listId) {
        if (!StandIn.await(10000, () -> {
            android.widget.ListView list = screen.getView().findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
        })) throw new AssertionError("no rows in the list of " + screen);
        android.widget.ListView list = screen.getView().findViewById(listId);
        tapRow(list, list.getHeaderViewsCount());
        idle(500);
    }

    /**
     * Taps a row of the list (or a cell of the grid) as a finger does: the list must be seen, and the row too where the
     * list has laid it out.
     */
    public static void tapRow(android.widget.AbsListView list, int position) {
        idle(100);
        seen(list);
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row != null) seen(row);
        else row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** From the home page: the destination by POI search, the confirmation page, the order sent. */
    public static KDBasePublishFragment sendOrderTo(PublishActivity publish, String keyword) {
        KDBasePublishFragment destination = tapUntil(publish, com.selnoren.taxi.passenger.R.id.publishTimelyBtn,
                com.mivalio.ui.taxi.fragments.destination.TaxiOrderDestinationFragment.class);
        ((android.widget.EditText) destination.getView().findViewById(com.selnoren.taxi.passenger.R.id.destination_edittext)).setText(keyword);
        pickFirst(destination, com.selnoren.taxi.passenger.R.id.search_destination_listview);
        if (!(top(publish) instanceof com.mivalio.ui.taxi.fragments.confirmation.TaxiTimelyOrderConfirmationFragment)) {
            throw new AssertionError("no confirmation page; top " + top(publish));
        }
        tap(top(publish).getView().findViewById(com.selnoren.taxi.passenger.R.id.confirm_button));
        if (!StandIn.await(10000, () -> top(publish) instanceof com.mivalio.ui.taxi.fragments.WaitForOrdeAcceptedFragment)) {
            throw new AssertionError("order not sent; top " + top(publish));
        }
        return top(publish);
    }
}
