package testsupport;

import com.mivalio.biz.drive.account.DriveAccountManager;
import com.mivalio.bridge.eventbus.drive.DriveCurrentTripEvent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.ordertype.OrderTypeSlideSwitch;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.widgets.adapter.OrderTypeAdapter;

/** The app's main activity and its fragment stack, for tests that open screens as the app does. */
public final class DriveScreens {

    private DriveScreens() {
    }

    /**
     * PublishActivity with the passenger logged in (Publish.open); returns when the drive account
     * login that follows is done and the home page has checked it for a current drive trip
     * (DriveCurrentTripEvent), so that this check does not take up the orders that the test
     * makes next.
     */
    public static PublishActivity home(String mob) {
        Events events = Events.record();
        PublishActivity activity = Publish.open(mob);
        if (!StandIn.await(10000, () -> DriveAccountManager.getInstance().isLogin() && !events.of(DriveCurrentTripEvent.class).isEmpty())) {
            throw new AssertionError("no drive login or no current trip check");
        }
        return activity;
    }

    /** Forgets the drive account of this test's App (AppRunner forgets the rest); call it after each test. */
    public static void reset() {
        DriveAccountManager.clearInstance();
    }

    /** The simple class name of the fragment on top of the stack. */
    public static String topName(PublishActivity activity) {
        String name = activity.getTopFragmentName();
        return name == null ? null : name.substring(name.lastIndexOf('.') + 1);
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
     * Calls the drive gateway of the stand-in as the passenger logged in (the app's drive token),
     * e.g. to make orders that a test then finds in the app; returns the reply's text.
     */
    public static String gateway(String method, String body) throws Exception {
        String token = ((com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager) com.mivalio.bridge.BridgeFactory
                .get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDrive().getUserInfo().getToken();
        return Passenger.fetch("/gateway?method=" + method + "&v=1.0.0&token=" + token, body);
    }

    /** Sends a drive order of the passenger logged in straight to the stand-in gateway; returns its id. */
    public static long publish() throws Exception {
        String r = gateway("lj.o.p.publish", "{\"startLat\":39.91,\"startLng\":116.41,\"endLat\":39.95,\"endLng\":116.45,"
                + "\"startPoiName\":\"Block 89\",\"endPoiName\":\"Stand-in Station\"}");
        return Long.parseLong(r.replaceAll(".*\"oid\":(\\d+).*", "$1"));
    }

    /** Polls the order's status on the gateway (each poll moves the stand-in's driver on) until it is the given one. */
    public static boolean awaitState(long oid, int state) {
        return StandIn.await(10000, () -> {
            try {
                return gateway("lj.o.status", "{\"oid\":" + oid + "}").contains("\"state\":" + state);
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * Settles the order's fee on the stand-in, as the payment channel would have done (the
     * payment stand-in itself always answers unpaid; only a test settles a fee).
     */
    public static void settle(long oid) throws Exception {
        stubserver.Store.Order o = StandIn.order(String.valueOf(oid));
        o.paid = o.fee;
    }

    /** Cancels the order on the stand-in as the driver ("driver") or the service ("service") would. */
    public static void cancelBy(long oid, String who) throws Exception {
        stubserver.Store.Order o = StandIn.order(String.valueOf(oid));
        synchronized (o) {
            o.request.put("cancelledBy", who);
            o.status = 2;
        }
    }

    /** The travel records' drive tab, with at least the given rows (Screens.records): the unfinished trips, then the finished ones, each newest first. */
    public static android.widget.ListView records(PublishActivity activity, int rows) {
        return Screens.records(activity, com.selnoren.taxi.passenger.R.string.travelrecord_tab_name_drive,
                com.selnoren.taxi.passenger.R.id.fm_tr_taxi_listview, rows);
    }

    /**
     * The text of the view of the id under root as a user reads it: once it shows the given part
     * (5 s at most), seen whole (Screens.read); returns the text.
     */
    public static String read(android.view.View root, int id, String part) {
        return Screens.read(root, id, "(?s).*" + java.util.regex.Pattern.quote(part) + ".*");
    }

    /** The first amount (a number such as 19.87) in the text. */
    public static double amount(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        if (!m.find()) throw new AssertionError("no amount in \"" + text + "\"");
        return Double.parseDouble(m.group());
    }

    /**
     * On an order's confirm page, the estimate as a user reads it: the fare less the passenger's
     * voucher (the stand-in's 10 off), and the fare itself struck out beside it.
     */
    public static void estimate(android.view.View page) {
        String yuan = page.getContext().getString(com.selnoren.taxi.passenger.R.string.yuan);
        android.widget.TextView fare = page.findViewById(com.selnoren.taxi.passenger.R.id.drive_total);
        double full = amount(read(page, com.selnoren.taxi.passenger.R.id.drive_total, yuan));
        double estimate = amount(read(page, com.selnoren.taxi.passenger.R.id.drive_fee_estimate, yuan));
        org.junit.Assert.assertEquals(full - 10, estimate, 0.005);
        org.junit.Assert.assertTrue("fare struck out", (fare.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    /** Taps a row of the list as a finger does. */
    public static void tapRow(android.widget.ListView list, int position) {
        Screens.tapRow(list, position);
    }
}
