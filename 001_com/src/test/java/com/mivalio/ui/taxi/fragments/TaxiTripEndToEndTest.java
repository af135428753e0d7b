package com.mivalio.ui.taxi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RatingBar;

import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.payment.TaxiOrderInfoFragment;
import com.mivalio.ui.taxi.fragments.payment.TaxiOrderPaymentFragment;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppRunner;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * The whole trip against the stand-in server (issue 8): log in, send a taxi order, see it taken
 * over TCP, board, pay (the payment stand-in answers unpaid, then cash) and rate; each step is
 * what the server computed from the app's requests.
 */
@RunWith(AppRunner.class)
public class TaxiTripEndToEndTest {

    @Test
    public void loginOrderAcceptPayAndRate() {
        PublishActivity publish = Screens.publish();
        Screens.login(publish, "13900003333");
        TaxiOrderFlowTest.sendOrderTo(publish, "国贸");
        assertTrue(StandIn.await(15000, () -> Screens.top(publish) instanceof OrderInfoFragment));
        assertTrue(StandIn.state(), StandIn.state().contains("accept, pushed over tcp to 1 connection"));

        KDBasePublishFragment trip = Screens.top(publish);
        trip.findViewById(R.id.confirm_aboard_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        Screens.idle(500);
        trip.findViewById(R.id.confirm_aboard_button).performClick();
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof TaxiOrderPaymentFragment));

        KDBasePublishFragment pay = Screens.top(publish);
        ((EditText) pay.findViewById(R.id.fee_edittext)).setText("35");
        ShadowToast.reset();
        pay.findViewById(R.id.payment_button).performClick();
        assertTrue(StandIn.await(10000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(publish.getString(R.string.taxi_payment_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.top(publish) == pay);
        assertTrue(StandIn.state().contains("pay sign 35.0"));

        pay.findViewById(R.id.titlebarRightTV).performClick();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        }
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof TaxiOrderInfoFragment));

        KDBasePublishFragment rate = Screens.top(publish);
        ((RatingBar) rate.findViewById(R.id.evaluate_rating_bar)).setRating(5);
        rate.findViewById(R.id.confirm_button).performClick();
        assertTrue(StandIn.await(10000, () -> StandIn.state().contains("rate 5")));
        assertTrue(StandIn.state(), StandIn.state().contains("\"status\":6"));
    }
}
