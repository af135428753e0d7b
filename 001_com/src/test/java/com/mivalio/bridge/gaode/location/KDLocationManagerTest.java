package com.mivalio.bridge.gaode.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.taxi.fragments.TestSettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppRunner;
import testsupport.StandIn;

/** The LOCATION bridge: fixes from the device (the stub.location setting), overridden by the test settings screen. */
@RunWith(AppRunner.class)
public class KDLocationManagerTest {

    @After
    public void tearDown() {
        System.clearProperty("stub.location");
    }

    @Test
    public void fixesReachListenersAndTheTestSettingOverridesThem() {
        System.setProperty("stub.location", "31.2304,121.4737");
        KDLocationManager location = BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        List<KDLatLng> fixes = new ArrayList<KDLatLng>();
        location.addLocationChangedListener(fixes::add);
        location.startLocation();
        assertTrue(location.isLocationExecting());
        assertTrue(StandIn.await(3000, () -> !fixes.isEmpty()));
        // the device's GCJ-02 fix, in the app's coordinate system (BD-09, set by App)
        KDLatLng expected = KDGeoCoordinateSystemFacade.convertFromGaode(31.2304, 121.4737);
        assertEquals(expected.getLat(), fixes.get(0).getLat(), 1e-6);
        assertEquals(expected.getLng(), fixes.get(0).getLng(), 1e-6);
        assertEquals(0.0065, fixes.get(0).getLng() - 121.4737, 0.002);

        KDPreferenceManager prefs = BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        location.stopLocation();
        assertFalse(location.isLocationExecting());
        prefs.getKDPreferenceTestSetting().setTestSettingLocation(new TestSettingFragment.TestSettingLocation("Shenzhen", 22.5431, 114.0579));
        int seen = fixes.size();
        location.startLocation();
        assertTrue(StandIn.await(3000, () -> fixes.size() > seen));
        KDLatLng last = fixes.get(fixes.size() - 1);
        assertEquals(22.5431, last.getLat(), 1e-6);
        assertEquals(114.0579, last.getLng(), 1e-6);
        assertEquals(22.5431, location.getLastAMapLocation().getLatitude(), 1e-6);
        location.stopLocation();
        prefs.getKDPreferenceTestSetting().setTestSettingLocation(null);
    }
}
