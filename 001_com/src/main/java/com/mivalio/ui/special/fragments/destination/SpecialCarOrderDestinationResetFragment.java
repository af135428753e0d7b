/*
 * Reset-destination screen that reuses the base reset flow and plugs in the special-car search and
 * history fragments through its two factory hooks.
 */
package com.mivalio.ui.special.fragments.destination;

import com.mivalio.ui.base.fragment.destination.OrderDestinationHistroyRecordFragment;
import com.mivalio.ui.base.fragment.destination.OrderDestinationPOISearchFragment;
import com.mivalio.ui.base.fragment.destination.OrderDestinationResetFragment;

/**
 * 重新设置目的地
 */
public class SpecialCarOrderDestinationResetFragment extends OrderDestinationResetFragment {

    @Override
    protected OrderDestinationPOISearchFragment createSearchFragment(String cityName, String userId, String searchWord) {
        // Returns a new instance on each call with no listener set here, leaving any wiring to the
        // caller.
        return  SpecialCarDestinationSearchPOIFragment.newInstance(userId, searchWord, cityName);
    }

    @Override
    protected OrderDestinationHistroyRecordFragment createHistoryFragment(String cityName, String userId) {
        return SpecialCarDestinationHistroyAddressFragment.newInstance(cityName, userId);
    }
}
