package testsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivalio.biz.taxi.account.AccountLoginManager;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.tcp.CoreService;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;

import org.robolectric.Robolectric;

/**
 * PublishActivity as LoadActivity leaves it (HomePageFragment on its stack), with a passenger logged
 * in through the app's login and the stand-in server running; screens are opened from the top fragment with FragmentIntent,
 * as the app opens them.
 */
public final class Publish {

    private Publish() {
    }

    /**
     * Starts PublishActivity, waits for the home page to know its city, logs the passenger in with
     * the code the stand-in sends, as the login screen does (AccountLoginManager), and lets the TCP
     * service bind as it does on a device.
     */
    public static PublishActivity open(String mob) {
        try {
            StandIn.server();
        } catch (IllegalStateException e) {
            // a test of another sandbox started it: the server is up on the ports of the setting
            if (!(e.getCause() instanceof java.net.BindException)) throw e;
        }
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class).setup().get();
        StandIn.await(5000, () -> top(activity) != null
                && !android.text.TextUtils.isEmpty(TaxiCityConfigManager.getInstance().getCurrentCity()));
        UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        // the TCP service that the login binds
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ServiceController<CoreService> service = Robolectric.buildService(CoreService.class);
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, CoreService.class), service.get().onBind(new android.content.Intent()));
        AccountLoginManager.getInstance().queryVerificationCode2("86", mob, 0);
        String[] code = new String[1];
        StandIn.await(3000, () -> (code[0] = get("/stub/sms?mob=" + mob).replaceAll(".*\"code\":\"?(\\d+).*", "$1")).matches("\\d+"));
        AccountLoginManager.getInstance().login("86", mob, code[0]);
        StandIn.await(3000, session::isLogin);
        service.create(); // connects and authenticates the passenger now logged in
        StandIn.await(500, () -> false);
        StandIn.await(300, () -> false);
        return activity;
    }

    public static KDBasePublishFragment top(PublishActivity activity) {
        return activity.getFragmentStackManager().getTopFragment();
    }

    /** Starts the intent from the top fragment and waits until its destination is on top. */
    public static <T extends KDBasePublishFragment> T start(PublishActivity activity, FragmentIntent intent) {
        top(activity).startFragment(intent);
        return await(activity, intent.getDestinationFragment(), 3000);
    }

    /** Waits until a fragment of the class is on top; returns it, or null after ms. */
    @SuppressWarnings("unchecked")
    public static <T extends KDBasePublishFragment> T await(PublishActivity activity, Class<?> type, long ms) {
        StandIn.await(ms, () -> type.isInstance(top(activity)) && top(activity).getView() != null);
        KDBasePublishFragment f = top(activity);
        return type.isInstance(f) ? (T) f : null;
    }

    /** Presses the view of the id in the dialog that shows last (a CustomAlertDialog's positive/negative); false when none shows. */
    public static boolean pressInDialog(int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return false;
        View v = dialog.getWindow().getDecorView().findViewById(id);
        if (v == null) return false;
        v.performClick();
        StandIn.await(200, () -> false);
        return true;
    }

    /** All texts shown under the view, joined by '|'. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** GETs a path of the stand-in server (e.g. /stub/state) as text. */
    public static String get(String path) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StandIn.base() + path)
                    .openConnection(java.net.Proxy.NO_PROXY);
            try (java.io.InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
