// Stand-in for the older map SDK's MapView: a plain view group that keeps the centre and zoom, draws
// its overlays with a Web Mercator projection, places its child views at map points or screen
// positions, scrolls on drags, passes taps to its overlays and tells its listener of loads and moves.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int MODE_MAP = 0;
        public static final int MODE_VIEW = 1;
        public static final int LEFT = 3;
        public static final int RIGHT = 5;
        public static final int TOP = 48;
        public static final int BOTTOM = 80;
        public static final int CENTER_HORIZONTAL = 1;
        public static final int CENTER_VERTICAL = 16;
        public static final int CENTER = 17;
        public static final int TOP_LEFT = 51;
        public static final int BOTTOM_CENTER = 81;

        public int mode;
        public GeoPoint point;
        public int x;
        public int y;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.mode = MODE_MAP;
            this.point = point;
            this.alignment = alignment;
        }

        public LayoutParams(int width, int height, int x, int y, int alignment) {
            super(width, height);
            this.mode = MODE_VIEW;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint center = new GeoPoint(39904030, 116407525);
    private float zoom = 12f;
    private MKMapViewListener listener;
    private boolean loaded;
    private float lastX, lastY, downX, downY;
    private boolean dragging;

    private final Projection projection = new Projection() {
        @Override
        public Point toPixels(GeoPoint point, Point out) {
            double size = worldSize();
            double x = (worldX(point.getLongitudeE6()) - worldX(center.getLongitudeE6())) * size + getWidth() / 2.0;
            double y = (worldY(point.getLatitudeE6()) - worldY(center.getLatitudeE6())) * size + getHeight() / 2.0;
            Point p = out != null ? out : new Point();
            p.set((int) Math.round(x), (int) Math.round(y));
            return p;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double size = worldSize();
            double wx = worldX(center.getLongitudeE6()) + (x - getWidth() / 2.0) / size;
            double wy = worldY(center.getLatitudeE6()) + (y - getHeight() / 2.0) / size;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
            return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round((wx * 360.0 - 180.0) * 1e6));
        }

        @Override
        public float metersToEquatorPixels(float meters) {
            return (float) (meters / (40075016.686 / worldSize()));
        }
    };

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(0xfff5f3ef);
    }

    private double worldSize() {
        return 256.0 * Math.pow(2.0, zoom);
    }

    private static double worldX(int lngE6) {
        return (lngE6 / 1e6 + 180.0) / 360.0;
    }

    private static double worldY(int latE6) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latE6 / 1e6))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6());
    }

    public float getZoomLevel() {
        return zoom;
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.listener = listener;
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    /** Redraws the overlays and places the child views again. */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        overlays.clear();
        listener = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("map_lat", center.getLatitudeE6());
        outState.putInt("map_lng", center.getLongitudeE6());
        outState.putFloat("map_zoom", zoom);
    }

    public void onRestoreInstanceState(Bundle state) {
        if (state != null && state.containsKey("map_lat")) {
            moveTo(new GeoPoint(state.getInt("map_lat"), state.getInt("map_lng")), state.getFloat("map_zoom"));
        }
    }

    void moveTo(GeoPoint point, float zoomLevel) {
        center = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
        zoom = Math.max(3f, Math.min(19f, zoomLevel));
        refresh();
    }

    void scrollMap(float dx, float dy) {
        moveTo(projection.fromPixels(Math.round(getWidth() / 2f + dx), Math.round(getHeight() / 2f + dy)), zoom);
    }

    void animationFinished() {
        if (listener != null) {
            listener.onMapAnimationFinish();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int x = 0, y = 0, align = LayoutParams.TOP_LEFT;
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                align = lp.alignment;
                x = lp.x;
                y = lp.y;
                if (lp.mode == LayoutParams.MODE_MAP && lp.point != null) {
                    Point p = projection.toPixels(lp.point, null);
                    x += p.x;
                    y += p.y;
                }
            }
            if ((align & LayoutParams.CENTER_HORIZONTAL) != 0 && (align & 7) != LayoutParams.LEFT) {
                x -= (align & 7) == LayoutParams.RIGHT ? w : w / 2;
            }
            if ((align & LayoutParams.BOTTOM) == LayoutParams.BOTTOM) {
                y -= h;
            } else if ((align & LayoutParams.CENTER_VERTICAL) != 0 && (align & LayoutParams.TOP) != LayoutParams.TOP) {
                y -= h / 2;
            }
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onMapLoadFinish();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > 8 * getResources().getDisplayMetrics().density) {
                    dragging = true;
                }
                if (dragging) {
                    scrollMap(lastX - event.getX(), lastY - event.getY());
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (listener != null) {
                        listener.onMapMoveFinish();
                    }
                } else {
                    for (int i = overlays.size() - 1; i >= 0; i--) {
                        if (overlays.get(i).tap(this, (int) event.getX(), (int) event.getY())) {
                            break;
                        }
                    }
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
