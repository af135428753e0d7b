package com.mivalio.ui.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.ui.drive.fragments.DriverComingFragment;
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

/** An order that the driver, or the service, cancels while the passenger waits for the driver. */
@RunWith(AppRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DriveOrderClosedTest extends DriveTest {

    @Test
    public void driverCancelsForFree() throws Exception {
        assertEquals("DriverCancelOrderNoFeeFragment", closedBy("driver", "13800000151"));
    }

    @Test
    public void serviceClosesTheTrade() throws Exception {
        assertEquals("DriveTradeClosedFragment", closedBy("service", "13800000152"));
    }

    /**
     * Sends an order, lets a driver accept it, has it cancelled by who; returns the page then shown,
     * which names the driver.
     */
    private static String closedBy(String who, String mob) throws Exception {
        PublishActivity activity = DriveOrderTest.sendOrder(Events.record(), mob);
        assertNotNull("DriverComingFragment", Publish.await(activity, DriverComingFragment.class, 10000));
        long oid = OrderInfoManager.getInstance().getActiveOrder().orderId;
        DriveScreens.cancelBy(oid, who);
        StandIn.await(10000, () -> !java.util.Arrays.asList("DriverComingFragment", "DrivingFragment").contains(DriveScreens.topName(activity)));
        String driver = StandIn.order(String.valueOf(oid)).driverName;
        assertEquals(driver, DriveScreens.read(Screens.top(activity).getView(), R.id.driver_name, driver));
        return DriveScreens.topName(activity);
    }
}
