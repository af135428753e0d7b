package com.mivalio.ui.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.bridge.eventbus.drive.DrivePrePriceEvent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.fragments.CancelOrderFragment;
import com.mivalio.ui.drive.fragments.DriveOrderOutsetFragment;
import com.mivalio.ui.drive.fragments.DriverComingFragment;
import com.mivalio.ui.drive.fragments.DrivingFragment;
import com.mivalio.ui.drive.fragments.WaitingForOrderAcceptFragment;
import com.mivalio.ui.drive.fragments.confirmation.DriveTimelyOrderConfirmFragment;
import com.mivalio.ui.drive.fragments.destination.DriveOrderDestinationFragment;
import com.mivalio.ui.drive.fragments.payment.DriveOrderPaymentFragment;
import com.mivalio.ui.drive.fragments.payment.OrderCancelPayFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

import testsupport.AppRunner;
import testsupport.DriveScreens;
import testsupport.DriveTest;
import testsupport.Events;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/** A drive order for oneself, from the drive tab to the driver on his way and the trip. */
@RunWith(AppRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DriveOrderTest extends DriveTest {

    @Test
    public void orderForYourselfIsSentAcceptedAndDriven() throws Exception {
        Events events = Events.record();
        PublishActivity activity = sendOrder(events, "13800000102");
        assertNotNull("WaitingForOrderAcceptFragment", Publish.await(activity, WaitingForOrderAcceptFragment.class, 10000));
        // the map's popup stands above the order's marker, its title and the time waited read whole
        com.amap.api.maps.MapView mapView = Screens.top(activity).getMapView();
        com.amap.api.maps.AMap map = mapView.getMap();
        assertTrue("popup", StandIn.await(5000, () -> map.infoWindowMarker() != null && mapView.findViewById(R.id.popup_content) != null
                && mapView.findViewById(R.id.popup_content).isShown()));
        android.view.View popup = mapView.findViewById(R.id.popup_content), window = (android.view.View) popup.getParent();
        // (its bottom on the top of the marker's icon, which stands on the marker's point)
        android.graphics.Point at = map.getProjection().toScreenLocation(map.infoWindowMarker().getPosition());
        at.y -= map.infoWindowMarker().getIcon().getHeight();
        assertTrue(window.getX() + "," + window.getY() + " for " + at, window.getX() <= at.x && at.x <= window.getX() + window.getWidth()
                && Math.abs(window.getY() + window.getHeight() - at.y) <= 1);
        Screens.seen(window.findViewById(R.id.popup_title));
        greenIsTheNumber((android.widget.TextView) popup);
        assertNotNull("DriverComingFragment", Publish.await(activity, DriverComingFragment.class, 10000));
        // the waiting page opened the drive connection, whose push brought the driver on his way: his distance, its number green
        assertTrue("drive connection", StandIn.await(10000, () -> !StandIn.server().received("/tcp/drive").isEmpty()));
        android.view.View coming = Screens.top(activity).getMapView();
        assertTrue("distance popup", StandIn.await(10000, () -> coming.findViewById(R.id.popup_title) != null && coming.findViewById(R.id.popup_title).isShown()
                && ((android.widget.TextView) coming.findViewById(R.id.popup_title)).getText().toString().endsWith("米")));
        greenIsTheNumber(coming.findViewById(R.id.popup_title));
        // the driver's card, with the name of the driver who took the order, on his way and on the trip
        String oid = String.valueOf(OrderInfoManager.getInstance().getActiveOrder().orderId);
        String driver = StandIn.order(oid).driverName;
        assertEquals(driver, DriveScreens.read(Screens.top(activity).getView(), R.id.driver_name, driver));
        assertNotNull("DrivingFragment", Publish.await(activity, DrivingFragment.class, 10000));
        assertEquals(driver, DriveScreens.read(Screens.top(activity).getView(), R.id.driver_name, driver));
        // the popup over the car reads the trip's fee over its distance ("~ 12.5¥", "~ 3.2km"), each number in green
        android.view.View drivingMap = Screens.top(activity).getMapView();
        Screens.read(drivingMap, R.id.popup_title, "~ [\\d.]+¥\n~ [\\d.]+k?m");
        greenIsTheNumber(drivingMap.findViewById(R.id.popup_title));
        assertTrue("no line under it", !drivingMap.findViewById(R.id.popup_content).isShown());
        assertNotNull("DriveOrderPaymentFragment", Publish.await(activity, DriveOrderPaymentFragment.class, 10000));

        // the bill brings the fare and the channels (the first one checked); the passenger pays: the
        // sign is asked for, and the payment stand-in answers unpaid, so the bill stays open on this page
        android.view.View page = Screens.top(activity).getView();
        String fare = DriveScreens.read(page, R.id.fee_total_num, ".");
        assertEquals(fare, StandIn.order(oid).fee, DriveScreens.amount(fare), 0.005);
        com.mivalio.ui.drive.widgets.DrivePaymentChannelView channels = page.findViewById(R.id.payment_channel_view);
        StandIn.await(5000, () -> channels.getCheckedPaymentChannel() != null);
        android.view.View pay = page.findViewById(R.id.payment_button);
        Screens.tap(pay);
        StandIn.await(5000, () -> StandIn.state().contains("sign 1") && pay.isClickable());
        assertTrue("sign asked for", StandIn.state().contains("\"what\":\"sign 1\""));
        assertTrue("pay button back", pay.isClickable());
        assertEquals("DriveOrderPaymentFragment", DriveScreens.topName(activity));
        assertTrue(StandIn.state().contains("\"status\":8"));
    }

    /**
     * Logs in, and sends an order from the drive tab: the destination searched in the city the
     * drive gateway names for the passenger's position, the outset searched from the confirm page.
     */
    static PublishActivity sendOrder(Events events, String mob) throws Exception {
        PublishActivity activity = DriveScreens.home(mob);
        DriveScreens.driveTab(activity);
        Screens.tap(activity.findViewById(R.id.btn_drive));
        KDBasePublishFragment destination = Publish.await(activity, DriveOrderDestinationFragment.class, 10000);
        assertNotNull("DriveOrderDestinationFragment", destination);
        ((EditText) destination.getView().findViewById(R.id.destination_edittext)).setText("国贸");
        Screens.pickFirst(destination, R.id.search_destination_listview);
        KDBasePublishFragment confirm = Publish.await(activity, DriveTimelyOrderConfirmFragment.class, 10000);
        assertNotNull("DriveTimelyOrderConfirmFragment", confirm);

        Screens.tap(confirm.getView().findViewById(R.id.outset_layout));
        KDBasePublishFragment outset = Publish.await(activity, DriveOrderOutsetFragment.class, 10000);
        assertNotNull("DriveOrderOutsetFragment", outset);
        ((EditText) outset.getView().findViewById(R.id.outset_edittext)).setText("王府井");
        Screens.pickFirst(outset, R.id.poi_search_list_view);
        assertNotNull("DriveTimelyOrderConfirmFragment", Publish.await(activity, DriveTimelyOrderConfirmFragment.class, 10000));
        assertNotNull("pre-price", events.await(DrivePrePriceEvent.class, 5000));
        DriveScreens.estimate(Screens.top(activity).getView());

        Screens.tap(Screens.top(activity).getView().findViewById(R.id.confirm_button));
        return activity;
    }

    @Test
    public void orderCancelledWhileWaitingReturnsToTheConfirmPage() throws Exception {
        PublishActivity activity = sendOrder(Events.record(), "13800000104");
        assertNotNull("WaitingForOrderAcceptFragment", Publish.await(activity, WaitingForOrderAcceptFragment.class, 10000));
        Screens.tap(Screens.top(activity).getView().findViewById(R.id.titlebarRightTV));
        // the dialog's negative button cancels the order
        assertTrue(Publish.pressInDialog(R.id.negative));
        assertNotNull("DriveTimelyOrderConfirmFragment", Publish.await(activity, DriveTimelyOrderConfirmFragment.class, 10000));
        assertTrue(StandIn.state().contains("\"status\":2"));
    }

    /** Cancelled once the driver has come: the page of the fee he keeps opens with it. */
    @Test
    public void orderCancelledAfterTheDriverCameShowsItsFee() throws Exception {
        System.setProperty("stubserver.freeWaitMs", "0"); // the driver's waiting costs from his arrival
        PublishActivity activity = sendOrder(Events.record(), "13800000105");
        assertNotNull("DriverComingFragment", Publish.await(activity, DriverComingFragment.class, 10000));
        String oid = String.valueOf(OrderInfoManager.getInstance().getActiveOrder().orderId);
        assertTrue("driver arrived", StandIn.await(10000, () -> StandIn.order(oid).status == 5));
        // the popup over him tells the minutes he has waited: the number, not its label, in green
        android.view.View map = Screens.top(activity).getMapView();
        assertTrue("popup", StandIn.await(10000, () -> map.findViewById(R.id.popup_title) != null && map.findViewById(R.id.popup_title).isShown()));
        greenIsTheNumber(map.findViewById(R.id.popup_title));
        // and, past the free wait, the fee below it ("Fee 1¥")
        Screens.read(map, R.id.popup_content, "Fee \\d+(\\.\\d+)?¥");
        greenIsTheNumber(map.findViewById(R.id.popup_content));
        Screens.tap(Screens.top(activity).getView().findViewById(R.id.titlebarRightTV));
        KDBasePublishFragment cancel = Publish.await(activity, CancelOrderFragment.class, 10000);
        assertNotNull("CancelOrderFragment", cancel);
        android.widget.ListView reasons = cancel.getView().findViewById(R.id.selection_list);
        assertTrue("reasons", StandIn.await(5000, () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() > 0));
        // no reason picked yet: Confirm is disabled, and a touch on it sends nothing
        android.view.View confirm = cancel.getView().findViewById(R.id.confirm_button);
        assertFalse(confirm.isEnabled());
        assertFalse(Screens.touched(confirm));
        Screens.idle(500);
        assertTrue(Screens.top(activity) == cancel && StandIn.order(oid).status == 5);
        Screens.tapRow(reasons, 0);
        Screens.tap(confirm);
        KDBasePublishFragment fee = Publish.await(activity, OrderCancelPayFragment.class, 10000);
        assertNotNull("OrderCancelPayFragment", fee);
        // the driver's waiting fee: the base fare (10) that the stand-in charges once he has come
        assertEquals("10", DriveScreens.read(fee.getView(), R.id.fee_total_num, "10"));
        String why = DriveScreens.read(fee.getView(), R.id.cancel_payment_describe, "driver had come");
        assertEquals(activity.getString(R.string.drive_cancel_desc_passager, "driver had come", "10"), why);
    }

    /** The text reads whole, and each green part (the code colours fixed positions of it) is a number alone. */
    private static void greenIsTheNumber(android.widget.TextView view) {
        Screens.seen(view);
        android.text.Spanned text = (android.text.Spanned) view.getText();
        Object[] greens = text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class);
        assertTrue(text.toString(), greens.length > 0);
        for (Object green : greens) {
            assertTrue(text.toString(), text.subSequence(text.getSpanStart(green), text.getSpanEnd(green)).toString().trim().matches("\\d+(\\.\\d+)?"));
        }
    }

    @After
    public void usualWait() {
        System.clearProperty("stubserver.freeWaitMs");
    }
}
