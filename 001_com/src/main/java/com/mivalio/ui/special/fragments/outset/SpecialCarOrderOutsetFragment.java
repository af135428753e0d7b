package com.mivalio.ui.special.fragments.outset;

import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.ui.base.fragment.outset.OrderOutsetFragment;
import com.mivalio.ui.base.fragment.outset.OrderOutsetRecommendPOIFragment;
import com.mivalio.ui.base.fragment.outset.OrderOutsetSearchPOIFragment;
import com.mivalio.ui.taxi.fragments.outset.TaxiOrderOutsetSearchPOIFrament;

/**
 * Special-car version of the start-point picker. It supplies the search page and a recommend page
 * of the special-car order type.
 */
public class SpecialCarOrderOutsetFragment extends OrderOutsetFragment {

    /**
     * Order type of a special-car order, as the home page numbers them.
     */
    private static final int SPECIAL_CAR_ORDER_TYPE = 2;

    @Override
    protected OrderOutsetSearchPOIFragment createSearchFragment(String cityName, FavoriateAddress locAddress, FavoriateAddress initialAddress) {
        return TaxiOrderOutsetSearchPOIFrament.newInstance(cityName, locAddress);
    }

    @Override
    protected OrderOutsetRecommendPOIFragment createRecommendFragment(String cityName, String userId, FavoriateAddress curLoc, FavoriateAddress initialAddress) {
        OrderOutsetRecommendPOIFragment fragment = OrderOutsetRecommendPOIFragment.newInstance(SPECIAL_CAR_ORDER_TYPE, cityName, userId, curLoc, initialAddress);
        fragment.setInterceptTitleBar(titleBar);
        return fragment;
    }
}
