package com.mivalio.ui.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.eventbus.drive.DrivePrePriceEvent;
import com.mivalio.ui.base.fragment.destination.OrderDestinationFragment;
import com.mivalio.ui.drive.fragments.DriverComingFragment;
import com.mivalio.ui.drive.fragments.DrivingFragment;
import com.mivalio.ui.drive.fragments.WaitingForOrderAcceptFragment;
import com.mivalio.ui.drive.fragments.confirmation.DriveTimelyOrderConfirmFragment;
import com.mivalio.ui.drive.fragments.destination.DriveOrderDestinationFragment;
import com.mivalio.ui.drive.fragments.payment.DriveOrderPaymentFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

import testsupport.AppRunner;
import testsupport.DriveScreens;
import testsupport.DriveTest;
import testsupport.Events;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/** A drive order for oneself, from the drive tab to the driver on his way and the trip. */
@RunWith(AppRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DriveOrderTest extends DriveTest {

    @Test
    public void orderForYourselfIsSentAcceptedAndDriven() throws Exception {
        Events events = Events.record();
        PublishActivity activity = sendOrder(events, "13800000102");
        assertNotNull("WaitingForOrderAcceptFragment", Publish.await(activity, WaitingForOrderAcceptFragment.class, 10000));
        assertNotNull("DriverComingFragment", Publish.await(activity, DriverComingFragment.class, 10000));
        assertNotNull("DrivingFragment", Publish.await(activity, DrivingFragment.class, 10000));
        assertNotNull("DriveOrderPaymentFragment", Publish.await(activity, DriveOrderPaymentFragment.class, 10000));

        // the bill brings the channels (the first one checked); the passenger pays: the sign is
        // asked for, and the payment stand-in answers unpaid, so the bill stays open on this page
        android.view.View page = Screens.top(activity).getView();
        com.mivalio.ui.drive.widgets.DrivePaymentChannelView channels = page.findViewById(R.id.payment_channel_view);
        StandIn.await(5000, () -> channels.getCheckedPaymentChannel() != null);
        android.view.View pay = page.findViewById(R.id.payment_button);
        Screens.tap(pay);
        StandIn.await(5000, () -> StandIn.state().contains("sign 1") && pay.isClickable());
        assertTrue("sign asked for", StandIn.state().contains("\"what\":\"sign 1\""));
        assertTrue("pay button back", pay.isClickable());
        assertEquals("DriveOrderPaymentFragment", DriveScreens.topName(activity));
        assertTrue(StandIn.state().contains("\"status\":8"));
    }

    /** Logs in, and sends an order from the drive tab through the destination and confirm pages. */
    static PublishActivity sendOrder(Events events, String mob) throws Exception {
        PublishActivity activity = DriveScreens.home(mob);
        DriveScreens.driveTab(activity);
        Screens.tap(activity.findViewById(R.id.btn_drive));
        assertNotNull("DriveOrderDestinationFragment", Publish.await(activity, DriveOrderDestinationFragment.class, 10000));

        FavoriateAddress to = new FavoriateAddress(null, null, 0, 39.95, 116.45, "", "Stand-in Station", "", 0, 0L, "Stand-in City");
        ((OrderDestinationFragment) Screens.top(activity)).onPoiAddressSelected(to);
        assertNotNull("DriveTimelyOrderConfirmFragment", Publish.await(activity, DriveTimelyOrderConfirmFragment.class, 10000));
        assertNotNull("pre-price", events.await(DrivePrePriceEvent.class, 5000));

        Screens.tap(Screens.top(activity).getView().findViewById(R.id.confirm_button));
        return activity;
    }

    @Test
    public void orderCancelledWhileWaitingReturnsToTheConfirmPage() throws Exception {
        PublishActivity activity = sendOrder(Events.record(), "13800000104");
        assertNotNull("WaitingForOrderAcceptFragment", Publish.await(activity, WaitingForOrderAcceptFragment.class, 10000));
        Screens.tap(Screens.top(activity).getView().findViewById(R.id.titlebarRightTV));
        // the dialog's negative button cancels the order
        assertTrue(Publish.pressInDialog(R.id.negative));
        assertNotNull("DriveTimelyOrderConfirmFragment", Publish.await(activity, DriveTimelyOrderConfirmFragment.class, 10000));
        assertTrue(StandIn.state().contains("\"status\":2"));
    }
}
