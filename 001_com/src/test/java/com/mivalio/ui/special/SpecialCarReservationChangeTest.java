package com.mivalio.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.special.fragments.confirmation.SpecialCarBookOrderConfirmFragment;
import com.mivalio.ui.special.fragments.destination.SpecialCarOrderDestinationResetFragment;
import com.mivalio.ui.special.fragments.outset.SpecialCarOutsetResetFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.common.TimePickerDialogFragment;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppRunner;
import testsupport.Publish;
import testsupport.Screens;

/** A reservation's pickup point and destination changed from its screen, each picked from a search, and its time picked. */
@RunWith(AppRunner.class)
public class SpecialCarReservationChangeTest {

    /** The reservation's screen, its pickup point given. */
    private static KDBasePublishFragment book(PublishActivity activity) {
        FragmentIntent intent = new FragmentIntent(SpecialCarBookOrderConfirmFragment.class);
        Bundle b = SpecialCarOrderTest.orderArgs(activity);
        b.putSerializable("initial_outset", SpecialCarOrderTest.address("Start Street 1", 30.0, 120.0));
        intent.setExtra(b);
        intent.addFlag(67108864);
        return Publish.start(activity, intent);
    }

    @Test
    public void changePickupAndDestination() {
        PublishActivity activity = Publish.open("13800000061");
        KDBasePublishFragment book = book(activity);
        assertNotNull(book);
        assertEquals("Start Street 1", SpecialCarOrderTest.read(book.getView(), R.id.outset_view));

        Screens.tap(book.getView().findViewById(R.id.outset_layout));
        SpecialCarOutsetResetFragment outset = Publish.await(activity, SpecialCarOutsetResetFragment.class, 3000);
        assertNotNull("pickup search", outset);
        outset.onAddressSelected(SpecialCarOrderTest.address("Gate Road 5", 30.01, 120.01));
        assertTrue(Publish.await(activity, SpecialCarBookOrderConfirmFragment.class, 3000) == book);
        assertEquals("Gate Road 5", SpecialCarOrderTest.read(book.getView(), R.id.outset_view));

        Screens.tap(book.getView().findViewById(R.id.destination_layout));
        SpecialCarOrderDestinationResetFragment destination = Publish.await(activity, SpecialCarOrderDestinationResetFragment.class, 3000);
        assertNotNull("destination search", destination);
        destination.onWordChanged("End");
        destination.onPoiAddressSelected(SpecialCarOrderTest.address("End Road 9", 30.05, 120.05));
        assertTrue(Publish.await(activity, SpecialCarBookOrderConfirmFragment.class, 3000) == book);
        assertEquals("End Road 9", SpecialCarOrderTest.read(book.getView(), R.id.destination_view));
    }

    @Test
    public void pickTheTime() {
        PublishActivity activity = Publish.open("13800000062");
        KDBasePublishFragment book = book(activity);
        Screens.tap(book.getView().findViewById(R.id.time_layout));
        Screens.idle(500);
        TimePickerDialogFragment picker = (TimePickerDialogFragment) book.getChildFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("TimePickFragment");
        assertNotNull("time picker", picker);
        for (int wheel : new int[] {R.id.year, R.id.month, R.id.day}) Screens.seen(picker.getView().findViewById(wheel));
        long time = picker.getCurrentTime();
        Screens.tap(picker.getView().findViewById(R.id.finish_btn));
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(time), SpecialCarOrderTest.read(book.getView(), R.id.hour_view));
        String date = SpecialCarOrderTest.read(book.getView(), R.id.date_view);
        assertTrue(date, date.contains(new java.text.SimpleDateFormat("d").format(time)));
    }
}
