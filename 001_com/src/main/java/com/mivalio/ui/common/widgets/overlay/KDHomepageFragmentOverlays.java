/*
 * Drives the home page map: a my-location marker, one popup marker whose info window shows the
 * pickup address, taxi and special-car marker layers that are built lazily, and one popup overlay
 * per nearby driver. showHomepageOverlays(type) picks which car layer is visible. Type 1 shows
 * taxis, types 2 and 3 show special cars, and type 4 shows drivers. As the marker click listener,
 * the class toggles between the address window and a driver window, and locationIconFlag records
 * whether a driver window is open. A driver window first shows a loading view while the head image
 * downloads. The download result goes to EventManager, and showDrivePopOverlayPop later swaps in
 * the full view by position. driveOverlays and nearByDriveInfos are index-aligned because both are
 * built from the same list.
 */
package com.mivalio.ui.common.widgets.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveMapiconUtil;
import com.mivalio.biz.drive.DriverDownloadImageManager;
import com.mivalio.biz.taxi.common.TaxiGlobalConfigManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DrivepopHeaderEvent;
import com.mivalio.bridge.http.drive.response.NearByDriveInfo;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapMyLocationOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayCollection;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;
import com.mivalio.ui.drive.widgets.DriveMarkerPopViewHelper;
import com.mivalio.ui.taxi.fragments.HomePageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图层管理类
 */
public class KDHomepageFragmentOverlays extends KDMapOverlayCollection implements
        AMap.OnMarkerClickListener{
    private static final String TAG = KDHomepageFragmentOverlays.class.getSimpleName();
    /**
     * Created in initBusinessOverlays; taps on its marker reach onMarkerClick because this class
     * registers itself as the listener.
     */
    private KDMapMyLocationOverlay myLocationOverlay;

    /**
     * Null until the first showTaxiOverlay call, which is why every use checks for null.
     */
    private KDMapOverlay taxiOverlay;
    /**
     * Null until the first showSpCarOverlay call; it is shown for home page types 2 and 3.
     */
    private KDMapOverlay spCarOverlay;
    /**
     * Holds at most one marker, since updatePopupMarker adds only when the size is 0 and otherwise
     * moves it. Every popup method returns early or skips work while it is empty.
     */
    private KDMapPopupOverlay popupOverlay;
    /**
     * One overlay holding a single marker per driver, at the same index as that driver in
     * nearByDriveInfos. It stays null until initDriveAround receives a non-empty list.
     */
    private List<KDMapPopupOverlay> driveOverlays;
    /**
     * Decoded on the first setLocationOverlayIcon(true) and then reused.
     */
    private BitmapDescriptor locationIconOn;
    /**
     * Decoded on the first setLocationOverlayIcon(false) and then reused.
     */
    private BitmapDescriptor locationIconOff;
    /**
     * Holds the list passed to initDriveAround, not a copy. Later edits by the caller therefore
     * change what each position index refers to.
     */
    private List<NearByDriveInfo> nearByDriveInfos;
    //marker状态，false:拖动移图 true:点击气泡
    private boolean locationIconFlag = false;


    public KDHomepageFragmentOverlays(KDMapView mapView) {
        super(mapView);
    }

    @Override
    public void initBusinessOverlays() {
        super.initBusinessOverlays();
        PLog.logDebug(TAG, "initBusinessOverlays");
        myLocationOverlay = KDMapOverlayFactory.newKDMapMyLocationOverlay(mapView, R.drawable.start_direction, R.drawable.icon_home_loaction, true, false);
        popupOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.transparent_point_one_px);
        // Taps on the my-location marker now reach onMarkerClick; showHomepageOverlays registers
        // the listener again each time it runs.
        myLocationOverlay.setMarkerOnclickListener(this);
    }

    /**
     * 返回地图时，管理地图内容层
     */
    @Override
    public void hideBusinessOverlays() {
        // The car layers may not exist yet, so each one is null-checked before hiding.
        super.hideBusinessOverlays();
        PLog.logDebug(TAG, "hideBusinessOverlays");
        if (taxiOverlay != null) {
            taxiOverlay.hideMarkers();
        }
        if (spCarOverlay != null) {
            spCarOverlay.hideMarkers();
        }
        if (myLocationOverlay != null) {
            myLocationOverlay.hideMarkers();
        }
        if (popupOverlay != null) {
            popupOverlay.hideMarkers();
            // The info window is hidden only when a marker exists to carry it.
            if (popupOverlay.getSize() > 0) {
                popupOverlay.hideInfoWindow();
            }
        }
        hideDriveOverlays();
    }

    /**
     * 销毁地图内容层
     */
    @Override
    public void destroyBusinessOverlays() {
        // myLocationOverlay is not null-checked here, so initBusinessOverlays must have run first.
        super.destroyBusinessOverlays();
        if (taxiOverlay != null) {
            taxiOverlay.destroyMarkers();
        }
        if (spCarOverlay != null) {
            spCarOverlay.destroyMarkers();
        }
        myLocationOverlay.destroyMarkers();
        destroyDriveOverlays();
    }

    /**
     * 显示自身位置
     *
     * @param selfPosition
     */
    public void updateMyLocation(KDLatLng selfPosition) {
        // The null check lets location updates arrive before init without failing; they are
        // dropped in that case.
        if (myLocationOverlay != null) {
            myLocationOverlay.refreshMyLocation(selfPosition);
        }
    }

    /**
     * The first call creates and shows the single popup marker, and every later call only moves
     * it. The three show...Popup methods do nothing until this has run once.
     */
    public void updatePopupMarker(KDLatLng latLng) {
        if (popupOverlay.getSize() == 0) {
            popupOverlay.addMarker(latLng);
            popupOverlay.showMarkers();
            return;
        }
        popupOverlay.refreshMarkerLocation(latLng);
    }


    public interface OnOutsetModifyOverlayClickListener {
        void onOutsetModifyClick();
    }

    /**
     * Only the searching text is visible in this view. Tapping the window calls the given
     * listener, which is not null-checked, so a null listener fails on tap.
     */
    public void showSearchingPopup(final OnOutsetModifyOverlayClickListener onOutsetModifyClickListener) {
        if (popupOverlay.getSize() == 0) {
            return;
        }
        // The adapter inflates a fresh view each time the overlay asks for one, so the visibility
        // flags are set again on every render.
        popupOverlay.setKDMapPopupOverlayAdapter(new KDMapPopupOverlay.KDMapPopupOverlayAdapter() {
            @Override
            public View getPopupOverlayView(Marker marker) {
                View popupView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.homepage_addr_layout, null);
                TextView tv_search = (TextView) ViewUtils.findView(popupView, R.id.tv_searching);
                LinearLayout layout_success = (LinearLayout) ViewUtils.findView(popupView, R.id.layout_success);
                TextView tv_error = (TextView) ViewUtils.findView(popupView, R.id.tv_error);
                tv_search.setVisibility(View.VISIBLE);
                layout_success.setVisibility(View.GONE);
                tv_error.setVisibility(View.GONE);
                return popupView;
            }
        });
        popupOverlay.setKDMapPopupOverlayClickListener(new KDMapPopupOverlay.KDMapPopupOverlayClickListener() {
            @Override
            public void onKDMapPopupOverlayClick(Marker marker) {
                onOutsetModifyClickListener.onOutsetModifyClick();
            }
        });

        popupOverlay.showInfoWindow();

    }

    /**
     * @param outsetModifyClickListener 氧气泡点击事件
     */
    public void showAddressPopup(final int dragOrderOutsetType, final String outsetTitle, final String outsetAddress, final OnOutsetModifyOverlayClickListener outsetModifyClickListener, final int nearDriverNumber, final int arriveTime) {

        // Title text longer than 16 characters is cut to 16 characters plus "...". A nonzero
        // driver count replaces the address line. Type 4 shows the arrival-time text instead of
        // the address.
        if (popupOverlay.getSize() == 0) {
            return;
        }

        popupOverlay.setKDMapPopupOverlayAdapter(new KDMapPopupOverlay.KDMapPopupOverlayAdapter() {
            @Override
            public View getPopupOverlayView(Marker marker) {
                View popupView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.homepage_addr_layout, null);
                TextView tv_search = (TextView) ViewUtils.findView(popupView, R.id.tv_searching);
                LinearLayout layout_success = (LinearLayout) ViewUtils.findView(popupView, R.id.layout_success);
                TextView tv_error = (TextView) ViewUtils.findView(popupView, R.id.tv_error);
                TextView titleView = (TextView) popupView.findViewById(R.id.tv_title);
                TextView detailView = (TextView) popupView.findViewById(R.id.tv_detail);
                String showTitle = outsetTitle;
                String showDetail = outsetAddress;
                if (!TextUtils.isEmpty(showTitle)) {
                    // For example, a 20-character title shows its first 16 characters followed by
                    // "...".
                    if (showTitle.length() > 16) {
                        showTitle = showTitle.substring(0, 16) + "...";
                    }
                    titleView.setText(showTitle);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                //显示附近的司机数字
                if (nearDriverNumber > 0) {
                    SpannableString sp = new SpannableString(String.format(App
                            .getApp()
                            .getString(R.string.recommond_near_count), "" + nearDriverNumber));
                    // Colours characters from index 2 to 2 plus the number of digits. For example,
                    // a count of 12 colours [2,4), which covers the number only if the formatted
                    // string puts it at index 2.
                    sp.setSpan(new ForegroundColorSpan(App
                                    .getApp().getResources().getColor(R.color.recom_ouset_text)),
                            2, (2 + (nearDriverNumber + "").length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Clears the text and then appends, so the styled span is shown as set.
                    detailView.setText("");
                    detailView.append(sp);
                } else {
                    //显示地址
                    if (dragOrderOutsetType == 4) {
                        SpannableString spannableString = getArriveTimeText(arriveTime);
                        // getArriveTimeText returns null when arriveTime is 0 or less, and
                        // TextUtils.isEmpty(null) is true. The full address then shows untruncated
                        // and is not hidden even when empty.
                        if (TextUtils.isEmpty(spannableString)) {
                            detailView.setText(showDetail);
                        } else {
                            detailView.setText("");
                            detailView.append(spannableString);
                        }

                    } else if (TextUtils.isEmpty(showDetail)) {
                        detailView.setVisibility(View.GONE);
                    } else {

                        // Address text longer than 18 characters is cut to 18 characters plus
                        // "...".
                        if (showDetail.length() > 18) {
                            showDetail = showDetail.substring(0, 18) + "...";
                        }
                        detailView.setText(showDetail);
                    }
                }
                // Only the success layout stays visible in this state.
                tv_search.setVisibility(View.GONE);
                layout_success.setVisibility(View.VISIBLE);
                tv_error.setVisibility(View.GONE);

                return popupView;
            }
        });
        popupOverlay.setKDMapPopupOverlayClickListener(new KDMapPopupOverlay.KDMapPopupOverlayClickListener() {
            @Override
            public void onKDMapPopupOverlayClick(Marker marker) {
                outsetModifyClickListener.onOutsetModifyClick();
            }
        });
        popupOverlay.showInfoWindow();
    }


    /**
     * 快车类型错误信息
     */
    public void showErrorPopup(final OnOutsetModifyOverlayClickListener onOutsetModifyClickListener) {
        // Same flow as showSearchingPopup, but only the error text is visible.
        if (popupOverlay.getSize() == 0) {
            return;
        }
        popupOverlay.setKDMapPopupOverlayAdapter(new KDMapPopupOverlay.KDMapPopupOverlayAdapter() {
            @Override
            public View getPopupOverlayView(Marker marker) {
                View popupView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.homepage_addr_layout, null);
                TextView tv_search = (TextView) ViewUtils.findView(popupView, R.id.tv_searching);
                LinearLayout layout_success = (LinearLayout) ViewUtils.findView(popupView, R.id.layout_success);
                TextView tv_error = (TextView) ViewUtils.findView(popupView, R.id.tv_error);
                tv_search.setVisibility(View.GONE);
                layout_success.setVisibility(View.GONE);
                tv_error.setVisibility(View.VISIBLE);
                return popupView;
            }
        });
        popupOverlay.setKDMapPopupOverlayClickListener(new KDMapPopupOverlay.KDMapPopupOverlayClickListener() {
            @Override
            public void onKDMapPopupOverlayClick(Marker marker) {
                onOutsetModifyClickListener.onOutsetModifyClick();
            }
        });

        popupOverlay.showInfoWindow();

    }

    public void showHomepageOverlays(int type) {
        PLog.logDebug(TAG, "showOverlaysForHomepage");
        // Any other type leaves both car layers and the driver overlays as they were.
        switch (type) {
            case 1:
                if (spCarOverlay != null) {
                    spCarOverlay.hideMarkers();
                }
                if (taxiOverlay != null){
                    taxiOverlay.showMarkers();
                }
                hideDriveOverlays();
                break;
            case 2:
            case 3:
                if (taxiOverlay != null) {
                    taxiOverlay.hideMarkers();
                }
                if (spCarOverlay != null) {
                    spCarOverlay.showMarkers();
                }
                hideDriveOverlays();
                break;
            case 4:
                if (taxiOverlay != null) {
                    taxiOverlay.hideMarkers();
                }
                if (spCarOverlay != null) {
                    spCarOverlay.hideMarkers();
                }
                //显示代驾覆盖物
                showDriveOverlays();
                break;
            default:
                break;
        }
        // These steps run for every type, and the first one assumes initBusinessOverlays has run.
        // Resetting the icon also sets locationIconFlag to false.
        myLocationOverlay.showMarkers();
        myLocationOverlay.setMarkerOnclickListener(this);
        setLocationOverlayIcon(false);
        myLocationOverlay.bring2Front();
        // The address marker and its window come back only if updatePopupMarker has placed the
        // marker.
        if (popupOverlay.getSize() > 0) {
            popupOverlay.showMarkers();
            popupOverlay.showInfoWindow();
        }
    }

    /**
     * 显示快车覆盖物
     *
     * @param latLngList
     * @param isShowMarkers
     */
    public void showTaxiOverlay(List<KDLatLng> latLngList, boolean isShowMarkers) {
        // Only the first call builds the layer. Later calls leave it untouched, whatever list they
        // pass. The configured bitmap is used when present; otherwise the built-in drawable is
        // used.
        if(null == taxiOverlay){
            //地图的iconList为空，使用默认的快车图标
            Bitmap homeIcon = TaxiGlobalConfigManager.getInstance().getHomedicon();
            if(homeIcon != null ){
               taxiOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, homeIcon);
            }else {
               taxiOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, R.drawable.maptaxi_icon);
            }

            taxiOverlay.addMarkers(latLngList);
            // With false, markers are added but stay hidden until showHomepageOverlays(1).
            if (isShowMarkers) {
                taxiOverlay.showMarkers();
            }
        }

    }

    /**
     * 显示专车和快快车的覆盖物
     * @param latLngList
     * @param isShowMarkers
     */
    public void showSpCarOverlay(List<KDLatLng> latLngList, boolean isShowMarkers) {
        // Same rules as showTaxiOverlay: only the first call builds the layer, using the
        // configured bitmap when present and the built-in drawable otherwise.
        if(null == spCarOverlay){
            //地图的iconList为空，使用默认的快车图标
            Bitmap m = TaxiGlobalConfigManager.getInstance().getSchomedicon();
            if(m != null ){
               spCarOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, m);
            }else {
               spCarOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, R.drawable.mapzhuanche_icon);
            }

            spCarOverlay.addMarkers(latLngList);
            if (isShowMarkers) {
                spCarOverlay.showMarkers();
            }
        }

    }

    /**
     * 获取快车覆盖物的数量
     */
    public int getTaxiCount() {
        // Returns 0 before the layer exists, not the size of any list passed to it.
        return taxiOverlay != null ? taxiOverlay.getSize() : 0;
    }

    /**
     * 获取专车和快快车覆盖物的数量
     */
    public int getSPCarCount() {
        return spCarOverlay != null ? spCarOverlay.getSize() : 0;
    }


    /**
     * 初始化代驾司机列表
     *
     * @param list
     * @param isShow
     */
    public void initDriveAround(List<NearByDriveInfo> list, boolean isShow) {
        PLog.logDebug(TAG, "initDriveAround");
        // A null or empty list returns before touching anything, so existing driver markers stay
        // as they are.
        if (list == null || list.size() == 0) {
            return;
        }

        // Old driver markers are destroyed before rebuilding, so markers from a previous list do
        // not remain on the map.
        if (driveOverlays != null) {
            for (int i = 0; i < driveOverlays.size(); i++) {
                driveOverlays.get(i).destroyMarkers();
            }
            driveOverlays.clear();
        }

        driveOverlays = new ArrayList<>();

        nearByDriveInfos = list;

        final int size = list.size();

        for (int i = 0; i < size; i++) {
            KDMapPopupOverlay popOverlay;
            // The icon is looked up again for each driver. The drawable is the fallback when no
            // bitmap is available.
            Bitmap driveIconBitmap = DriveMapiconUtil.getDriveIconBitmap(1);
            if (driveIconBitmap == null) {
                popOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.map_icon_driver);
            } else {
                popOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, driveIconBitmap);
            }
            NearByDriveInfo nearByDriveInfo = list.get(i);
            popOverlay.addMarker(new KDLatLng(nearByDriveInfo.getLat(), nearByDriveInfo.getLng()));

            // With false, markers stay hidden until showDriveOverlays runs for home page type 4.
            if (isShow) {
                popOverlay.showMarkers();
            }
            driveOverlays.add(popOverlay);
        }
    }

    /**
     * 显示代驾Overlays
     */

    private void showDriveOverlays() {
        // Called only from showHomepageOverlays type 4; it does nothing before initDriveAround.
        PLog.logDebug(TAG, "showDriveOverlays");
        if (driveOverlays != null) {
            int size = driveOverlays.size();
            for (int i = 0; i < size; i++) {
                driveOverlays.get(i).showMarkers();
            }
        }
    }

    /**
     * 隐藏代驾Overlays
     */
    private void hideDriveOverlays() {
        PLog.logDebug(TAG, "hideDriveOverlays");
        if (driveOverlays != null) {
            int size = driveOverlays.size();
            for (int i = 0; i < size; i++) {
                driveOverlays.get(i).hideMarkers();
            }
        }
    }

    /**
     * 销毁代驾Overlays
     */
    private void destroyDriveOverlays() {
        // Removes markers but leaves the list in place, so a later initDriveAround or
        // resetDriveOverlays replaces it.
        PLog.logDebug(TAG, "destroyDriveOverlays");
        if (driveOverlays != null) {
            int size = driveOverlays.size();
            for (int i = 0; i < size; i++) {
                driveOverlays.get(i).destroyMarkers();
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every marker tap clears HomePageFragment.mapCameraIdle before any branch runs.
        HomePageFragment.mapCameraIdle = false;
        PLog.logDebug("clickTest", "onMarkerClick");
        // A tap on my-location brings back the address window and resets the flag, whether or not
        // a driver window is open.
        if (marker.getId().equals(myLocationOverlay.getMarker().getId())) {
            popupOverlay.showInfoWindow();
            //气泡下箭头切换
            setLocationOverlayIcon(false);
        } else {
            //如果当前代驾司机不为空
            if (driveOverlays == null || driveOverlays.size() <= 0) {
                return true;
            }

            //获取所有代驾司机覆盖层
            int size = driveOverlays.size();
            //遍历当前用户点击的司机信息
            for (int i = 0; i < size; i++) {
                KDMapPopupOverlay mapPopupOverlay = driveOverlays.get(i);
                Marker driveMarker = mapPopupOverlay.getMarker();
                //点击司机气泡
                if (marker.getId().equals(driveMarker.getId())) {
                    // Toggles: a closed driver window opens with the loading view and starts the
                    // image download. An open one closes and the address window returns.
                    if (!mapPopupOverlay.getMarker().isInfoWindowShown()) {
                        //显示气泡
                        showDrivePopOverlayLoading(i);
                    } else {
                        //隐藏气泡
                        mapPopupOverlay.hideInfoWindow();
                        popupOverlay.showInfoWindow();
                        //气泡下箭头切换
                        setLocationOverlayIcon(false);
                    }
                    // The event is sent for both opening and closing. A tap on a marker that
                    // matches no driver falls through to the final return.
                    KDUTManager.sendEvent("ddh");
                    return true;
                }
            }
        }
        // Every path returns true, so the map SDK treats each marker click as handled.
        return true;
    }

    /**
     * 代驾气泡本次点击加载 等待司机头像
     *
     * @param position
     */
    private void showDrivePopOverlayLoading(int position) {
        PLog.logDebug(TAG, "showDrivepopOverlayLoadingPop");
        // position must be a valid index into both lists; unlike showDrivePopOverlayPop, this
        // method does no bounds check.
        final KDMapPopupOverlay mapPopupOverlay = driveOverlays.get(position);
        mapPopupOverlay.setKDMapPopupOverlayAdapter(new KDMapPopupOverlay.KDMapPopupOverlayAdapter() {
            @Override
            public View getPopupOverlayView(Marker marker) {
                DriveMarkerPopViewHelper helper = new DriveMarkerPopViewHelper(mapView.getContext());
                // false selects the loading layout. The adapter reads nearByDriveInfos at render
                // time, so it sees the list as it is when the window is drawn.
                helper.refreshLayout(false, null, nearByDriveInfos.get(position));
                return helper.getView();
            }
        });

        // An empty handler, so taps on the loading window do nothing.
        mapPopupOverlay.setKDMapPopupOverlayClickListener(new KDMapPopupOverlay.KDMapPopupOverlayClickListener() {
            @Override
            public void onKDMapPopupOverlayClick(Marker marker) {
            }
        });

        //显示加载头像气泡
        driveOverlays.get(position).showInfoWindow();
        //气泡下箭头切换
        setLocationOverlayIcon(true);
        //发送代驾加载头像请求
        loadDriveHeadImage(position);
    }

    /**
     * 网络获取到代驾信息后显示代驾气泡
     *
     * @param success
     */
    public void showDrivePopOverlayPop(boolean success, final int position, final String title) {
        PLog.logDebug(TAG, "showDrivepopOverlayPop");
        // Results for stale or out-of-range positions are ignored, for example after the driver
        // list was rebuilt with fewer entries.
        if (driveOverlays == null || nearByDriveInfos == null || position < 0
                || position >= driveOverlays.size() || position >= nearByDriveInfos.size()) {
            return;
        }
        final KDMapPopupOverlay mapPopupOverlay = driveOverlays.get(position);
        // If the user closed the window while the image loaded, the result is dropped rather than
        // reopening the window.
        if (!mapPopupOverlay.getMarker().isInfoWindowShown()) {
            PLog.logError(TAG, "showDrivepopOverlayPop marker has closed return " + position);
            return;
        }
        PLog.logDebug(TAG, "showDrivepopOverlayPop " + position);
        mapPopupOverlay.setKDMapPopupOverlayAdapter(new KDMapPopupOverlay.KDMapPopupOverlayAdapter() {
            @Override
            public View getPopupOverlayView(Marker marker) {
                DriveMarkerPopViewHelper helper = new DriveMarkerPopViewHelper(mapView.getContext());
                // true selects the loaded layout, with title passed through unchanged.
                helper.refreshLayout(true, title, nearByDriveInfos.get(position));
                return helper.getView();
            }
        });

        mapPopupOverlay.setKDMapPopupOverlayClickListener(new KDMapPopupOverlay.KDMapPopupOverlayClickListener() {
            @Override
            public void onKDMapPopupOverlayClick(Marker marker) {
                KDUTManager.sendEvent("ddi");
            }
        });

        // Showing the window again makes the overlay render through the new adapter.
        driveOverlays.get(position).showInfoWindow();
        setLocationOverlayIcon(true);
    }

    /**
     * 获取代驾司机头像信息
     *
     * @param position
     */
    private void loadDriveHeadImage(final int position) {
        // nearByDriveInfos must hold position; this is reached only from
        // showDrivePopOverlayLoading.
        final NearByDriveInfo nearByDriveInfo = nearByDriveInfos.get(position);
        String headUrl = nearByDriveInfo.getHeadThumbUrl();
        DriverDownloadImageManager.getInstance().downloadImage(headUrl, new DriverDownloadImageManager.ImageDownLoaderListener() {
            @Override
            public void onSuccess(String imgPathName) {
                PLog.logDebug(TAG, "onFileDownLoadOK " + imgPathName);
                DrivepopHeaderEvent drivepopHeaderEvent = new DrivepopHeaderEvent();
                drivepopHeaderEvent.setImgPathName(imgPathName);
                drivepopHeaderEvent.setSuccess(true);
                drivepopHeaderEvent.setPosition(position);
                // The success event carries the image path, the success flag and the position, so
                // the receiver can match it to a driver.
                EventManager.getDefault().register(drivepopHeaderEvent);
            }

            @Override
            public void onFailure() {
                PLog.logError(TAG, "onFileDownLoadError ");
                DrivepopHeaderEvent drivepopHeaderEvent = new DrivepopHeaderEvent();
                drivepopHeaderEvent.setSuccess(false);
                // The failure event sets only the success flag; no image path or position is set
                // on it.
                EventManager.getDefault().register(drivepopHeaderEvent);
            }
        });
    }

    private void setLocationOverlayIcon(boolean isOn) {
        PLog.logDebug(TAG, "setLocationOverlayIcon");
        // The flag is updated even when the marker is missing and the icon cannot be changed.
        locationIconFlag = isOn;
        if (myLocationOverlay != null && myLocationOverlay.getMarker() != null) {
            if (isOn) {
                // Each descriptor is decoded once and then reused across calls.
                if (locationIconOn == null) {
                    locationIconOn = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            mapView.getResources(), R.drawable.icon_home_loaction));
                }
                myLocationOverlay.getMarker().setIcon(locationIconOn);
            } else {
                if (locationIconOff == null) {
                    locationIconOff = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            mapView.getResources(), R.drawable.icon_home_loaction));
                }
                myLocationOverlay.getMarker().setIcon(locationIconOff);
            }
        }

    }

    /**
     * 地图移图时隐藏司机气泡
     */
    public void hideDrivePopWindow() {
        PLog.logDebug(TAG, "hideDrivePopWindow");
        // False means no driver window was opened since the last reset, so there is nothing to
        // close.
        if (!locationIconFlag) {
            return;
        }

        if (driveOverlays == null || driveOverlays.size() <= 0) {
            return;
        }

        int size = driveOverlays.size();

        // Stops after the first open driver window it finds, then brings back the address window
        // and clears the flag.
        for (int i = 0; i < size; i++) {
            KDMapPopupOverlay mapPopupOverlay = driveOverlays.get(i);
            Marker marker = mapPopupOverlay.getMarker();
            if (mapPopupOverlay.getMarker().isInfoWindowShown()) {
                mapPopupOverlay.hideInfoWindow();
                popupOverlay.showInfoWindow();
                setLocationOverlayIcon(false);
                return;
            }
        }
    }

    /**
     * 重新设置司机覆盖物信息
     *
     * @param select
     */
    public void resetDriveOverlays(boolean select) {

        // Rebuilds from the stored driver list rather than new data; it does nothing if
        // initDriveAround never stored a non-empty list.
        if (nearByDriveInfos == null || nearByDriveInfos.size() == 0) {
            return;
        }

        // Destroying the old markers also drops any open driver window, while locationIconFlag
        // keeps its value.
        if (driveOverlays != null) {
            for (int i = 0; i < driveOverlays.size(); i++) {
                driveOverlays.get(i).destroyMarkers();
            }
            driveOverlays.clear();
        }

        driveOverlays = new ArrayList<>();

        final int size = nearByDriveInfos.size();

        for (int i = 0; i < size; i++) {
            KDMapPopupOverlay popOverlay;
            Bitmap driveIconBitmap = DriveMapiconUtil.getDriveIconBitmap(1);
            if (driveIconBitmap == null) {
                popOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.map_icon_driver);
            } else {
                popOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, driveIconBitmap);
            }
            NearByDriveInfo nearByDriveInfo = nearByDriveInfos.get(i);
            popOverlay.addMarker(new KDLatLng(nearByDriveInfo.getLat(), nearByDriveInfo.getLng()));
            // Unlike initDriveAround, every rebuilt driver marker is shown right away.
            popOverlay.showMarkers();
            driveOverlays.add(popOverlay);
        }
    }

    public SpannableString getArriveTimeText(int arriveTime) {
        // Returns null for 0 or negative times, and showAddressPopup treats null as empty.
        if (arriveTime <= 0) {
            return null;
        }
        SpannableString sp = null;

        String numText = arriveTime + "";

        sp = new SpannableString(String.format(App
                .getApp()
                .getString(R.string.home_driver_arrivetime), numText));

        // Colours characters from index 2 to 2 plus the digit count plus 2. For example, 15 gives
        // [2,6), so the span reaches two characters past the number.
        sp.setSpan(new ForegroundColorSpan(App
                        .getApp().getResources().getColor(R.color.recom_ouset_text)),
                2, (2 + numText.length() + 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
}
