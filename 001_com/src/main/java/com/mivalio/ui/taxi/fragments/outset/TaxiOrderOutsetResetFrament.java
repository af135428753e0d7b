/*
 * Taxi version of the reset screen: it builds the history and search child fragments from the
 * inherited userId, cityName and locAddress fields, and uses the booking search variant for
 * searching.
 */
package com.mivalio.ui.taxi.fragments.outset;

import com.mivalio.ui.base.fragment.outset.OrderOutsetHistroyAddressFragment;
import com.mivalio.ui.base.fragment.outset.OrderOutsetResetFragment;
import com.mivalio.ui.base.fragment.outset.OrderOutsetSearchPOIFragment;

public class TaxiOrderOutsetResetFrament extends OrderOutsetResetFragment {
    @Override
    protected OrderOutsetHistroyAddressFragment createHistoryFragment() {
        return TaxiOrderOutsetHistroyAddressFragment.newInstance(userId, cityName, locAddress);
    }

    @Override
    protected OrderOutsetSearchPOIFragment createSearchPoiFragment() {
        return TaxiBookOrderOutsetSearchPOIFrament.newInstance(cityName, locAddress);
    }
}
