/*
 * Writes a CityConfig to the taxi preferences on the AsyncTask worker thread. The config is passed
 * as the first argument to execute.
 */
package unnamed;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.manager.CityConfigManager;
import com.selnoren.taxi.passenger.response.CityConfig;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

public class CityConfigSaveTask extends AsyncTask<CityConfig, Object, Object> {
    final CityConfigManager manager;

    public CityConfigSaveTask(CityConfigManager cityConfigManager) {
        super();
        manager = cityConfigManager;
    }

    protected Void saveCityConfig(CityConfig... result) {
        // A null config is skipped, so nothing is written and any stored value stays as it was. An
        // empty argument array still throws ArrayIndexOutOfBoundsException at result[0].
        if (result[0] != null) {
            KDPreferenceManager.getTaxiPreference().setCityConfig(result[0]);
        }
        // The null return leaves onPostExecute nothing to act on.
        return null;
    }

    @Override
    protected Object doInBackground(CityConfig... objects) {
        return this.saveCityConfig((CityConfig[]) objects);
    }
}
