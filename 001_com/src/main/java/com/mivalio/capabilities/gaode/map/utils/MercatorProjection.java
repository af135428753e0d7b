/*
 * Converts between latitude/longitude and world pixel coordinates in a Mercator projection whose
 * world is 256·2^zoom pixels square, and uses that to find the largest zoom at which two points
 * fit a view. Results are passed as comma-separated strings, which getZoomByBounds splits and
 * parses back.
 */
package com.mivalio.capabilities.gaode.map.utils;

import com.amap.api.maps.model.LatLng;

/**
 * 获取合适的地图视野的具体像素点坐标
 * If you want to set the location into a fit screen with some zoom level,
 * you will use this class to achieve that.
 */

public class MercatorProjection {

    public static String fromPixelToLatLng(long x, long y, int mapZoom) {
        // return as latitude,longitude
        double prx = x;
        double pry = y;
        double zoom = mapZoom;

        // Inverse of fromLatLngToPixel: x maps linearly back to -180..180, and y goes through
        // atan(sinh) to latitude.
        double lon = prx * (360.0 / (Math.pow(2, zoom) * 256)) - 180;
        double n = (1 - pry * (2.0 / (Math.pow(2, zoom) * 256))) * Math.PI;
        double lat = rad_deg(Math.atan(Math.sinh(n)));

        return String.valueOf(lat)+","+String.valueOf(lon);
    }

    public static String fromLatLngToPixel(double latitude, double longitude, int mapZoom) {
        // latitude to pixel Y
        // longitude to pixel X
        double mapSize = 256 * Math.pow(2, mapZoom);
        // At zoom 0 the world is 256 pixels, so longitude 0 gives x = 180·256/360 = 128; both
        // pixel values are truncated to int.
        double x = (longitude + 180) * mapSize / 360;
        double latRad = deg_rad(latitude);
        double y = mapSize * ((1 - Math.log(Math.tan(Math.PI / 4 + latRad / 2)) / Math.PI) / 2);

        return String.valueOf((int) x)+","+String.valueOf((int) y);
    }

    private static double rad_deg(double radian) {
        return (180 / Math.PI) * radian;
    }

    private static double deg_rad(double degree) {
        return (Math.PI / 180) * degree;
    }

    public static int getZoomByBounds(double latitude1, double longitude1, double latitude2, double longitude2, int mapWidth, int mapHeight) {
        double px, py;
        // Tries zooms from 21 down to 0 and returns the first whose pixel span is strictly smaller
        // than both width and height; -1 if none fits, e.g. for a zero-size view.
        for (int z = 21; z >= 0; z--) {
            String pixel1 = fromLatLngToPixel(latitude1, longitude1, z);
            String pixel2 = fromLatLngToPixel(latitude2, longitude2, z);

            py = Math.abs(Long.parseLong(pixel2.split(",")[1]) - Long.parseLong(pixel1.split(",")[1]));
            px = Math.abs(Long.parseLong(pixel2.split(",")[0]) - Long.parseLong(pixel1.split(",")[0]));

            if (px < mapWidth && py < mapHeight) {
                return z;
            }
        }

        return -1;
    }

    public static int getZoomByBounds(LatLng location1, LatLng location2, int mapWidth, int mapHeight) {
        return getZoomByBounds(location1.latitude, location1.longitude, location2.latitude, location2.longitude, mapWidth, mapHeight);
    }

    public static int getZoomByBounds(MapBoundsBean boundsBean, int mapWidth, int mapHeight) {
        return getZoomByBounds(boundsBean.getSouthWest(), boundsBean.getNorthEast(), mapWidth, mapHeight);
    }

}
