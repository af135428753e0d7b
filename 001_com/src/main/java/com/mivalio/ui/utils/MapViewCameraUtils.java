/*
 * Picks map zoom levels for the taxi, share-car and driving views and moves a KDMapView camera
 * through its controller. The camera can go to a zoom level or a point, fit two or more points
 * above a reserved area, or shift its center point. Zoom levels depend on a device check that runs
 * again on every call. The fitting methods convert points to Gaode coordinates and derive a zoom
 * from the usable height, then animate with the library's default timing or a given duration.
 */
package com.mivalio.ui.utils;

import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.CPUCapabilityUtils;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDCameraPosition;
import com.mivalio.capabilities.gaode.map.KDCameraUpdateFactory;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.utils.MapBoundsBean;
import com.mivalio.capabilities.gaode.map.utils.MercatorProjection;

/**
 * 地图操作接口
 */
public class MapViewCameraUtils {
    private static final String logTag        = MapViewCameraUtils.class.getSimpleName();

    // 代驾地图放大级别(高性能机型)
    public static float         driveZoomLevel    =  14.5f;

    /**
     * 获取 打车地图放大级别(默认值：15.0/高性能机型：15.5)
     */
    public static float getMapZoomLevelForTaxi() {
        // Taxi zoom is 15.0, or 15.5 when isHighPerformanceDevice returns true.
        float zoomLevel = 15.0f;
        if (isHighPerformanceDevice()) {
            zoomLevel = 15.5f;

            if (null != TaxiCityConfigManager.getInstance().getCurrentCityConfig()) {
                String cityName = TaxiCityConfigManager.getInstance().getCurrentCityConfig().getCityname();
                if (!TextUtils.isEmpty(cityName) && App.getApp().getString(R.string.city_name_hangzhou).startsWith
                        (cityName)) {
                }
            }
        }
        return zoomLevel;
    }

    /**
     * 获取 享+状态地图放大级别(默认值：15.0/高性能机型：15.0)
     */
    public static float getMapZoomLevelForSpCar() {
        // Share-car zoom is 15.0 on every device.
        float zoomLevel = 15.0f;
        if (isHighPerformanceDevice()) {
        }
        return zoomLevel;
    }

    /**
     * 获取 代驾地图放大级别(默认值：15.0/高性能机型：driveZoomLevel)
     */
    public static float getMapZoomLevelForDrive() {
        float zoomLevel = 15.0f;
        if (isHighPerformanceDevice()) {
            // driveZoomLevel is a public static read at call time, so changing it affects every
            // later drive zoom, but only on devices that pass the check.
            zoomLevel = driveZoomLevel;
        }
        return zoomLevel;
    }

    /**
     * 移动到打车地图放大级别
     */
    public static void moveToTaxiZoom(KDMapView mapView, boolean isAnimate) {
        setZoom(mapView, getMapZoomLevelForTaxi(), isAnimate);
    }

    /**
     * 移动到享+地图放大级别
     */
    public static void moveToSpCarZoom(KDMapView mapView, boolean isAnimate) {
        setZoom(mapView, getMapZoomLevelForSpCar(), isAnimate);
    }

    /**
     * 移动到代驾地图放大级别
     */
    public static void moveToDriveZoom(KDMapView mapView, boolean isAnimate) {
        setZoom(mapView, getMapZoomLevelForDrive(), isAnimate);
    }
    
    /**
     * 设置地图缩放等级
     * @param mapView
     * @param zoomLevel
     * @param isAnimate
     */
    public static void setZoom(KDMapView mapView, float zoomLevel, boolean isAnimate) {
        // Animated changes take 400 ms; otherwise the camera jumps at once.
        if (isAnimate) {
            mapView.getKDMapController().animateCamera(CameraUpdateFactory.zoomTo(zoomLevel), 400, null);
        } else {
            mapView.getKDMapController().moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        }
    }

    /**
     * 判断是否是高性能机型
     */
    public static boolean isHighPerformanceDevice() {
        int cpuCoreNumber = CPUCapabilityUtils.getCPUCores();
        long rom = CPUCapabilityUtils.getTotalMemory(App.getApp());
        long ram = CPUCapabilityUtils.getAvailableMemory(App.getApp());
        // A device counts as high performance only with at least 2 cores and both memory figures
        // from CPUCapabilityUtils at or above 512 and 128. The figures are queried again on each
        // call, so the result can change as available memory changes.
        return cpuCoreNumber >= 2 && rom >= 512L && ram >= 128L;
    }

    /**
     * 动画移动到指定坐标
     * @param kdLatLng 要移动到的位置
     * @param zoomLevel      地图缩放等级
     * @param duration 动画时间
     * @param callback 回调
     */
    public static void animateToPosition(KDMapView mapView, KDLatLng kdLatLng,float zoomLevel,long duration,AMap.CancelableCallback callback){
        // A duration of 0 uses the controller overload without a duration; any other value,
        // including a negative one, is passed through.
        if(duration == 0){
            mapView.getKDMapController().animateCamera(KDCameraUpdateFactory.newCameraPosition(new KDCameraPosition(kdLatLng, zoomLevel, 1.0E-002f, 0)),callback);
        }else{
            mapView.getKDMapController().animateCamera(KDCameraUpdateFactory.newCameraPosition(new KDCameraPosition(kdLatLng, zoomLevel, 1.0E-002f, 0)),duration,callback);
        }
    }

    /**
     * 移动到指定位置
     * @param mapView
     * @param kdLatLng
     * @param zoomLevel
     * @param duration
     */
    public static void animateToPosition(KDMapView mapView,KDLatLng kdLatLng,float zoomLevel,long duration){
        // Same as the overload above, with no callback.
        animateToPosition(mapView,kdLatLng,zoomLevel,duration,null);
    }

    /**
     * 移动到指定位置
     */
    public static void animateToTaxiPosition(KDMapView mapView,KDLatLng latLng){
        // Zooms one level closer than the taxi zoom, for example 16.0 or 16.5, over 400 ms.
        mapView.getKDMapController().animateCamera(KDCameraUpdateFactory.newCameraPosition(new KDCameraPosition(latLng, getMapZoomLevelForTaxi() + 1, 1.0E-002f, 0)), 400, null);
    }

    /**
     * 动画缩放地图
     * @param mapView 地图
     * @param zoomLevel 缩放等级
     */
    public static void animateZoom(KDMapView mapView,float zoomLevel){
        mapView.getKDMapController().animateCamera(KDCameraUpdateFactory.zoomTo(zoomLevel));
    }


    public static void centerBetweenViewsDelayed(final View view1, final View view2, final KDMapView kdMapView) {
        // The view heights are read when the runnable runs 400 ms later, not at call time, so they
        // reflect any layout done in between.
        kdMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                centerBetweenViews(view1, view2, kdMapView);
            }
        }, 400);
    }

    public static void centerBetweenViews(final View view1, final View view2, final KDMapView kdMapView) {
        // A missing view counts as height 0, which leaves that side without an offset.
        int height1 = (view1 == null ? 0 : view1.getHeight());
        int height2 = (view2 == null ? 0 : view2.getHeight());
        setCenterOffset(height1, height2, kdMapView);
    }


    public static void setCenterOffset(int paddingTop, int paddingBottom, KDMapView mapView) {
        int viewWidth = mapView.getWidth();
        int viewHeight = mapView.getHeight();
        int x = (viewWidth / 2);
        // Example: a 1000×2000 map with a 200 px top view and a 600 px bottom view gives x = 500
        // and y = 1000 + 100 − 300 = 800, the middle of the space between the two views. Each half
        // is truncated separately.
        int y = (viewHeight / 2) + (paddingTop / 2) - (paddingBottom / 2);
        mapView.getKDMapController().setPointToCenter(x, y);
    }

    /**
     * 动画界面
     * @param kdMapView 地图
     * @param padding 预留上下边距
     */
    public static void zoomToBounds(KDMapView kdMapView, int mViewTop, int padding, KDLatLng p1, KDLatLng p2, long duration) {
        // Returns without moving the camera when the map or either point is missing.
        if (kdMapView == null || p1 == null || p2 == null) {
            return;
        }
        int height = kdMapView.getHeight();
        int width = kdMapView.getWidth();
        // Both points go through convertToGaode first, and the bounds, zoom and target all use the
        // converted values.
        KDLatLng gaodeP1 = KDGeoCoordinateSystemFacade.convertToGaode(p1.getLat(), p1.getLng());
        KDLatLng gaodeP2 = KDGeoCoordinateSystemFacade.convertToGaode(p2.getLat(), p2.getLng());
        LatLng latLng1 = new LatLng(gaodeP1.getLat(), gaodeP1.getLng());
        LatLng latLng2 = new LatLng(gaodeP2.getLat(), gaodeP2.getLng());
        // The zoom fits both points into the map width and the height minus mViewTop and padding,
        // then drops half a level as margin: a fitted 15.2 becomes 14.7.
        float zoom = (float) (((float) MercatorProjection.getZoomByBounds(MapBoundsBean.getMapBoundsBean(new LatLng[]{latLng1, latLng2}), width, height - mViewTop - padding)) - 0.5);
        // The target is the plain average of the latitudes and of the longitudes.
        LatLng target = new LatLng((latLng1.latitude + latLng2.latitude) / 2, (latLng1.longitude + latLng2.longitude) / 2);
        // A zero or negative duration uses the controller's default animation; both branches use
        // tilt 0.01 and bearing 0.
        if (duration <= 0) {
            kdMapView.getKDMapController().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(target, zoom, 1.0E-002f, 0)));
        } else {
            kdMapView.getKDMapController().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(target, zoom, 1.0E-002f, 0)), duration, null);
        }
    }

    public static void zoomToBounds(KDMapView kdMapView, int mViewTop, int padding, KDLatLng[] points, long duration) {
        // With fewer than two points or no map, this only logs a debug message and leaves the
        // camera unchanged.
        if (kdMapView == null || points.length < 2) {
            PLog.logDebug(logTag, "param error!");
        } else if (points.length == 2) {
            // Exactly two points use the midpoint overload above.
            zoomToBounds(kdMapView, mViewTop, padding, points[0], points[1], duration);
        } else if (points.length > 2) {
            int height = kdMapView.getHeight();
            int width = kdMapView.getWidth();
            // Three or more points use the same usable-height rule but center on the bounds
            // computed from all converted points.
            int usableHeight = height - mViewTop - padding;
            LatLng[] mapPoints = new LatLng[points.length];
            for (int i = 0; i < points.length; i++) {
                KDLatLng gaodePoint = KDGeoCoordinateSystemFacade.convertToGaode(points[i].getLat(), points[i].getLng());
                mapPoints[i] = new LatLng(gaodePoint.getLat(), gaodePoint.getLng());
            }
            MapBoundsBean bounds = MapBoundsBean.getMapBoundsBean(mapPoints);
            // Same half-level reduction as in the two-point case.
            float zoom = (float) (((float) MercatorProjection.getZoomByBounds(bounds, width, usableHeight)) - 0.5);
            if (duration <= 0) {
                kdMapView.getKDMapController().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(bounds.getCenter(), zoom, 1.0E-002f, 0)));
            } else {
                kdMapView.getKDMapController().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(bounds.getCenter(), zoom, 1.0E-002f, 0)), duration, null);
            }
        }
    }
}
