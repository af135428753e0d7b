/*
 * Configures the destination-reset screen for the drive flow by supplying its history and search
 * child fragments and by logging a page view. The history child comes from
 * createHistroyRecordFragment, so a subclass can override that one method to swap the list while
 * createHistoryFragment keeps delegating to it.
 */
package com.mivalio.ui.drive.fragments.destination;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.base.fragment.destination.OrderDestinationHistroyRecordFragment;
import com.mivalio.ui.base.fragment.destination.OrderDestinationPOISearchFragment;
import com.mivalio.ui.base.fragment.destination.OrderDestinationResetFragment;

public class DriveOrderDestinationResetFragment extends OrderDestinationResetFragment {
    @Override
    protected OrderDestinationHistroyRecordFragment createHistoryFragment(String userId, String cityName) {
        return createHistroyRecordFragment(userId, cityName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "Drive_End" page view is sent every time the view is created, before the base builds
        // it.
        KDUTManager.sendPageView("Drive_End");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected OrderDestinationPOISearchFragment createSearchFragment(String userId, String cityName, String searchWord) {
        // Reuses the destination screen's search fragment, with the arguments reordered to the
        // factory's city, search word, user id order.
        return DriveDestinationSearchPOIFragment.newInstance(cityName, searchWord, userId);
    }

    protected DriveOrderDestinationHistroyRecordFragment createHistroyRecordFragment(String userId, String cityName) {
        return DriveDestinationHistroyAddressFragment.newInstance(userId, cityName);
    }

}
