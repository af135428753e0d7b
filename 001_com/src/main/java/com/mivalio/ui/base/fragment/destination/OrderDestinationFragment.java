/*
 * Lets the user choose an order's destination inside a parent publish fragment. One holder
 * switches between two child fragments: a POI search list while the search word is non-empty, and
 * a history list otherwise. onCreate reads the city, search word, user and addresses from the
 * arguments. When no city is given, it falls back to a city from stored preferences and fills in
 * the city on addresses that lack one. Subclasses create both children and decide what confirming
 * does. Each selection path hides the keyboard and passes the chosen address, with the stored
 * context, to confirmDestination.
 */
package com.mivalio.ui.base.fragment.destination;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.CityConfig;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.base.fragment.confirmation.KDConfirmInnerFragment;
import com.mivalio.ui.common.widgets.SlidingLayout;
import com.mivalio.ui.drive.fragments.destination.DriveOrderDestinationFragment;
import com.mivalio.ui.taxi.widgets.DestinationSearchLayout;

/**
 * 订单目的地选择器
 */
public abstract class OrderDestinationFragment extends KDConfirmInnerFragment
        implements OrderDestinationHistroyRecordFragment.OnHistroyAddressChangedListener,
        OrderDestinationPOISearchFragment.OnSearchPOIChangedListener,
        DestinationSearchLayout.OnDestinationSearchWordChangeListener {

    /**
     * 目的地搜索的城市
     */
    private String cityName;

    /**
     * 目的地搜索的关键字
     */
    private String searchWord;

    /**
     * 需要设置目的地的订单用户Id
     */
    private String userId;

    /**
     * 出发地
     */
    private FavoriateAddress outsetAddress;

    /**
     * 当前定位地址
     */
    private FavoriateAddress currentLocation;

    private DestinationSearchLayout searchLayout;

    /**
     * Returns the runtime subclass's simple name. It is compared in onPoiAddressSelected and
     * passed to the search layout.
     */
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("city_name")) {
                cityName = bundle.getString("city_name");
            }
            if (bundle.containsKey("search_word")) {
                searchWord = bundle.getString("search_word");
            }
            if (bundle.containsKey("user_id")) {
                userId = bundle.getString("user_id");
            }
            if (bundle.containsKey("outset")) {
                outsetAddress = (FavoriateAddress) bundle.getSerializable("outset");
            }
            if (bundle.containsKey("cur_loc")) {
                currentLocation = (FavoriateAddress) bundle.getSerializable("cur_loc");
            }
            // This fallback sits inside the arguments check, so without arguments cityName stays
            // null.
            if (TextUtils.isEmpty(cityName)) {
                KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                KDPreferenceDrive preferenceDrive = preferenceManager.getKDPreferenceDrive();
                //1、先取专车中的城市配置信息
                if (preferenceDrive.getSupportCity() != null) {
                    cityName = preferenceDrive.getSupportCity().getCityName();
                } else {
                    //2、再取出租车的城市配置信息
                    CityConfig cityConfig = preferenceManager.getKDPreferenceTaxi().getCityConfig();
                    if (cityConfig != null) {
                        cityName = cityConfig.getCityname();
                    }
                }
            }
            // Addresses without a city take the resolved cityName, which is still empty if no
            // preference supplied one.
            if (outsetAddress != null && TextUtils.isEmpty(outsetAddress.getCity())) {
                outsetAddress.setCity(cityName);
            }
            if (currentLocation != null && TextUtils.isEmpty(currentLocation.getCity())) {
                currentLocation.setCity(cityName);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taxi_timely_order_destination_layout, null, false);
        initSlidingLayout(view);
        initSearchLayout(view);
        // Both children go into the same holder under fixed tags. showSearchFragment and
        // showHistoryRecord look them up by these tags and cast them to the search and history
        // types.
        addSearchFragment(R.id.fragment_holder, "search_fragment", userId, cityName, searchWord);
        // The book_order flag is read straight from the arguments and is false when the key is
        // absent.
        addHistoryFragment(R.id.fragment_holder, "histroy_fragment", userId, cityName, getArguments().getBoolean("book_order"));
        return view;
    }

    @Override
    public void onWordChanged(String word) {
        // A non-empty word shows search results; an empty or null word returns to the history
        // list.
        if (!TextUtils.isEmpty(word)) {
            showSearchFragment(word);
        } else {
            showHistoryRecord();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Picks the starting view from the word given in the arguments. Typed words go through
        // onWordChanged and are not stored in searchWord.
        if (!TextUtils.isEmpty(searchWord)) {
            showSearchFragment(searchWord);
        } else {
            showHistoryRecord();
        }
    }

    @Override
    public void onPoiAddressSelected(FavoriateAddress address) {
        // The event is sent only when the runtime class's simple name matches
        // DriveOrderDestinationFragment.
        if (getTAG().equals(DriveOrderDestinationFragment.class.getSimpleName())) {
            KDUTManager.sendEvent("dvd");
        }
        hideSoftInput();
        confirmDestination(cityName, userId, outsetAddress, address, currentLocation);
    }

    @Override
    public void onRecordSelected(FavoriateAddress address) {
        hideSoftInput();
        confirmDestination(cityName, userId, outsetAddress, address, currentLocation);
    }

    @Override
    public void onHomeAddressSelected(FavoriateAddress address) {
        hideSoftInput();
        confirmDestination(cityName, userId, outsetAddress, address, currentLocation);
    }

    @Override
    public void onCompanyAddressSelected(FavoriateAddress address) {
        hideSoftInput();
        confirmDestination(cityName, userId, outsetAddress, address, currentLocation);
    }

    private void initSlidingLayout(View view) {
        SlidingLayout slidingLayout = (SlidingLayout) view.findViewById(R.id.sliding_layout);
        slidingLayout.setOnSlidingLayoutCancelListener(new SlidingLayout.OnSlidingLayoutCancelListener() {
            @Override
            public void onSlidingLayoutCancel(SlidingLayout slidingLayout) {
                // Sliding the layout away closes the keyboard before going back, through the
                // parent when there is one.
                hideSoftInput();
                navigateBack();
            }
        });
    }

    private void initSearchLayout(View view) {
        searchLayout = (DestinationSearchLayout) view.findViewById(R.id.destination_search_layout);
        searchLayout.setDestinationSearchHint(R.string.destination_hint_timely);
        searchLayout.setDestinationSearchWord(searchWord);
        searchLayout.setOnDestinationSearchWordChangeListener(this);
        searchLayout.setFrom(getTAG());
    }

    private void showSearchFragment(String word) {
        FragmentManager fm = getChildFragmentManager();
        OrderDestinationPOISearchFragment searchFragment = (OrderDestinationPOISearchFragment) fm.findFragmentByTag("search_fragment");
        if (searchFragment != null) {
            // A hidden search fragment is cleared before the new keyword is searched, so a search
            // that is shown again starts fresh. A visible one just searches the new word.
            if (searchFragment.isHidden()) {
                searchFragment.clearSearch();
            }
            searchFragment.searchKeyword(word);
            OrderDestinationHistroyRecordFragment historyFragment = (OrderDestinationHistroyRecordFragment) fm.findFragmentByTag("histroy_fragment");
            // commitAllowingStateLoss lets the switch run even after state has been saved, at the
            // cost of losing the change if state is restored.
            fm.beginTransaction().hide(historyFragment).show(searchFragment).commitAllowingStateLoss();
        }
    }

    private void showHistoryRecord() {
        FragmentManager fm = getChildFragmentManager();
        OrderDestinationPOISearchFragment searchFragment = (OrderDestinationPOISearchFragment) fm.findFragmentByTag("search_fragment");
        OrderDestinationHistroyRecordFragment historyFragment = (OrderDestinationHistroyRecordFragment) fm.findFragmentByTag("histroy_fragment");
        fm.beginTransaction().hide(searchFragment).show(historyFragment).commitAllowingStateLoss();
    }

    /**
     * Must add an OrderDestinationPOISearchFragment under the given tag, since showSearchFragment
     * and showHistoryRecord cast the fragment found by that tag.
     */
    protected abstract void addSearchFragment(int layoutId, String tag, String userId, String cityName, String searchWord);

    /**
     * Must add an OrderDestinationHistroyRecordFragment under the given tag. isFutureOrder carries
     * the book_order argument.
     */
    protected abstract void addHistoryFragment(int layoutId, String tag, String userId, String cityName, boolean isFutureOrder);

    /**
     * Receives the resolved city, the user id, the outset and current-location addresses with
     * filled-in cities, and the chosen address as endAddress.
     */
    protected abstract void confirmDestination(String cityName, String userId, FavoriateAddress outsetAddress, FavoriateAddress endAddress, FavoriateAddress currentLocation);
}
