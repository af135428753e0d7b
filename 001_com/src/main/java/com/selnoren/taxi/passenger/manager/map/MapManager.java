/*
 * Picks and applies map zoom levels, and pads point lists with nearby points. getZoomLevel and
 * getFallbackZoomLevel choose a level from isHighPerformanceDevice, and the primary level also
 * depends on the current city's name. applyZoom and applyFallbackZoom hand that level to
 * applyZoomLevel, which animates or jumps the camera of a KDMapView. expandPoints works on its own
 * and appends offset copies of each point to the list it is given.
 */
package com.selnoren.taxi.passenger.manager.map;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.BMapManager;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.common.CPUCapabilityUtils;
import com.mivalio.capabilities.gaode.map.KDMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 也是旧版地图界面的地图引擎(BMapManager): App 只持有这一个.
 */
public class MapManager extends BMapManager {

    private static final String TAG = "MapManager";

    public MapManager(Context context) {
        super(context);
    }

    public static final float ZOOM_EPSILON = 0.01f;

    public static final long MOVE_ANIMATION_MS = 400;

    /**
     * Duration in milliseconds passed to animateCamera when applyZoomLevel animates.
     */
    public static final long ZOOM_ANIMATION_MS = 400;

    /**
     * 高配置设备的缩放级别
     */
    private static final float ZOOM_CAPABLE_DEVICE = 15.3f;

    /**
     * 高配置设备的备用缩放级别
     */
    private static final float ZOOM_LOW_DEVICE = 14.3f;

    /**
     * 默认等级
     */
    private static final float ZOOM_DEFAULT = 15f;

    /**
     * 高配置设备在杭州的缩放级别
     */
    private static final float ZOOM_HANGZHOU = 16f;

    /**
     * Starts at ZOOM_DEFAULT and raises the level only on capable devices, to 15.3, or to 16 when
     * the current city name starts with the Hangzhou string resource. A null city config or an
     * empty name keeps 15.3, and a low device always gets 15.
     */
    public static float getZoomLevel() {

        float defaultZoom = ZOOM_DEFAULT;
        if (isHighPerformanceDevice()) { //针对高配置设备
            defaultZoom = ZOOM_CAPABLE_DEVICE;
            if (App.getInstance().getCityConfigManager().getCurrentCityConfig() != null) {
                String city = App.getInstance().getCityConfigManager().getCurrentCityConfig().getCityname();
                if (!TextUtils.isEmpty(city) && city.startsWith(App.getInstance().getString(R.string.city_name_hangzhou))) {
                    defaultZoom = ZOOM_HANGZHOU;
                }
            }
        }
        return defaultZoom;
    }

    /**
     * Capable devices get 14.3, one step below their primary 15.3, while other devices keep 15,
     * the same as their primary level.
     */
    public static float getFallbackZoomLevel() {
        return isHighPerformanceDevice() ? ZOOM_LOW_DEVICE : ZOOM_DEFAULT;
    }

    public static void applyZoom(KDMapView kdMapView, boolean animated) {
        applyZoomLevel(kdMapView, getZoomLevel(), animated);
    }

    public static void applyFallbackZoom(KDMapView kdMapView, boolean animated) {
        applyZoomLevel(kdMapView, getFallbackZoomLevel(), animated);
    }

    /**
     * Animates over ZOOM_ANIMATION_MS with no completion callback, or moves the camera at once.
     * kdMapView and its controller must be non-null.
     */
    public static void applyZoomLevel(KDMapView kdMapView, float level, boolean animated) {
        if (animated) {
            kdMapView.getKDMapController().animateCamera(CameraUpdateFactory.zoomTo(level), ZOOM_ANIMATION_MS, null);
        } else {
            kdMapView.getKDMapController().moveCamera(CameraUpdateFactory.zoomTo(level));
        }
    }

    /**
     * Reads and logs the hardware figures again on each call, so every zoom lookup repeats this
     * probe, and all three limits must be met. For example, 4 cores with 1024 total but 100
     * available memory returns false. Units are whatever CPUCapabilityUtils returns.
     */
    public static boolean isHighPerformanceDevice() {
        int cpuCores = CPUCapabilityUtils.getCpuCount();
        long mem = CPUCapabilityUtils.getTotalMemory(App.getInstance());
        long availMem = CPUCapabilityUtils.getAvailableMemory(App.getInstance());

        PLog.log(TAG, "cpuCpres=" + cpuCores);
        PLog.log(TAG, "totalSize=" + mem);
        PLog.log(TAG, "availSize=" + availMem);

        //如果达到标准
        if (cpuCores >= 2 && mem >= 512 && availMem >= 128) {
            return true;
        }
        return false;
    }

    /**
     * 填充点周边
     */
    public static void expandPoints(List<LatLng> allList, int aroundCount){
        if(!GlobalSwitch.expandPoints || allList == null || allList.isEmpty()){
            return;
        }
        // New points go to a separate list that is added after the loop. Adding to allList while
        // the for-each runs over it would throw ConcurrentModificationException, and waiting also
        // keeps new points from being expanded again.
        List<LatLng> tempList = new ArrayList<>();
        for (LatLng value : allList) {
            // prevSwitch restarts at 0 for each point and equals i - 1, so the points turn
            // counter-clockwise from east through all eight compass directions, each one 0.0002
            // degrees further out. For (30, 120) with aroundCount 3 this adds (30, 120.0002),
            // (30.0004, 120.0004) and (30.0006, 120). An aroundCount of 0 or less adds nothing.
            int prevSwitch = 0;
            for (int i = 1; i<=aroundCount; i++){
                LatLng latLng = null;
                switch (prevSwitch%8){
                    case 0:
                        latLng = new LatLng(value.latitude, value.longitude+0.0002*i);
                        break;
                    case 1:
                        latLng = new LatLng(value.latitude+0.0002*i, value.longitude+0.0002*i);
                        break;
                    case 2:
                        latLng = new LatLng(value.latitude+0.0002*i, value.longitude);
                        break;
                    case 3:
                        latLng = new LatLng(value.latitude+0.0002*i, value.longitude-0.0002*i);
                        break;
                    case 4:
                        latLng = new LatLng(value.latitude, value.longitude-0.0002*i);
                        break;
                    case 5:
                        latLng = new LatLng(value.latitude-0.0002*i, value.longitude-0.0002*i);
                        break;
                    case 6:
                        latLng = new LatLng(value.latitude-0.0002*i, value.longitude);
                        break;
                    case 7:
                        latLng = new LatLng(value.latitude-0.0002*i, value.longitude+0.0002*i);
                        break;
                }
                prevSwitch++;
                if(latLng!=null){
                    tempList.add(latLng);
                }
            }
        }
        allList.addAll(tempList);
    }

}
