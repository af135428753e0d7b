/*
 * Saves a client config to the config preference store on an AsyncTask background thread, so
 * execute is called with no arguments.
 */
package com.selnoren.taxi.passenger.manager;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.response.ClientConfigResponse;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

class SaveClientConfigTask extends AsyncTask<Void, Void, Void> {

	final ClientConfigManager clientConfigManager;

	/**
	 * Fixed at construction; since an AsyncTask runs only once, each instance saves exactly this
	 * object.
	 */
	private final ClientConfigResponse.Config config;

	SaveClientConfigTask(
			ClientConfigManager clientConfigManager, ClientConfigResponse.Config config) {
		this.clientConfigManager = clientConfigManager;
		this.config = config;
	}

	@Override
	protected Void doInBackground(Void... params) {
		saveClientConfig(params);
		return null;
	}

	protected Void saveClientConfig(Void... params) {
		// The empty params are ignored; only the config given to the constructor is written.
		KDPreferenceManager.getConfigPreference().saveClientConfig(config);
		return null;
	}

}
