/*
 * Writes a special-car city list to preferences on the AsyncTask worker thread. The list is
 * captured in the constructor, so execute is called with no arguments.
 */
package unnamed;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.manager.SpecialCarCityConfigManager;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import java.util.List;

public class SpecialCarCitySaveTask extends AsyncTask<Void, Object, Object> {
    final SpecialCarCityConfigManager manager;

    public SpecialCarCitySaveTask(SpecialCarCityConfigManager specialcarcityconfigmanager, List list) {
        super();
        manager = specialcarcityconfigmanager;
        mCityBeans = list;
    }

    protected Void saveCityList(Void... result) {
        // The list given to the constructor is stored as is, so any change the caller makes to it
        // before the worker thread runs is part of what gets saved.
        KDPreferenceManager.getSpecialCarPreference().setSupportCities(mCityBeans);
        return null;
    }

    @Override
    protected Object doInBackground(Void... objects) {
        return this.saveCityList(objects);
    }

    /**
     * Set once in the constructor and read on the worker thread. Because it is final, the worker
     * sees the constructed reference.
     */
    private final List mCityBeans;
}
