package com.mivalio.ui.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment;
import com.mivalio.ui.drive.fragments.DriveCancelOrderNoFeeFragment;
import com.mivalio.ui.drive.fragments.payment.DriveOrderCancelFragment;
import com.mivalio.ui.drive.fragments.payment.OrderCancelPayFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

import testsupport.AppRunner;
import testsupport.DriveScreens;
import testsupport.DriveTest;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/** The drive tab of the travel records, and the screens of cancelled orders opened from it. */
@RunWith(AppRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DriveRecordsTest extends DriveTest {

    @Test
    public void cancelledOrdersOpenTheirScreensFromTheRecords() throws Exception {
        PublishActivity activity = DriveScreens.home("13800000111");
        // one order cancelled before a driver came (free), two after the driver arrived (a fee),
        // the last of these with its fee settled
        long free = DriveScreens.publish();
        DriveScreens.gateway("lj.o.p.cancel", "{\"oid\":" + free + "}");
        long[] fee = new long[2];
        for (int k = 0; k < 2; k++) {
            fee[k] = DriveScreens.publish();
            assertTrue(DriveScreens.awaitState(fee[k], 5));
            assertTrue(DriveScreens.gateway("lj.o.p.cancel", "{\"oid\":" + fee[k] + "}").contains("\"code\":200"));
        }
        DriveScreens.settle(fee[1]);
        // and a trip paid and rated
        long rated = DriveScreens.publish();
        assertTrue(DriveScreens.awaitState(rated, 8));
        DriveScreens.settle(rated);
        DriveScreens.gateway("lj.o.p.remark", "{\"oid\":" + rated + ",\"star\":5}");

        ListView list = DriveScreens.records(activity, 4);
        // each trip under its own heading: the fee still open, then the finished trips, newest first
        String unfinished = activity.getString(R.string.record_list_order_status_unfinish) + " ";
        String finished = activity.getString(R.string.record_list_order_status_finish) + " ";
        String cancelled = finished + activity.getString(R.string.drive_tr_orderstate_cancel);
        assertEquals(unfinished + activity.getString(R.string.drive_tr_orderstate_topay) + "|" + finished
                + activity.getString(R.string.drive_pay_finish) + "|" + cancelled + "|" + cancelled, headings(list, 4));
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows += Publish.texts(list.getAdapter().getView(i, null, list));
        assertTrue(rows, rows.contains("Stand-in Station"));
        // a row's time: when the order was sent, in Beijing time
        java.text.SimpleDateFormat hm = new java.text.SimpleDateFormat("HH:mm");
        hm.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        String sent = hm.format(new java.util.Date(StandIn.order(String.valueOf(free)).created));
        String time = DriveScreens.read(list.getChildAt(4 - list.getFirstVisiblePosition()), R.id.time, sent);
        assertTrue(time + " / " + sent, time.contains(sent));

        // the free cancel opens its own screen
        DriveScreens.tapRow(list, 4);
        assertNotNull("DriveCancelOrderNoFeeFragment", Publish.await(activity, DriveCancelOrderNoFeeFragment.class, 10000));
        titled(activity, R.string.drive_tr_orderstate_cancel);
        // no driver came: his card names none
        assertEquals("", ((android.widget.TextView) Screens.top(activity).getView().findViewById(R.id.driver_name)).getText().toString());
        back(activity);
        // the settled fee: the cancelled order with its fee paid, and its driver
        DriveScreens.tapRow(list, 3);
        assertNotNull("DriveOrderCancelFragment", Publish.await(activity, DriveOrderCancelFragment.class, 10000));
        android.view.View settled = Screens.top(activity).getView();
        titled(activity, R.string.drive_tr_orderstate_cancel);
        String paid = DriveScreens.read(settled, R.id.pay_fee_tv, "10");
        assertEquals(paid, 10, DriveScreens.amount(paid), 0.005);
        String driver = StandIn.order(String.valueOf(fee[1])).driverName;
        assertEquals(driver, DriveScreens.read(settled, R.id.driver_name, driver));
        back(activity);
        // the fee still open: the page to pay it, which asks for the sign; the payment stand-in
        // answers unpaid and the page stays
        DriveScreens.tapRow(list, 1);
        assertNotNull("OrderCancelPayFragment", Publish.await(activity, OrderCancelPayFragment.class, 10000));
        android.view.View page = Screens.top(activity).getView();
        titled(activity, R.string.drive_cancel_from_passager);
        com.mivalio.ui.drive.widgets.DrivePaymentChannelView channels = page.findViewById(R.id.payment_channel_view);
        StandIn.await(5000, () -> channels.getCheckedPaymentChannel() != null);
        String why = DriveScreens.read(page, R.id.cancel_payment_describe, "driver had come");
        assertEquals(activity.getString(R.string.drive_cancel_desc_passager, "driver had come", "10"), why);
        assertEquals("10", DriveScreens.read(page, R.id.fee_total_num, "10"));
        Screens.tap(page.findViewById(R.id.payment_button));
        StandIn.await(5000, () -> StandIn.state().contains("sign 1"));
        assertTrue(StandIn.state().contains("\"what\":\"sign 1\""));
        assertEquals("OrderCancelPayFragment", DriveScreens.topName(activity));
    }

    /** The page's title, once it is the given one, reads whole beside the complaint label of its bar. */
    private static void titled(PublishActivity activity, int title) {
        android.view.View page = Screens.top(activity).getView();
        DriveScreens.read(page, R.id.titlebarTV, activity.getString(title));
        Screens.seenBeside(page.findViewById(R.id.titlebarTV), page.findViewById(R.id.titlebarRightTV));
    }

    /** Each row's heading (the last one shown at or above it) and its state, as the list shows them. */
    private static String headings(ListView list, int rows) {
        String heading = "", all = "";
        for (int i = 1; i <= rows; i++) {
            android.view.View row = list.getChildAt(i - list.getFirstVisiblePosition());
            if (row.findViewById(R.id.record_title).isShown()) heading = DriveScreens.read(row, R.id.record_title, "");
            all += (i > 1 ? "|" : "") + heading + " " + DriveScreens.read(row, R.id.eval, "");
        }
        return all;
    }

    private static void back(PublishActivity activity) {
        Screens.tap(Screens.top(activity).getView().findViewById(R.id.titlebarLeftButton));
        assertNotNull("TravelRecordsTabFragment", Publish.await(activity, TravelRecordsTabFragment.class, 10000));
    }
}
