/*
 * Taxi version of the start-point picker: it supplies the taxi search and recommend child
 * fragments to the base fragment. Before the base class handles a chosen address, it stores that
 * address in the intelligent-address cache.
 */
package com.mivalio.ui.taxi.fragments.outset;

import com.mivalio.biz.taxi.managers.IntelligentAddressManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.ui.base.fragment.outset.OrderOutsetFragment;
import com.mivalio.ui.base.fragment.outset.OrderOutsetRecommendPOIFragment;
import com.mivalio.ui.base.fragment.outset.OrderOutsetSearchPOIFragment;

public class TaxiOrderOutsetFragment extends OrderOutsetFragment {
    @Override
    protected OrderOutsetSearchPOIFragment createSearchFragment(String cityName, FavoriateAddress locAddress, FavoriateAddress initialAddress) {
        // initialAddress is not used; the search fragment gets only the city and the current
        // location.
        return TaxiOrderOutsetSearchPOIFrament.newInstance(cityName, locAddress);
    }

    @Override
    protected OrderOutsetRecommendPOIFragment createRecommendFragment(String userId, String cityName, FavoriateAddress curLoc, FavoriateAddress initialAddress) {
        OrderOutsetRecommendPOIFragment fragment = OrderOutsetRecommendPOIFragment.newInstanceDefaultType(userId, cityName, curLoc, initialAddress);
        // The recommend fragment is given this fragment's title bar so it can act on it.
        fragment.setInterceptTitleBar(titleBar);
        return fragment;
    }

    @Override
    protected void returnAddressResult(FavoriateAddress selectedAddress) {
        // A null selection skips the cache but still reaches the base class, because super is
        // called outside the check.
        if (selectedAddress != null) {
            IntelligentAddressManager.getInstance().setAddressCache(selectedAddress.getAccountFavoriateAddress());
        }
        super.returnAddressResult(selectedAddress);
    }
}
