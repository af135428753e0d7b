/*
 * Manages two map layers for a drag-to-place-order screen: a my-location marker and a layer of
 * custom-view bubbles for recommended pickup places. initBusinessOverlays must run before any
 * other method here, because none of them null-check the two layer fields. On init, the bubble
 * layer becomes the map controller's marker click listener. On destroy it is removed from that
 * slot only if it still owns it. Each showRecommendMarkers call destroys the existing bubbles and
 * rebuilds them from a list of POI items.
 */
package com.mivalio.ui.common.widgets.overlay;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapCustomViewOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapMyLocationOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayCollection;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：拖动下单地图内容层
 */
public class KDDragOrderOutsetOverlay extends KDMapOverlayCollection {

    /**
     * Created in initBusinessOverlays; until then any call that touches it throws.
     */
    private KDMapMyLocationOverlay myLocationOverlay;
    private KDMapCustomViewOverlay customViewOverlay;

    public KDDragOrderOutsetOverlay(KDMapView mapView) {
        super(mapView);
    }

    @Override
    public void initBusinessOverlays() {
        super.initBusinessOverlays();
        myLocationOverlay = KDMapOverlayFactory.newKDMapMyLocationOverlay(mapView,
                R.drawable.icon_home_loaction,R.drawable.icon_home_loaction,true,false);
        customViewOverlay = KDMapOverlayFactory.newKDMapCustomViewOverlay(mapView);
        // Map-level marker taps now reach the bubble layer, which passes them on to the listener
        // given in showRecommendMarkers.
        mapView.getKDMapController().setMarkerOnclickListener(customViewOverlay);
    }


    @Override
    public void hideBusinessOverlays() {
        super.hideBusinessOverlays();
        myLocationOverlay.hideMarkers();
        customViewOverlay.hideMarkers();
    }


    @Override
    public void destroyBusinessOverlays() {
        super.destroyBusinessOverlays();
        myLocationOverlay.destroyMarkers();
        customViewOverlay.destroyMarkers();
        // The identity check keeps destroy from clearing a click listener that another overlay
        // registered after this one.
        if (customViewOverlay == mapView.getKDMapController().getOnMarkerClickListener()) {
            mapView.getKDMapController().setMarkerOnclickListener(null);
        } else {
            PLog.logDebug("KDDragOrderOutsetOverlay", "MarkerOnclickListener已经被别人注册!!");
        }
    }

    /**
     * 设置我的位置
     * @param location
     */
    public void setMyLocation(KDLatLng location){
        myLocationOverlay.refreshMyLocation(location);
    }

    /**
     * 显示推荐的地址，添加气泡
     */
    public void showRecommendMarkers(List<KDPoiItem> markerList,KDMapCustomViewOverlay.OnKdMarkerClickListener markerClickListener) {
        // Old bubbles are destroyed first so repeated calls replace rather than stack. A null list
        // therefore leaves the map with no bubbles and the previous click listener in place.
        clearRecommendMarkers();
        KDLatLng point;
        if (markerList != null) {
            List<KDMapCustomViewOverlay.ViewMarker> views = new ArrayList<>();
            for (KDPoiItem item : markerList) {
                 point = item.getLatLonPoint();
                View view = LayoutInflater.from(mapView.getContext()).inflate(R.layout.map_recommend_maker, null);
                TextView posTextView = (TextView) view.findViewById(R.id.recommend_pos);
                // Falls back to the title when the display name is null or empty.
                posTextView.setText(TextUtils.isEmpty(item.getDisplayname()) ? item.getTitle() : item.getDisplayname());
                views.add(KDMapCustomViewOverlay.ViewMarker.newInstance(view, point, 0.0f, 1.0f));
            }
            // The listener is set even for an empty list, but then no bubbles are shown because
            // the size check below fails.
            customViewOverlay.setOnKdMarkerClickListener(markerClickListener);
            if (views.size() > 0) {
                customViewOverlay.setViewMarkers(views);
                customViewOverlay.showMarkers();
            }
        }
    }

    /**
     * Destroys rather than hides, so bubbles only come back through a new showRecommendMarkers
     * call with the item list.
     */
    public  void clearRecommendMarkers(){
        customViewOverlay.destroyMarkers();
            }
}
