package testsupport;

import android.content.ComponentName;
import android.content.Intent;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.DaoSession;
import com.mivalio.bridge.db.greengen.TaxiDriver;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderPayment;
import com.mivalio.bridge.tcp.CoreService;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The taxi screens as the program reaches them: a passenger logged in at the stand-in server,
 * PublishActivity with its home page, screens opened from the top fragment with FragmentIntent,
 * orders stored as the order flow stores them.
 */
public final class Rides {

    private Rides() {
    }

    /** Posts a taxi call ({"cmd":N,"request":{...}}) to the stand-in and returns its reply. */
    public static JSONObject taxiCall(int cmd, JSONObject request) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIn.base() + "/taxi/a/js.do").openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("cmd", cmd).put("request", request).toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** The stand-in's state of an order (status, fee, did, star), empty when it has none. */
    public static JSONObject stateOf(String oid) {
        try {
            org.json.JSONArray orders = new JSONObject(StandIn.state()).getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                if (oid.equals(orders.getJSONObject(i).optString("oid"))) return orders.getJSONObject(i);
            }
            return new JSONObject();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs the mobile in at the stand-in by SMS code and puts the user into the app's session. */
    public static UserInfo login(String mob) throws Exception {
        taxiCall(10020, new JSONObject().put("mob", mob));
        JSONObject reply = taxiCall(10022, new JSONObject().put("mob", mob).put("verify", StandIn.server().lastCode(mob)));
        UserInfo user = JsonUtil.fromJson(reply.getJSONObject("result").toString(), UserInfo.class);
        ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).setUser(user);
        return user;
    }

    /** PublishActivity as LoadActivity starts it, with the home page settled. */
    public static ActivityController<PublishActivity> publish() {
        StandIn.server();
        CoreService core = Robolectric.buildService(CoreService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.selnoren.taxi.passenger", CoreService.class.getName()), core.onBind(null));
        ActivityController<PublishActivity> controller = Robolectric.buildActivity(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)).setup();
        StandIn.await(1500, () -> false);
        return controller;
    }

    /** The fragment on top of PublishActivity's stack. */
    public static KDBasePublishFragment top(PublishActivity activity) {
        return activity.getFragmentStackManager().getTopFragment();
    }

    /** Opens a screen from the top fragment, as the screens do, and returns the new top once it shows. */
    public static KDBasePublishFragment open(PublishActivity activity, FragmentIntent intent) {
        top(activity).startFragment(intent);
        StandIn.await(3000, () -> top(activity).getClass() == intent.getDestinationFragment()
                && top(activity).getView() != null);
        return top(activity);
    }

    /**
     * Sends a taxi order for the user at the stand-in, waits for a driver to take it and stores it with
     * its driver and payment rows as the order flow does; returns the order id.
     */
    public static String order(UserInfo user) throws Exception {
        JSONObject sent = taxiCall(30001, new JSONObject().put("pid", user.getPid()).put("from", "Station")
                .put("to", "Airport").put("flat", 39.9).put("flng", 116.4).put("tlat", 39.95).put("tlng", 116.45)
                .put("city", "Beijing"));
        String oid = sent.getJSONObject("result").getString("oid");
        JSONObject info = taxiCall(50307, new JSONObject().put("pid", user.getPid()).put("oid", oid)).getJSONObject("result");
        // a driver takes it once it has waited the stand-in's accept delay
        for (long end = System.currentTimeMillis() + 10000; info.isNull("did") && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            info = taxiCall(50307, new JSONObject().put("pid", user.getPid()).put("oid", oid)).getJSONObject("result");
        }
        DaoSession dao = ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession();
        TaxiOrder order = new TaxiOrder();
        order.setOrderId(oid);
        order.setUserId(user.getPid());
        order.setDriverId(info.getString("did"));
        order.setOrderType(0);
        order.setCity("Beijing");
        order.setFromLoc("Station");
        order.setFromLat(39.9);
        order.setFromLng(116.4);
        order.setToLoc("Airport");
        order.setToLat(39.95);
        order.setToLng(116.45);
        order.setCreateTime(System.currentTimeMillis());
        order.setBarginTime(System.currentTimeMillis());
        order.setAcceptTime(System.currentTimeMillis());
        dao.getTaxiOrderDao().insertOrReplace(order);
        TaxiDriver driver = new TaxiDriver();
        driver.setDriverId(info.getString("did"));
        driver.setDriverName(info.getString("name"));
        driver.setDriverMobile(info.getString("mob"));
        driver.setDriverCarNo(info.getString("carno"));
        driver.setDriverCompany(info.getString("company"));
        driver.setDriverMobRegionCode("86");
        dao.getTaxiDriverDao().insertOrReplace(driver);
        TaxiOrderPayment payment = new TaxiOrderPayment();
        payment.setOrderId(oid);
        payment.setPayEnable(1);
        dao.getTaxiOrderPaymentDao().insertOrReplace(payment);
        return oid;
    }
}
