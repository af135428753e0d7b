/*
 * Writes one client config object to the taxi shared-preference store on a background thread.
 */
package com.mivalio.biz.taxi.managers;

import android.os.AsyncTask;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.taxi.response.ClientConfigResponse;

/**
 * 将配置内容存储到偏好文件的异步任务
 */
class SaveConfigTask extends AsyncTask<Void, Void, Void> {
    /**
     * Must be set before execute; doInBackground stores whatever value it holds, including null.
     */
    ClientConfigResponse.Config config;

    @Override
    protected Void doInBackground(Void... params) {
        ((KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceTaxi().setClientConfig(config);
        return null;
    }
}
