package com.mivalio.ui.special;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.special.fragments.confirmation.SpecialCarBookOrderConfirmFragment;
import com.mivalio.ui.special.fragments.destination.SpecialCarOrderDestinationResetFragment;
import com.mivalio.ui.special.fragments.outset.SpecialCarOutsetResetFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppRunner;
import testsupport.Publish;
import testsupport.Screens;

/** A reservation's pickup point and destination changed from its screen, each picked from a search. */
@RunWith(AppRunner.class)
public class SpecialCarReservationChangeTest {

    @Test
    public void changePickupAndDestination() {
        PublishActivity activity = Publish.open("13800000061");
        FragmentIntent intent = new FragmentIntent(SpecialCarBookOrderConfirmFragment.class);
        Bundle b = SpecialCarOrderTest.orderArgs(activity);
        b.putSerializable("initial_outset", SpecialCarOrderTest.address("Start Street 1", 30.0, 120.0));
        intent.setExtra(b);
        intent.addFlag(67108864);
        KDBasePublishFragment book = Publish.start(activity, intent);
        assertNotNull(book);
        assertTrue(Publish.texts(book.getView()), Publish.texts(book.getView()).contains("Start Street 1"));

        Screens.tap(book.getView().findViewById(R.id.outset_layout));
        SpecialCarOutsetResetFragment outset = Publish.await(activity, SpecialCarOutsetResetFragment.class, 3000);
        assertNotNull("pickup search", outset);
        outset.onAddressSelected(SpecialCarOrderTest.address("Gate Road 5", 30.01, 120.01));
        assertTrue(Publish.await(activity, SpecialCarBookOrderConfirmFragment.class, 3000) == book);
        assertTrue(Publish.texts(book.getView()), Publish.texts(book.getView()).contains("Gate Road 5"));

        Screens.tap(book.getView().findViewById(R.id.destination_layout));
        SpecialCarOrderDestinationResetFragment destination = Publish.await(activity, SpecialCarOrderDestinationResetFragment.class, 3000);
        assertNotNull("destination search", destination);
        destination.onWordChanged("End");
        destination.onPoiAddressSelected(SpecialCarOrderTest.address("End Road 9", 30.05, 120.05));
        assertTrue(Publish.await(activity, SpecialCarBookOrderConfirmFragment.class, 3000) == book);
        assertTrue(Publish.texts(book.getView()), Publish.texts(book.getView()).contains("End Road 9"));
    }
}
