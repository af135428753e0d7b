/*
 * Places and updates the taxi order map markers: passenger start, pickup point, driver ("accept")
 * marker, destination, the user's own location, and a row of tappable recommended pickup points.
 * initBusinessOverlays has to run before the other methods, because it creates every overlay and
 * several methods use the overlays without a null check. Position updates share one pattern: an
 * empty overlay gets a new marker that is then shown, and an overlay that already holds one has
 * that marker moved. Recommended points keep their list, selection flags, listener and
 * clickability in fields so that a tap can re-render them. A tapped point first becomes selected,
 * and only a second tap on the selected point calls the listener.
 */
package com.mivalio.ui.common.widgets.overlay;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.common.TaxiGlobalConfigManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapCustomViewOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapMyLocationOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayCollection;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapSingleMarkerOverlay;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.util.GpsUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class KDOrderInfoFragmentOverlays extends KDMapOverlayCollection {

    private KDMapPopupOverlay startOverlay;
    private KDMapPopupOverlay endOverlay;
    /**
     * Driver marker; its icon comes from the global config bitmap when one is present, otherwise
     * from a bundled drawable.
     */
    private KDMapPopupOverlay acceptOverlay;
    private KDMapPopupOverlay pickupOverlay;
    private KDMapCustomViewOverlay recommendOverlay;
    private KDMapMyLocationOverlay myLocationOverlay;
    /**
     * Current recommended points with their selection flags; it is null after
     * clearRecommendOverlays, which makes resetRecommendSelection do nothing.
     */
    private List<RecommendOverlayInfo> recommendList;
    /**
     * Clickability and listener from the last render, reused whenever a tap or
     * resetRecommendSelection re-renders the list.
     */
    private boolean recommendClickable;
    private OnRecommendClickListener recommendClickListener;
    private MapView hostMapView;
    /**
     * Set to true on any tap on a clickable recommended point; nothing in this class sets it back,
     * so callers reset it through setRecommendClicked(false).
     */
    private boolean recommendClicked = false;

    /**
     * The same map view is also kept as a MapView so that showAcceptMarkerAt can check it for
     * null.
     */
    public KDOrderInfoFragmentOverlays(KDMapView kdMapView) {
        super(kdMapView);
        hostMapView = kdMapView;
    }

    @Override
    public void initBusinessOverlays() {
        super.initBusinessOverlays();

        startOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.mapstart_icon);

        // The pickup marker uses the same icon as the start marker; switchOverlayMode shows one of
        // them and hides the other.
        pickupOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.mapstart_icon);

        Bitmap acceptdicon = TaxiGlobalConfigManager.getInstance().getAcceptdicon();
        if (acceptdicon != null) {
            acceptOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, acceptdicon);
        }else {
            acceptOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.taxi_icon_taxi_driving);
        }

        myLocationOverlay = KDMapOverlayFactory.newKDMapMyLocationOverlay(mapView, R.drawable.start_direction, R.drawable.icon_home_loaction, true, true);

        endOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.mapend_icon);
        recommendOverlay = KDMapOverlayFactory.newKDMapCustomViewOverlay(mapView);
        // Marker taps on the map go to the recommendation overlay, which reports them as the int
        // passed to the onKdMarkerClick listener set in renderRecommendOverlays.
        mapView.getKDMapController().setMarkerOnclickListener(recommendOverlay);
    }

    /**
     * Rebuilds every overlay through initBusinessOverlays and then applies the pickup or start
     * mode; the earlier overlay objects are replaced here, not destroyed.
     */
    public void refreshOverlays(boolean isPicking) {
        initBusinessOverlays();
        switchOverlayMode(isPicking);
    }

    /**
     * In picking mode the pickup marker takes the place of the start marker, the popups on the
     * start and driver markers are closed, and recommended points are removed; otherwise only the
     * pickup/start visibility is swapped back.
     */
    public void switchOverlayMode(boolean isPicking) {
        if (isPicking) {

            pickupOverlay.showMarkers();
            startOverlay.hideMarkers();
            // Info windows are closed only when the overlay actually holds a marker.
            if (startOverlay.getSize() > 0) {
                startOverlay.hideInfoWindow();
            }
            if (acceptOverlay.getSize() > 0) {
                acceptOverlay.hideInfoWindow();
            }
            clearRecommendOverlays();
        } else {
            pickupOverlay.hideMarkers();
            startOverlay.showMarkers();
        }
    }

    /**
     * Full refresh for a trip in progress: hides the user's own location, moves the driver, places
     * the start on the pickup overlay (isPickup true), sets the destination and drops
     * recommendations.
     */
    public void updateOverlayPositions(KDLatLng start, KDLatLng driver, KDLatLng end) {
        myLocationOverlay.hideMarkers();
        updateAcceptMarkerLocation(driver);
        updateMarker(start, true);
        updateEndMarker(end);
        clearRecommendOverlays();
    }

    @Override
    public void hideBusinessOverlays() {
        super.hideBusinessOverlays();
        startOverlay.hideMarkers();
        acceptOverlay.hideMarkers();
        myLocationOverlay.hideMarkers();
        endOverlay.hideMarkers();
        pickupOverlay.hideMarkers();
        recommendOverlay.hideMarkers();
    }

    @Override
    public void destroyBusinessOverlays() {
        super.destroyBusinessOverlays();
        startOverlay.destroyMarkers();
        acceptOverlay.destroyMarkers();
        myLocationOverlay.destroyMarkers();
        endOverlay.destroyMarkers();
        pickupOverlay.destroyMarkers();
        clearRecommendOverlays();
    }

    /**
     * Works like updateOverlayPositions but leaves the end marker alone, and isPicking chooses
     * whether the start goes to the pickup overlay or the start overlay.
     */
    public void updateLocations(KDLatLng start, KDLatLng driver, boolean isPicking) {
        updateAcceptMarkerLocation(driver);
        updateMarker(start, isPicking);
    }

    /**
     * After moving the user's location marker, raises the start and driver markers so they are
     * drawn above it.
     */
    public void updateMyLocation(KDLatLng myLocation) {
        if (myLocationOverlay != null) {
            myLocationOverlay.refreshMyLocation(myLocation);
        }
        if (startOverlay != null) {
            startOverlay.bring2Front();
        }
        if (acceptOverlay != null) {
            acceptOverlay.bring2Front();
        }
    }

    /**
     * Has no null check, so calling it before initBusinessOverlays throws a NullPointerException.
     */
    public void updateAcceptMarker(KDLatLng latlng) {
        acceptOverlay.refreshMarkerLocation(latlng);
    }

    public void hideAcceptMarker() {
        if (acceptOverlay != null) {
            acceptOverlay.hideMarkers();
        }
    }

    /**
     * isPickup selects the overlay; the first call adds and shows a marker, and later calls only
     * move it.
     */
    public void updateMarker(KDLatLng latlng, boolean isPickup) {
        if (isPickup) {
            if (pickupOverlay != null) {
                if (pickupOverlay.getSize() == 0) {
                    pickupOverlay.addMarker(latlng);
                    pickupOverlay.showMarkers();
                } else {
                    pickupOverlay.refreshMarkerLocation(latlng);
                }
            }
        } else {
            if (startOverlay != null) {
                if (startOverlay.getSize() == 0) {
                    startOverlay.addMarker(latlng);
                    startOverlay.showMarkers();
                } else {
                    startOverlay.refreshMarkerLocation(latlng);
                }
            }
        }
    }

    public void updateEndMarker(KDLatLng endlatlng) {
        // Skipped when either coordinate is below 3, for example (0, 0) or (39.9, 0); the end
        // marker then stays where it was.
        if (endlatlng.getLat() < 3 || endlatlng.getLng() < 3) {
            return;
        }

        if (endOverlay != null) {
            if (endOverlay.getSize() == 0) {
                endOverlay.addMarker(endlatlng);
                endOverlay.showMarkers();
            } else {
                endOverlay.refreshMarkerLocation(endlatlng);
            }
        }

    }

    /**
     * Builds SmoothMoveParams at NORMAL frequency from the point list, the total duration and
     * playedDuration, and hands them to the driver overlay to animate its marker.
     */
    public void smoothMoveAcceptMarker(LinkedList<KDMapSingleMarkerOverlay.SmoothMoveLatLng> smoothMoveLatLngsList, long duration, long playedDuration) {
        KDMapSingleMarkerOverlay.SmoothMoveParams params = new KDMapSingleMarkerOverlay.SmoothMoveParams(smoothMoveLatLngsList, duration,
                KDMapSingleMarkerOverlay.SmoothMoveFrequence.NORMAL, playedDuration);
        acceptOverlay.smoothMoveSingleMarker(params);
    }

    public void updateAcceptMarkerLocation(KDLatLng location) {
        if (location != null) {

            // Accepted when at least one coordinate exceeds 3, so (0, 0) is ignored but (0.5,
            // 116.4) still passes; null locations are ignored as well.
            if ((location.getLat() > 3 || location.getLng() > 3)) {
                if (acceptOverlay != null) {
                    if (acceptOverlay.getSize() == 0) {
                        acceptOverlay.addMarker(location);
                        acceptOverlay.showMarkers();
                    } else {
                        acceptOverlay.refreshMarkerLocation(location);
                    }
                }
            }
        }
    }

    /**
     * Attaches a popup to the driver marker that shows the distance and estimated travel time
     * between the start and end coordinates.
     */
    public void showDistanceInfo(double endLat, double endLng, double startLat, double startLng,
                                 final boolean isWaitForOrderAccepted, final boolean isArrivedPickPlace) {
        // Returns without a popup when both end coordinates are at most 3, or when no driver
        // marker exists yet.
        if ((endLat <= 3 && endLng <= 3) || acceptOverlay == null || acceptOverlay.getSize() == 0) {
            return;
        }
        final KDLatLng endLatlng = new KDLatLng(endLat, endLng);
        final KDLatLng startLatlng = new KDLatLng(startLat, startLng);
        acceptOverlay.setKDMapPopupOverlayAdapter(new KDMapPopupOverlay.KDMapPopupOverlayAdapter() {

            @Override
            public View getPopupOverlayView(Marker marker) {

                View view = LayoutInflater.from(mapView.getContext()).inflate(R.layout.popupview, null);
                TextView textview = (TextView) view.findViewById(R.id.popup_text);
                textview.setTextColor(mapView.getContext().getResources()
                        .getColor(R.color.wait_for_order_top_transfer_taxi_left_center_text));
                // length is in metres; for example, 5000 m gives 5000/333 = 15 minutes and 45000 m
                // gives 45000/20000 = 2 hours, both truncated by integer division.
                double length = GpsUtils.getDistanceMeter(endLatlng, startLatlng);
                String distance = GpsUtils.getDistanceMeterForString(endLatlng, startLatlng);
                // travel time estimated at about 20 km/h
                String time = length >= 20000 ? (int) length / 20000 + App.getApp().getString(R.string.basechatactivity_hour)
                        : (int) length / 333 + App.getApp().getString(R.string.basechatactivity_minute);

                // The text is "distance,time" unless the order is still waiting for acceptance and
                // the driver has not reached the pickup place; in that case the nearby-taxi string
                // is placed before the distance alone.
                if (!isWaitForOrderAccepted) {
                    textview.setText(distance + "," + time);
                } else {
                    if (isArrivedPickPlace) {
                        textview.setText(distance + "," + time);
                    } else {
                        textview.setText(App.getApp().getString(R.string.basechatactivity_taxi_nearby) + distance);
                    }
                }
                return view;
            }
        });
        acceptOverlay.showInfoWindow();
        acceptOverlay.bring2Front();
    }

    /**
     * Places or moves the driver marker at the end coordinates, then opens its info window with
     * whichever adapter was set earlier and raises it.
     */
    public void showAcceptMarkerAt(double endLat, double endLng, double startLat, double startLng,
                                   final boolean isWaitForOrderAccepted, final boolean isArrivedPickPlace) {
        // Ignored only when both end coordinates are at most 3.
        if ((endLat <= 3 && endLng <= 3)) {
            return;
        }
        KDLatLng endPoint = new KDLatLng(endLat, endLng);
        KDLatLng startPoint = new KDLatLng(startLat, startLng);

        if (hostMapView != null) {
            if (acceptOverlay != null) {
                if (acceptOverlay.getSize() == 0) {
                    acceptOverlay.addMarker(endPoint);
                    acceptOverlay.showMarkers();
                } else {
                    acceptOverlay.refreshMarkerLocation(endPoint);
                }

                acceptOverlay.showInfoWindow();
                acceptOverlay.bring2Front();
            }
        }
    }

    /**
     * textColor is a color resource id resolved through getColor, and the popup shows str exactly
     * as given.
     */
    public void showStartInfo(KDLatLng StartPosition, final String str, final int textColor) {
        startOverlay.setKDMapPopupOverlayAdapter(new KDMapPopupOverlay.KDMapPopupOverlayAdapter() {

            @Override
            public View getPopupOverlayView(Marker marker) {
                View view = LayoutInflater.from(mapView.getContext()).inflate(R.layout.popupview, null);
                TextView textview = (TextView) view.findViewById(R.id.popup_text);
                textview.setTextColor(mapView.getContext().getResources().getColor(textColor));
                textview.setText(str);
                return view;
            }
        });
        startOverlay.showInfoWindow();
    }

    /**
     * Clears every selection flag and re-renders with the stored listener and clickability, but
     * only when a flag actually changed, so a list with nothing selected is not redrawn.
     */
    public void resetRecommendSelection() {
        if (recommendList != null && recommendList.size() > 0) {
            boolean isSelectionReset = false;
            for (int i = 0; i < recommendList.size(); i++) {
                if (recommendList.get(i).selected) {
                    recommendList.get(i).selected = false;
                    isSelectionReset = true;
                }
            }
            if (isSelectionReset) {
                renderRecommendOverlays(recommendList, recommendClickListener, recommendClickable);
            }
        }
    }

    /**
     * Shows a single non-clickable point; a null item gives an empty list, which only clears the
     * points already shown.
     */
    public void showRecommendItem(KDPoiItem poiItem) {
        List<KDPoiItem> recommendItems = new ArrayList<>();
        if (poiItem != null) {
            recommendItems.add(poiItem);
        }
        showRecommendItems(recommendItems, null, false);
    }

    /**
     * Clickable list: the listener is called on the second tap on the same point.
     */
    public void showRecommendList(List<KDPoiItem> recommendItems, OnRecommendClickListener listener) {
        showRecommendItems(recommendItems, listener, true);
    }

    /**
     * @param recommendItems        These items used to show on map which will be clickable or not clickable depends on the value of recommendClickable.
     */
    public void showRecommendItems(List<KDPoiItem> recommendItems, OnRecommendClickListener recommendClickListener, boolean recommendClickable) {
        // recommendItems must not be null; every item starts unselected, so a new list discards
        // any earlier selection.
        List<RecommendOverlayInfo> recommendOverlayInfos = new ArrayList<>();
        for (int i = 0; i < recommendItems.size(); i++) {
            RecommendOverlayInfo info = new RecommendOverlayInfo();
            info.poiItem = recommendItems.get(i);
            info.selected = false;
            recommendOverlayInfos.add(info);
        }
        renderRecommendOverlays(recommendOverlayInfos, recommendClickListener, recommendClickable);
    }

    /**
     * Rebuilds all recommendation markers from scratch on each call and stores the arguments for
     * later re-renders.
     */
    private void renderRecommendOverlays(List<RecommendOverlayInfo> recommendList, OnRecommendClickListener recommendClickListener, boolean recommendClickable) {
        // Must run before the fields are assigned, because clearing also sets recommendList to
        // null.
        clearRecommendOverlays();
        this.recommendList = recommendList;
        this.recommendClickable = recommendClickable;
        this.recommendClickListener = recommendClickListener;
        if (recommendList != null) {
            List<KDMapCustomViewOverlay.ViewMarker> viewMarkers = new ArrayList<>();
            for (RecommendOverlayInfo info : recommendList) {
                KDLatLng latlng = info.poiItem.getLatLonPoint();
                // A fresh view is inflated for each item on every render.
                View view = LayoutInflater.from(mapView.getContext()).inflate(R.layout.map_recommend_maker, null);
                TextView pos = (TextView) view.findViewById(R.id.recommend_pos);
                // The label falls back to the title when the display name is null or empty.
                pos.setText(TextUtils.isEmpty(info.poiItem.getDisplayname()) ? info.poiItem.getTitle() : info.poiItem.getDisplayname());
                // Only the selected point has its bottom view made visible here.
                if (info.selected) {
                    view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                }
                KDMapCustomViewOverlay.ViewMarker viewMarker = KDMapCustomViewOverlay.ViewMarker.newInstance(view, latlng, 0, 1);
                viewMarkers.add(viewMarker);
            }
            if (this.recommendClickable) {
                recommendOverlay.setOnKdMarkerClickListener(new KDMapCustomViewOverlay.OnKdMarkerClickListener() {
                    @Override
                    public void onKdMarkerClick(int viewOverlayPos) {
                        // Negative positions are ignored, and recommendClicked is not set for
                        // them.
                        if (viewOverlayPos < 0) {
                            return;
                        }
                        setRecommendClicked(true);
                        // Reads the fields rather than the parameters, so a tap acts on the list
                        // that is current when it happens.
                        if (KDOrderInfoFragmentOverlays.this.recommendList.get(viewOverlayPos).selected) {
                            //符合条件，回调
                            KDUTManager.sendEvent("HBW");
                            KDOrderInfoFragmentOverlays.this.recommendClickListener.onRecommendClick(KDOrderInfoFragmentOverlays.this.recommendList.get(viewOverlayPos).poiItem);
                        } else {
                            //不符合条件，状态改为可点击，重新渲染界面
                            KDUTManager.sendEvent("HBV");
                            // For example, with points A, B and C and A selected, tapping C leaves
                            // only C selected and re-renders; tapping C again calls the listener
                            // with C's item.
                            for (int j = 0; j < KDOrderInfoFragmentOverlays.this.recommendList.size(); j++) {
                                if (j != viewOverlayPos) {
                                    KDOrderInfoFragmentOverlays.this.recommendList.get(j).selected = false;
                                } else {
                                    KDOrderInfoFragmentOverlays.this.recommendList.get(j).selected = true;
                                }
                            }
                            renderRecommendOverlays(KDOrderInfoFragmentOverlays.this.recommendList, KDOrderInfoFragmentOverlays.this.recommendClickListener, KDOrderInfoFragmentOverlays.this.recommendClickable);
                        }
                    }
                });
            } else {
                // A non-clickable render detaches any earlier listener, so taps on these points do
                // not reach an old callback.
                recommendOverlay.setOnKdMarkerClickListener(null);
            }
            // With an empty list nothing is shown, and the overlay stays cleared.
            if (viewMarkers.size() > 0) {
                recommendOverlay.setViewMarkers(viewMarkers);
                recommendOverlay.showMarkers();
            }
        }
    }

    /**
     * Removes the recommended markers and forgets the list; the stored listener, clickability and
     * recommendClicked are kept.
     */
    public void clearRecommendOverlays() {
        recommendOverlay.destroyMarkers();
        recommendList = null;
    }

    public void setRecommendClicked(boolean clicked) {
        recommendClicked = clicked;
    }

    public boolean isRecommendClicked() {
        return recommendClicked;
    }

    public static interface OnRecommendClickListener {
        public void onRecommendClick(KDPoiItem poiItem);
    }

    /**
     * Pairs a POI with its selection flag; poiItem is the item that is displayed and passed to the
     * listener.
     */
    class RecommendOverlayInfo extends KDPoiItem {
        KDPoiItem poiItem;
        boolean selected = false;
    }
}
