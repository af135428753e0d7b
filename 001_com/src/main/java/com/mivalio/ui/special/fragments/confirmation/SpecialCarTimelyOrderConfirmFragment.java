/*
 * Shows the confirmation screen for an immediate special-car order. onCreate copies the user id,
 * city, pickup point, destination, current location and a boolean flag from the arguments into
 * fields. onCreateView then embeds a SpecialCarTimelyOrderInfoFragment built from those fields,
 * unless one is already present. Sliding the layout away navigates back.
 */
package com.mivalio.ui.special.fragments.confirmation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.ui.base.fragment.confirmation.KDConfirmInnerFragment;
import com.mivalio.ui.common.widgets.SlidingLayout;
import com.mivalio.ui.special.fragments.destination.SpecialCarOrderDestinationFragment;

/**
 * 即刻专车下单确认
 */
public class SpecialCarTimelyOrderConfirmFragment extends KDConfirmInnerFragment {

    private String userId;
    private String cityName;
    private FavoriateAddress outset;
    private FavoriateAddress destination;
    private FavoriateAddress curLocation;
    private boolean fromDestination;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Each key is read only if present, so a missing key leaves its field null, or false for
        // the flag.
        if (null != bundle) {
            if (bundle.containsKey("user_id")) {
                userId = bundle.getString("user_id");
            }

            if (bundle.containsKey("city_name")) {
                cityName = bundle.getString("city_name");
            }

            if (bundle.containsKey("outset")) {
                outset = (FavoriateAddress) bundle.getSerializable("outset");
            }

            if (bundle.containsKey("destination")) {
                destination = (FavoriateAddress) bundle.getSerializable("destination");
            }

            if (bundle.containsKey("cur_loc")) {
                curLocation = (FavoriateAddress) bundle.getSerializable("cur_loc");
            }

            // The key constant belongs to SpecialCarOrderDestinationFragment, so both fragments
            // use the same name for the flag.
            if (bundle.containsKey(SpecialCarOrderDestinationFragment.bookFlagKey)) {
                fromDestination = bundle.getBoolean(SpecialCarOrderDestinationFragment.bookFlagKey);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.specialcar_timely_order_confirmation, container, false);
        setupCancelListener(rootView);
        // After view recreation the restored child is already in the holder, and this check stops
        // a duplicate from being added.
        if (getChildFragmentManager().findFragmentById(R.id.order_info_holder) == null) {
            addOrderInfoFragment();
        }
        return rootView;
    }

    private void setupCancelListener(View rootView) {
        ((SlidingLayout) rootView.findViewById(R.id.root_layout)).setOnSlidingLayoutCancelListener(new SlidingLayout.OnSlidingLayoutCancelListener() {
            @Override
            public void onSlidingLayoutCancel(SlidingLayout sender) {
                navigateBack();
            }
        });
    }

    private void addOrderInfoFragment() {
        // The values are the ones captured in onCreate. Later changes made elsewhere do not reach
        // this child.
        SpecialCarTimelyOrderInfoFragment orderInfoFragment = SpecialCarTimelyOrderInfoFragment.newInstance(userId,
                cityName,
                outset,
                destination,
                curLocation,
                fromDestination);
        // commitAllowingStateLoss avoids an exception if state has already been saved, but the add
        // may then be missing from that saved state.
        getChildFragmentManager().beginTransaction().add(R.id.order_info_holder, orderInfoFragment).commitAllowingStateLoss();
    }
}
