package com.selnoren.taxi.passenger.fragment.publishmain;

import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.location.KDLocationAddress;
import com.selnoren.taxi.passenger.manager.map.ReverseLocationCallback;
import com.selnoren.taxi.passenger.manager.publishorder.PublishTaxiOrderHanlder;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;
import com.lordedor.dfcar.web.bean.common.AddressBean;

/**
 * Reverse-geocoding callback for the pickup point. It keeps the start text, the taxi order and the
 * special-car start location in step.
 */
class PublishHomepageFragment$1 implements ReverseLocationCallback {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$1(final PublishHomepageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.selnoren.taxi.passenger.manager.map.ReverseLocationCallback
    public void onReverseLocationTransBegin() {
        // The start place is cleared as soon as a lookup begins, so an old address is not shown
        // while the lookup runs.
        this.fragment.resetStartPlace();
    }

    @Override // com.selnoren.taxi.passenger.manager.map.ReverseLocationCallback
    public void onReverseTransEnd(boolean location, KDLocationAddress address, KDRegeocodeAddress regeocodeAddress) {
        // Polling stops on both outcomes, success or failure.
        this.fragment.startPlaceText.stopPolling();
        if (location) {
            App.getInstance().getLocationCache().setRegeocodeAddress(regeocodeAddress);
            // A located address replaces any address the user picked, so the selected flag is
            // cleared.
            this.fragment.addressSelected = false;
            final String city = address.getCity();
            this.fragment.updateCityInfo(city);
            this.fragment.startPlaceText.setText(address.getAddress());
            final KDLatLng latLng = new KDLatLng(address.getLatitude(), address.getLongitude());
            this.fragment.publishListener.getPublishManager().getTaxiOrderHandler().getOrderInfo().setFrom(address.getAddress());
            this.fragment.publishListener.getPublishManager().getTaxiOrderHandler().getOrderInfo().setLat(latLng.getLatitude());
            this.fragment.publishListener.getPublishManager().getTaxiOrderHandler().getOrderInfo().setLng(latLng.getLongitude());
            // An empty city leaves the order's previous city in place instead of blanking it.
            if (!TextUtils.isEmpty(city)) {
                this.fragment.publishListener.getPublishManager().getTaxiOrderHandler().getOrderInfo().setCity(city);
            }

            //////////////////////////////////////  专车 ////////////////////////////////////////////////
            AddressBean startLoc = new AddressBean();
            startLoc.setAddr(address.getAddress());
            startLoc.setLat(latLng.getLatitude());
            startLoc.setLng(latLng.getLongitude());
            // The special-car order gets its own bean with the same address and coordinates as the
            // taxi order.
            SpecialCarCache.getInstance().getOrderParams().setStartLoc(startLoc);

            PublishTaxiOrderHanlder taxiOrderHandler = this.fragment.publishListener.getPublishManager().getTaxiOrderHandler();
            taxiOrderHandler.setStartAddress(address.getAddress());
            taxiOrderHandler.setStartCity(address.getCityCode(), 1);
            taxiOrderHandler.setSelection(-1, 1);
            taxiOrderHandler.loadCityConfig(address.getCityCode());
        } else {
            // On failure the taxi order's start becomes an empty address at 0.0/0.0, and the
            // special-car start location is set to null.
            this.fragment.startPlaceText.setText(R.string.publish_homepage_fragment_startplace_return_err);
            this.fragment.publishListener.getPublishManager().getTaxiOrderHandler().getOrderInfo().setFrom("");
            this.fragment.publishListener.getPublishManager().getTaxiOrderHandler().getOrderInfo().setLat(0.0);
            this.fragment.publishListener.getPublishManager().getTaxiOrderHandler().getOrderInfo().setLng(0.0);

            SpecialCarCache.getInstance().getOrderParams().setStartLoc(null);

            this.fragment.showBackToCenterButton();
        }
    }
}
