package com.mivalio.ui.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceFragment;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceTripListFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppRunner;
import testsupport.Publish;
import testsupport.StandIn;

/** The trips an invoice can be applied for, listed from the invoice screen: none for a passenger who paid for none. */
@RunWith(AppRunner.class)
public class InvoiceTripsTest {

    @Test
    public void tripListOfAPassengerWithNoPaidTrip() {
        PublishActivity activity = Publish.open("13800000081");
        SpecialCarInvoiceFragment invoice = SettingScreensTest.push(activity, 105, SpecialCarInvoiceFragment.class);
        invoice.getView().findViewById(R.id.special_car_trip_apply_layout).performClick();
        SpecialCarInvoiceTripListFragment trips = Publish.await(activity, SpecialCarInvoiceTripListFragment.class, 3000);
        assertNotNull(trips);
        assertTrue("no trip to apply for", StandIn.await(5000,
                () -> trips.getView().findViewById(R.id.special_car_trip_empty).getVisibility() == View.VISIBLE));
    }
}
