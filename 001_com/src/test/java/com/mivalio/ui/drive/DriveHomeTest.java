package com.mivalio.ui.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.amap.api.maps.model.LatLng;
import com.mivalio.biz.drive.account.DriveAccountManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.drive.HomepageDriveAroundEvent;
import com.mivalio.bridge.eventbus.drive.HomepageDriveSupportcityEvent;
import com.mivalio.bridge.http.drive.response.NearByDriveInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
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
        // a touch on each nearby driver's marker shows his popup above it: his name and trips, whole, below the top bar
        com.amap.api.maps.MapView map = Screens.top(activity).getMapView();
        android.graphics.Rect bar = new android.graphics.Rect(), shown = new android.graphics.Rect();
        Screens.top(activity).getView().findViewById(R.id.title_layout).getGlobalVisibleRect(bar);
        int[] origin = new int[2];
        map.getLocationInWindow(origin);
        for (NearByDriveInfo driver : around.getDrivers()) {
            KDLatLng at = KDGeoCoordinateSystemFacade.convertToGaode(driver.getLat(), driver.getLng());
            android.graphics.Point p = map.getMap().getProjection().toScreenLocation(new LatLng(at.getLat(), at.getLng()));
            long t = android.os.SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // on the icon, which stands on the point
                activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, origin[0] + p.x, origin[1] + p.y - 5, 0));
            }
            DriveScreens.read(map, R.id.drive_home_markerpop_name, driver.getName());
            DriveScreens.read(map, R.id.drive_home_markerpop_desc, activity.getString(R.string.driver_info, driver.getDrivingCount(), driver.getDriveingAge()));
            android.view.View popup = (android.view.View) map.findViewById(R.id.drive_home_markerpop_name).getParent().getParent();
            boolean whole = popup.getGlobalVisibleRect(shown) && shown.width() == popup.getWidth() && shown.height() == popup.getHeight();
            assertTrue(driver.getName() + "'s popup at " + shown, whole && shown.top >= bar.bottom);
        }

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
