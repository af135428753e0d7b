package testsupport;

import android.content.Intent;

import com.mivalio.biz.common.OrderProcessControlManager;
import com.mivalio.biz.common.OrderProcessLaunchIntentFactory;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.DaoSession;
import com.mivalio.bridge.db.greengen.TaxiDriver;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderPayment;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The taxi rides as the program reaches them: PublishActivity with its home page, orders sent
 * at the stand-in server and stored as the order flow stores them.
 */
public final class Rides {

    private Rides() {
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

    /** PublishActivity as LoadActivity starts it, with the home page settled. */
    public static ActivityController<PublishActivity> publish() {
        StandIn.server();
        Passenger.bindCoreService();
        ActivityController<PublishActivity> controller = Robolectric.buildActivity(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)).setup();
        StandIn.await(1500, () -> false);
        return controller;
    }

    /**
     * Sends a taxi order for the user at the stand-in, waits for a driver to take it and stores it with
     * its driver and payment rows as the order flow does; returns the order id.
     */
    public static String order(UserInfo user) throws Exception {
        JSONObject sent = Passenger.taxiCall(30001, new JSONObject().put("pid", user.getPid()).put("from", "Station")
                .put("to", "Airport").put("flat", 39.9).put("flng", 116.4).put("tlat", 39.95).put("tlng", 116.45)
                .put("city", "Beijing"));
        String oid = sent.getJSONObject("result").getString("oid");
        JSONObject info = Passenger.taxiCall(50307, new JSONObject().put("pid", user.getPid()).put("oid", oid)).getJSONObject("result");
        // a driver takes it once it has waited the stand-in's accept delay
        for (long end = System.currentTimeMillis() + 10000; info.isNull("did") && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            info = Passenger.taxiCall(50307, new JSONObject().put("pid", user.getPid()).put("oid", oid)).getJSONObject("result");
        }
        DaoSession dao = dao();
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

    /** The app's database session. */
    public static DaoSession dao() {
        return ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession();
    }

    /** Opens the stored order as the home page's current trip does; returns its screen once it shows. */
    public static KDBasePublishFragment openOrder(PublishActivity activity, String oid) {
        OrderProcessControlManager.setProcessEntrance(3);
        return Publish.start(activity, OrderProcessLaunchIntentFactory.createTaxiOrderProcessLaunchIntentFromOrder(
                dao().getTaxiOrderDao().load(oid)));
    }
}
