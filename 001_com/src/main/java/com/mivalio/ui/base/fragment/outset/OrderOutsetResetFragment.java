/*
 * Lets the user re-enter a pickup address with a search bar above two child fragments, search
 * results and history, which share one container. Only one of the two is shown at a time, switched
 * by the current search word. Subclasses supply the two children through createSearchPoiFragment
 * and createHistoryFragment. Picking an address in either child returns it as the
 * "choosed_address" extra with RESULT_OK and navigates back. The back button returns
 * RESULT_CANCELED instead.
 */
package com.mivalio.ui.base.fragment.outset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.widgets.OutsetSearchLayout;

/**
 * Both child listener interfaces end in finishWithAddress, so a pick from search or from history
 * is handled the same way.
 */
public abstract class OrderOutsetResetFragment extends KDBasePublishFragment implements OrderOutsetHistroyAddressFragment.OnOrderOutsetHistroyListener,
        OrderOutsetSearchPOIFragment.OnOutsetSearchPOIListener {

    protected String cityName;
    protected String userId;

    protected FavoriateAddress locAddress;
    /**
     * Holds the prefilled word; updateFragmentVisibility compares its main address with the
     * current text to decide which page to show.
     */
    protected FavoriateAddress searchWordAddress;

    /**
     * Assigned in initViews during onCreateView, which runs before onStart reads it.
     */
    private OutsetSearchLayout searchLayout;

    public OrderOutsetResetFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("city_name")) {
                cityName = args.getString("city_name");
            }
            if (args.containsKey("search_word")) {
                searchWordAddress = (FavoriateAddress) args.getSerializable("search_word");
            }
            if (args.containsKey("loc_address")) {
                locAddress = (FavoriateAddress) args.getSerializable("loc_address");
            }
            if (args.containsKey("user_id")) {
                userId = args.getString("user_id");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.taxi_order_outset_reset_layout, container, false);

        // The children are added before initViews; after recreation, the tagged children that
        // already exist are reused and only their listeners are reattached.
        addSearchPoiFragment();
        addHistoryFragment();

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Picks the search or history page each time the fragment starts, based on the text
        // currently in the search bar.
        updateFragmentVisibility();
    }

    @Override
    public void onSearchStart() {

    }

    @Override
    public void onSearchFinished() {

    }

    @Override
    public void onHistoryAddressSelected(FavoriateAddress address) {
        finishWithAddress(address);
    }

    @Override
    public void onAddressSelected(FavoriateAddress favorateAddress) {
        finishWithAddress(favorateAddress);
    }

    /**
     * 初始化界面
     *
     * @param rootView
     */
    private void initViews(View rootView) {
        ImageView backButton = (ImageView) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // Cancelling sends no data intent.
                setResult(Activity.RESULT_CANCELED, null);
                navigateBack();
            }
        });
        searchLayout = (OutsetSearchLayout) rootView.findViewById(R.id.outset_search_layout);
        // A prefilled word in a city other than the located one opens the keyboard for editing; in
        // the same city, the clear button is hidden and no keyboard is shown. With no prefilled
        // word, the keyboard opens.
        if (searchWordAddress != null && !TextUtils.isEmpty(searchWordAddress.getMainAddr())) {
            searchLayout.setOutsetSearchWord(searchWordAddress.getMainAddr());
            if (!isSameCity()) {
                showSoftInput(searchLayout.getKeywordEditText());
            } else {
                searchLayout.hideClearButton();
            }
        } else {
            showSoftInput(searchLayout.getKeywordEditText());
        }
        searchLayout.setOnOutsetSearchWordChangeListener(new OutsetSearchLayout.OnOutsetSearchWordChangeListener() {
            @Override
            public void onWordChanged(String word) {
                // Clearing the text switches back to the history page.
                if (!TextUtils.isEmpty(word)) {
                    searchPois(word);
                } else {
                    showHistoryPage();
                }
            }

            @Override
            public void onFocusChanged(boolean gotFocus) {
                // Regaining focus reruns the search for non-empty text; empty text leaves the
                // current page as it is.
                if (gotFocus) {
                    String word = searchLayout.getOutsetSearchWord();
                    if (!TextUtils.isEmpty(word)) {
                        searchPois(word);
                    }
                }
            }

            @Override
            public void onSearchSubmitted(String word) {
                hideSoftInput();
                searchLayout.hideCursor();
                searchLayout.hideClearButton();
                // Submitting reuses onWordChanged, so submitting empty text shows history.
                onWordChanged(word);
            }

            @Override
            public boolean onEditBack() {
                // Returns true only when the cursor was visible, so that back press just ends
                // editing; otherwise it returns false and the press is not consumed here.
                boolean ret = false;
                if (searchLayout.isCursorVisible()) {
                    hideSoftInput();
                    searchLayout.hideCursor();
                    searchLayout.hideClearButton();
                    ret = true;
                }
                return ret;
            }
        });


    }

    /**
     * Called only when no child with the matching tag exists yet.
     */
    protected abstract OrderOutsetSearchPOIFragment createSearchPoiFragment();

    protected abstract OrderOutsetHistroyAddressFragment createHistoryFragment();

    /**
     * True only when both city names are non-empty and equal; a null locAddress gives false.
     */
    private boolean isSameCity() {
        return !TextUtils.isEmpty(cityName) && locAddress != null && !TextUtils.isEmpty(locAddress.getCity())
                && locAddress.getCity().equals(cityName);
    }

    /**
     * 添加搜索fragment
     */
    private void addSearchPoiFragment() {
        FragmentManager fm = getChildFragmentManager();
        // The tag lookup avoids adding a second copy after recreation, and the listener is set
        // again on the existing child.
        Fragment existing = fm.findFragmentByTag("search_poi_fragment");
        if (existing != null) {
            ((OrderOutsetSearchPOIFragment) existing).setOnOutsetSearchPOIListener(this);
            return;
        }
        Fragment f = createSearchPoiFragment();
        ((OrderOutsetSearchPOIFragment) f).setOnOutsetSearchPOIListener(this);

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_layout_holder, f, "search_poi_fragment");
        ft.commitAllowingStateLoss();
    }

    private void addHistoryFragment() {
        FragmentManager fm = getChildFragmentManager();
        OrderOutsetHistroyAddressFragment existing = (OrderOutsetHistroyAddressFragment) fm.findFragmentByTag("histroy_fragment");
        if (existing != null) {
            existing.setOnOrderOutsetHistroyListener(this);
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        OrderOutsetHistroyAddressFragment histroyFragment = createHistoryFragment();
        histroyFragment.setOnOrderOutsetHistroyListener(this);
        ft.add(R.id.fragment_layout_holder, histroyFragment, "histroy_fragment");
        ft.commitAllowingStateLoss();
    }

    private void updateFragmentVisibility() {
        String word = searchLayout.getOutsetSearchWord();
        String initialWord = searchWordAddress != null ? searchWordAddress.getMainAddr() : null;
        // Text that differs from the initial word, for example after an edit, takes priority. If
        // the text still equals the initial word X and the cities differ, the second branch
        // searches X.
        if (!TextUtils.equals(word, initialWord)) {
            if (TextUtils.isEmpty(word)) {
                showHistoryPage();
            } else {
                searchPois(word);
            }
            return;
        }

        //相同城市或没有搜索词时显示历史记录
        if (isSameCity() || searchWordAddress == null || TextUtils.isEmpty(searchWordAddress.getMainAddr())) {
            showHistoryPage();
        } else {
            //直接利用poi搜索
            searchPois(searchWordAddress.getMainAddr());
        }
    }

    //利用poi搜索fragment进行搜索
    private void searchPois(String word) {
        FragmentManager fm = getChildFragmentManager();
        OrderOutsetSearchPOIFragment searchFragment = (OrderOutsetSearchPOIFragment) fm.findFragmentByTag("search_poi_fragment");
        // Old results are cleared only when the search page is hidden, so stale results are not
        // shown when it reappears.
        if (searchFragment.isHidden()) {
            searchFragment.clearSearchResults();
        }

        searchFragment.searchPOI(word);
        OrderOutsetHistroyAddressFragment historyFragment = (OrderOutsetHistroyAddressFragment) fm.findFragmentByTag("histroy_fragment");
        // Relies on both tagged children having been added in onCreateView.
        fm.beginTransaction().hide(historyFragment).show(searchFragment).commitAllowingStateLoss();
    }

    private void showHistoryPage() {
        FragmentManager fm = getChildFragmentManager();
        OrderOutsetSearchPOIFragment searchFragment = (OrderOutsetSearchPOIFragment) fm.findFragmentByTag("search_poi_fragment");
        OrderOutsetHistroyAddressFragment historyFragment = (OrderOutsetHistroyAddressFragment) fm.findFragmentByTag("histroy_fragment");
        fm.beginTransaction().hide(searchFragment).show(historyFragment).commitAllowingStateLoss();
    }

    private void finishWithAddress(FavoriateAddress address) {
        // The keyboard is hidden before leaving, matching the back button path.
        hideSoftInput();

        Intent data = new Intent();
        data.putExtra("choosed_address", address);
        setResult(Activity.RESULT_OK, data);
        navigateBack();
    }
}
