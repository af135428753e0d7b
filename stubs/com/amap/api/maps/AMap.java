// Stand-in for the map SDK's AMap: the map behind the map view stand-in. It keeps the camera,
// markers, polylines, circles, info window and listeners, draws them onto the view, moves the
// camera on drags and fires the camera-change, marker-click, info-window-click, map-touch and
// map-loaded listeners on the main looper.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    private static final long ANIMATION_MS = 250;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Object> overlays = new ArrayList<Object>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.904030, 116.407525), 10f, 0f, 0f);
    private Point pointToCenter;
    private boolean loaded;

    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapTouchListener mapTouchListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    private Marker infoWindowMarker;
    private View infoWindow;

    private CancelableCallback pendingCallback;
    private Runnable pendingFinish;

    private float downX, downY, lastX, lastY;
    private boolean pressed, dragging;

    AMap(MapView view) {
        this.view = view;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    /** Metres that one screen pixel spans at the camera centre. */
    public float getScalePerPixel() {
        return (float) (156543.03392 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2.0, camera.zoom));
    }

    public void moveCamera(CameraUpdate update) {
        stopAnimation();
        setCamera(update.apply(this, camera));
        fireFinish();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, ANIMATION_MS, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, ANIMATION_MS, callback);
    }

    /** Shows the new camera at once and ends the animation (finish listeners and callback) after the duration. */
    public void animateCamera(CameraUpdate update, long duration, final CancelableCallback callback) {
        stopAnimation();
        setCamera(update.apply(this, camera));
        pendingCallback = callback;
        pendingFinish = new Runnable() {
            @Override
            public void run() {
                pendingFinish = null;
                pendingCallback = null;
                fireFinish();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.postDelayed(pendingFinish, Math.max(0, duration));
    }

    public void stopAnimation() {
        if (pendingFinish != null) {
            handler.removeCallbacks(pendingFinish);
            pendingFinish = null;
            CancelableCallback callback = pendingCallback;
            pendingCallback = null;
            fireFinish();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    /** Makes the given screen point the one where the camera centre shows. */
    public void setPointToCenter(int x, int y) {
        pointToCenter = new Point(x, y);
        invalidate();
    }

    public Projection getProjection() {
        return new Projection(this, camera);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    private void setCamera(CameraPosition next) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        placeInfoWindow();
        invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    private void fireFinish() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** The screen point where the camera centre shows. */
    Point centerPoint() {
        if (pointToCenter != null) {
            return pointToCenter;
        }
        return new Point(width() / 2, height() / 2);
    }

    int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    /** Adds the markers; with moveToCenter the camera is set to show them all. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<Marker>();
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (MarkerOptions o : options) {
            added.add(addMarker(o));
            if (o.getPosition() != null) {
                minLat = Math.min(minLat, o.getPosition().latitude);
                maxLat = Math.max(maxLat, o.getPosition().latitude);
                minLng = Math.min(minLng, o.getPosition().longitude);
                maxLng = Math.max(maxLng, o.getPosition().longitude);
            }
        }
        if (moveToCenter && minLat <= maxLat) {
            LatLng centre = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
            Projection unit = new Projection(this, new CameraPosition(centre, 0f, 0f, 0f));
            Point sw = unit.toScreenLocation(new LatLng(minLat, minLng));
            Point ne = unit.toScreenLocation(new LatLng(maxLat, maxLng));
            double span = Math.max(Math.max(ne.x - sw.x, sw.y - ne.y), 1e-9);
            float zoom = (float) (Math.log(Math.min(width(), height()) * 0.8 / span) / Math.log(2));
            moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(centre, zoom, camera.tilt, camera.bearing)));
        }
        return added;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        overlays.add(polyline);
        invalidate();
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        overlays.add(circle);
        invalidate();
        return circle;
    }

    public void clear() {
        showInfoWindow(null);
        markers.clear();
        overlays.clear();
        invalidate();
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        if (infoWindowMarker == marker) {
            showInfoWindow(null);
        }
        markers.remove(marker);
        invalidate();
    }

    /** Called by Polyline.remove and Circle.remove. */
    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
        invalidate();
    }

    /** Called by Marker.setToTop: the marker draws last and is hit first. */
    public void toTop(Marker marker) {
        if (markers.remove(marker)) {
            markers.add(marker);
            invalidate();
        }
    }

    public void invalidate() {
        view.postInvalidate();
    }

    // ---- info window ----

    public Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    /** Shows the marker's info window above it (the adapter's view, or its title), or hides it for null. */
    public void showInfoWindow(final Marker marker) {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
        }
        // The marker shows once its window is built: a hide called from inside the adapter finds none shown.
        infoWindowMarker = null;
        if (marker == null) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            if (marker.getTitle() == null) {
                return;
            }
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            text.setBackgroundColor(0xffffffff);
            window = text;
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindow = window;
        infoWindowMarker = marker;
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    private void placeInfoWindow() {
        if (infoWindow == null || infoWindowMarker == null) {
            return;
        }
        infoWindow.measure(View.MeasureSpec.makeMeasureSpec(width(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height(), View.MeasureSpec.AT_MOST));
        Point p = getProjection().toScreenLocation(infoWindowMarker.getPosition());
        BitmapDescriptor icon = infoWindowMarker.getIcon();
        int iconTop = icon == null ? 0 : Math.round(icon.getHeight() * infoWindowMarker.getAnchorV());
        infoWindow.setX(p.x - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setY(p.y - iconTop - infoWindow.getMeasuredHeight());
    }

    // ---- listeners ----

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** The listener hears once the view has its size; set later, it hears at once. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded) {
            postLoaded();
        }
    }

    /** Draws the map as it is now into a bitmap of the view's size and hands it to the listener. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        final Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xfff2efe9);
        draw(canvas);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    /** Called by MapView once it has a size. */
    void onLoaded() {
        if (!loaded) {
            loaded = true;
            postLoaded();
        }
    }

    private void postLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    // ---- touch ----

    /**
     * A drag scrolls the camera; a tap on the shown info window is left to the window's own click
     * (the info-window-click listener), any other tap clicks the top marker under it, or hides the
     * info window. A gesture ends at its first up: a page that hands the map view a touch both
     * through onTouchEvent and dispatchTouchEvent (TransparentMapTouchView) makes it hear each
     * event twice, and the repeated up is no tap.
     */
    boolean onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        float slop = 8 * view.getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                pressed = true;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    setCamera(CameraUpdateFactory.scrollBy(lastX - event.getX(), lastY - event.getY()).apply(this, camera));
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    fireFinish();
                } else if (pressed) {
                    tap(event.getX(), event.getY());
                }
                pressed = dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    fireFinish();
                }
                pressed = dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        if (infoWindow != null && x >= infoWindow.getX() && x <= infoWindow.getX() + infoWindow.getMeasuredWidth()
                && y >= infoWindow.getY() && y <= infoWindow.getY() + infoWindow.getMeasuredHeight()) {
            return;
        }
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (!m.isVisible() || m.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(m.getPosition());
            BitmapDescriptor icon = m.getIcon();
            int w = icon == null ? 24 : icon.getWidth(), h = icon == null ? 24 : icon.getHeight();
            float left = p.x - w * m.getAnchorU(), top = p.y - h * m.getAnchorV();
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) {
                    showInfoWindow(m);
                }
                return;
            }
        }
        if (infoWindowMarker != null) {
            showInfoWindow(null);
        }
    }

    // ---- drawing ----

    void draw(Canvas canvas) {
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Object o : overlays) {
            if (o instanceof Circle && ((Circle) o).isVisible()) {
                Circle c = (Circle) o;
                Point p = projection.toScreenLocation(c.getCenter());
                float r = (float) (c.getRadius() / getScalePerPixel());
                paint.setPathEffect(null);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(c.getFillColor());
                canvas.drawCircle(p.x, p.y, r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(c.getStrokeWidth());
                paint.setColor(c.getStrokeColor());
                canvas.drawCircle(p.x, p.y, r, paint);
            } else if (o instanceof Polyline && ((Polyline) o).isVisible()) {
                Polyline line = (Polyline) o;
                Path path = new Path();
                for (LatLng ll : line.getPoints()) {
                    Point p = projection.toScreenLocation(ll);
                    if (path.isEmpty()) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line.getWidth());
                paint.setColor(line.getColor());
                paint.setPathEffect(line.isDottedLine() ? new DashPathEffect(new float[]{line.getWidth() * 2, line.getWidth()}, 0) : null);
                canvas.drawPath(path, paint);
            }
        }
        paint.setPathEffect(null);
        for (Marker m : markers) {
            if (!m.isVisible() || m.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(m.getPosition());
            BitmapDescriptor icon = m.getIcon();
            if (icon == null || icon.getBitmap() == null || icon.getBitmap().isRecycled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffe53935);
                canvas.drawCircle(p.x, p.y - 12, 12, paint);
                continue;
            }
            canvas.save();
            canvas.rotate(-m.getRotateAngle(), p.x, p.y);
            canvas.drawBitmap(icon.getBitmap(), p.x - icon.getWidth() * m.getAnchorU(),
                    p.y - icon.getHeight() * m.getAnchorV(), null);
            canvas.restore();
        }
    }
}
