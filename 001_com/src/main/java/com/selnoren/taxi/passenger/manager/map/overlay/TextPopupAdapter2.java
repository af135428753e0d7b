/*
 * Builds a map info-window view that shows a fixed string in the popup_text view of the popupview
 * layout. The layout is inflated with the context of the owner overlay's map view.
 */
package com.selnoren.taxi.passenger.manager.map.overlay;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.R;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;

class TextPopupAdapter2 implements KDMapPopupOverlay.KDMapPopupOverlayAdapter {

    private final String text;

    final KDSPCarOrderInfoFragmentOverlays owner;

    TextPopupAdapter2(KDSPCarOrderInfoFragmentOverlays owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    /**
     * The marker argument is not read, so every marker that uses this adapter instance shows the
     * same text given at construction.
     */
    @Override
    public View createInfoView(Marker marker) {
        View popView = LayoutInflater.from(owner.mapView.getContext()).inflate(com.selnoren.taxi.passenger.R.layout.popupview, null);
        TextView textView = (TextView) popView
                .findViewById(com.selnoren.taxi.passenger.R.id.popup_text);
        textView.setText(text);
        return popView;
    }
}
