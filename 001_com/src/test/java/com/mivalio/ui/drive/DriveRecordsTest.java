package com.mivalio.ui.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.travelrecord.TravelRecordsDriveFragment;
import com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

import testsupport.AppRunner;
import testsupport.DriveScreens;
import testsupport.Publish;
import testsupport.StandIn;

/** The drive tab of the travel records, and the screens of cancelled orders opened from it. */
@RunWith(AppRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DriveRecordsTest {

    @After
    public void reset() {
        DriveScreens.reset();
    }

    @BeforeClass
    public static void trustStandIn() throws Exception {
        StandIn.server().trustSelf();
    }

    @Test
    public void cancelledOrdersOpenTheirScreensFromTheRecords() throws Exception {
        PublishActivity activity = DriveScreens.home();
        DriveScreens.login("13800000111");
        // one order cancelled before a driver came (free), one after the driver arrived (a fee)
        long free = publish();
        DriveScreens.gateway("lj.o.p.cancel", "{\"oid\":" + free + "}");
        long fee = publish();
        StandIn.await(8000, () -> status(fee).contains("\"state\":5"));
        assertTrue(DriveScreens.gateway("lj.o.p.cancel", "{\"oid\":" + fee + "}").contains("\"code\":200"));

        FragmentIntent records = new FragmentIntent(TravelRecordsTabFragment.class);
        records.addFlag(33554432);
        TravelRecordsTabFragment tabs = Publish.start(activity, records);
        Publish.await(activity, TravelRecordsTabFragment.class, 3000);
        button(tabs.getView(), activity.getString(R.string.travelrecord_tab_name_drive)).performClick();
        ListView list = driveList(tabs);
        StandIn.await(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() >= 4);
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows += Publish.texts(list.getAdapter().getView(i, null, list));
        assertTrue(rows, rows.contains("Stand-in Station"));

        // the free cancel opens its own screen; back, the one with the fee opens the page to pay it
        click(list, 1);
        assertEquals("DriveCancelOrderNoFeeFragment", DriveOrderTest.awaitTop(activity, "DriveCancelOrderNoFeeFragment"));
        DriveScreens.top(activity).getView().findViewById(R.id.titlebarLeftButton).performClick();
        assertEquals("TravelRecordsTabFragment", DriveOrderTest.awaitTop(activity, "TravelRecordsTabFragment"));
        click(driveList(tabs), 2);
        assertEquals("OrderCancelPayFragment", DriveOrderTest.awaitTop(activity, "OrderCancelPayFragment"));
        android.view.View page = DriveScreens.top(activity).getView();
        com.mivalio.ui.drive.widgets.DrivePaymentChannelView channels = page.findViewById(R.id.payment_channel_view);
        StandIn.await(5000, () -> channels.getCheckedPaymentChannel() != null);
        assertTrue(Publish.texts(page), Publish.texts(page).contains("driver had come / 10"));
        // paying it asks for the sign; the payment stand-in answers unpaid and the page stays
        page.findViewById(R.id.payment_button).performClick();
        StandIn.await(5000, () -> StandIn.state().contains("sign 1"));
        assertTrue(StandIn.state().contains("\"what\":\"sign 1\""));
        assertEquals("OrderCancelPayFragment", DriveScreens.topName(activity));
    }

    private static long publish() throws Exception {
        String r = DriveScreens.gateway("lj.o.p.publish", "{\"startLat\":39.91,\"startLng\":116.41,\"endLat\":39.95,\"endLng\":116.45,"
                + "\"startPoiName\":\"Block 89\",\"endPoiName\":\"Stand-in Station\"}");
        return Long.parseLong(r.replaceAll(".*\"oid\":(\\d+).*", "$1"));
    }

    private static String status(long oid) {
        try {
            return DriveScreens.gateway("lj.o.status", "{\"oid\":" + oid + "}");
        } catch (Exception e) {
            return "";
        }
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        StandIn.await(300, () -> false);
    }


    private static ListView driveList(TravelRecordsTabFragment tabs) throws Exception {
        java.lang.reflect.Field f = TravelRecordsTabFragment.class.getDeclaredField("tabFragments");
        f.setAccessible(true);
        for (Object t : (java.util.List<?>) f.get(tabs)) {
            if (t instanceof TravelRecordsDriveFragment) {
                StandIn.await(3000, () -> ((TravelRecordsDriveFragment) t).getView() != null);
                return ((TravelRecordsDriveFragment) t).getView().findViewById(R.id.fm_tr_taxi_listview);
            }
        }
        throw new AssertionError("no drive tab");
    }

    private static android.view.View button(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = button(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
