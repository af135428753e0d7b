package com.selnoren.taxi.passenger.fragment.publishmain;

import android.content.Context;

import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientNearbyCarResponse;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.lordedor.dfcar.web.bean.common.CarBean;
import com.lordedor.dfcar.web.bean.response.kd.NearbyCarResponse;

import java.util.ArrayList;
import java.util.List;

class PublishHomepageFragment$4 extends TaxiHandler {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$4(PublishHomepageFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * A null response or result is ignored, so the map keeps its previous driver markers.
     */
    public void handleResponse(int taskId, int code, String msg, Object data) {
        ClientNearbyCarResponse response = (ClientNearbyCarResponse) data;
        if (response != null) {
            NearbyCarResponse nearbyCarResponse = response.getResult();
            if (nearbyCarResponse != null) {
                List positions = new ArrayList();
                // Each car becomes one map position, in the order the server sent them.
                for (int i = 0; i < nearbyCarResponse.getCars().size(); i++) {
                    CarBean car = (CarBean) nearbyCarResponse.getCars().get(i);
                    KDLatLng latLng = new KDLatLng(car.getLat().doubleValue(), car.getLng().doubleValue());
                    positions.add(latLng);
                }
                boolean showLargeIcon = false;
                // Large icons are used only when the order type selector is on type 2 and the
                // fragment is in special-car mode.
                if ((fragment.orderTypeTransferView.getCurrentOrderType() == 2) && (fragment.isSpecialCarMode())) {
                    showLargeIcon = true;
                }
                // The new positions replace the overlay's driver markers, and refresh redraws
                // them.
                fragment.overlays.setDriverPositions(positions, showLargeIcon);
                fragment.overlays.refresh();
            }
        }
    }
}
