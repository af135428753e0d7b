/*
 * Supplies the base destination reset screen with the taxi POI search and history fragments.
 */
package com.mivalio.ui.taxi.fragments.destination;

import com.mivalio.ui.base.fragment.destination.OrderDestinationHistroyRecordFragment;
import com.mivalio.ui.base.fragment.destination.OrderDestinationPOISearchFragment;
import com.mivalio.ui.base.fragment.destination.OrderDestinationResetFragment;

/**
 * 我要用车，目的地搜索所需Fragment
 */
public class TaxiOrderDestinationResetFragment extends OrderDestinationResetFragment {

    @Override
    protected OrderDestinationPOISearchFragment createSearchFragment(String userId, String cityName, String key) {
        return TaxiOrderDestinationSearchPOIFragment.newInstance(cityName, key, userId);
    }

    @Override
    protected OrderDestinationHistroyRecordFragment createHistoryFragment(String userId, String cityName) {
        // The booking flag comes from this fragment's own arguments, where
        // TaxiTimelyOrderInfoFragment sets it to false.
        return TaxiOrderDestinationHistroyAddressFragment.newInstance(userId, cityName, getArguments().getBoolean(
                "book_order"));
    }
}
