package com.mivalio.capabilities.gaode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.mivalio.bridge.App;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDCameraPosition;
import com.mivalio.capabilities.gaode.map.KDCameraUpdateFactory;
import com.mivalio.capabilities.gaode.map.KDMapController;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.KDOnCameraChangeListener;
import com.mivalio.capabilities.gaode.search.GeocodeSearchBuilder;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.geocode.KDGeocodeResult;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppRunner;
import testsupport.StandIn;

/** The map library: camera and markers on KDMapView, POI search and reverse geocode, in the app's coordinates. */
@RunWith(AppRunner.class)
public class MapLibraryTest {

    // a place of the map stand-in's table, in GCJ-02, and the same point in the app's system (BD-09)
    private static final double LAT = 39.914260, LNG = 116.410380;
    private final KDLatLng place = KDGeoCoordinateSystemFacade.fromGcj02(LAT, LNG);

    @Test
    public void cameraMovesInAppCoordinatesAndMarkersAnswerTaps() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        KDMapView view = new KDMapView(screen);
        screen.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        KDMapController map = view.getKDMapController();
        List<KDCameraPosition> finished = new ArrayList<KDCameraPosition>();
        map.setOnKDCameraChangeListener(new KDOnCameraChangeListener() {
            public void onCameraChange(KDCameraPosition position) { }
            public void onCameraChangeFinish(KDCameraPosition position) { finished.add(position); }
        });
        map.moveCamera(KDCameraUpdateFactory.latLngZoomUpdate(place, 16));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(place.getLat(), map.getCameraPosition().getTarget().getLat(), 1e-5);
        assertEquals(place.getLng(), map.getCameraPosition().getTarget().getLng(), 1e-5);
        assertEquals(16f, map.getCameraPosition().getZoom(), 0.01f);
        assertEquals(place.getLng(), finished.get(finished.size() - 1).getTarget().getLng(), 1e-5);

        ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
        options.add(new MarkerOptions().position(new LatLng(LAT, LNG)));
        Marker marker = map.addMarkers(options, false).get(0);
        Marker[] tapped = {null};
        map.setMarkerOnclickListener(m -> (tapped[0] = m) != null);
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        assertSame(marker, tapped[0]);
    }

    @Test
    public void poiSearchAndReverseGeocodeAnswerFromThePlaces() {
        KDMapSearchManager search = new KDMapSearchManager(App.getApp());
        List<KDPoiResult> pois = new ArrayList<KDPoiResult>();
        search.setPOISearchListener((builder, result, rCode) -> pois.add(result));
        search.searchPOI("北京市", "王府井", "", null);
        assertTrue(StandIn.await(5000, () -> !pois.isEmpty()));
        KDPoiItem first = pois.get(0).getPois().get(0);
        assertEquals("王府井", first.getTitle());
        assertEquals(place.getLat(), first.getLatLng().getLat(), 1e-5);

        List<KDRegeocodeResult> addresses = new ArrayList<KDRegeocodeResult>();
        search.registOnKDGeocodeSearchListener(new KDMapSearchManager.OnKDGeocodeSearchListener() {
            public void onGeocodeSearched(GeocodeSearchBuilder builder, KDGeocodeResult result, int rCode) { }
            public void onRegeocodeSearched(GeocodeSearchBuilder builder, KDRegeocodeResult result, int rCode) { addresses.add(result); }
        });
        search.reverseGeoPoint(place, 200, "autonavi");
        assertTrue(StandIn.await(5000, () -> !addresses.isEmpty()));
        assertNotNull(addresses.get(0));
        assertEquals("东城区", addresses.get(0).getRegeocodeAddress().getDistrict());
        assertTrue(addresses.get(0).getRegeocodeAddress().getFormatAddress(), addresses.get(0).getRegeocodeAddress().getFormatAddress().contains("王府井"));
    }

    @Test
    public void poiSearchWithNoCityKeepsThePlacesFound() {
        KDMapSearchManager search = new KDMapSearchManager(App.getApp());
        List<KDPoiResult> pois = new ArrayList<KDPoiResult>();
        search.setPOISearchListener((builder, result, rCode) -> pois.add(result));
        search.searchPOI("", "王府井", "", null);
        assertTrue(StandIn.await(5000, () -> !pois.isEmpty()));
        assertEquals("王府井", pois.get(0).getPois().get(0).getTitle());
    }
}
