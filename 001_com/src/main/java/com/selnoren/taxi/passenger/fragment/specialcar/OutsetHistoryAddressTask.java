/*
 * Loads the passenger's saved start-point addresses for the fragment's city off the UI thread and
 * hands them to the fragment's quick-search view. doInBackground reads the user session and
 * queries the address manager, and onPostExecute updates the view on the UI thread. It reads and
 * writes the fragment's fields directly, so the fragment must have its city and search view set
 * before execute.
 */
package com.selnoren.taxi.passenger.fragment.specialcar;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.manager.AccountFavoriateAddressManager;
import com.selnoren.taxi.passenger.manager.location.CurrentLocationFrom;

import java.util.List;

class OutsetHistoryAddressTask extends AsyncTask<Context, Void, AccountFavoriateAddress[]> {
    final SpecialCarOrderOutsetFragment fragment;

    OutsetHistoryAddressTask(SpecialCarOrderOutsetFragment specialCarOrderOutsetFragment) {
        this.fragment = specialCarOrderOutsetFragment;
    }

    @Override
    protected AccountFavoriateAddress[] doInBackground(Context... params) {
        UserSession session = App.getInstance().getUserSession();
        if (session != null) {
            String userId = session.getUserId();
            String cityName = this.fragment.cityName;
            // The query always uses a name ending in "市", appending it only when missing so the
            // suffix is never doubled.
            if (!this.fragment.cityName.endsWith("市")) {
                cityName = this.fragment.cityName + "市";
            }
            List<AccountFavoriateAddress> historyAddresses = AccountFavoriateAddressManager.getInstance().queryFavoriateAddressForOutset(App.getInstance(), userId, cityName);
            if (historyAddresses != null && !historyAddresses.isEmpty()) {
                return (AccountFavoriateAddress[]) historyAddresses.toArray(new AccountFavoriateAddress[historyAddresses.size()]);
            }
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(AccountFavoriateAddress[] result) {
        // historyLoaded is set only for a non-empty result, but a null result is still passed on
        // to the view below.
        if (result != null && result.length > 0) {
            this.fragment.historyLoaded = true;
        }
        this.fragment.quickSearchView.changeOutsetToHistroyMode(result);
        if (TextUtils.isEmpty(this.fragment.quickSearchView.getKeyword()) && this.fragment.inCurrentCity) {
            CurrentLocationFrom locationFrom = App.getInstance().getLocationManager().getCurrentLocationFrom();
            // The current-location entry gets an empty address when no location source is known.
            this.fragment.quickSearchView.initVirtualCurrentLocationViews(locationFrom != null ? locationFrom.address : "");
        }
    }
}
