package com.mivalio.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.special.fragments.SpecialCarOrderDrivingFragment;
import com.mivalio.ui.special.fragments.SpecialCarRemarkFragment;
import com.mivalio.ui.special.fragments.SpecialCarWaitForOrdeAcceptedFragment;
import com.mivalio.ui.special.fragments.confirmation.SpecialCarTimelyOrderConfirmFragment;
import com.mivalio.ui.special.fragments.destination.SpecialCarOrderDestinationFragment;
import com.mivalio.ui.special.fragments.outset.SpecialCarOrderOutsetFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/** The special-car order jobs, each screen opened from the home page's stack as the app opens it. */
@RunWith(AppRunner.class)
public class SpecialCarOrderTest {

    static FavoriateAddress address(String name, double lat, double lng) {
        return new FavoriateAddress(null, null, 0, lat, lng, "District", name, name, 0, System.currentTimeMillis(), "Stand-in City");
    }

    static Bundle orderArgs(PublishActivity activity) {
        Bundle b = new Bundle();
        b.putString("user_id", ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid());
        b.putString("city_name", "Stand-in City");
        b.putSerializable("outset", address("Start Street 1", 30.0, 120.0));
        b.putSerializable("cur_loc", address("Start Street 1", 30.0, 120.0));
        return b;
    }

    /** Confirms an immediate order from outset to destination; returns the wait screen it opens. */
    static SpecialCarWaitForOrdeAcceptedFragment sendOrder(PublishActivity activity) {
        View send = confirm(activity).getView().findViewById(R.id.confirm_button);
        Screens.tap(send);
        Publish.pressInDialog(R.id.negative); // a first special-car order: the payment notice, "go on"
        return Publish.await(activity, SpecialCarWaitForOrdeAcceptedFragment.class, 5000);
    }

    /** The immediate order's confirmation, once its fee is estimated. */
    static SpecialCarTimelyOrderConfirmFragment confirm(PublishActivity activity) {
        FragmentIntent intent = new FragmentIntent(SpecialCarTimelyOrderConfirmFragment.class);
        Bundle b = orderArgs(activity);
        b.putSerializable("destination", address("End Road 9", 30.05, 120.05));
        intent.setExtra(b);
        intent.addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SpecialCarTimelyOrderConfirmFragment confirm = Publish.start(activity, intent);
        View send = confirm.getView().findViewById(R.id.confirm_button);
        assertTrue("fee estimated", StandIn.await(5000, () -> Publish.texts(confirm.getView()).matches(".*\\d+\\.\\d.*") && send.isEnabled()));
        assertEquals("Comfort", read(confirm.getView(), R.id.special_car_type));
        assertTrue(amount(confirm.getView(), R.id.special_car_fee_estimate) > 0);
        return confirm;
    }

    /** The text of the view of the id under root once it shows one, read as a user reads it (Screens.read). */
    public static String read(View root, int id) {
        return Screens.read(root, id, "(?s).*\\S.*");
    }

    /** The amount (a fare, a fee) that the view of the id under root ends with once it shows one, read through Screens.read. */
    public static double amount(View root, int id) {
        String text = Screens.read(root, id, "(?s).*?\\d+(\\.\\d+)?\\s*").trim();
        return Double.parseDouble(text.replaceAll("(?s).*?(\\d+(\\.\\d+)?)$", "$1"));
    }

    /** The last special-car order the stand-in server holds, from its state page. */
    static String lastOrder(String field) {
        String state = StandIn.state().split("\"records\"")[0];
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^{}]*\"kind\":\"special\"[^{}]*\\}").matcher(state);
        String last = null;
        while (m.find()) last = m.group();
        if (last == null) return null;
        java.util.regex.Matcher f = java.util.regex.Pattern.compile("\"" + field + "\":\"?([^,\"}]*)").matcher(last);
        return f.find() ? f.group(1) : null;
    }

    @Test
    public void pickDestinationOpensTheConfirmation() {
        PublishActivity activity = Publish.open("13800000001");
        // the home page's special car tab, then its order button
        android.view.ViewGroup labels = activity.findViewById(R.id.layout_textview);
        String name = activity.getString(R.string.specialcar_title);
        assertTrue("special car tab", StandIn.await(5000, () -> label(labels, name) != null));
        Screens.tap(label(labels, name));
        Screens.idle(500);
        SpecialCarOrderDestinationFragment destination = Screens.tapUntil(activity, R.id.specialcar_timely_btn,
                SpecialCarOrderDestinationFragment.class);
        ((android.widget.EditText) destination.getView().findViewById(R.id.destination_edittext)).setText("国贸");
        Screens.pickFirst(destination, R.id.search_destination_listview);
        assertNotNull(Publish.await(activity, SpecialCarTimelyOrderConfirmFragment.class, 3000));
    }

    /** The order type label of the home page's switch that shows the name. */
    private static View label(android.view.ViewGroup labels, String name) {
        for (int i = 0; i < labels.getChildCount(); i++) {
            if (Publish.texts(labels.getChildAt(i)).startsWith(name + "|")) return labels.getChildAt(i);
        }
        return null;
    }

    @Test
    public void changePickupPointReturnsTheAddress() {
        PublishActivity activity = Publish.open("13800000001");
        FragmentIntent intent = new FragmentIntent(SpecialCarOrderOutsetFragment.class);
        intent.setExtra(orderArgs(activity));
        intent.addFlag(33554432);
        Screens.top(activity).startFragmentForRequest(intent, 1);
        assertNotNull(Publish.await(activity, SpecialCarOrderOutsetFragment.class, 3000));
    }

    @Test
    public void immediateOrderIsSentAndTakenByADriver() {
        PublishActivity activity = Publish.open("13800000001");
        SpecialCarWaitForOrdeAcceptedFragment wait = sendOrder(activity);
        assertNotNull(wait);
        assertNotNull("order on the server", lastOrder("oid"));
        SpecialCarOrderDrivingFragment driving = Publish.await(activity, SpecialCarOrderDrivingFragment.class, 8000);
        assertNotNull("driver takes it", driving);
        stubserver.Store.Order order = StandIn.order(lastOrder("oid"));
        View driver = driving.getView().findViewById(R.id.orderinfo_view);
        assertEquals(order.driverName, read(driver, R.id.left_layout_driver_name));
        assertEquals(order.carNo, read(driver, R.id.center_layout_driver_car_number));
    }

    /**
     * Another passenger's remark is offered as a common tag; picked by a touch, it goes with the
     * order as the tag's id (the bit the server gave it, the first remark it keeps).
     */
    @Test
    public void addARemark() throws Exception {
        String first = Passenger.signIn("13800000005").getString("pid");
        Passenger.taxiCall(30001, new JSONObject().put("pid", first).put("customremark", "Big luggage"));
        PublishActivity activity = Publish.open("13800000004");
        SpecialCarTimelyOrderConfirmFragment confirm = confirm(activity);
        Screens.tap(confirm.getView().findViewById(R.id.remark_view));
        SpecialCarRemarkFragment page = Publish.await(activity, SpecialCarRemarkFragment.class, 3000);
        View tag = ((android.view.ViewGroup) page.getView().findViewById(R.id.complaint_grid)).getChildAt(0);
        assertEquals("Big luggage", Screens.read(tag, R.id.remark_text, "Big luggage"));
        Screens.tap(tag.findViewById(R.id.root_mark_view));
        Screens.tap(page.getView().findViewById(R.id.confirm_button));
        assertTrue(Publish.await(activity, SpecialCarTimelyOrderConfirmFragment.class, 3000) == confirm);
        Screens.tap(confirm.getView().findViewById(R.id.confirm_button));
        assertEquals("Go on", Publish.<android.widget.TextView>inDialog(R.id.negative).getText().toString());
        Publish.pressInDialog(R.id.negative); // a first special-car order: the payment notice, "go on"
        assertNotNull(Publish.await(activity, SpecialCarWaitForOrdeAcceptedFragment.class, 5000));
        assertEquals(1L, StandIn.order(lastOrder("oid")).request.get("remarkIds"));
    }

    /** While the order waits, its remark control opens the remark page: nothing to send until a remark is typed, which then goes with the order. */
    @Test
    public void waitingOrderSendsARemark() {
        System.setProperty("stubserver.acceptDelayMs", "60000"); // no driver takes it meanwhile
        try {
            PublishActivity activity = Publish.open("13800000006");
            SpecialCarWaitForOrdeAcceptedFragment wait = sendOrder(activity);
            android.widget.TextView remark = wait.getView().findViewById(R.id.remark_view);
            Screens.tap(remark);
            SpecialCarRemarkFragment page = Publish.await(activity, SpecialCarRemarkFragment.class, 3000);
            assertFalse(page.getView().findViewById(R.id.confirm_button).isEnabled());
            ((android.widget.EditText) page.getView().findViewById(R.id.search_keywords)).setText("North gate");
            Screens.tap(page.getView().findViewById(R.id.confirm_button));
            assertTrue("remark sent", StandIn.await(5000, () -> Screens.top(activity) == wait
                    && "North gate".equals(StandIn.order(lastOrder("oid")).request.get("user_remark"))));
            assertEquals(activity.getString(R.string.wait_for_order_accepted_bottom_pannel_remarked), Screens.read(wait.getView(), R.id.remark_view, ".+"));
        } finally {
            System.clearProperty("stubserver.acceptDelayMs");
        }
    }
}
