/*
 * Builds the info-window view for a car-order map marker. It shows either a distance and rough
 * time between two stored points or a driver-arrived message. The points, flag and owner overlay
 * are fixed at construction. Each createInfoView call recomputes the text from them with GpsUtils
 * and ignores the marker argument.
 */
package com.selnoren.taxi.passenger.manager.map.overlay;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.GpsUtils;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;

class CarOrderInfoPopupAdapter implements KDMapPopupOverlay.KDMapPopupOverlayAdapter {

    private final LatLng startPoint;

    private final LatLng endPoint;

    final KDSPCarOrderInfoFragmentOverlays owner;

    private final boolean driverArrived;

    CarOrderInfoPopupAdapter(KDSPCarOrderInfoFragmentOverlays owner, LatLng startPoint, LatLng endPoint, boolean driverArrived) {
        this.owner = owner;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.driverArrived = driverArrived;
    }


    @Override
    public View createInfoView(Marker marker) {
        View popView = LayoutInflater.from(owner.mapView.getContext()).inflate(com.selnoren.taxi.passenger.R.layout.popupview, null);
        TextView textView = (TextView) popView
                .findViewById(com.selnoren.taxi.passenger.R.id.popup_text);

        double kilometers = GpsUtils.calcDistance(startPoint, endPoint);
        String distanceStr = GpsUtils.formatDistance(startPoint, endPoint);
        // The double is cast to int before dividing, so the division truncates. A value of 30000
        // gives 30000/20000 = 1 with the hour string, and 1000 gives 1000/333 = 3 with the minute
        // string. Only values of 20000 and above use the hour unit.
        String minuteStr = kilometers >= 20000 ? ((int) kilometers / 20000) + App.getInstance().getString(R.string.basechatactivity_hour) : ((int) kilometers / 333) + App.getInstance().getString(R.string.basechatactivity_minute);
        StringBuilder builder = new StringBuilder();
        // When driverArrived is set, only the arrived string is shown. Otherwise the distance and
        // time are joined by two spaces.
        if (!driverArrived) {
            builder.append(distanceStr).append("  ").append(minuteStr);
        } else {
            builder.append(App.getInstance().getString(R.string.recordlist_specialcar_driverarrived));
        }
        textView.setText(builder.toString());
        return popView;
    }
}
