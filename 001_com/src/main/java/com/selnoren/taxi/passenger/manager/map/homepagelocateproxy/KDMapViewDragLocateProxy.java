/*
 * Turns touches and camera movement on a KDMapView into drag and relocation events for the
 * homepage pointer. onTouch records the camera target on ACTION_DOWN. It marks a drag once a
 * single-pointer move shifts the target past POSITION_EPSILON, and it reports onDragMapFinish on
 * ACTION_UP. When the camera settles, onCameraChangeFinish takes one of two paths. It either
 * reports a pending programmatic relocation through onReLocate(..., false), or, after a user move,
 * it resets the pointer and starts its jump animation. When that animation finishes,
 * onJumpAnimFinished reports onReLocate(..., true) with the camera target at that moment. init and
 * attach register the same three listeners, and detach removes them.
 */
package com.selnoren.taxi.passenger.manager.map.homepagelocateproxy;

import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.callback.PublishHomepageTaxiCountListener;
import com.selnoren.taxi.passenger.manager.map.MapManager;
import com.selnoren.taxi.passenger.view.HomepageLocatePointerAnimView;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDCameraPosition;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.KDOnCameraChangeListener;
import com.mivalio.capabilities.gaode.map.OnKDMapViewDoubleClickListener;

/**
 * 移动地图进行定位的主页处理类
 */
public class KDMapViewDragLocateProxy extends MapLocateProxy implements AMap.OnMapTouchListener,
		HomepageLocatePointerAnimView.OnClickReLocationListener, KDOnCameraChangeListener,
		OnKDMapViewDoubleClickListener {

    /**
     * Receives drag start and drag end; onDragMapFinish gets true when the camera target moved and
     * can fire both on ACTION_UP and again when the camera settles.
     */
    public static interface DragMapCallback {

        public void onDragMapStart();
        public void onDragMapFinish(boolean isDragFinished);
    }

	private static final String TAG = "KDMapViewDragLocateProxy";

	private KDMapView mapView;

	/**
	 * 地图指针动画
	 */
	private HomepageLocatePointerAnimView pointerView;

	// 调度通知
	private PublishHomepageTaxiCountListener taxiCountListener;

	/**
	 * Used without a null check in the touch and camera callbacks, so set it before init or
	 * attach.
	 */
	private DragMapCallback dragCallback;

	/**
	 * Set by prepareReLocate; the next camera finish is then reported as a relocation instead of a
	 * drag, and the flag is cleared.
	 */
	private boolean reLocatePending;

	/**
	 * Per-axis tolerance for isSameLocation on latitude and longitude; a difference of 0.00001
	 * counts as the same place, 0.000015 or more does not.
	 */
	private static final double POSITION_EPSILON = 0.000015;
	private boolean isDragging;
	/**
	 * Camera target captured on ACTION_DOWN and cleared when onCameraChangeFinish consumes a drag,
	 * so a later camera finish without a new touch reports onDragMapFinish(false).
	 */
	private KDLatLng lastDragLatLng;

	KDMapViewDragLocateProxy(KDMapView mapView, HomepageLocatePointerAnimView pointerView, MapLocateCallback callback) {
		super(callback);
		this.pointerView = pointerView;
		// The pointer click listener is registered at construction, before init.
		this.pointerView.setOnClickReLocationListener(this);
		this.mapView = mapView;
	}

	public void setTaxiCountListener(PublishHomepageTaxiCountListener taxiCountListener) {
		this.taxiCountListener = taxiCountListener;
	}

    public void setDragMapCallback(DragMapCallback callback){
        this.dragCallback=callback;
    }

	/**
	 * 定位时播放大头针跳动动画
	 */
	private void startPointerJump() {
		pointerView.startPoiterJumpAnim();
	}

	/**
	 * 大头针动画结束回调
	 */
	@Override
	public void onJumpAnimFinished() {
		// Reads the camera target when the animation ends, so the reported point is where the map
		// rests then.
		KDLatLng latLng = mapView.getKDMapController().getCameraPosition().getTarget();
		callback.onReLocate(latLng,true);
	}

	/**
	 * 大头针点击回调
	 */
	@Override
	public void onClickReLocation() {
		callback.onGetReverseCache();
	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		PLog.info(TAG, "KDMapViewDragLocateProxy init()...");
		mapView.getKDMapController().setOnKDCameraChangeListener(this);
		mapView.getKDMapController().setOnMapTouchListener(this);
		mapView.setOnKDMapViewDoubleClickListener(this);
	}

	/**
	 * 准备开始动画
	 */
	public void prepareReLocate() {
		// Must be set before the camera move so that onCameraChangeFinish sees it; the pointer
		// animation is cleared and reset at the same time.
		reLocatePending = true;

		pointerView.clearPoiterJumpAnim();
		pointerView.reset();
	}

	/**
	 * 解除绑定
	 */
	@Override
	public void detach() {
		// The casts fix the listener type the null is passed as; these calls undo exactly what
		// init and attach registered.
		mapView.getKDMapController().setOnKDCameraChangeListener((KDOnCameraChangeListener) null);
		mapView.getKDMapController().setOnMapTouchListener((AMap.OnMapTouchListener) null);
		mapView.setOnKDMapViewDoubleClickListener(null);
	}

	/**
	 * 重新绑定
	 */
	@Override
	public void attach() {
		mapView.getKDMapController().setOnKDCameraChangeListener(this);
		mapView.getKDMapController().setOnMapTouchListener(this);
		mapView.setOnKDMapViewDoubleClickListener(this);
	}

	public void delayHideNotice() {
		pointerView.delayHideNoticeView(4000);
	}

	public void hideStartButtonIfShown() {
		if (pointerView.isSetStartButtonShow()) {
			pointerView.hideStartBtn();
		}
	}

    /**
	 * 相机Change 回调
	 * @param position
	 */
	@Override
	public void onCameraChange(KDCameraPosition position) {
		// do nothing
	}

	/**
	 * 相机改变完毕回调
	 * 
	 * @param kdCameraPosition
	 */
	@Override
	public void onCameraChangeFinish(KDCameraPosition kdCameraPosition) {
		if (kdCameraPosition != null) {
			KDLatLng latLng = kdCameraPosition.getTarget();
			// 重新定位，并回调
            if (reLocatePending) {
                callback.onReLocate(latLng,false);
                reLocatePending = false;
            }else{
                //手动移动地图
                if(isDragging || (lastDragLatLng!=null && !isSameLocation(latLng,lastDragLatLng))){
                    pointerView.reset();
                    startPointerJump();
                    reLocatePending=false;
                    isDragging=false;
                    lastDragLatLng=null;
                    dragCallback.onDragMapFinish(true);
                }else{
                    dragCallback.onDragMapFinish(false);
                }
            }
		}
	}


    private boolean isSameLocation(KDLatLng position,KDLatLng anotherPosition){
        boolean result = false;
        if (position != null && anotherPosition != null) {
            double latAbs = Math.abs(position.getLatitude() - anotherPosition.getLatitude());
            double lngAbs = Math.abs(position.getLongitude() - anotherPosition.getLongitude());
            // Both deltas must be strictly below the epsilon; e.g. deltas of 0.00001 and 0.00002
            // give false because the longitude delta is too large. If either argument is null, the
            // result is also false.
            result = latAbs < POSITION_EPSILON && lngAbs < POSITION_EPSILON;
            PLog.info(TAG, "targetEquals ->latAbs =" + latAbs + "  lngAbs =" + lngAbs);
        }
        return result;
    }
	@Override
	public void onTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                // isDragging is left set after ACTION_UP; onCameraChangeFinish reads and clears
                // it, and the next ACTION_DOWN clears it here.
                isDragging=false;
                lastDragLatLng = mapView.getKDMapController().getCameraPosition().getTarget();
                break;
            case MotionEvent.ACTION_UP:
                KDLatLng currentLatLng = mapView.getKDMapController().getCameraPosition().getTarget();
                boolean isMoved = false;
                // isMoved stays false when no drag was flagged and no ACTION_DOWN target was
                // recorded.
                if(isDragging){
                    isMoved=true;
                }else if(lastDragLatLng!=null){
                    isMoved = !isSameLocation(currentLatLng,lastDragLatLng);
                }
                dragCallback.onDragMapFinish(isMoved);
                break;
            case MotionEvent.ACTION_MOVE:
                // onDragMapStart fires at most once per gesture because isDragging stays true
                // until it is cleared.
                if(!isDragging && checkDragStart(motionEvent)){
                    isDragging=true;
                    dragCallback.onDragMapStart();
                }

                break;
        }
	}

    private boolean checkDragStart(MotionEvent event){
        // Moves with more than one pointer never start a drag here.
        if(event.getPointerCount()==1){
            KDLatLng currentLatLng = mapView.getKDMapController().getCameraPosition().getTarget();
            // A null camera target makes isSameLocation return false, which counts as moved.
            if(lastDragLatLng!=null && !isSameLocation(currentLatLng,lastDragLatLng)){
                pointerView.reset();
                return true;
            }
        }
        return false;
    }

    public boolean isDragging(){
        return isDragging;
    }

	@Override
	public void onKDMapViewDoubleClick() {
		// Zooms in by one level per double tap, e.g. 15.0 becomes 16.0.
		float level = mapView.getKDMapController().getCameraPosition().getZoomLevel() + 1.0F;
		MapManager.applyZoomLevel(mapView, level, true);
	}

}
