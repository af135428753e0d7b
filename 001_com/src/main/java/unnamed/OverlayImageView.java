/*
 * Keeps an ordered list of map markers where list order is draw order, tracks one selected marker
 * and its anchor point, and hit-tests touches against marker rects. Each drawMarkers call first
 * frees ids queued by the removal methods using its GL10, then posts an AnchorUpdateTask to the
 * view's handler, and then draws every marker. That task runs updateAnchor later on the handler's
 * thread. It refreshes the anchor and calls mapController.k() when the selected marker's rect
 * changes. Most mutators synchronize on the view, while the copy-on-write lists let unsynchronized
 * readers iterate a stable snapshot.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.mapcore.aa;
import com.amap.api.mapcore.util.x;
import com.amap.api.mapcore.v;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.RuntimeRemoteException;
import com.autonavi.amap.mapcore.IPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

public class OverlayImageView extends View {


    /**
     * Top-center pixel point of the selected marker's rect, written by selectMarker,
     * selectMarkerAt and updateAnchor.
     */
    private IPoint anchor;

    /**
     * Later entries are drawn after earlier ones, and the hit tests scan from the end, so the last
     * entry counts as topmost.
     */
    private CopyOnWriteArrayList<aa> markers = new CopyOnWriteArrayList<aa>();

    /**
     * Null when nothing is selected; only unselectMarker clears it, and only when detachMarker
     * returns true.
     */
    private aa selectedMarker;

    /**
     * Set only by the three-argument constructor; with the one-argument constructor it stays null.
     */
    v mapController;

    public OverlayImageView(Context context) {
        super(context);
    }

    public OverlayImageView(Context context, AttributeSet attrs, v mapController) {
        super(context, attrs);
        this.mapController = mapController;
    }

    public synchronized int getMarkerCount() {
        return markers.size();
    }

    /**
     * Each marker's i() value is queued and freed on the next drawMarkers, not here, because
     * freeing needs that call's GL10.
     */
    public synchronized void clearMarkers() {
        for(aa marker :markers){
        queueTextureDelete(marker.i());
         mapController.f(marker.i());
        }
        markers.clear();
    }

    /**
     * Removing and re-adding places the marker at the end, so it is drawn last and hit first; a
     * marker not yet listed is simply appended.
     */
    public synchronized void moveToTop(aa marker) {
        unselectMarker(marker);
        markers.remove(marker);
        markers.add(marker);
    }

    /**
     * Returns false when the marker was absent, though it has still been queued and unselected.
     */
    public synchronized boolean removeMarker(aa marker) {
        if(marker.i() != 0){
            queueTextureDelete(marker.i());
        }
        unselectMarker(marker);
        return markers.remove(marker);
    }

    /**
     * Example: [A, B, C] with A gives [C, B, A]. If the marker is absent, indexOf gives -1, set
     * throws, and the catch leaves the list unchanged.
     */
    public synchronized void swapWithLast(aa marker) {
        try {
            int markerIndex = markers.indexOf(marker);
            int lastIndex = markers.size() - 1;
            markers.set(markerIndex, markers.get(lastIndex));
            markers.set(lastIndex, marker);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    // Map Marker 被选中
    public void selectMarker(aa marker) {
        // Example: left 100, width 40, top 200 gives anchor (120, 200).
        if(anchor == null) {
            anchor = new IPoint();
        }
        Rect rect = marker.d();
        anchor = new IPoint(rect.left + rect.width() / 2, rect.top);
        selectedMarker = marker;
        try {
            mapController.a(selectedMarker);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // 地图标记未被选中
    public void unselectMarker(aa marker) {
        // Clears the selection whatever marker is passed, but only when detachMarker reports true;
        // otherwise the selection is kept.
        if (detachMarker(marker)) {
            mapController.y();
            selectedMarker = null;
        }
    }

    public boolean detachMarker(aa marker) {
        try {
            // Wrapping in the unchecked RuntimeRemoteException lets moveToTop and removeMarker
            // propagate it without declaring it.
            return mapController.b(marker);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public synchronized void refreshMarkers() {
        for (aa marker : markers) {
            try {
                if (marker.p()) {
                    marker.s();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Filled from any caller through queueTextureDelete and drained only inside drawMarkers.
     */
    private CopyOnWriteArrayList<Integer> textureIdsToDelete = new CopyOnWriteArrayList<Integer>();

    void queueTextureDelete(Integer texId) {
        // Zero is never queued, so x.a is never called with it.
        if(texId != 0) {
            textureIdsToDelete.add(texId);
        }
    }

    /**
     * Queued textures are freed with this draw call's GL10 before any marker draws, and each freed
     * id is then taken off the queue.
     */
    public void drawMarkers(GL10 gl) {
        for (Integer texId : textureIdsToDelete) {
            x.a(gl, texId);
            textureIdsToDelete.remove(texId);
        }
        // A zero delay still defers updateAnchor until after this draw returns, onto the handler's
        // looper thread.
        handler.postDelayed(new AnchorUpdateTask(this), 0);
        for (aa marker : markers) {
            marker.a(gl, mapController);
        }
    }

    /**
     * True for an empty list.
     */
    public synchronized boolean allMarkersReady() {
        for (aa marker : markers) {
            if (!marker.c()) {
                return false;
            }
        }
        return true;
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs the view.
     */
    private final Handler handler = new Handler();

    /**
     * Last rect seen for the selected marker, so mapController.k() runs only when that rect
     * changes.
     */
    private Rect lastRect;
    final void updateAnchor() throws RemoteException {
        for (aa marker : markers) {
            // Matches by equal h() values, not identity; with no selection every marker is
            // skipped.
            if(selectedMarker == null || !selectedMarker.h().equals(marker.h()))continue;
            // When G() is true, the anchor and lastRect keep their previous values.
            if(selectedMarker.G()){
                break;
            }
            Rect rect = marker.d();
            anchor = new IPoint(rect.centerX(), rect.top);
            if (lastRect == null || !lastRect.equals(rect)) {
                mapController.k();
                lastRect = rect;
            }
        }
    }

    public aa getSelectedMarker(){
        return selectedMarker;
    }
    // 判断该点击处是否有Map Marker，有就返回该Marker，没有就返回null
    public aa findMarkerAt(MotionEvent e) {
        aa hitMarker = null;
        // Example: overlapping markers at indexes 0 and 1 both contain the point, and index 1 is
        // returned.
        for (int i = markers.size() - 1; i >= 0; i--) {
            aa marker = markers.get(i);
            Rect bounds = marker.d();
            // Coordinates are truncated to int; Rect.contains includes the left and top edges but
            // excludes the right and bottom.
            if (containsPoint(
                bounds,
                (int) e.getX(),
                (int) e.getY())
            ) {
                hitMarker = marker;
                break;
            }
        }
        return hitMarker;
    }

    /**
     * 清除所有Map Marker.
     */
    public synchronized void clearAll() {
        // If q() or clearMarkers throws, the error is only logged and the list may remain partly
        // or wholly uncleared.
        try {
            for (aa dr : markers) {
                if (dr != null) {
                    dr.q();
                }
            }
            clearMarkers();
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d("amapApi", "MapOverlayImageView clear erro" + e.getMessage());
        }
    }

    /**
     * Same topmost-first scan as findMarkerAt, but a miss leaves the current selection as is, and
     * a hit does not call mapController.a.
     */
    public boolean selectMarkerAt(MotionEvent e) {
        boolean result = false;
        for (int i = markers.size() - 1; i >= 0; i--) {
            aa marker = markers.get(i);
            Rect bounds = marker.d();
            boolean contains = containsPoint(
                    bounds,
                    (int) e.getX(),
                    (int) e.getY()
            );
            if (contains) {
                anchor = new IPoint(bounds.left + bounds.width() / 2, bounds.top);
                selectedMarker = marker;
                result = contains;
                break;
            }
        }

        return result;
    }

    public boolean containsPoint(Rect r, int x, int y) {
        return r.contains(x, y);
    }

    // 获取可见区域的所有Map Marker
    public synchronized List<Marker> getVisibleMarkers() {
        List<Marker> visibleMarkers = new ArrayList<Marker>();
        try{
        // h() and i() are used as the exclusive right and bottom edges, so a point at x equal to
        // h() counts as off-screen.
        Rect shownMapRect = new Rect(0, 0, mapController.h(), mapController.i());
        // 标记位置对应的屏幕像素坐标
        IPoint out = new IPoint();
        for (int i = 0; i < markers.size(); i++) {
                LatLng ll = markers.get(i).g();
                if (ll != null) {
                    mapController.b(ll.latitude, ll.longitude, out);
                    // 如果点在屏幕上，推到结果列表上
                    if (containsPoint(shownMapRect, out.x, out.y)) {
                        visibleMarkers.add(new Marker(markers.get(i)));
                    }
                }
        }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return visibleMarkers;
    }

    public synchronized void startPendingAnimations() {
        for(aa marker : markers){
            if(marker.y()){
                marker.z();
            }
        }
    }
}
