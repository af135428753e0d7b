/*
 * Builds the info-window view for a map popup marker and writes a caller-supplied string into its
 * popup_text view. A flag fixed at construction picks one of two layouts. The owner overlay
 * supplies the map view whose context inflates the layout, and the marker argument is not read.
 */
package com.selnoren.taxi.passenger.manager.map.overlay;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.R;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;

class AddPricePopupAdapter implements KDMapPopupOverlay.KDMapPopupOverlayAdapter {

    private final String text;

    final KDWaitForOrderAcceptFragmentOverlays owner;

    private final boolean remarkSuccess;


    AddPricePopupAdapter(KDWaitForOrderAcceptFragmentOverlays owner, boolean remarkSuccess, String text) {
        this.owner = owner;
        this.remarkSuccess = remarkSuccess;
        this.text= text;
    }


    @Override
    public View createInfoView(Marker marker) {
        View popView;
        // When remarkSuccess is false the plain addprice_popupview layout is used, and when true
        // the remark-success variant is used. Both layouts need a popup_text view, or the lookup
        // below finds nothing to set text on.
        if(!remarkSuccess){
            popView =  LayoutInflater.from(owner.mapView.getContext()).inflate(com.selnoren.taxi.passenger.R.layout.addprice_popupview, null);
        }else{
            popView =  LayoutInflater.from(owner.mapView.getContext()).inflate(com.selnoren.taxi.passenger.R.layout.addprice_popupview_remark_success, null);
        }

        TextView textView = (TextView) popView
                .findViewById(com.selnoren.taxi.passenger.R.id.popup_text);
        textView.setText(text);
        return popView;
    }
}
