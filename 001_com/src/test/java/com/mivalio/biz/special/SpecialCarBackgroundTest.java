package com.mivalio.biz.special;

import static org.junit.Assert.assertTrue;

import com.mivalio.biz.special.common.SpecialCarCityConfigManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceSpecialCar;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.FreshAppRunner;
import testsupport.Publish;
import testsupport.StandIn;

/**
 * What HomepageBizManager fetches in the background once the home page knows its city and the
 * passenger logs in: the entrances' switches, then the supported cities (the rating tags of a city
 * come with the trip details, the user info with the credit card screens).
 */
@RunWith(FreshAppRunner.class)
public class SpecialCarBackgroundTest {

    @Test
    public void homePageLoadsEntrancesAndCities() {
        Publish.open("13800000002");
        KDPreferenceSpecialCar special = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPereferenceSpecialCar();
        assertTrue("entrances on", StandIn.await(5000, () -> special.isSpecialcarEnable() && special.isFastCarEnable()));
        SpecialCarCityConfigManager cities = SpecialCarCityConfigManager.getInstance();
        assertTrue("supported cities", StandIn.await(5000,
                () -> cities.getSpecialCarSupportedCities() != null && !cities.getSpecialCarSupportedCities().isEmpty()));
        assertTrue(cities.isCitySupported("Stand-in City"));
    }
}
