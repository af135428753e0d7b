/*
 * Destination picker for taxi orders that supplies the base class with the taxi history and POI
 * search child fragments and, once a destination is chosen, opens the order confirmation screen.
 * Both child fragments report back to this fragment as their listener. The confirmation extras use
 * the same keys that TaxiTimelyOrderInfoFragment reads.
 */
package com.mivalio.ui.taxi.fragments.destination;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.destination.OrderDestinationFragment;
import com.mivalio.ui.taxi.fragments.confirmation.TaxiTimelyOrderConfirmationFragment;

public class TaxiOrderDestinationFragment extends OrderDestinationFragment {

    @Override
    protected void confirmDestination(String city, String uid, FavoriateAddress departure,
            FavoriateAddress destination, FavoriateAddress curLoc) {
        // The keyboard is hidden first so it does not stay over the next screen.
        hideSoftInput();
        FragmentIntent confirmIntent = new FragmentIntent(TaxiTimelyOrderConfirmationFragment.class);
        Bundle extras = new Bundle();
        extras.putString("city_name", city);
        extras.putString("user_id", uid);
        extras.putSerializable("destination", destination);
        extras.putSerializable("outset", departure);
        extras.putSerializable("cur_loc", curLoc);
        confirmIntent.setExtra(extras);
        // Clear-top flag added to the confirmation launch before this fragment navigates back.
        confirmIntent.addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startFragment(confirmIntent);
        navigateBackWithFlag(false);
    }

    @Override
    protected void addHistoryFragment(int contentViewId, String tag, String uid, String city, boolean order) {
        FragmentManager fm = getChildFragmentManager();
        TaxiOrderDestinationHistroyAddressFragment addressFragment = TaxiOrderDestinationHistroyAddressFragment
                .newInstance(uid, city, order);
        addressFragment.setOnHistroyAddressChangedListener(this);
        // Committed while allowing state loss, so adding after state is saved does not throw, but
        // the fragment may be dropped if the state is restored.
        fm.beginTransaction().add(contentViewId, addressFragment, tag).commitAllowingStateLoss();
    }

    @Override
    protected void addSearchFragment(int contentViewId, String tag, String uid, String city, String destination) {
        FragmentManager fm = getChildFragmentManager();
        TaxiOrderDestinationSearchPOIFragment searchPOIFragment = TaxiOrderDestinationSearchPOIFragment.newInstance(
                city, destination, uid);
        searchPOIFragment.setOnSearchPOIChangedListener(this);
        fm.beginTransaction().add(contentViewId, searchPOIFragment, tag).commitAllowingStateLoss();
    }
}
