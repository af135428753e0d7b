/*
 * Writes a client config into the taxi shared preferences on a background thread, so the main
 * thread does not wait on storage.
 */
package com.mivalio.biz.drive.payment;

import android.os.AsyncTask;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.taxi.response.ClientConfigResponse;

class SaveClientConfigTask extends AsyncTask<Void, Void, Void> {

    /**
     * The caller must set this before calling execute, because doInBackground saves whatever value
     * it holds at that moment.
     */
    ClientConfigResponse.Config config;
    @Override
    protected Void doInBackground(Void... params) {
        KDPreferenceManager preferenceManager = BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        preferenceManager.getKDPreferenceTaxi().saveClientConfig(config);
        return null;
    }
}
