/*
 * Saves an ad info object through the ad preference store's saveAdInfo, on an AsyncTask background
 * thread.
 */
package com.selnoren.taxi.passenger.manager;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.response.AdForVersionThreeInfo;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

class SaveAdInfoTask extends AsyncTask<AdForVersionThreeInfo, Void, Void> {

	final AdManager adManager;

	SaveAdInfoTask(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	protected Void doInBackground(AdForVersionThreeInfo... params) {
		// Only params[0] is used, so execute needs at least one argument or an
		// ArrayIndexOutOfBoundsException is thrown.
		saveAdInfo(params);
		return null;
	}

	protected Void saveAdInfo(AdForVersionThreeInfo... params) {
		KDPreferenceManager.getAdPreference().saveAdInfo(params[0]);
		return null;
	}

}
