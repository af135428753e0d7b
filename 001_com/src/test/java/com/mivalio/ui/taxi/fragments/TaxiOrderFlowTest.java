package com.mivalio.ui.taxi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.confirmation.TaxiAudioOrderConfirmationFragment;
import com.mivalio.ui.taxi.fragments.confirmation.TaxiBookOrderConfirmationFragment;
import com.mivalio.ui.taxi.fragments.confirmation.TaxiTimelyOrderConfirmationFragment;
import com.mivalio.ui.taxi.fragments.destination.TaxiOrderDestinationFragment;
import com.mivalio.ui.taxi.fragments.outset.TaxiOrderOutsetFragment;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppRunner;
import testsupport.Screens;
import testsupport.StandIn;

@RunWith(AppRunner.class)
public class TaxiOrderFlowTest {

    /**
     * A logged-in passenger searches the destination, picks another pickup point, sends the order
     * now; the server holds it with both, a driver takes it and the app shows the trip.
     */
    @Test
    public void immediateOrderWithPickedOutsetIsAccepted() {
        PublishActivity publish = Screens.publish();
        Screens.login(publish, "13900001111");
        KDBasePublishFragment destination = Screens.tapUntil(publish, R.id.publishTimelyBtn, TaxiOrderDestinationFragment.class);
        ((EditText) destination.getView().findViewById(R.id.destination_edittext)).setText("国贸");
        Screens.pickFirst(destination, R.id.search_destination_listview);
        KDBasePublishFragment confirm = Screens.top(publish);
        assertTrue(confirm instanceof TaxiTimelyOrderConfirmationFragment);

        confirm.getView().findViewById(R.id.outset_layout).performClick();
        Screens.idle(500);
        KDBasePublishFragment outset = Screens.top(publish);
        assertTrue(outset instanceof TaxiOrderOutsetFragment);
        ((EditText) outset.getView().findViewById(R.id.outset_edittext)).setText("王府井");
        Screens.pickFirst(outset, R.id.poi_search_list_view);
        assertTrue(Screens.top(publish) == confirm);

        confirm.getView().findViewById(R.id.confirm_button).performClick();
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof WaitForOrdeAcceptedFragment));
        String state = StandIn.state();
        assertTrue(state, state.contains("publish"));
        assertTrue(StandIn.await(15000, () -> Screens.top(publish) instanceof OrderInfoFragment));
        assertTrue(StandIn.state().contains("accept"));
    }

    /** After a driver took the order, the passenger cancels it giving a reason; the server drops the order. */
    @Test
    public void acceptedOrderCancelledWithReason() {
        PublishActivity publish = Screens.publish();
        Screens.login(publish, "13900002222");
        Screens.sendOrderTo(publish, "国贸");
        assertTrue(StandIn.await(15000, () -> Screens.top(publish) instanceof OrderInfoFragment));
        Screens.top(publish).findViewById(R.id.titlebarRightTV).performClick();
        Screens.idle(500);
        CancelTaxiOrderReasonFragment cancel = (CancelTaxiOrderReasonFragment) Screens.top(publish);
        com.mivalio.ui.common.widgets.evaluate.EvaluationOptionItem tooFar = cancel.findViewById(R.id.option_too_far);
        tooFar.onSlidingDownChanged(true, tooFar);
        cancel.findViewById(R.id.comment_button).performClick();
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) != cancel));
        String state = StandIn.state();
        assertTrue(state, state.contains("cancel reason 23") && state.contains("\"status\":-1"));
    }

    /**
     * A booked order: the city picked from the served cities (the same city keeps the pickup
     * point), the destination searched, tomorrow on the time wheels; the server holds the order
     * for the time picked.
     */
    @Test
    public void bookedOrderPicksCityAndTime() {
        PublishActivity publish = Screens.publish();
        Screens.login(publish, "13900004444");
        TaxiBookOrderConfirmationFragment book = Screens.tapUntil(publish, R.id.publishReserveBtn, TaxiBookOrderConfirmationFragment.class);
        book.getView().findViewById(R.id.city_button).performClick();
        Screens.idle(500);
        KDBasePublishFragment cities = Screens.top(publish);
        ((EditText) cities.getView().findViewById(R.id.city_edittext)).setText("北京");
        Screens.pickFirst(cities, R.id.list_view);
        assertTrue(Screens.top(publish) == book);
        assertEquals("北京市", ((Button) book.getView().findViewById(R.id.city_button)).getText().toString());
        View info = book.getView().findViewById(R.id.order_info_holder);
        assertTrue(((CheckBox) info.findViewById(R.id.outset_view)).isChecked());

        info.findViewById(R.id.destination_layout).performClick();
        Screens.idle(500);
        KDBasePublishFragment destination = Screens.top(publish);
        ((EditText) destination.getView().findViewById(R.id.destination_edittext)).setText("国贸");
        Screens.pickFirst(destination, R.id.search_destination_listview);
        assertTrue(Screens.top(publish) == book);

        info.findViewById(R.id.time_layout).performClick();
        Screens.idle(500);
        Fragment picker = book.getChildFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("TimePickFragment");
        ((com.base.components.widget.wheel.WheelView) picker.getView().findViewById(R.id.year)).setCurrentItem(1);
        picker.getView().findViewById(R.id.finish_btn).performClick();
        Screens.idle(1000);
        assertEquals(publish.getString(R.string.special_car_time_tomorrow),
                ((TextView) info.findViewById(R.id.date_des_view)).getText().toString());
        info.findViewById(R.id.confirm_button).performClick();
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof WaitForOrdeAcceptedFragment));
        java.util.regex.Matcher booked = java.util.regex.Pattern.compile("booked for ([^\" ]+)").matcher(StandIn.state());
        assertTrue(StandIn.state(), booked.find());
        assertEquals(((TextView) info.findViewById(R.id.hour_view)).getText().toString(),
                new java.text.SimpleDateFormat("HH:mm").format(java.util.Date.from(java.time.Instant.parse(booked.group(1)))));
    }

    /**
     * A voice order: holding the home page's voice button records the destination, letting go
     * opens the confirmation page, which sends the clip with the order.
     */
    @Test
    public void voiceOrderRecordsAndSends() {
        PublishActivity publish = Screens.publish();
        Screens.login(publish, "13900005555");
        View voice = Screens.top(publish).getView().findViewById(R.id.voiceBtn);
        voice.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        Screens.idle(3000);
        voice.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        Screens.idle(500);
        assertTrue(Screens.top(publish) instanceof TaxiAudioOrderConfirmationFragment);
        Screens.top(publish).getView().findViewById(R.id.confirm_button).performClick();
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof WaitForOrdeAcceptedFragment));
        assertTrue(StandIn.state(), StandIn.state().contains("with a voice clip"));
    }
}
