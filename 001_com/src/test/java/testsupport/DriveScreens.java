package testsupport;

import com.mivalio.biz.drive.account.DriveAccountManager;
import com.mivalio.biz.taxi.account.AccountLoginManager;
import com.mivalio.bridge.tcp.CoreService;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.ordertype.OrderTypeSlideSwitch;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.widgets.adapter.OrderTypeAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The app's main activity and its fragment stack, for tests that open screens as the app does. */
public final class DriveScreens {

    private static ServiceController<CoreService> core;

    private DriveScreens() {
    }

    /** Starts PublishActivity (as LoadActivity hands over to it) and waits for its home page. */
    public static PublishActivity home() {
        StandIn.server();
        core = Passenger.bindCoreService();
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class).setup().get();
        StandIn.await(5000, () -> "HomePageFragment".equals(topName(activity)));
        return activity;
    }

    /**
     * Forgets the drive account and the CoreService of this test's App (AppRunner forgets the
     * rest); call it after each test.
     */
    public static void reset() {
        DriveAccountManager.clearInstance();
        if (core != null) core.destroy();
        core = null;
    }

    /** The simple class name of the fragment on top of the stack. */
    public static String topName(PublishActivity activity) {
        String name = activity.getTopFragmentName();
        return name == null ? null : name.substring(name.lastIndexOf('.') + 1);
    }

    /** The fragment on top of the stack. */
    public static KDBasePublishFragment top(PublishActivity activity) {
        return (KDBasePublishFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getFragmentStackManager().getTopFragmentMark().getMark());
    }

    /** Slides the home page's order types to the drive tab (order type 4), as a swipe does. */
    public static void driveTab(PublishActivity activity) {
        OrderTypeSlideSwitch slide = activity.findViewById(com.selnoren.taxi.passenger.R.id.orderTypeSlideSwitch);
        StandIn.await(5000, () -> index(slide, 4) >= 0);
        slide.scrollToIndex(index(slide, 4), 0);
        StandIn.await(500, () -> false);
    }

    private static int index(OrderTypeSlideSwitch slide, int orderType) {
        OrderTypeAdapter a;
        try {
            java.lang.reflect.Field field = OrderTypeSlideSwitch.class.getDeclaredField("adapter");
            field.setAccessible(true);
            a = (OrderTypeAdapter) field.get(slide);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getOrderTypeAt(i) == orderType) return i;
        }
        return -1;
    }

    /**
     * Logs a passenger in the way the login page does (a code asked for, then given back) and
     * waits for the drive account login that follows.
     */
    public static void login(String mob) throws Exception {
        StandIn.server();
        AccountLoginManager.getInstance().queryVerificationCode2("86", mob, 0);
        String[] code = new String[1];
        StandIn.await(5000, () -> (code[0] = code(mob)) != null);
        AccountLoginManager.getInstance().login("86", mob, code[0]);
        StandIn.await(8000, () -> DriveAccountManager.getInstance().isLogin());
    }

    private static String code(String mob) {
        try {
            String body = get("/stub/sms?mob=" + mob);
            int i = body.indexOf("\"code\":\"");
            return i < 0 ? null : body.substring(i + 8, body.indexOf('"', i + 8));
        } catch (Exception e) {
            return null;
        }
    }

    /** The stand-in server's orders and records, as JSON (GET /stub/state). */
    public static String stubState() throws Exception {
        return get("/stub/state");
    }

    /**
     * Calls the drive gateway of the stand-in as the passenger logged in (the app's drive token),
     * e.g. to make orders that a test then finds in the app; returns the reply's text.
     */
    public static String gateway(String method, String body) throws Exception {
        String token = ((com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager) com.mivalio.bridge.BridgeFactory
                .get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDrive().getUserInfo().getToken();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(StandIn.base() + "/gateway?method=" + method
                + "&v=1.0.0&token=" + token).openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(StandIn.base() + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
