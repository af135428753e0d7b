package com.mivalio.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mivalio.ui.special.fragments.CancelSPCarOrderReasonFragment;
import com.mivalio.ui.special.fragments.SpecialCarOrderDrivingFragment;
import com.mivalio.ui.special.fragments.SpecialCarWaitForOrdeAcceptedFragment;
import com.mivalio.ui.special.fragments.confirmation.SpecialCarTimelyOrderConfirmFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderPaymentFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppRunner;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/** A sent special-car order from the wait screen on: cancel, pickup and driving, cancel with a reason. */
@RunWith(AppRunner.class)
public class SpecialCarTripTest {

    @Test
    public void cancelWhileWaitingCancelsOnTheServer() {
        PublishActivity activity = Publish.open("13800000011");
        SpecialCarWaitForOrdeAcceptedFragment wait = SpecialCarOrderTest.sendOrder(activity);
        Screens.tap(wait.getView().findViewById(R.id.titlebarRightTV));
        assertTrue(StandIn.await(3000, () -> Publish.pressInDialog(R.id.negative)));
        assertNotNull("back to the confirmation", Publish.await(activity, SpecialCarTimelyOrderConfirmFragment.class, 3000));
        assertEquals("3", SpecialCarOrderTest.lastOrder("status"));
    }

    @Test
    public void drivingFollowsTheOrderToAPaymentThatStaysUnpaid() {
        PublishActivity activity = Publish.open("13800000012");
        SpecialCarOrderTest.sendOrder(activity);
        assertNotNull(Publish.await(activity, SpecialCarOrderDrivingFragment.class, 8000));
        // each status poll (and its TCP push) moves the order on: arrived, in service, done
        SpecialCarOrderPaymentFragment payment = Publish.await(activity, SpecialCarOrderPaymentFragment.class, 30000);
        assertNotNull("trip done", payment);
        assertEquals("6", SpecialCarOrderTest.lastOrder("status"));
        View pay = payment.getView().findViewById(R.id.payment_button);
        assertTrue("fee fetched", StandIn.await(5000, pay::isShown));
        assertEquals(Double.parseDouble(SpecialCarOrderTest.lastOrder("fee")), SpecialCarOrderTest.amount(payment.getView(), R.id.payment_button), 0.001);
        Screens.tap(pay);
        StandIn.await(3000, () -> false);
        // the payment stand-in answers unpaid: the screen stays, the order stays done and unpaid
        assertTrue(Screens.top(activity) instanceof SpecialCarOrderPaymentFragment);
        assertEquals("6", SpecialCarOrderTest.lastOrder("status"));
    }

    /** A pay request that cannot reach the server: the wait closes and the failure shows. */
    @Test
    public void payingWhileTheNetworkIsDownShowsTheFailure() {
        PublishActivity activity = Publish.open("13800000015");
        SpecialCarOrderTest.sendOrder(activity);
        assertNotNull(Publish.await(activity, SpecialCarOrderDrivingFragment.class, 8000));
        SpecialCarTripDetailsTest.driveToTheEnd(SpecialCarOrderTest.lastOrder("oid"));
        SpecialCarOrderPaymentFragment payment = Publish.await(activity, SpecialCarOrderPaymentFragment.class, 15000);
        assertNotNull("payment", payment);
        View pay = payment.getView().findViewById(R.id.payment_button);
        assertTrue("fee fetched", StandIn.await(5000, pay::isShown));
        StandIn.networkDown(() -> {
            Screens.tap(pay);
            assertTrue(StandIn.await(10000, () -> ShadowToast.showedToast(activity.getString(R.string.get_sp_pay_sign_failure))));
        });
        assertTrue(payment.getProgressDialogShowing() == null);
    }

    @Test
    public void cancelWithAReason() {
        PublishActivity activity = Publish.open("13800000013");
        SpecialCarOrderTest.sendOrder(activity);
        CancelSPCarOrderReasonFragment reason = cancelOnTheWay(activity);
        View submit = reason.getView().findViewById(R.id.comment_button);
        // no reason picked yet: a touch on Submit sends nothing, so no fee is asked
        Screens.seen(submit);
        assertFalse(Screens.touched(submit));
        assertFalse("nothing sent before a pick", StandIn.await(2000, () -> Publish.inDialog(R.id.negative) != null));
        Screens.tap(reason.getView().findViewById(R.id.option_reason1).findViewById(R.id.evaluation_top_item));
        Screens.tap(submit);
        assertTrue("the fee asked", StandIn.await(5000, () -> Publish.pressInDialog(R.id.negative)));
        assertTrue("cancelled", StandIn.await(5000, () -> "3".equals(SpecialCarOrderTest.lastOrder("status"))));
    }

    /** The driver's level of 4.9 shows five stars: a fraction rounds up to the next half star. */
    @Test
    public void driverLevelRoundsUpToTheNextHalfStar() {
        PublishActivity activity = Publish.open("13800000014");
        SpecialCarOrderTest.sendOrder(activity);
        whileOnTheWay(activity, driving -> assertEquals(10,
                ((android.widget.RatingBar) driving.getView().findViewById(R.id.sp_center_layout_driver_level)).getProgress()));
    }

    /** Taps the driving screen's cancel while the driver is on the way; returns the reasons screen. */
    static CancelSPCarOrderReasonFragment cancelOnTheWay(PublishActivity activity) {
        whileOnTheWay(activity, driving -> {
            View cancel = driving.getView().findViewById(R.id.titlebarRightTV);
            StandIn.await(3000, () -> cancel.getHeight() > 0);
            Screens.tap(cancel);
        });
        return Publish.await(activity, CancelSPCarOrderReasonFragment.class, 3000);
    }

    /**
     * Runs the step on the driving screen while the driver is on the way. The stand-in moves a taken
     * order on at each status poll, and the screen polls as it opens, so the order's polls wait until
     * the step is done, as a driver takes minutes to arrive.
     */
    static void whileOnTheWay(PublishActivity activity, java.util.function.Consumer<SpecialCarOrderDrivingFragment> step) {
        stubserver.Store.Order order = StandIn.order(SpecialCarOrderTest.lastOrder("oid"));
        for (long end = System.currentTimeMillis() + 10000; order.status != 4 && System.currentTimeMillis() < end; ) {
            java.util.concurrent.locks.LockSupport.parkNanos(20_000_000L);
        }
        synchronized (order) {
            SpecialCarOrderDrivingFragment driving = Publish.await(activity, SpecialCarOrderDrivingFragment.class, 8000);
            assertNotNull("driver takes it", driving);
            step.accept(driving);
        }
    }
}
