package com.mivalio.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.ui.special.fragments.confirmation.SpecialCarTimelyOrderConfirmFragment;
import com.mivalio.ui.special.fragments.confirmation.SpecialCarTypeSelectionFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppRunner;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/** A voucher of the passenger picked for the estimated fare, on the car type screen of an order being confirmed. */
@RunWith(AppRunner.class)
public class SpecialCarCouponTest {

    @Test
    public void pickAVoucherForTheEstimate() {
        PublishActivity activity = Publish.open("13800000071");
        Screens.tap(SpecialCarOrderTest.confirm(activity).getView().findViewById(R.id.special_car_voucher_layout));
        SpecialCarTypeSelectionFragment types = Publish.await(activity, SpecialCarTypeSelectionFragment.class, 3000);
        assertNotNull(types);
        TextView status = types.getView().findViewById(R.id.coupon_status);
        String before = SpecialCarOrderTest.read(types.getView(), R.id.coupon_status);
        assertFalse(before, before.contains("10"));
        double fare = SpecialCarOrderTest.amount(types.getView(), R.id.special_car_fee_view);
        Screens.tap(types.getView().findViewById(R.id.coupon_item_layout));
        StandIn.await(500, () -> false);
        DialogFragment dialog = (DialogFragment) types.getChildFragmentManager().findFragmentByTag("VoucherDialogFragment");
        assertNotNull("vouchers offered", dialog);
        ListView list = dialog.getView().findViewById(R.id.voucher_pick_listview);
        assertTrue("the passenger's voucher listed", list.getCount() > list.getHeaderViewsCount());
        Screens.tapRow(list, list.getHeaderViewsCount());
        assertTrue(before + " -> " + status.getText(), StandIn.await(3000, () -> status.getText().toString().contains("10")));
        Screens.seen(status);
        assertEquals(fare - 10, SpecialCarOrderTest.amount(types.getView(), R.id.special_car_fee_view), 0.001);

        // back on the confirmation: the voucher, the car type and the fare less the voucher
        Screens.tap(types.getView().findViewById(R.id.special_car_type_confirm));
        SpecialCarTimelyOrderConfirmFragment confirm = Publish.await(activity, SpecialCarTimelyOrderConfirmFragment.class, 3000);
        assertNotNull(confirm);
        assertEquals(10, SpecialCarOrderTest.amount(confirm.getView(), R.id.special_car_voucher), 0.001);
        assertEquals("Comfort", SpecialCarOrderTest.read(confirm.getView(), R.id.special_car_type));
        assertEquals(fare - 10, SpecialCarOrderTest.amount(confirm.getView(), R.id.special_car_fee_estimate), 0.001);
    }
}
