/*
 * AsyncTask that writes the given AMapLocation to the location preferences on a background thread,
 * returning no result.
 */
package com.selnoren.taxi.passenger.manager.location;

import android.os.AsyncTask;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

class SaveHomepageLocationTask extends AsyncTask<Void, Void, Void> {

    final PublishHomepageLocationProxy proxy;
    private final AMapLocation location;

    SaveHomepageLocationTask(PublishHomepageLocationProxy proxy, AMapLocation location) {
        this.proxy = proxy;
        this.location = location;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs off the UI thread so the preference write doesn't block it; the location saved is
        // the one captured at construction.
        KDPreferenceManager.getLocationPreferences().saveLocation(location);
        return null;
    }
}
