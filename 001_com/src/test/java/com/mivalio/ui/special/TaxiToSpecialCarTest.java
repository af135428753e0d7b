package com.mivalio.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.special.fragments.SpecialCarWaitForOrdeAcceptedFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppRunner;
import testsupport.Publish;
import testsupport.Rides;
import testsupport.Screens;
import testsupport.StandIn;

/** A taxi order that no driver has taken yet, switched to special car from its wait screen. */
@RunWith(AppRunner.class)
public class TaxiToSpecialCarTest {

    /** Drivers of this class's stand-in take a taxi order only after a minute: the wait screen has its time. */
    @BeforeClass
    public static void slowDrivers() {
        System.setProperty("stubserver.acceptDelayMs", "60000");
    }

    @AfterClass
    public static void usualDrivers() {
        System.clearProperty("stubserver.acceptDelayMs");
    }

    @Test
    public void waitingTaxiOrderSwitchesToSpecialCar() {
        PublishActivity publish = Screens.publish();
        Screens.login(publish, "13900007777");
        KDBasePublishFragment wait = Screens.sendOrderTo(publish, "国贸");
        String taxiOid = wait.getArguments().getString("order_id");
        View tab = wait.getView().findViewById(R.id.has_specialcar_tab_specialcar);
        assertTrue("special car offered", StandIn.await(10000, tab::isShown));
        Screens.tap(tab);
        Screens.idle(500);
        View form = wait.getChildFragmentManager().findFragmentById(R.id.order_transfer_container).getView();
        View send = form.findViewById(R.id.confirm_button);
        assertTrue("fee estimated", StandIn.await(10000, () -> send.isShown() && send.isEnabled()));
        // the car type reads "Car type" until an estimate names its car
        StandIn.await(15000, () -> "Comfort".contentEquals(((android.widget.TextView) form.findViewById(R.id.special_car_type)).getText()));
        assertEquals("Comfort", SpecialCarOrderTest.read(form, R.id.special_car_type));
        assertTrue(SpecialCarOrderTest.amount(form, R.id.special_car_fee_estimate) > 0);
        Screens.tap(send);
        // the taxi order is cancelled first; then a first special-car order's payment notice, read
        // for a while (the cancelled order's polls meanwhile leave the page as it is): "go on"
        assertTrue("payment notice", StandIn.await(30000, () -> Publish.inDialog(R.id.negative) != null));
        StandIn.await(6000, () -> false);
        assertTrue(Publish.pressInDialog(R.id.negative));
        assertTrue("special car's wait screen", StandIn.await(30000, () -> Screens.top(publish) instanceof SpecialCarWaitForOrdeAcceptedFragment));
        assertEquals("taxi order cancelled", -1, Rides.stateOf(taxiOid).optInt("status"));
        assertNotNull("special-car order sent", SpecialCarOrderTest.lastOrder("oid"));
    }
}
