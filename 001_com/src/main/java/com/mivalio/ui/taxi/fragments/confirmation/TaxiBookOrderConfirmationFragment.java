/*
 * Hosts the confirmation step of a booked (scheduled) taxi order. onCreate reads the user id, city
 * name, located address and initial pickup from the arguments. The view adds a city button and
 * places a TaxiBookOrderInfoFragment child in R.id.order_info_holder, built from those values.
 * Picking a city goes through OrderCityFragment with request code 3. A failed
 * TaxiTextOrderDistributionEvent is shown as a toast.
 */
package com.mivalio.ui.taxi.fragments.confirmation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.eventbus.taxi.TaxiTextOrderDistributionEvent;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.confirmation.KDConfirmInnerFragment;
import com.mivalio.ui.common.widgets.SlidingLayout;
import com.mivalio.ui.taxi.fragments.common.OrderCityFragment;

/**
 * 预约打车-确认订单页
 */
public class TaxiBookOrderConfirmationFragment extends KDConfirmInnerFragment {

    private Button cityButton;
    // 由前一个页面传过来的
    private String userId;
    private String cityName;
    private FavoriateAddress locAddress;
    private FavoriateAddress initialOutset;

    /**
     * Passed to the order info child when it is created; nothing in this class assigns it.
     */
    private FavoriateAddress destinationAddress;
    private TaxiBookOrderInfoFragment orderInfoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("user_id")) {
                userId = arguments.getString("user_id");
            }

            if (arguments.containsKey("city_name")) {
                cityName = arguments.getString("city_name");
            }

            if (arguments.containsKey("loc_address")) {
                locAddress = (FavoriateAddress) arguments.getSerializable("loc_address");
            }

            if (arguments.containsKey("initial_outset")) {
                initialOutset = (FavoriateAddress) arguments.getSerializable("initial_outset");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.taxi_book_order_confirm, container, false);

        initSlidingLayout(layout);
        initCityButton(layout);
        initOrderInfoFragment();
        return layout;
    }

    /**
     * Only failures produce output here: the server message when there is one, otherwise a generic
     * booking-failure string.
     */
    public void onEventMainThread(TaxiTextOrderDistributionEvent event) {
        if (event == null || !event.isSuccess()) {
            String errorMsg = event.getErrorMsg();
            if (!TextUtils.isEmpty(errorMsg)) {
                showToast(errorMsg);
            } else {
                showToast(getString(R.string.taxi_book_order_confirmation_faliure));
            }
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        // Code 3 matches openCityPicker. Only the button text changes; cityName and the child
        // fragment keep their earlier values.
        if (requestCode == 3) {
            if(resultCode == Activity.RESULT_OK){
                cityButton.setText(data.getStringExtra("city_name"));
            }
        }
    }

    private void initSlidingLayout(View parent) {
        SlidingLayout slidingLayout = (SlidingLayout) parent.findViewById(R.id.root_layout);
        slidingLayout.setOnSlidingLayoutCancelListener(new SlidingLayout.OnSlidingLayoutCancelListener() {
            @Override
            public void onSlidingLayoutCancel(SlidingLayout layout) {
                navigateBack();
            }
        });
    }

    private void initCityButton(View layout) {
        cityButton = (Button) layout.findViewById(R.id.city_button);
        cityButton.setText(cityName);
        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCityPicker();
            }
        });
    }

    private void initOrderInfoFragment() {
        // The child fragment manager restores children when the fragment is recreated, so an
        // existing info fragment is reused rather than built again.
        Object existing = getChildFragmentManager().findFragmentById(R.id.order_info_holder);
        if (existing instanceof TaxiBookOrderInfoFragment) {
            orderInfoFragment = (TaxiBookOrderInfoFragment) existing;
            return;
        }
        orderInfoFragment = TaxiBookOrderInfoFragment.newInstance(userId, cityName, initialOutset, destinationAddress, locAddress);
        // Uses commitAllowingStateLoss so adding the child does not throw once state has been
        // saved. A new child is added only when the holder does not already have one.
        getChildFragmentManager().beginTransaction().add(R.id.order_info_holder, orderInfoFragment).commitAllowingStateLoss();
    }

    private void openCityPicker() {
        // The picker is given the city from TaxiCityConfigManager, not cityName, as its current
        // city.
        String currentCity = TaxiCityConfigManager.getInstance().getCurrentCity();
        FragmentIntent fragmentIntent = new FragmentIntent(OrderCityFragment.class);
        Bundle extra = new Bundle();
        extra.putString("current_city", currentCity);
        extra.putInt("car_type", 1);
        fragmentIntent.setExtra(extra);
        startFragmentForRequest(fragmentIntent, 3);
    }
}
