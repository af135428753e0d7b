/*
 * Runs the destination-choosing screen for an immediate drive order by filling in the hooks of
 * OrderDestinationFragment. It adds a history-address child and a POI-search child into containers
 * chosen by the base, registering itself as listener on each. When a destination is confirmed, it
 * opens DriveTimelyOrderConfirmFragment with the user, city, outset, destination and current
 * location, then navigates back from this screen.
 */
package com.mivalio.ui.drive.fragments.destination;

import android.content.Intent;
import android.os.Bundle;

import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.destination.OrderDestinationFragment;
import com.mivalio.ui.drive.fragments.confirmation.DriveTimelyOrderConfirmFragment;

/**
 * drive destination fragment
 */
public class DriveOrderDestinationFragment extends OrderDestinationFragment {

    /**
     * Fixed to this class's name for log lines, whereas getTAG returns the runtime class name,
     * which differs in a subclass.
     */
    private static final String TAG = DriveOrderDestinationFragment.class.getSimpleName();

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void confirmDestination(String cityName, String uId, FavoriateAddress outset, FavoriateAddress destination, FavoriateAddress curLoc) {
        PLog.logDebug(TAG, "launchOrderInfoConfirmFragment cityName-> " + cityName + " , userId -> " + uId);
        FragmentIntent intent = new FragmentIntent(DriveTimelyOrderConfirmFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uId);
        bundle.putString("city_name", cityName);

        // The three addresses go in through putSerializable, so FavoriateAddress has to remain
        // Serializable for this bundle to be built.
        bundle.putSerializable("outset", outset);
        bundle.putSerializable("destination", destination);
        bundle.putSerializable("cur_loc", curLoc);

        intent.setExtra(bundle);
        intent.addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startFragment(intent);
        // The confirm screen is started before this screen navigates back, passing false as the
        // flag.
        navigateBackWithFlag(false);
    }

    @Override
    protected void addHistoryFragment(int containerId, String tag, String userId, String cityName, boolean searchAddress) {
        PLog.logDebug(TAG, "loadHistroyAddressFragment -> userId: " + userId);
        DriveDestinationHistroyAddressFragment historyFragment = DriveDestinationHistroyAddressFragment.newInstance(userId, cityName);
        historyFragment.setOnHistroyAddressChangedListener(this);
        // commitAllowingStateLoss lets the child be added even after the host's state has been
        // saved, at the cost of losing that add if the saved state is later restored.
        getChildFragmentManager().beginTransaction().add(containerId, historyFragment, tag).commitAllowingStateLoss();
    }

    @Override
    protected void addSearchFragment(int containerId, String tag, String userId, String cityName, String searchWord) {
        PLog.logDebug(TAG, "loadSearchPOIFragment userId -> " + userId);
        DriveDestinationSearchPOIFragment searchPoiFragment = DriveDestinationSearchPOIFragment.newInstance(cityName, searchWord, userId);
        searchPoiFragment.setOnSearchPOIChangedListener(this);
        getChildFragmentManager().beginTransaction().add(containerId, searchPoiFragment, tag).commitAllowingStateLoss();
    }

    @Override
    public boolean shouldBlockClick() {
        // The "dvg" event is sent on every click check, before the base decides, whether or not
        // the click is then blocked.
        KDUTManager.sendEvent("dvg");
        return super.shouldBlockClick();
    }
}
