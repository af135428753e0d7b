package com.mivalio.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.ui.special.fragments.SpecialCarOrderDrivingFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderPaymentFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppRunner;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/** A voucher of the passenger chosen on the payment screen of a finished trip lowers what is to be paid. */
@RunWith(AppRunner.class)
public class SpecialCarTripCouponTest {

    @Test
    public void aVoucherLowersTheFare() {
        PublishActivity activity = Publish.open("13800000091");
        SpecialCarOrderTest.sendOrder(activity);
        assertNotNull(Publish.await(activity, SpecialCarOrderDrivingFragment.class, 8000));
        SpecialCarTripDetailsTest.driveToTheEnd(SpecialCarOrderTest.lastOrder("oid"));
        SpecialCarOrderPaymentFragment payment = Publish.await(activity, SpecialCarOrderPaymentFragment.class, 15000);
        assertNotNull("payment", payment);
        String title = activity.getString(R.string.specialcar_order_coupon_title);
        assertTrue("coupon row", StandIn.await(5000, () -> row(payment.getView(), title) != null));
        double fare = Double.parseDouble(SpecialCarOrderTest.lastOrder("fee"));
        View fareRow = row(payment.getView(), activity.getString(R.string.specialcar_order_actual_fee_v3_4));
        assertEquals(fare, SpecialCarOrderTest.amount(fareRow, R.id.specialcar_order_fee_amount), 0.001);
        Screens.tap(row(payment.getView(), title).findViewById(R.id.expandable_toggle_button));
        StandIn.await(500, () -> false);
        DialogFragment dialog = (DialogFragment) payment.getChildFragmentManager().findFragmentByTag("VoucherDialogFragment");
        assertNotNull("vouchers offered", dialog);
        ListView list = dialog.getView().findViewById(R.id.voucher_pick_listview);
        Screens.tapRow(list, list.getHeaderViewsCount());
        String lowered = String.valueOf(Math.round((fare - 10) * 100) / 100.0);
        TextView pay = payment.getView().findViewById(R.id.payment_button);
        assertTrue(lowered + " on " + pay.getText(), StandIn.await(5000, () -> pay.getText().toString().endsWith(" " + lowered)));
        Screens.seen(pay);
    }

    /** The fee row whose title is the given text, as the screen builds it. */
    static View row(View root, String title) {
        if (root instanceof TextView && title.equals(((TextView) root).getText().toString())) return (View) root.getParent();
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = row(((android.view.ViewGroup) root).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }
}
