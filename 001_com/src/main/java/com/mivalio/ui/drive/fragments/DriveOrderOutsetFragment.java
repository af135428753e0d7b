/*
 * Drive version of the start-address picker built on OrderOutsetFragment. It reports a
 * "Drive_Start" page view when its view is created and supplies the drive search and
 * recommendation fragments the base class asks for.
 */
package com.mivalio.ui.drive.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.base.fragment.outset.OrderOutsetFragment;
import com.mivalio.ui.base.fragment.outset.OrderOutsetRecommendPOIFragment;
import com.mivalio.ui.base.fragment.outset.OrderOutsetSearchPOIFragment;
import com.mivalio.ui.drive.fragments.outset.DriveOutsetPOISearchFragment;

public class DriveOrderOutsetFragment extends OrderOutsetFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KDUTManager.sendPageView("Drive_Start");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected OrderOutsetSearchPOIFragment createSearchFragment(String cityName, FavoriateAddress inSafetyEndAddress, FavoriateAddress inSafetyStartAddress) {
        KDUTManager.sendEvent("ddg");
        // Only the city name is used and both safety addresses are ignored. The "ddg" event is
        // sent each time a search fragment is built.
        return DriveOutsetPOISearchFragment.formatCityName(cityName);
    }

    @Override
    protected OrderOutsetRecommendPOIFragment createRecommendFragment(String cityName,String cityId,
                                                                      FavoriateAddress inSafetyEndAddress, FavoriateAddress inSafetyStartAddress) {
        // All arguments are passed through, with 4 as the leading value.
        return OrderOutsetRecommendPOIFragment.newInstance(4,cityName,cityId,inSafetyEndAddress,inSafetyStartAddress);
    }

}
