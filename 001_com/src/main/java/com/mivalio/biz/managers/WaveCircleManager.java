/*
 * Animates expanding, fading rings around a fixed map point, using up to four circles that grow on
 * each update call. Ring sizes live in static fields that applyScale recomputes from the map's
 * scale per pixel, so every instance shares them. When the scale changes, update rescales and
 * clears the rings so the wave restarts. Ring 0 appears at once, and each further ring appears
 * once ring 0 has grown by the spacing times that ring's index.
 */
package com.mivalio.biz.managers;

import android.graphics.Color;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapController;
import com.mivalio.capabilities.gaode.map.KDMapView;

public class WaveCircleManager {

    private static double waveStep = 20;
    private static int waveMaxRadius = 700;
    public static int waveMinRadius = 100;
    public static int waveSpacing = 200;

    private KDLatLng center;


    /**
     * Last seen scale per pixel. It starts at the same reference value that applyScale divides by,
     * so nothing is rescaled until the map reports a different scale.
     */
    private static float lastScale = 3.7084055f;

    private static class WaveCircle {
        public double radius;
        private Circle circle;
        private int alpha;

        private WaveCircle(Circle circle) {
            this.circle = circle;
            this.alpha = 60;
            this.radius = waveMinRadius;
        }

        public void advance(int red, int green, int blue, float scale) {
            radius += waveStep;
            // Alpha falls linearly from 60 towards 0 as the radius nears the maximum. At base
            // sizes a radius of 400 gives 60*300/700, which truncates to 25.
            alpha =(int) (60.0 / (waveMaxRadius * 1.0) * (waveMaxRadius - radius));
            if (radius >= waveMaxRadius) {
                radius = waveMinRadius;
                alpha = 60;
            }
            circle.setRadius(radius);
            circle.setFillColor(Color.argb(alpha, red, green, blue));
        }

        public static WaveCircle create(KDMapController controller, KDLatLng center,int red,int greeb, int blue) {
            Circle circle = controller.addCircle(new CircleOptions().center(new LatLng(center.getLat(), center.getLng()))
                    .radius(waveMinRadius).strokeColor(Color.argb(0, 0, 0, 0)).fillColor(Color.argb(60, red, greeb, blue)).strokeWidth(1));
            return new WaveCircle(circle);
        }

        public void remove() {
            circle.remove();
        }

    }

    public WaveCircleManager(KDMapView map, KDLatLng center) {
        this.mapView = map;
        this.center = center;
    }

    /**
     * Swaps the default fill colour 9,247,9 for 255,209,12. Field initializers run before this
     * body, so these assignments take effect.
     */
    public WaveCircleManager(KDMapView map, KDLatLng center, boolean light){
        this(map,center);
        red = 255;
        green = 209;
        blue = 12;
    }

    private WaveCircle[] circles = new WaveCircle[4];
    private int red = 9;
    private int green = 247;
    private int blue = 9;

    private KDMapView mapView;

    public void update() {
        if(lastScale != mapView.getMap().getScalePerPixel() ){
            lastScale = mapView.getMap().getScalePerPixel();
            applyScale(lastScale);
            clearCircles();
        }

        for (int i = 0; i < circles.length; ++i) {
            if (circles[i] != null) {
                circles[i].advance(red, green, blue, mapView.getMap().getScalePerPixel());
            } else if (i == 0) {
                circles[i] = WaveCircle.create(mapView.getKDMapController(), center,red, green, blue);
            } else if (circles[0].radius >= ( waveMinRadius + waveSpacing * i )) {
                circles[i] = WaveCircle.create(mapView.getKDMapController(), center,red, green, blue);
            }
        }
    }

    public void applyScale(float perPixel){
        float divider = 3.7084055f;
        float param = perPixel / divider;
        // For example, a scale per pixel twice the reference gives param 2, which makes min 200,
        // max 1400, spacing 400 and step 40.
        waveMinRadius = (int)(param * 100);
        waveMaxRadius = (int)(param * 700);
        waveSpacing = (int)(param * 200);
        waveStep = param * 20;
    }


    public void clearCircles() {
        for (int i = 0; i < circles.length; ++i) {
            if (circles[i] != null) {
                circles[i].remove();
                circles[i] = null;
            }
        }
    }
}
