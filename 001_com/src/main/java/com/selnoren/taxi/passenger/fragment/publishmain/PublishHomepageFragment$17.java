package com.selnoren.taxi.passenger.fragment.publishmain;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.domain.NearByTaxiInfo;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts nearby taxi records to map points off the main thread, then draws them on the overlays.
 */
class PublishHomepageFragment$17 extends AsyncTask {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$17(final PublishHomepageFragment fragment, final List nearbyTaxis) {
        this.fragment = fragment;
        this.nearbyTaxis = nearbyTaxis;
    }

    @Override
    public Object doInBackground(final Object[] array) {
        return runInBackground((Void[]) array);
    }

    @Override
    public void onPostExecute(final Object o) {
        this.onPostExecute((List<KDLatLng>) o);
    }

    public List<KDLatLng> runInBackground(final Void... array) {
        final List<KDLatLng> list = new ArrayList<>();
        // Each element is cast to NearByTaxiInfo, so the raw list must hold only that type.
        for (int i = 0; i < nearbyTaxis.size(); ++i) {
            final NearByTaxiInfo nearbyTaxiInfo = (NearByTaxiInfo) nearbyTaxis.get(i);
            list.add(new KDLatLng(nearbyTaxiInfo.getLat(), nearbyTaxiInfo.getLng()));
        }
        return list;
    }

    public void onPostExecute(final List<KDLatLng> list) {
        // An empty list leaves the overlays as they were instead of clearing them.
        if (list != null && !list.isEmpty()) {
            // The second flag is true only when order type 1 is selected and the fragment is ready
            // to locate.
            final boolean twk = fragment.orderTypeTransferView.getCurrentOrderType() == 1 && fragment.isReadyToLocate();
            fragment.overlays.setTaxiLocations(list, twk);
            fragment.overlays.refresh();
        }
    }

    private final List nearbyTaxis;
}
