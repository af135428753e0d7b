/*
 * Saves a city config to the config preference store on an AsyncTask background thread, using only
 * the first argument passed to execute.
 */
package com.selnoren.taxi.passenger.manager;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.response.CityConfig;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

class SaveCityConfigTask extends AsyncTask<CityConfig, Void, Void> {

	final CityConfigManager cityConfigManager;

	SaveCityConfigTask(CityConfigManager cityConfigManager) {
		this.cityConfigManager = cityConfigManager;
	}

	@Override
	protected Void doInBackground(CityConfig... params) {
		saveCityConfig(params);
		return null;
	}

	protected Void saveCityConfig(CityConfig... params) {
		CityConfig result = params[0];
		// A null first argument is skipped, so nothing is saved for it; an empty argument list
		// still throws on params[0].
		if (result != null) {
			KDPreferenceManager.getConfigPreference().saveCityConfig(result);
		}
		return null;
	}

}
