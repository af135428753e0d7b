/*
 * Writes an ad info object to the ad preference store as its cache entry, on an AsyncTask
 * background thread.
 */
package com.selnoren.taxi.passenger.manager;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.response.AdForVersionThreeInfo;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

class SaveAdCacheTask extends
		AsyncTask<AdForVersionThreeInfo, Void, Void> {

	final AdManager adManager;

	SaveAdCacheTask(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	protected Void doInBackground(AdForVersionThreeInfo... params) {
		// Only params[0] is used, so execute needs at least one argument or an
		// ArrayIndexOutOfBoundsException is thrown.
		cacheAdInfo(params);
		return null;
	}

	protected Void cacheAdInfo(AdForVersionThreeInfo... params) {
		KDPreferenceManager.getAdPreference().saveAdCache(params[0]);
		return null;
	}

}
