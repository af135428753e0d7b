/*
 * Process-wide holder for city settings: the server's city list, the current city name, the config
 * matched to that name, and a reverse-geocoded address. getInstance creates the object lazily and
 * registers it with the lifecycle keeper; onInit then restores the last saved city config and
 * onDestroy drops the singleton. Callers set the response and the current city, then call
 * updateCurrentCityConfig, which picks the matching entry and saves it on a background task.
 */
package com.mivalio.biz.taxi.common;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mivalio.biz.domain.CityConfig;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.BridgeLifeCycleSetKeeper;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.http.taxi.response.CityConfigResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class TaxiCityConfigManager implements BridgeLifeCycleListener {


    private CityConfigResponse cityConfigResponse;
    private List<CityConfig> cityConfigs;
    private CityConfig currentCityConfig;

    private String currentCity;
    private FavoriateAddress locationReGeocodeAddress;

    private static TaxiCityConfigManager instance;

    /**
     * synchronized so that concurrent first calls create and register only one instance.
     */
    public synchronized static TaxiCityConfigManager getInstance() {
        if (instance == null) {
            instance = new TaxiCityConfigManager();
            BridgeLifeCycleSetKeeper.getInstance().register(instance);
        }
        return instance;
    }

    @Override
    public void onInit(Context context) {
        KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        currentCityConfig = manager.getKDPreferenceTaxi().getCityConfig();
    }

    @Override
    public void onDestroy() {
        // The next getInstance builds a new, empty instance and registers it again.
        instance = null;
    }


    public void setCityConfigResponse(CityConfigResponse response) {
        cityConfigResponse = response;
        // A null response or a null result replaces the stored response but keeps the previous
        // city list.
        if (cityConfigResponse != null) {
            CityConfigResponse.Result result = cityConfigResponse.getResult();
            if (result != null) {
                cityConfigs = result.getCityinfo();
            }
        }
    }

    public CityConfigResponse getCityConfigResponse() {
        return cityConfigResponse;
    }

    /**
     * Does nothing if the list is empty or no current city is set. Matching is by substring, so
     * "Beijing City" matches cityname "Beijing". The loop does not stop at a match, so the last
     * match wins and each match starts its own save.
     */
    public void updateCurrentCityConfig() {
        if (cityConfigs != null && cityConfigs.size() > 0) {
            for (CityConfig config : cityConfigs) {
                String cityname = config.getCityname();
                if (!TextUtils.isEmpty(cityname) && !TextUtils.isEmpty(currentCity) && currentCity.contains(cityname)) {
                    currentCityConfig = config;
                    // Writes the chosen config to preferences off the calling thread; the
                    // in-memory value above is already updated.
                    new AsyncTask<CityConfig, Void, Void>() {

                        @Override
                        protected Void doInBackground(CityConfig... params) {
                            CityConfig config = params[0];
                            if (config != null) {
                                KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                                manager.getKDPreferenceTaxi().setCityConfig(config);
                            }
                            return null;
                        }
                    }.execute(config);
                }
            }
        }
    }

    public CityConfig getCurrentCityConfig() {
        return currentCityConfig;
    }

    public String getCurrentCity() {
        // Never returns null; an unset city reads as "".
        return currentCity == null ? "" : currentCity;
    }

    public String getCurrentCityUTF8() {
        String city = getCurrentCity();
        if (!TextUtils.isEmpty(city)) {
            try {
                // Percent-encodes as UTF-8 form data, e.g. a space becomes "+". An empty city or a
                // failed encoding gives "".
                city = URLEncoder.encode(city, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
                city = "";
            }
        }
        else {
            city = "";
        }
        return city;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public FavoriateAddress getLocationReGeocodeAddress() {
        return locationReGeocodeAddress;
    }

    public void setLocationReGeocodeAddress(FavoriateAddress locationReGeocodeAddress) {
        this.locationReGeocodeAddress = locationReGeocodeAddress;
    }
}
