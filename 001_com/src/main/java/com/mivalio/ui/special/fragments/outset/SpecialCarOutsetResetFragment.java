package com.mivalio.ui.special.fragments.outset;

import com.mivalio.ui.base.fragment.outset.OrderOutsetHistroyAddressFragment;
import com.mivalio.ui.base.fragment.outset.OrderOutsetResetFragment;
import com.mivalio.ui.base.fragment.outset.OrderOutsetSearchPOIFragment;
import com.mivalio.ui.taxi.fragments.outset.TaxiBookOrderOutsetSearchPOIFrament;
import com.mivalio.ui.taxi.fragments.outset.TaxiOrderOutsetHistroyAddressFragment;

/**
 * Changes the start point of a special-car reservation: history of start points and POI search,
 * passing the inherited userId, cityName and locAddress to the child pages.
 */
public class SpecialCarOutsetResetFragment extends OrderOutsetResetFragment {
    @Override
    protected OrderOutsetHistroyAddressFragment createHistoryFragment() {
        return TaxiOrderOutsetHistroyAddressFragment.newInstance(userId, cityName, locAddress);
    }

    @Override
    protected OrderOutsetSearchPOIFragment createSearchPoiFragment() {
        return TaxiBookOrderOutsetSearchPOIFrament.newInstance(cityName, locAddress);
    }
}
