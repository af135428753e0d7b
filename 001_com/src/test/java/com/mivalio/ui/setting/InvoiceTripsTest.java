package com.mivalio.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.util.Utils;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceFragment;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceTripApplyFragment;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceTripListFragment;
import com.mivalio.ui.special.SpecialCarOrderTest;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.setting.KDWalletFragment;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/** The trips an invoice can be applied for, listed from the invoice screen, and the invoice applied for one. */
@RunWith(AppRunner.class)
public class InvoiceTripsTest {

    @Test
    public void tripListOfAPassengerWithNoPaidTrip() {
        PublishActivity activity = Publish.open("13800000081");
        SpecialCarInvoiceFragment invoice = SettingScreensTest.push(activity, 105, SpecialCarInvoiceFragment.class);
        Screens.tap(invoice.getView().findViewById(R.id.special_car_trip_apply_layout));
        SpecialCarInvoiceTripListFragment trips = Publish.await(activity, SpecialCarInvoiceTripListFragment.class, 3000);
        assertNotNull(trips);
        assertTrue("no trip to apply for", StandIn.await(5000,
                () -> trips.getView().findViewById(R.id.special_car_trip_empty).getVisibility() == View.VISIBLE));
    }

    @Test
    public void tripListMakesTheFolderItsRecordingsGoTo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PublishActivity activity = Publish.open("13800000083");
        SpecialCarInvoiceFragment invoice = SettingScreensTest.push(activity, 105, SpecialCarInvoiceFragment.class);
        Screens.tap(invoice.getView().findViewById(R.id.special_car_trip_apply_layout));
        assertNotNull(Publish.await(activity, SpecialCarInvoiceTripListFragment.class, 3000));
        // a trip's recording is downloaded, and later copied out of the cache, into this folder
        assertTrue(new File(Utils.INVOICE_CACHE_DIR, "tmp").isDirectory());
    }

    @Test
    public void applyForAPaidTrip() throws Exception {
        PublishActivity activity = Publish.open("13800000082");
        String pid = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid();
        String sent = Passenger.fetch("/dfcar/request/json?cmd=76804", "{\"uid\":\"" + pid + "\",\"product_id\":1,"
                + "\"start_loc\":{\"addr\":\"Start Street 1\",\"lat\":30.0,\"lng\":120.0},\"end_loc\":{\"addr\":\"End Road 9\",\"lat\":30.05,\"lng\":120.05}}");
        String oid = sent.replaceAll(".*\"oid\":\"([^\"]+)\".*", "$1");
        // each status poll moves the order on: taken, arrived, in service, done
        for (int k = 0; k < 4; k++) Passenger.fetch("/dfcar/request/json?cmd=76807", "{\"oid\":\"" + oid + "\"}");
        StandIn.order(oid).paid = StandIn.order(oid).fee; // paid: the payment stand-in never pays, only a test does
        // the wallet learns the balance that invoices can still be applied for
        assertNotNull(SettingScreensTest.push(activity, 103, KDWalletFragment.class));
        StandIn.await(3000, () -> false);
        Screens.tap(Screens.top(activity).getView().findViewById(R.id.item_sp_car_invoice));
        SpecialCarInvoiceFragment invoice = Publish.await(activity, SpecialCarInvoiceFragment.class, 3000);
        Screens.tap(invoice.getView().findViewById(R.id.special_car_trip_apply_layout));
        SpecialCarInvoiceTripListFragment trips = Publish.await(activity, SpecialCarInvoiceTripListFragment.class, 3000);
        ListView list = trips.getView().findViewById(R.id.special_car_invoice_trip_list).findViewById(android.R.id.list);
        assertTrue("the paid trip listed", StandIn.await(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        View trip = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertEquals(StandIn.order(oid).paid, SpecialCarOrderTest.amount(trip, R.id.trip_fee), 0.001);
        assertEquals("Start Street 1", SpecialCarOrderTest.read(trip, R.id.trip_outset));
        assertEquals("End Road 9", SpecialCarOrderTest.read(trip, R.id.trip_destination));
        Screens.tap(trip.findViewById(R.id.trip_item_layout));
        Screens.tap(trips.getView().findViewById(R.id.specialcar_invoice_trip_confirm));
        SpecialCarInvoiceTripApplyFragment apply = Publish.await(activity, SpecialCarInvoiceTripApplyFragment.class, 3000);
        assertNotNull(apply);
        StandIn.await(300, () -> false);
        CreditCardTest.type(apply, R.id.special_car_invoice_title_edittext, "Stand-in Ltd");
        CreditCardTest.type(apply, R.id.special_car_invoice_addressee_edittext, "Lin");
        CreditCardTest.type(apply, R.id.special_car_invoice_contact_edittext, "13800000082");
        CreditCardTest.type(apply, R.id.special_car_invoice_recipient_street_edittext, "Road 5");
        View form = apply.getView();
        // the area picker, filled from assets/arealist.json: a finger turns its provinces two down, from 北京市
        // to 浙江省, whose first city and district the other wheels then offer
        Screens.tap(form.findViewById(R.id.special_car_invoice_recipient_address));
        StandIn.await(300, () -> false);
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View provinces = wheels.findViewById(R.id.provinces);
        int[] at = new int[2];
        provinces.getLocationInWindow(at);
        float x = at[0] + provinces.getWidth() / 2f, y = at[1] + provinces.getHeight() / 2f, drag = 2.2f * provinces.getHeight() / 5;
        long t = SystemClock.uptimeMillis();
        wheels.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) wheels.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - drag * i / 10, 0));
        wheels.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - drag, 0));
        Screens.idle(3000);
        for (int wheel : new int[] {R.id.provinces, R.id.citys, R.id.areas}) Screens.seen(wheels.findViewById(wheel));
        assertTrue("area picked", Publish.pressInDialog(R.id.confirm));
        assertEquals("浙江省 杭州市 上城区", SpecialCarOrderTest.read(form, R.id.special_car_invoice_recipient_address_view));
        View send = form.findViewById(R.id.specialcar_invoice_apply);
        assertTrue("form complete", send.isEnabled());
        Screens.tap(send);
        assertTrue("invoice on the server", StandIn.await(5000, () -> StandIn.state().contains("invoice Stand-in Ltd")));
    }
}
