/*
 * Shows a list of suggested pickup points next to a draggable map, and reports the point the user
 * picks to a listener. onCreate reads the arguments packed by the factory methods. onCreateView
 * builds the list, adds the map child fragment once the layout is measured, and starts a reverse
 * geocode for the initial outset. Each reverse geocode result refills the list, with the initial
 * or resolved address first, and stores the nearby points and district used for map markers. A tap
 * on a list row or a marker is turned into a FavoriateAddress and passed to
 * OnRecommendPOIChangedListener.
 */
package com.mivalio.ui.base.fragment.outset;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.regeocode.ReGeoCodeManager;
import com.mivalio.biz.taxi.regeocode.ReverseAddrCallback;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.domain.KDReGeocodeAddress;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.overlay.KDMapCustomViewOverlay;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.DragOrderOutsetFragment;
import com.mivalio.ui.taxi.widgets.adapter.OutsetPOIAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment passes itself to showPoiItems, so marker taps come back through onKdMarkerClick
 * with an index into nearbyPois.
 */
public class OrderOutsetRecommendPOIFragment extends KDBasePublishFragment implements KDMapCustomViewOverlay.OnKdMarkerClickListener {

    /**
     * Called with the address chosen from either the list or a map marker, and only when a
     * listener has been set.
     */
    public interface OnRecommendPOIChangedListener {
        void onRecommendPOISelected(FavoriateAddress recommendAddress);
    }

    private int orderType;
    private String cityName;
    private String userId;
    private FavoriateAddress locAddress;
    private FavoriateAddress initialOutsetAddress;

    private FrameLayout listLayout;
    private ListView listView;
    private OutsetPOIAdapter poiAdapter;
    private LinearLayout loadingLayout;

    private OnRecommendPOIChangedListener recommendPOIChangedListener;

    private DragOrderOutsetFragment dragOrderFragment;
    private View titleBarView;

    public void setInterceptTitleBar(View view) {
        titleBarView = view;
    }

    /**
     * Created lazily on the first reverse geocode, and its pending requests are cancelled in
     * onDestroy.
     */
    private ReGeoCodeManager reGeoCodeManager;

    /**
     * Both fields are overwritten by every successful reverse geocode; marker indices refer to
     * positions in nearbyPois.
     */
    private List<KDPoiItem> nearbyPois;
    private String district;

    public OrderOutsetRecommendPOIFragment() {
    }

    /**
     * The keys written here are the ones onCreate reads back; the two addresses travel as
     * Serializable values.
     */
    public static OrderOutsetRecommendPOIFragment newInstance(int orderType, String cityName, String userId, FavoriateAddress locAddress, FavoriateAddress initialOutsetAddress) {
        OrderOutsetRecommendPOIFragment fragment = new OrderOutsetRecommendPOIFragment();
        Bundle args = new Bundle();
        args.putInt("ordertype", orderType);
        args.putString("city_name", cityName);
        args.putString("user_id", userId);
        args.putSerializable("loc_address", locAddress);
        args.putSerializable("initial_outset", initialOutsetAddress);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, but with order type 1, which is also the value onCreate falls back to
     * when the key is absent.
     */
    public static OrderOutsetRecommendPOIFragment newInstanceDefaultType(String cityName, String userId, FavoriateAddress locAddress, FavoriateAddress initialOutsetAddress) {
        OrderOutsetRecommendPOIFragment fragment = new OrderOutsetRecommendPOIFragment();
        Bundle args = new Bundle();
        args.putInt("ordertype", 1);
        args.putString("city_name", cityName);
        args.putString("user_id", userId);
        args.putSerializable("loc_address", locAddress);
        args.putSerializable("initial_outset", initialOutsetAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("ordertype")) {
                orderType = args.getInt("ordertype");
            } else {
                orderType = 1;
            }
            if (args.containsKey("city_name")) {
                cityName = args.getString("city_name");
            }
            if (args.containsKey("user_id")) {
                userId = args.getString("user_id");
            }
            if (args.containsKey("loc_address")) {
                locAddress = (FavoriateAddress) args.getSerializable("loc_address");
            }
            if (args.containsKey("initial_outset")) {
                initialOutsetAddress = (FavoriateAddress) args.getSerializable("initial_outset");
            }
        }

        // Created empty with selection -1 before any view exists, so initListView can attach it
        // straight away.
        poiAdapter = new OutsetPOIAdapter(getAttachedActivity(), null, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.order_outset_recommend_poi_layout, container, false);

        // The list is set up first so that listLayout and loadingLayout exist before the map
        // layout callback or geocode callbacks read them.
        initListView(rootView);
        initMapFragment(rootView);

        requestInitialRecommend();

        return rootView;
    }

    private void initListView(View rootView) {
        listLayout = (FrameLayout) rootView.findViewById(R.id.poi_recommend_list_layout);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.poi_recommend_loading_layout);
        listLayout.setVisibility(View.VISIBLE);

        listView = (ListView) rootView.findViewById(R.id.poi_recommend_list_view);
        FrameLayout emptyLayout = (FrameLayout) rootView.findViewById(R.id.poi_recommend_empty_layout);
        listView.setEmptyView(emptyLayout);
        listView.setAdapter(poiAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so the header count is subtracted; with
                // one header, a tap at position 1 becomes adapter index 0, and header taps fall
                // outside the range check.
                position = position - listView.getHeaderViewsCount();
                if (position >= 0 && position < poiAdapter.getCount()) {
                    Object obj = poiAdapter.getItem(position);
                    if (obj != null && obj instanceof OutsetPOIAdapter.OutsetEntry) {
                        OutsetPOIAdapter.OutsetEntry entry = (OutsetPOIAdapter.OutsetEntry) obj;
                        if (entry.address != null && recommendPOIChangedListener != null) {
                            recommendPOIChangedListener.onRecommendPOISelected(entry.address);
                        }
                    }
                    // The event is sent for every in-range tap, even when the entry has no address
                    // or no listener is set.
                    KDUTManager.sendEvent("HBe");
                }
            }
        });

        // The loading view starts visible only when an initial outset exists, because only then
        // does requestInitialRecommend start a request.
        if (initialOutsetAddress != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void initMapFragment(View rootView) {
        final FrameLayout mLayout = (FrameLayout) rootView.findViewById(R.id.map_fragment_holder);
        // Waits for the first layout pass so that listLayout.getHeight() is measured; the listener
        // removes itself, so the map fragment is added only once.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                dragOrderFragment = new DragOrderOutsetFragment();

                dragOrderFragment.setInterceptTitleBar(titleBarView);
                // Each new drag target triggers a reverse geocode with isInitialOutsetLocation
                // false, so the list is rebuilt around the resolved address.
                dragOrderFragment.setOnDragOrderOutsetCallback(new DragOrderOutsetFragment.OnDragOrderOutsetCallback() {
                    @Override
                    public void onTargetLocated(KDLatLng target) {
                        requestReGeocode(target, false);
                    }
                });

                // The title bar height and the list height are passed to setCenterPoint as the two
                // fixed heights.
                int fixedHeight = getResources().getDimensionPixelSize(R.dimen.outset_title_bar_height);
                KDLatLng centerPoint;
                // The map centres on the initial outset when one was given, otherwise on
                // locAddress.
                if (initialOutsetAddress != null) {
                    centerPoint = new KDLatLng(initialOutsetAddress.getLat(), initialOutsetAddress.getLng());
                } else {
                    centerPoint = new KDLatLng(locAddress.getLat(), locAddress.getLng());
                }

                dragOrderFragment.setCenterPoint(centerPoint, fixedHeight, listLayout.getHeight());

                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.map_fragment_holder, dragOrderFragment);
                // This runs from a layout callback that can come after state is saved, and
                // commitAllowingStateLoss still commits in that case.
                ft.commitAllowingStateLoss();
            }
        });
    }

    private void requestInitialRecommend() {
        if (initialOutsetAddress != null) {
            requestReGeocode(new KDLatLng(initialOutsetAddress.getLat(), initialOutsetAddress.getLng()), true);
        }
    }

    /**
     * isInitialOutsetLocation is captured by the callback so that showRecommendPois knows which
     * address to put first.
     */
    private void requestReGeocode(KDLatLng location, final boolean isInitialOutsetLocation) {
        if (reGeoCodeManager == null) {
            reGeoCodeManager = new ReGeoCodeManager(getAttachedActivity());
        }
        reGeoCodeManager.reverse(orderType, location, new ReverseAddrCallback() {
            @Override
            public void onCleared() {
                //开始请求时显示列表和加载界面
                listLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAddressResolved(boolean isSuc, KDReGeocodeAddress result) {
                // The isAdded check also covers results that arrive after the fragment has been
                // detached.
                if (!isAdded() || !isSuc || result == null) { //若界面未添加、请求失败或result为null，则显示空状态

                    showEmptyState();

                } else { //若结果成功返回且result包含了信息
                    if (result.getPois() == null || result.getPois().isEmpty()) {//若没返回周边的点数据

                        showEmptyState();

                    } else {//若有点

                        List<KDPoiItem> recommendPois = result.getPois();
                        showRecommendPois(recommendPois, isInitialOutsetLocation, result.getFavoriateAddress().getDistrict(), result.getFavoriateAddress());
                    }
                    //无论如何都要存下附近的点还有district以用于地图标点
                    district = result.getFavoriateAddress().getDistrict();
                    // The map markers use getNbaddrs, a different list from the getPois entries
                    // shown in the list.
                    nearbyPois = result.getNbaddrs();
                    //但是显示在地图上的时候要判断dragOrderFragment是否在前台
                    if (dragOrderFragment != null && dragOrderFragment.isFragmentForeground()) {
                        // Markers are drawn only while the map fragment is in the foreground;
                        // otherwise the stored points stay unused until the next result.
                        dragOrderFragment.showPoiItems(nearbyPois, OrderOutsetRecommendPOIFragment.this);
                    }

                }
            }
        }, ReGeoCodeManager.ReGeoCodeTypes.REAL_TIME_CALLBACK);
    }

    //显示建议界面地址
    private void showRecommendPois(List<KDPoiItem> recommendPois, boolean isInitialOutsetLocation, String district, FavoriateAddress recommandAddr) {
        String mainAddr = null;
        String voiceAddr = null;
        if (isInitialOutsetLocation) {//获取初始上车点的主要地址和声音地址
            mainAddr = initialOutsetAddress.getMainAddr();
            voiceAddr = initialOutsetAddress.getVoiceAddr();
        } else if (recommandAddr != null) {//获取推荐上车点的主要地址和声音地址
            mainAddr = recommandAddr.getMainAddr();
            voiceAddr = recommandAddr.getVoiceAddr();
        }
        List<FavoriateAddress> addrs = new ArrayList<FavoriateAddress>();
        if (recommendPois != null && !recommendPois.isEmpty()) {
            for (KDPoiItem poi : recommendPois) {
                // A point is dropped when its title and snippet both equal the address that will
                // sit first; for example, if the initial outset has main address A and voice
                // address B, a point titled A with snippet B is skipped. Nothing is dropped if
                // either string is empty.
                if (!TextUtils.isEmpty(mainAddr) && !TextUtils.isEmpty(voiceAddr) && mainAddr.equals(poi.getTitle()) && voiceAddr.equals(poi.getSnippet())) {
                    continue;
                }
                addrs.add(toFavoriteAddress(poi, district));
            }
        }

        // -1 leaves every row unselected.
        int selIndex = -1;
        String addrTitle;
        String sonippet;

        if (isInitialOutsetLocation) {//初始上车点放在首位并选中
            addrs.add(0, initialOutsetAddress);
            selIndex = 0;
        } else if (recommandAddr != null) {
            addrs.add(0, recommandAddr);
            addrTitle = recommandAddr.getMainAddr();
            // When there is no initial outset, sonippet is the empty string, so the check below
            // fails and selIndex stays -1.
            sonippet = initialOutsetAddress != null ? initialOutsetAddress.getMainAddr() : "";
            //主要地址和声音地址都与初始上车点相同时选中首位
            if (!TextUtils.isEmpty(addrTitle) && !TextUtils.isEmpty(sonippet) && addrTitle.equals(sonippet)) {
                // The main addresses already match, so the voice addresses are compared next; both
                // pairs must match before row 0 is selected.
                addrTitle = recommandAddr.getVoiceAddr();
                sonippet = initialOutsetAddress.getVoiceAddr();
                if (!TextUtils.isEmpty(sonippet) && !TextUtils.isEmpty(addrTitle) && addrTitle.equals(sonippet)) {
                    selIndex = 0;
                }
            }
        }

        poiAdapter.updateData(addrs, selIndex);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        // Clears the adapter's rows and hides the loading view; the empty view set in initListView
        // is what the list then falls back to.
        poiAdapter.updateData(null, -1);
        loadingLayout.setVisibility(View.GONE);
    }

    public void setOnRecommendPOIChangedListener(OnRecommendPOIChangedListener recommendPOIChangedListener) {
        this.recommendPOIChangedListener = recommendPOIChangedListener;
    }

    @Override
    public void onKdMarkerClick(int index) {
        //判断点击的下标是否在poi数量范围内
        if (nearbyPois != null && index >= 0 && index < nearbyPois.size()) {
            // The marker's point is converted with the district stored from the same result as
            // nearbyPois.
            FavoriateAddress address = toFavoriteAddress(nearbyPois.get(index), district);
            if (recommendPOIChangedListener != null) {
                recommendPOIChangedListener.onRecommendPOISelected(address);
            }
        }
        // The event is sent even when the index is out of range.
        KDUTManager.sendEvent("HBi");
    }

    /**
     * Builds a new address with weight 0 and type 1, the city and user from the arguments, the
     * point's coordinates, title and snippet, the given district, and the current time from
     * TimeUtils.
     */
    private FavoriateAddress toFavoriteAddress(KDPoiItem poi, String district) {
        FavoriateAddress addr = new FavoriateAddress();
        addr.setAddrWeight(0);
        addr.setAddrType(1);
        addr.setCity(cityName);
        addr.setUserId(userId);

        KDLatLng location = poi.getLatLonPoint();
        addr.setLat(location.getLat());
        addr.setLng(location.getLng());

        addr.setMainAddr(poi.getTitle());
        addr.setVoiceAddr(poi.getSnippet());
        addr.setDistrict(district);

        addr.setUpdateTime(TimeUtils.getNowGmt8Millis());

        addr.setRecomfaddrtype(poi.getRecomfaddrtype());
        // The recommend flag is only ever set to true here; otherwise it keeps the default of a
        // new FavoriateAddress.
        if (poi.isRecommoned()) {
            addr.setRecommond(true);
        }
        return addr;
    }

    @Override
    public void onDestroy() {
        // Cancels pending reverse geocodes before destruction, so their callbacks do not touch
        // views of a destroyed fragment.
        if (reGeoCodeManager != null) {
            reGeoCodeManager.cancelAll();
        }

        super.onDestroy();
    }
}
