// Stand-in for the map SDK's CameraUpdateFactory: builds the camera changes (move, zoom, scroll, tilt, turn).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition from) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return changeLatLng(target);
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition from) {
                return new CameraPosition(target, from.zoom, from.tilt, from.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition from) {
                return new CameraPosition(target, zoom, from.tilt, from.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition from) {
                return new CameraPosition(from.target, zoom, from.tilt, from.bearing);
            }
        };
    }

    public static CameraUpdate zoomBy(float amount) {
        return zoomBy(amount, null);
    }

    /** Zooms by the amount, keeping the geographic point under the screen point (the centre when null) in place. */
    public static CameraUpdate zoomBy(final float amount, final Point focus) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition from) {
                CameraPosition zoomed = new CameraPosition(from.target, from.zoom + amount, from.tilt, from.bearing);
                if (focus == null) {
                    return zoomed;
                }
                LatLng before = map.getProjection().fromScreenLocation(focus);
                LatLng after = new Projection(map, zoomed).fromScreenLocation(focus);
                return new CameraPosition(new LatLng(from.target.latitude + before.latitude - after.latitude,
                        from.target.longitude + before.longitude - after.longitude), zoomed.zoom, from.tilt, from.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    /** Moves the centre by the given screen pixels. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition from) {
                Projection projection = new Projection(map, from);
                Point centre = projection.toScreenLocation(from.target);
                LatLng target = projection.fromScreenLocation(
                        new Point(Math.round(centre.x + xPixel), Math.round(centre.y + yPixel)));
                return new CameraPosition(target, from.zoom, from.tilt, from.bearing);
            }
        };
    }

    public static CameraUpdate changeTilt(final float tilt) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition from) {
                return new CameraPosition(from.target, from.zoom, tilt, from.bearing);
            }
        };
    }

    public static CameraUpdate changeBearing(final float bearing) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition from) {
                return new CameraPosition(from.target, from.zoom, from.tilt, bearing);
            }
        };
    }
}
