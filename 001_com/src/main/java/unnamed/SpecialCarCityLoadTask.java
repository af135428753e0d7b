/*
 * Loads the saved special-car city list from preferences on the AsyncTask worker thread. When a
 * list is found, it hands that list to both the SpecialCarCityConfigManager given at construction
 * and the app's CityConfigManager.
 */
package unnamed;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.manager.SpecialCarCityConfigManager;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.response.CityBean;

import java.util.List;

public class SpecialCarCityLoadTask extends AsyncTask<Void, Object, Object> {
    final SpecialCarCityConfigManager manager;

    public SpecialCarCityLoadTask(SpecialCarCityConfigManager specialcarcityconfigmanager) {
        super();
        manager = specialcarcityconfigmanager;
    }

    protected Void loadCityList(Void... result) {
        List<CityBean> cityList = KDPreferenceManager.getSpecialCarPreference().getSupportCities();
        // A null list leaves both managers as they were. An empty list is not null, so it is still
        // applied and clears their city lists.
        if (cityList != null) {
            // Both managers receive the same list object.
            SpecialCarCityConfigManager.setCityList(manager, cityList);
            App.getInstance().getCityConfigManager().setCityBeans(cityList);
        }
        return null;
    }

    @Override
    protected Object doInBackground(Void... objects) {
        return this.loadCityList(objects);
    }
}
