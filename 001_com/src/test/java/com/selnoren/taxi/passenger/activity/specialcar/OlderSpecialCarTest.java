package com.selnoren.taxi.passenger.activity.specialcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordedor.dfcar.web.bean.request.kd.SendOrderRequest;
import com.mivalio.bridge.http.specialcar.request.GetOrderStatusRequest;
import com.mivalio.bridge.http.specialcar.request.ListHistoryOrderRequest;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.publishmain.PublishActivity;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarOrderArrangementFragment;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientListHistoryOrderResponse;
import com.selnoren.taxi.passenger.service.CoreService;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Screens;
import testsupport.StandIn;

/** The older special-car screens that an order of the trip list opens: its details while a driver serves it, and its payment. */
@RunWith(AppRunner.class)
public class OlderSpecialCarTest {

    @Test
    public void orderInfoShowsTheAcceptedOrder() throws Exception {
        String oid = trip("13800000301", 4);
        // as the trip list does for a taken trip
        SpecialCarCache.getInstance().setCurrentOrder(DAOFactory.getSpecialCarOrderDAO(App.getInstance()).getOrder(oid));
        Intent intent = new Intent();
        intent.setClass(App.getInstance(), SpecialCarOrderInfoActivity.class);
        intent.putExtra("oid", oid);
        Activity a = Robolectric.buildActivity(SpecialCarOrderInfoActivity.class, intent).setup().get();
        StandIn.await(1000, () -> false);
        // the driver who took it, with the car
        List<String> shown = texts(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(StandIn.order(oid).driverName) && shown.contains(StandIn.order(oid).carNo));
    }

    @Test
    public void paymentShowsTheFeeAndStaysUnpaid() throws Exception {
        String oid = trip("13800000302", 6);
        // the trip list opens a finished trip by this action; the manifest routes it to the payment screen
        Intent intent = new Intent("com.selnoren.taxi.passenger.action.REVIEW_HISTROY_SPECIALCAR_ORDER");
        intent.putExtra("specialcar_order_id", oid);
        intent.setClassName(App.getInstance(), App.getInstance().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity a = Robolectric.buildActivity(SpecialCarPaymentActivity.class, intent).setup().get();
        String fee = a.getString(R.string.specialcar_order_fee_item_value_v_3_4, CommonFormater.formatDouble(StandIn.order(oid).fee));
        assertTrue("fee shown", StandIn.await(5000, () -> texts(a.getWindow().getDecorView()).contains(fee)));
        List<String> shown = texts(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(StandIn.order(oid).driverName) && shown.contains(StandIn.order(oid).carNo));
        // the fee row opens onto its details: the fare as the server sent it, with no unit after it
        Screens.tap(a.findViewById(R.id.expandable_toggle_button));
        Screens.idle(1000);
        shown = texts(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(String.valueOf(StandIn.order(oid).fee)));
        View pay = a.findViewById(R.id.payment_button);
        assertTrue("unpaid: the payment bar shows", pay.isShown() && !a.findViewById(R.id.specialcar_seal_view).isShown());
        // paying through the channel offered: the stand-ins take no money, the trip stays owed
        Screens.tap(pay);
        StandIn.await(3000, () -> false);
        assertEquals(0.0, StandIn.order(oid).paid, 0);
        assertTrue(pay.isShown() && !a.isFinishing());
    }

    /** A signed-in passenger confirms a special-car order on the older home screen: the order carries the passenger's mobile number. */
    @Test
    public void arrangementSendsThePassengersMobile() throws Exception {
        StandIn.server();
        UserInfo user = Passenger.login("13800000304");
        App.getInstance().saveAccount(user.getPid(), user.getIdx(), user.getToken(), "13800000304");
        App.getInstance().setUserInfo(user);
        // the older core service answers the home screen's binding, as on a device
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.buildService(CoreService.class).create().get().onBind(null));
        PublishActivity home = Robolectric.buildActivity(PublishActivity.class).setup().get();
        Screens.idle(1000);
        home.getPublishFragmentsManager().showSpecialCarOrderArrangement(2);
        Screens.idle(1000);
        SpecialCarOrderArrangementFragment arrangement = (SpecialCarOrderArrangementFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SpecialCarOrderArrangementFragment).findFirst().get();
        arrangement.onClick(home.findViewById(R.id.order_confirm_button));
        SendOrderRequest sent = SpecialCarCache.getInstance().getSendOrderRequest();
        assertEquals("13800000304", sent.getUmob());
        assertEquals("13800000304", sent.getPmob());
    }

    /**
     * A trip of the passenger: sent to the stand-in, taken by its driver, then fetched into the older
     * trip list (the request and table that the trip list's page fills) once it has the status given.
     */
    private static String trip(String mob, int status) throws Exception {
        StandIn.server();
        UserInfo user = Passenger.login(mob);
        String pid = user.getPid();
        // the account as the older login keeps it
        App.getInstance().saveAccount(pid, user.getIdx(), user.getToken(), mob);
        JSONObject sent = new JSONObject(Passenger.fetch("/dfcar/request/json?cmd=76804", new JSONObject().put("uid", pid)
                .put("city_id", 1).put("product_id", 1).put("order_type", 1)
                .put("start_loc", new JSONObject().put("addr", "North Gate").put("lat", 30.0).put("lng", 120.0))
                .put("end_loc", new JSONObject().put("addr", "South Station").put("lat", 30.05).put("lng", 120.04)).toString()));
        String oid = sent.getJSONObject("result").getString("oid");
        assertTrue("taken", StandIn.await(10000, () -> StandIn.order(oid).status == 4));
        // the driver moves on with each look at the order's status
        GetOrderStatusRequest look = new GetOrderStatusRequest();
        look.setOid(oid);
        look.setUid(pid);
        while (StandIn.order(oid).status != status) {
            int was = StandIn.order(oid).status;
            SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().queryOrderStatus(new TaxiHandler(App.getInstance()) {
                @Override
                public void handleResponse(int tag, int code, String msg, Object response) {
                }
            }, look);
            assertTrue("moved on", StandIn.await(5000, () -> StandIn.order(oid).status != was));
        }
        ListHistoryOrderRequest request = new ListHistoryOrderRequest();
        request.setUid(pid);
        request.setStart(0);
        request.setSize(5);
        boolean[] stored = {false};
        SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().listHistoryOrder(new TaxiHandler(App.getInstance()) {
            @Override
            public void handleResponse(int tag, int code, String msg, Object response) {
                DAOFactory.getSpecialCarOrderDAO(App.getInstance()).insertHistoryOrders(((ClientListHistoryOrderResponse) response).getResult().getOrders());
                stored[0] = true;
            }
        }, request);
        assertTrue("listed", StandIn.await(10000, () -> stored[0]));
        assertEquals(status, (int) DAOFactory.getSpecialCarOrderDAO(App.getInstance()).getOrder(oid).getOrderStatus());
        return oid;
    }

    private static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) l.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) l.addAll(texts(((ViewGroup) v).getChildAt(k)));
        return l;
    }
}
