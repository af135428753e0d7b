package testsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivalio.biz.taxi.account.AccountLoginManager;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.bridge.BridgeFactory;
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
        StandIn.server();
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class).setup().get();
        StandIn.await(5000, () -> Screens.top(activity) != null
                && !android.text.TextUtils.isEmpty(TaxiCityConfigManager.getInstance().getCurrentCity()));
        // the TCP service that the login binds
        Screens.bindCoreService();
        login(mob);
        StandIn.await(3000, ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION"))::isLogin);
        StandIn.await(800, () -> false);
        return activity;
    }

    /**
     * Logs the passenger in as the login screen does (AccountLoginManager): the code asked for,
     * then given back as the stand-in sent it.
     */
    public static void login(String mob) {
        AccountLoginManager.getInstance().queryVerificationCode("86", mob, 0);
        if (!StandIn.await(5000, () -> StandIn.server().lastCode(mob) != null)) throw new AssertionError("no code");
        AccountLoginManager.getInstance().login("86", mob, StandIn.server().lastCode(mob));
    }

    /** Starts the intent from the top fragment and waits until its destination is on top. */
    public static <T extends KDBasePublishFragment> T start(PublishActivity activity, FragmentIntent intent) {
        Screens.top(activity).startFragment(intent);
        return await(activity, intent.getDestinationFragment(), 3000);
    }

    /** Waits until a fragment of the class is on top; returns it, or null after ms. */
    @SuppressWarnings("unchecked")
    public static <T extends KDBasePublishFragment> T await(PublishActivity activity, Class<?> type, long ms) {
        StandIn.await(ms, () -> type.isInstance(Screens.top(activity)) && Screens.top(activity).getView() != null);
        KDBasePublishFragment f = Screens.top(activity);
        return type.isInstance(f) ? (T) f : null;
    }

    /** Presses the view of the id in the dialog that shows last (a CustomAlertDialog's positive/negative); false when none shows. */
    public static boolean pressInDialog(int id) {
        View v = inDialog(id);
        if (v == null) return false;
        Screens.tap(v);
        StandIn.await(200, () -> false);
        return true;
    }

    /** The view of the given id in the dialog shown last, once it has laid out; null when no dialog shows. */
    public static <T extends View> T inDialog(int id) {
        Screens.idle(100); // a dialog just shown lays out on the next frame
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        return dialog.getWindow().getDecorView().findViewById(id);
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
}
