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

/** What HomepageBizManager fetches in the background once the home page knows where the passenger is. */
@RunWith(FreshAppRunner.class)
public class SpecialCarBackgroundTest {

    @Test
    public void homePageLoadsCitiesTagsAndUserInfo() {
        Publish.open("13800000002");
        SpecialCarCityConfigManager cities = SpecialCarCityConfigManager.getInstance();
        assertTrue("supported cities", StandIn.await(8000,
                () -> cities.getSpecialCarSupportedCities() != null && !cities.getSpecialCarSupportedCities().isEmpty()));
        assertTrue(cities.isCitySupported("Stand-in City"));
        KDPreferenceSpecialCar special = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPereferenceSpecialCar();
        String cityId = String.valueOf(cities.findCityByName("Stand-in City").getCityId());
        assertTrue("rating tags of the city", StandIn.await(5000, () -> special.getEvaluationTags(cityId) != null));
        assertTrue("user info", StandIn.await(5000, () -> special.getBindedCreditCards() != null));
    }
}
