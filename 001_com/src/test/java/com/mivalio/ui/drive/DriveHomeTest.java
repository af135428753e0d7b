package com.mivalio.ui.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivalio.biz.drive.account.DriveAccountManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.drive.HomepageDriveAroundEvent;
import com.mivalio.bridge.eventbus.drive.HomepageDriveSupportcityEvent;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.setting.fragments.CommonAddressPickupFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

import testsupport.AppRunner;
import testsupport.DriveScreens;
import testsupport.DriveTest;
import testsupport.Events;
import testsupport.Passenger;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/** The drive tab of the home page, as a logged-in passenger sees it. */
@RunWith(AppRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DriveHomeTest extends DriveTest {

    @Test
    public void driveTabShowsNearbyDriversAndOpensTheDestinationPage() throws Exception {
        Events events = Events.record();
        PublishActivity activity = DriveScreens.home("13800000101");
        assertTrue("drive login", DriveAccountManager.getInstance().isLogin());
        assertNotNull("supported city", events.await(HomepageDriveSupportcityEvent.class, 5000));
        DriveScreens.driveTab(activity);
        HomepageDriveAroundEvent around = events.await(HomepageDriveAroundEvent.class, 5000);
        assertEquals(3, around.getDrivers().size());
        // the time the nearest driver needs to come (the stand-in's 5 min)
        assertEquals(activity.getString(R.string.home_driver_arrivetime, "5"),
                DriveScreens.read(activity.getWindow().getDecorView(), R.id.tv_detail, "5"));

        Screens.tap(activity.findViewById(R.id.btn_drive));
        StandIn.await(5000, () -> "DriveOrderDestinationFragment".equals(DriveScreens.topName(activity)));
        assertEquals("DriveOrderDestinationFragment", DriveScreens.topName(activity));
        // no history nor home kept yet: a touch on the empty page's home row opens the home's address editor
        Screens.tap(Screens.top(activity).getView().findViewById(R.id.histroy_empty_view).findViewById(R.id.home_layout));
        assertNotNull("home editor", Publish.await(activity, CommonAddressPickupFragment.class, 5000));
    }

    /** The number logs in on another device (its code, then its drive account): this one shows the kick-off dialog. */
    @Test
    public void secondLoginElsewhereKicksThePassengerOff() throws Exception {
        PublishActivity activity = DriveScreens.home("13800000103");
        StandIn.await(2000, () -> false); // lets the start's own drive logins finish first
        Passenger.signIn("13800000103");
        // its drive login replaces the drive token that this device sends with its drive calls
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StandIn.base()
                + "/gateway?method=lj.u.p.login&v=1.0.0").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"mob\":\"13800000103\"}".getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());

        DriveAccountManager.getInstance().getGlobalConfig();
        UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        StandIn.await(5000, () -> session.getUser() == null);
        assertNull("logged out", session.getUser());
        assertEquals("HomePageFragment", DriveScreens.topName(activity));
        android.app.Dialog kick = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("kick-off dialog", kick != null && kick.isShowing() && activity.getString(R.string.alert_account_offline_3_4)
                .contentEquals(((android.widget.TextView) kick.findViewById(R.id.message)).getText()));
    }
}
