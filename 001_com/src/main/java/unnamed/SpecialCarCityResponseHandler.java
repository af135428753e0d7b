/*
 * Handles the reply to a special-car city list request. When the result code is 0 and the reply is
 * a ClientCitiesResponse with a result, it puts the new city list into the app's CityConfigManager
 * and the SpecialCarCityConfigManager, updates the current city and saves the list. It then
 * notifies the manager's listener, reached through a reference, with whatever list the manager
 * holds. A non-zero result code does nothing.
 */
package unnamed;

import android.content.Context;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.manager.CityConfigManager;
import com.selnoren.taxi.passenger.manager.SpecialCarCityConfigManager;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientCitiesResponse;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.CitiesResponse;

import java.util.List;

public class SpecialCarCityResponseHandler extends TaxiHandler {
    final SpecialCarCityConfigManager manager;

    public SpecialCarCityResponseHandler(SpecialCarCityConfigManager specialcarcityconfigmanager, Context context) {
        super(context);
        manager = specialcarcityconfigmanager;
    }

    @Override
    public void handleResponse(int what, int resultCode, String responseString, Object response) {
        if (resultCode == 0) {
            if (response instanceof ClientCitiesResponse) {
                CitiesResponse citiesResponse = ((ClientCitiesResponse) response).getResult();
                // A ClientCitiesResponse without a result changes nothing, but the listener is
                // still notified below.
                if (citiesResponse != null) {
                    CityConfigManager cityManager = App.getInstance().getCityConfigManager();
                    List<CityBean> citys = citiesResponse.getCitys();
                    cityManager.setCityBeans(citys);
                    // setCityList comes first, so updateCurrentCity and saveCityList are called
                    // only after the manager holds the new list.
                    SpecialCarCityConfigManager.setCityList(manager, citys);
                    SpecialCarCityConfigManager.updateCurrentCity(manager, manager.getCurrentCity());
                    SpecialCarCityConfigManager.saveCityList(manager, citys);
                }
            }
            // Runs for every result code 0, even when the reply was not a ClientCitiesResponse. In
            // that case the listener gets the list the manager already held.
            if (SpecialCarCityConfigManager.getListenerRef(manager) != null) {
                // The reference holder can be null, and so can its get result once the listener
                // has been cleared; both cases skip the notification.
                SpecialCarCityConfigManager.OnSpecialCarCityListChangedListener listener = (SpecialCarCityConfigManager.OnSpecialCarCityListChangedListener) SpecialCarCityConfigManager.getListenerRef(manager).get();
                if (listener != null) {
                    listener.onSpecialCarCityListChanged(SpecialCarCityConfigManager.getCityList(manager));
                }
            }
        }
    }
}
