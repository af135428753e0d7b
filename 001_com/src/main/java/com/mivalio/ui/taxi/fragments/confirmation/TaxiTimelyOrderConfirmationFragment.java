/*
 * Hosts an immediate taxi order confirmation. It reads the user, city and addresses from its
 * arguments and places a TaxiTimelyOrderInfoFragment child into the holder container. Sliding the
 * layout away navigates back. A successful distribution event resets the child's order details and
 * opens the waiting page with the order id and the addresses carried by the event.
 */
package com.mivalio.ui.taxi.fragments.confirmation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.eventbus.taxi.TaxiTextOrderDistributionEvent;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.confirmation.KDConfirmInnerFragment;
import com.mivalio.ui.common.widgets.SlidingLayout;
import com.mivalio.ui.taxi.fragments.WaitForOrdeAcceptedFragment;

public class TaxiTimelyOrderConfirmationFragment extends KDConfirmInnerFragment {

    private String userId;

    private String cityName;

    private FavoriateAddress outsetAddress;

    private FavoriateAddress destinationAddress;

    private FavoriateAddress curLocAddress;

    private TaxiTimelyOrderInfoFragment orderInfoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            if(args.containsKey("user_id")) {
                userId = args.getString("user_id");
            }
            if(args.containsKey("city_name")){
                cityName = args.getString("city_name");
            }

            if(args.containsKey("outset")){
                outsetAddress = (FavoriateAddress) args.getSerializable("outset");
                // When the key is present the address must be non-null. It is stamped with the
                // user id before being handed to the child fragment.
                outsetAddress.setUserId(userId);
            }

            if(args.containsKey("destination")){
                destinationAddress = (FavoriateAddress) args.getSerializable("destination");
                destinationAddress.setUserId(userId);
            }

            if(args.containsKey("cur_loc")){
                // Passed unchanged to the child and later to the waiting page, and may be null.
                curLocAddress = (FavoriateAddress) args.getSerializable("cur_loc");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taxi_timely_order_confirmation, container, false);
        initSlidingLayout(view);
        // After recreation the restored child is found by its container id and reused, so a second
        // info fragment is not added.
        orderInfoFragment = (TaxiTimelyOrderInfoFragment) getChildFragmentManager().findFragmentById(R.id.order_info_holder);
        if (orderInfoFragment == null) {
            orderInfoFragment = TaxiTimelyOrderInfoFragment.newInstance(userId, cityName, outsetAddress, destinationAddress, curLocAddress);
            // A new info fragment is added only when none is held yet. commitAllowingStateLoss avoids an
            // exception if state was already saved.
            getChildFragmentManager().beginTransaction().add(R.id.order_info_holder,orderInfoFragment).commitAllowingStateLoss();
        }
        return view;
    }

    private void initSlidingLayout(View view) {
        SlidingLayout root = (SlidingLayout) view.findViewById(R.id.root_layout);
        root.setOnSlidingLayoutCancelListener(new SlidingLayout.OnSlidingLayoutCancelListener() {
            @Override
            public void onSlidingLayoutCancel(SlidingLayout layout) {
                navigateBack();
            }
        });
    }

    public void onEventMainThread(TaxiTextOrderDistributionEvent event) {
        // The event must be non-null. Failures are ignored here, and this fragment shows or
        // dismisses no progress dialog.
        if(event.isSuccess()) {
            openWaitForAcceptedPage(event);
        }
    }

    private void openWaitForAcceptedPage(TaxiTextOrderDistributionEvent event) {
        // reset options
        if(orderInfoFragment != null){
            // The child is reset before navigating, so returning to this screen does not keep the
            // previous order's options.
            orderInfoFragment.resetOrderDetails();
        }
        FragmentIntent fragmentIntent = new FragmentIntent(WaitForOrdeAcceptedFragment.class);
        Bundle extra = new Bundle();
        extra.putString("order_id",event.getOrderId());
        // The addresses are taken from the event rather than from this fragment's fields. Only the
        // current location comes from the arguments.
        extra.putSerializable("destination",event.getDestinationEntry());
        extra.putSerializable("outset",event.getOutsetEntry());

        extra.putSerializable("cur_loc",curLocAddress);

        fragmentIntent.setExtra(extra);
        fragmentIntent.addFlag(100663296);
        startFragment(fragmentIntent);
    }


}
