/*
 * Destination picker for special-car orders. On confirmation it hides the keyboard, then opens
 * SpecialCarTimelyOrderConfirmFragment with the city, user, outset, destination and
 * current-location addresses plus bookFlag, and then navigates back from itself. It also gives the
 * base fragment the special-car history and POI-search child fragments. It registers itself as
 * their listener, so their selections come back here. bookFlag is read from the arguments in
 * onCreate and passed on unchanged.
 */
package com.mivalio.ui.special.fragments.destination;

import android.content.Intent;
import android.os.Bundle;

import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.destination.OrderDestinationFragment;
import com.mivalio.ui.special.fragments.confirmation.SpecialCarTimelyOrderConfirmFragment;

/**
 * 目的地设置
 */
public class SpecialCarOrderDestinationFragment extends OrderDestinationFragment {
    /**
     * Single key constant used both for reading bookFlag in onCreate and for writing it in
     * confirmDestination, so the two stay aligned.
     */
    public static final String bookFlagKey = null;
    /**
     * Stays false unless the arguments contain the key.
     */
    private boolean bookFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey(bookFlagKey)) {
                this.bookFlag = bundle.getBoolean(bookFlagKey, false);
            }
        }
    }

    @Override
    protected void confirmDestination(String cityName, String userId, FavoriateAddress outsetAdddress, FavoriateAddress destinationAddress, FavoriateAddress curAddress) {
        // Runs before the next screen starts, so the keyboard is closed first.
        prepareToLeave();

        FragmentIntent fragmentIntent = new FragmentIntent(SpecialCarTimelyOrderConfirmFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("city_name", cityName);

        bundle.putBoolean(bookFlagKey, bookFlag);
        // Addresses travel as Serializable extras, so FavoriateAddress has to stay Serializable.
        bundle.putSerializable("outset", outsetAdddress);
        bundle.putSerializable("destination", destinationAddress);
        bundle.putSerializable("cur_loc", curAddress);

        fragmentIntent.setExtra(bundle);
        fragmentIntent.addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startFragment(fragmentIntent);

        // Runs after startFragment, so the confirmation screen has already been requested when
        // this picker navigates back.
        this.navigateBackWithFlag(false);
    }

    /**
     * Closes the soft keyboard before the confirmation screen takes over.
     */
    private void prepareToLeave() {
        hideSoftInput();
    }

    @Override
    protected void addHistoryFragment(int containerId, String tag, String cityName, String userId, boolean add) {
        SpecialCarDestinationHistroyAddressFragment historyFragment = SpecialCarDestinationHistroyAddressFragment.newInstance(cityName, userId);
        historyFragment.setOnHistroyAddressChangedListener(this);
        // commitAllowingStateLoss lets the add go through even after state is saved, at the cost
        // of the child being lost if that state is later restored.
        getChildFragmentManager().beginTransaction().add(containerId, historyFragment, tag).commitAllowingStateLoss();
    }

    @Override
    protected void addSearchFragment(int containerId, String tag, String searchWord, String cityName, String userId) {
        SpecialCarDestinationSearchPOIFragment searchFragment = SpecialCarDestinationSearchPOIFragment.newInstance(cityName, userId, searchWord);
        // Registering this fragment as listener routes search picks into the base fragment's
        // callbacks.
        searchFragment.setOnSearchPOIChangedListener(this);
        getChildFragmentManager().beginTransaction().add(containerId, searchFragment, tag).commitAllowingStateLoss();
    }
}
