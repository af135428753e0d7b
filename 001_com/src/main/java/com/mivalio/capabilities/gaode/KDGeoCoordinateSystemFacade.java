/*
 * Keeps one process-wide coordinate system in a static field and converts points through KDGeoUtil
 * between GCJ02, the system the AMap SDK works in, and that chosen system. Callers set the system
 * with init or setCoordinateSystem before any conversion. The other public methods are aliases for
 * the two conversion directions.
 */
package com.mivalio.capabilities.gaode;

import com.mivalio.capabilities.gaode.domain.KDGeoCoordinateSystem;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.util.KDGeoUtil;

public final class KDGeoCoordinateSystemFacade {

    /**
     * Shared by every caller and stays null until one of the setters runs.
     */
    private static KDGeoCoordinateSystem coordinateSystem;

    /**
     * 设置当前的坐标系统
     */
    public static final void setCoordinateSystem(KDGeoCoordinateSystem coordinateSystem) {
        KDGeoCoordinateSystemFacade.coordinateSystem = coordinateSystem;
    }

    /**
     * 设置当前的坐标系统
     */
    public static final void init(KDGeoCoordinateSystem coordinateSystem) {
        setCoordinateSystem(coordinateSystem);
    }

    /**
     * 获取设置的坐标系统
     */
    public static KDGeoCoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }

    /**
     * 从GCJ02坐标系转换到自定义坐标系
     */
    public static KDLatLng fromGcj02(double latitude, double longitude) {
        // Callers pass latitude first, but KDGeoUtil.convert takes longitude before latitude, so
        // the order flips here.
        return KDGeoUtil.convert(KDGeoCoordinateSystem.GCJ02, coordinateSystem, longitude, latitude);
    }

    /**
     * 从自定义坐标系转换到GCJ02坐标系
     */
    public static KDLatLng toGcj02(double latitude, double longitude) {
        return KDGeoUtil.convert(coordinateSystem, KDGeoCoordinateSystem.GCJ02, longitude, latitude);
    }

    /**
     * 从自定义坐标系转换到高德(GCJ02)坐标系
     */
    public static KDLatLng convertToGaode(double latitude, double longitude) {
        return toGcj02(latitude, longitude);
    }

    /**
     * 从高德(GCJ02)坐标系转换到自定义坐标系
     */
    public static KDLatLng convertFromGaode(double latitude, double longitude) {
        return fromGcj02(latitude, longitude);
    }
}
