/*
 * Shows the confirmation screen for a booked special-car order. It reads the current location,
 * user id and initial pickup point from its arguments, then embeds a
 * SpecialCarBookOrderInfoFragment built from them under R.id.order_info_holder. A city button
 * opens OrderCityFragment with request code 4, and onResult updates cityName and the button label
 * when a city is picked. Request code 1 replaces the stored pickup point. A partial-pay event
 * closes the progress dialog and hands the response to the pay view manager, and sliding the
 * layout away navigates back.
 */
package com.mivalio.ui.special.fragments.confirmation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.managers.SpecialcarParticalPayViewLogicManager;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarPartialPayEvent;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.GetPartialResponse;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.confirmation.KDConfirmInnerFragment;
import com.mivalio.ui.common.widgets.SlidingLayout;
import com.mivalio.ui.taxi.fragments.common.OrderCityFragment;

import java.util.List;

/**
 * 专车预约订单确认
 */
public class SpecialCarBookOrderConfirmFragment extends KDConfirmInnerFragment {

    private String cityName;
    private String userId;
    private FavoriateAddress initialOutset;
    private FavoriateAddress currentLocation;
    private Button cityButton;

    private SpecialcarParticalPayViewLogicManager payViewLogicManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value is read only when its key is present. cityName comes from the current
        // location's city, so if "cur_loc" is absent or null, cityName stays null.
        Bundle bundle = getArguments();
        if (null != bundle) {
            if (bundle.containsKey("cur_loc")) {
                currentLocation = (FavoriateAddress) bundle.getSerializable("cur_loc");
                if (null != currentLocation) {
                    cityName = currentLocation.getCity();
                }
            }

            if (bundle.containsKey("user_id")) {
                userId = bundle.getString("user_id");
            }

            if (bundle.containsKey("initial_outset")) {
                initialOutset = (FavoriateAddress) bundle.getSerializable("initial_outset");
            }
        }

        // Created in onCreate, so the manager already exists before the view is built or any
        // partial-pay event is handled.
        payViewLogicManager = new SpecialcarParticalPayViewLogicManager(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.special_car_book_order_confirmation, container, false);
        setupCancelListener(rootView);
        setupCityButton(rootView);
        // The child is built from the fields set in onCreate, which the lifecycle always runs
        // before onCreateView.
        addOrderInfoFragment();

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

    /**
     * The handler name follows EventBus's main-thread convention, so the dialog work runs on the
     * UI thread. The progress dialog is dismissed even when the response is null, and in that case
     * no bill dialog is shown.
     */
    public void onEventMainThread(SpecialCarPartialPayEvent event) {
        dismissProgressDialog();
        GetPartialResponse.GetPartialPayOrderResponse partialPayOrderResponse = event.getPartialPayOrderResponse();
        if (null != partialPayOrderResponse) {

            payViewLogicManager.showReplenishBillDialog(partialPayOrderResponse, null, null);
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);

        /**
         * 处理城市回调结果
         */
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                // Only this field and the button text change here; super.onResult has already
                // passed the result to the order info fragment, which applies the new city.
                cityName = data.getStringExtra("city_name");
                cityButton.setText(cityName);
            }
        } else if (requestCode == 1) {
            if (Activity.RESULT_OK == resultCode) {
                // Replaces this fragment's pickup point with the address sent back under
                // "choosed_address".
                initialOutset = (FavoriateAddress) data.getSerializableExtra("choosed_address");
            }
        }
    }

    private void setupCityButton(View rootView) {
        cityButton = (Button) rootView.findViewById(R.id.city_name);
        cityButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCityPicker();
            }
        });
        // The initial label is the city taken from the current location in onCreate.
        cityButton.setText(cityName);

        // The supported-city list comes from the shared-preference cache registered under this
        // BridgeFactory key. A null list and an empty list are treated the same.
        List<CityBean> cities = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPereferenceSpecialCar().getSupportCities();
        if (null == cities || cities.isEmpty()) {
            // GONE also frees the button's space in the layout, unlike INVISIBLE.
            cityButton.setVisibility(View.GONE);
        } else {
            cityButton.setVisibility(View.VISIBLE);
        }
    }

    private void addOrderInfoFragment() {
        // The child fragment manager restores its children when the view is recreated, so this
        // guard stops a second info fragment from being stacked on the first.
        if (null != getChildFragmentManager().findFragmentById(R.id.order_info_holder)) {
            return;
        }
        SpecialCarBookOrderInfoFragment orderInfoFragment = SpecialCarBookOrderInfoFragment.newInstance(userId,
                cityName, initialOutset, null, currentLocation, 0L);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of the add not being kept in that saved state.
        getChildFragmentManager().beginTransaction().add(R.id.order_info_holder, orderInfoFragment).commitAllowingStateLoss();
    }

    private void openCityPicker() {

        // The picker is seeded with the city from TaxiCityConfigManager, not with the cityName
        // field shown on the button.
        String defaultCiyName = TaxiCityConfigManager.getInstance().getCurrentCity();
        FragmentIntent orderFragmentIntent = new FragmentIntent(OrderCityFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("current_city", defaultCiyName);
        bundle.putInt("car_type", 2);
        orderFragmentIntent.setExtra(bundle);
        // The result comes back through onResult under request code 4.
        startFragmentForRequest(orderFragmentIntent, 4);
    }
}
