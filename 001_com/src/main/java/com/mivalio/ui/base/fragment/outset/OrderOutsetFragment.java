/*
 * Hosts a screen for picking an address: a recommendation list and a search list share the layout,
 * and only one is shown at a time. Text typed in the OutsetSearchLayout decides which one is
 * visible. A non-empty word runs a search in the search list, and an empty word brings back the
 * recommendations. An address picked in either list is returned as RESULT_OK under
 * "favoriate_address", and then the screen navigates back. Subclasses build the two child
 * fragments through the abstract factories, which receive the arguments read in onCreate.
 * alphaLayout is an overlay whose visibility follows the editing state of the search bar.
 */
package com.mivalio.ui.base.fragment.outset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.GlobalSwitch;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.widgets.OutsetSearchLayout;

/**
 * Acts as the listener for both child fragments and for the search bar, so every selection and
 * text change is routed back through this class.
 */
public abstract class OrderOutsetFragment extends KDBasePublishFragment implements
        OrderOutsetRecommendPOIFragment.OnRecommendPOIChangedListener,
        OrderOutsetSearchPOIFragment.OnOutsetSearchPOIListener, OutsetSearchLayout.OnOutsetSearchWordChangeListener {

    /**
     * Assigned in initTitleBar during onCreateView, so it is null before the view exists.
     */
    protected View titleBar;
    /**
     * Starts GONE each time the view is created; shown on focus change, search start and cleared
     * text; hidden by a tap on it, a submit, the back handling, or a finished search while the
     * search list is visible.
     */
    private FrameLayout alphaLayout;
    private OutsetSearchLayout searchLayout;

    /**
     * These four values are filled from the arguments and passed unchanged to the factory methods;
     * a missing key leaves its field null.
     */
    private String cityName;
    private String userId;
    private FavoriateAddress currentLocation;
    private FavoriateAddress initialOutset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("city_name")) {
                cityName = bundle.getString("city_name");
            }
            if (bundle.containsKey("user_id")) {
                userId = bundle.getString("user_id");
            }
            if (bundle.containsKey("cur_loc")) {
                currentLocation = (FavoriateAddress) (bundle.getSerializable("cur_loc"));
            }
            if (bundle.containsKey("initial_outset")) {
                initialOutset = (FavoriateAddress) (bundle.getSerializable("initial_outset"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: initTitleBar assigns searchLayout, which the overlay click listener
        // created in initSearchFragment uses.
        View view = inflater.inflate(R.layout.taxi_outset_layout, container, false);
        initTitleBar(view);
        initRecommendFragment(view);
        initSearchFragment(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the screen always comes back showing recommendations with the
        // search list hidden.
        showRecommendPoi();
    }

    @Override
    public void onWordChanged(String newWord) {
        if (!TextUtils.isEmpty(newWord)) {
            // 如果正在显示推荐的POI结果
            OrderOutsetSearchPOIFragment searchFragment = (OrderOutsetSearchPOIFragment) getChildFragmentManager()
                    .findFragmentByTag("search_poi_fragment");
            // Hidden means the recommendations were on screen, so results from an earlier search
            // are cleared before the search list is shown again.
            if (searchFragment.isHidden()) {
                searchFragment.clearSearchResults();
            }
            showSearchPoi();

            // The show transaction is only queued at this point; the search request is issued on
            // the fragment instance directly.
            searchFragment.searchPOI(newWord);
        } else {
            // 如果正在显示搜索的POI结果
            showRecommendPoi();
            alphaLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFocusChanged(boolean focused) {
        // The focused flag is ignored, so both gaining and losing focus show the overlay.
        this.alphaLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecommendPOISelected(FavoriateAddress address) {
        returnAddressResult(address);
    }

    /**
     * 显示AlphaLayout界面
     */
    @Override
    public void onSearchStart() {
        alphaLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchFinished() {
        OrderOutsetSearchPOIFragment searchFragment = (OrderOutsetSearchPOIFragment) getChildFragmentManager()
                .findFragmentByTag("search_poi_fragment");

        // If the user has returned to the recommendations in the meantime, the overlay is left as
        // it is.
        if (!searchFragment.isHidden()) {
            alphaLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAddressSelected(FavoriateAddress address) {
        returnAddressResult(address);
    }

    /**
     * 返回结果
     *
     * @param address
     */
    protected void returnAddressResult(FavoriateAddress address) {
        // A null address is ignored, so no result is set and the screen stays open.
        if (address != null) {
            hideSoftInput();
            if (GlobalSwitch.enabled) {
            }
            // The keyboard is hidden before the result is set and the screen is left.
            Intent i = new Intent();
            i.putExtra("favoriate_address", address);
            setResult(Activity.RESULT_OK, i);
            navigateBack();
        }

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.outset_title_bar);
        ImageView backButton = (ImageView) view.findViewById(R.id.back_button);
        // Back from the title bar reports RESULT_CANCELED with no data.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                setResult(Activity.RESULT_CANCELED, null);
                navigateBack();
            }
        });

        //搜索控件初始化
        searchLayout = (OutsetSearchLayout) view.findViewById(R.id.outset_search_layout);
        searchLayout.setOnOutsetSearchWordChangeListener(this);
    }

    private void initRecommendFragment(View view) {
        // After a recreation the child manager already holds the fragment under this tag, so only
        // the listener is set again instead of adding a duplicate.
        OrderOutsetRecommendPOIFragment fragment = (OrderOutsetRecommendPOIFragment) getChildFragmentManager()
                .findFragmentByTag("histroy_address_fragment");
        if (fragment != null) {
            fragment.setOnRecommendPOIChangedListener(this);
            return;
        }
        fragment = createRecommendFragment(cityName, userId,
                currentLocation, initialOutset);
        fragment.setOnRecommendPOIChangedListener(this);
        // commitAllowingStateLoss lets the add proceed even after state has been saved, but that
        // add can be lost on restore.
        getChildFragmentManager().beginTransaction()
                .add(R.id.poi_recommened_layout_holder, fragment, "histroy_address_fragment")
                .commitAllowingStateLoss();
    }

    private void initSearchFragment(View view) {
        alphaLayout = (FrameLayout) view.findViewById(R.id.poi_alpha_layout);
        alphaLayout.setVisibility(View.GONE);
        // A tap on the overlay ends editing: keyboard, cursor and clear button are hidden together
        // with the overlay.
        alphaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                searchLayout.hideCursor();
                searchLayout.hideClearButton();
                alphaLayout.setVisibility(View.GONE);
            }
        });
        OrderOutsetSearchPOIFragment fragment = (OrderOutsetSearchPOIFragment) getChildFragmentManager()
                .findFragmentByTag("search_poi_fragment");
        if (fragment != null) {
            fragment.setOnOutsetSearchPOIListener(this);
            return;
        }
        fragment = createSearchFragment(cityName, currentLocation, initialOutset);
        fragment.setOnOutsetSearchPOIListener(this);
        getChildFragmentManager().beginTransaction()
                .add(R.id.poi_search_layout_holder, fragment, "search_poi_fragment")
                .commitAllowingStateLoss();
    }

    private void showSearchPoi() {
        FragmentManager fm = getChildFragmentManager();
        OrderOutsetSearchPOIFragment searchFragment = (OrderOutsetSearchPOIFragment) fm
                .findFragmentByTag("search_poi_fragment");
        OrderOutsetRecommendPOIFragment recommendFragment = (OrderOutsetRecommendPOIFragment) fm
                .findFragmentByTag("histroy_address_fragment");

        // Hides one list and shows the other in a single transaction, so the two lists are swapped
        // together rather than one at a time.
        fm.beginTransaction().hide(recommendFragment).show(searchFragment)
                .commitAllowingStateLoss();
    }

    private void showRecommendPoi() {
        FragmentManager fm = getChildFragmentManager();
        OrderOutsetSearchPOIFragment searchFragment = (OrderOutsetSearchPOIFragment) fm
                .findFragmentByTag("search_poi_fragment");
        OrderOutsetRecommendPOIFragment recommendFragment = (OrderOutsetRecommendPOIFragment) fm
                .findFragmentByTag("histroy_address_fragment");

        fm.beginTransaction().hide(searchFragment).show(recommendFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        // If the overlay was up when the screen paused, the user was editing, so the keyboard is
        // reopened on the keyword field.
        if (alphaLayout.getVisibility() == View.VISIBLE) {
            showSoftInput(searchLayout.getKeywordEditText());
        }
        super.onResume();
    }

    @Override
    public void onSearchSubmitted(String keyword) {
        hideSoftInput();

        searchLayout.hideCursor();
        searchLayout.hideClearButton();
        alphaLayout.setVisibility(View.GONE);

        // An empty keyword only ends editing. A non-empty one goes through onWordChanged to show
        // the search list and search. Event "HBb" is sent in both cases.
        if (!TextUtils.isEmpty(keyword)) {
            onWordChanged(keyword);
        }
        KDUTManager.sendEvent("HBb");
    }

    @Override
    public boolean onEditBack() {
        // Returns true only when the cursor was visible and the editing state was closed;
        // otherwise false, and nothing changes.
        boolean consumed = false;
        if (searchLayout.isCursorVisible()) {
            hideSoftInput();

            searchLayout.hideCursor();
            searchLayout.hideClearButton();
            alphaLayout.setVisibility(View.GONE);

            consumed = true;
        }
        return consumed;
    }

    /**
     * The factories are called only when no fragment with the matching tag exists yet.
     */
    protected abstract OrderOutsetSearchPOIFragment createSearchFragment(String cName, FavoriateAddress cul, FavoriateAddress initialOutset);

    protected abstract OrderOutsetRecommendPOIFragment createRecommendFragment(String cName, String uid, FavoriateAddress cul, FavoriateAddress initialOutset);

}
