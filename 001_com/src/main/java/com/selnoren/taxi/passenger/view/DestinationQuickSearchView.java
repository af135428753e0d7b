/*
 * A quick-search panel for choosing a destination. It shows an OrderLocationAdapter list of either
 * collected addresses or search results, with a header row above them. Typing drives it:
 * afterTextChanged switches the adapter between collected and search mode, enables the done button
 * only for non-blank text, and passes the trimmed keywords to the listener, which can push results
 * back through changeRecommendLocation. The three changeTo...Mode methods set mMode, choose which
 * empty view shows, and decide whether the header is visible; onItemClick uses that visibility to
 * skip the header row. A selected item is reported with KDPoiType.RECOMMEND in search mode and
 * HISTORY otherwise.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.OrderLocationAdapter;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.fragment.routeinfo.KDPoiType;
import com.mivalio.bridge.util.KeyboardUtils;

import java.util.List;

/**
 * 乘客界面中在顶部出现的选择目的地和现时地的控件
 */

public class DestinationQuickSearchView extends QuickSearchView {

    private OrderLocationAdapter mLocationAdapter;

    private LinearLayout mDestinationHeaderView;

    /**
     * Time of the last accepted item click, used by onItemClick to drop taps within 2000 ms of it;
     * it starts at 0, so the first tap always passes.
     */
    private long mLastSelectTimeInMillis;

    /**
     * Builds the no-result text; it starts as the destination handler and can be replaced through
     * setDestinationSearchEmptyWordHandler.
     */
    private DestinationSearchEmptyWordHandler mEmptyWordHandler;

    public DestinationQuickSearchView(Context context) {
        this(context, null);
    }

    public DestinationQuickSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftProminent.setImageResource(R.drawable.home_icon_to_there);

        mLocationAdapter = new OrderLocationAdapter(context);
        // 1: 收藏地点模式
        mLocationAdapter.setMode(OrderLocationAdapter.TYPE_COLLECTED);
        mSearchMatchesView.setAdapter(mLocationAdapter);
        // The keyword field is made focusable, including in touch mode, so
        // showKeyboardForSearchView can move focus to it.
        mSearchKeywords.setFocusable(true);
        mSearchKeywords.setFocusableInTouchMode(true);
        mEmptyWordHandler = new DestinationSearchEmptyWordHandler(context);
    }

    /**
     * 隐藏收藏地点为空时的布局
     */
    public void hideHistroyEmptyView() {
        // INVISIBLE rather than GONE hides the view and both of its children but keeps their space
        // in the layout.
        mHistroyEmptyView.setVisibility(View.INVISIBLE);
        ((ImageView) mHistroyEmptyView.findViewById(R.id.histroy_empty_icon))
                .setVisibility(View.INVISIBLE);
        ((TextView) mHistroyEmptyView.findViewById(R.id.histroy_empty_text))
                .setVisibility(View.INVISIBLE);
    }

    /**
     * 填充头部内容
     */
    @Override
    protected void initHeaderViewForListView() {
        // Inflated without a parent. The whole layout is added as the list header, but only the
        // inner container is kept and toggled by the mode methods, so the header row stays in the
        // list even while the container is hidden.
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.destination_header_layout, null, false);
        mDestinationHeaderView = (LinearLayout) headerView
                .findViewById(R.id.destination_header_container);
        mSearchMatchesView.addHeaderView(headerView);
    }

    @Override
    public void changeToHistroyMode() {
        // History mode shows only the history empty view and the header container.
        mMode = 2;
        mHistroyEmptyView.setVisibility(View.VISIBLE);
        mSearchEmptyView.setVisibility(View.GONE);
        mPlainEmptyView.setVisibility(View.GONE);
        mDestinationHeaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeToPlainMode() {
        // Plain mode shows only the plain empty view and hides the header container.
        mMode = 3;
        mHistroyEmptyView.setVisibility(View.GONE);
        mSearchEmptyView.setVisibility(View.GONE);
        mPlainEmptyView.setVisibility(View.VISIBLE);
        mDestinationHeaderView.setVisibility(View.GONE);
    }

    @Override
    public void changeToSearchMode() {
        // Search mode shows the search empty view and hides the header, so onItemClick stops
        // skipping position 0.
        mMode = 1;
        mSearchEmptyView.setVisibility(View.VISIBLE);
        mHistroyEmptyView.setVisibility(View.GONE);
        mPlainEmptyView.setVisibility(View.GONE);
        mDestinationHeaderView.setVisibility(View.GONE);
    }

    /**
     * 改变常用地点
     *
     * @param locations
     */
    public void changeHistroyLocation(AccountFavoriateAddress[] locations) {
        mLocationAdapter.setCollected(locations);

    }

    /**
     * 改变查询地点
     *
     * @param locations
     */
    public void changeRecommendLocation(AccountFavoriateAddress[] locations) {
        mLocationAdapter.setSearched(locations);
    }

    /**
     * 改变常用地点
     *
     * @param locations
     */
    public void changeHistroyLocation(List<AccountFavoriateAddress> locations) {
        // Copies the list into an array of the same size for the array-based setCollected.
        mLocationAdapter.setCollected(locations
                .toArray(new AccountFavoriateAddress[locations.size()]));
    }

    /**
     * 改变查询地点
     *
     * @param locations
     */
    public void changeRecommendLocation(List<AccountFavoriateAddress> locations) {
        // A null list clears the search results instead of setting an empty array.
        if (locations != null) {
            mLocationAdapter.setSearched(locations
                    .toArray(new AccountFavoriateAddress[locations.size()]));
        } else {
            mLocationAdapter.clearSearched();
        }
    }

    /**
     * 设置地址收藏监听器
     *
     * @param listener
     */
    public void setOnLocationCollectedListener(OrderLocationAdapter.OnLocationCollectedListener listener) {
        if (mLocationAdapter != null) {
            mLocationAdapter.setOnLocationCollectedListener(listener);
        }
    }

    /*
     * show keyboard
     */
    public void showKeyboardForSearchView() {
        // Posted to the view's queue, so focus and the soft input are requested on a later pass of
        // the UI thread rather than inside this call.
        post(new Runnable() {

            @Override
            public void run() {
                mSearchKeywords.requestFocus();
                mSearchKeywords.requestFocusFromTouch();
                KeyboardUtils.showSoftInput(mSearchKeywords,
                        InputMethodManager.SHOW_IMPLICIT);

            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The superclass handler runs first. The trimmed text then picks the mode: for example "
        // " trims to empty, which disables the done button and shows collected addresses.
        super.afterTextChanged(s);
        String labelString = s.toString().trim();
        if (TextUtils.isEmpty(labelString)) {
            mDoneButton.setEnabled(false);
            // 1: 收藏地点模式
            mLocationAdapter.setMode(OrderLocationAdapter.TYPE_COLLECTED);
        } else {
            mDoneButton.setEnabled(true);
            // 2: 搜索模式
            mLocationAdapter.setMode(OrderLocationAdapter.TYPE_SEARCH);
        }

        // The listener receives the same trimmed string that chose the mode.
        OnQuickSearchListener listener = mQuickSearchListener.get();
        if (listener != null) {
            listener.onKeywordsChanged(s.toString().trim());
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        long currentTime = System.currentTimeMillis();
        // A tap 1500 ms after the last accepted one returns here without updating the time, so the
        // window is always measured from the last accepted tap.
        if (currentTime - mLastSelectTimeInMillis < 2000L) {
            return;
        }
        mLastSelectTimeInMillis = currentTime;
        if (mLocationAdapter != null && mQuickSearchListener != null) {
            OnQuickSearchListener listener = mQuickSearchListener.get();
            if (listener != null) {
                // While the header container is shown, position 0 is the header row and is
                // ignored.
                if (mDestinationHeaderView.getVisibility() == View.VISIBLE
                        && position < 1) {
                    return;
                } else {
                    // The id, cast to int, is used instead of the list position both as the
                    // adapter index and as the position reported to the listener.
                    int adapterPosition = (int) (id);
                    AccountFavoriateAddress location = (AccountFavoriateAddress) mLocationAdapter
                            .getItem(adapterPosition);
                    KDPoiType pt = KDPoiType.HISTORY;
                    // Search mode reports RECOMMEND; any other adapter mode reports HISTORY.
                    listener.onLocationSelected(
                            adapterPosition,
                            mLocationAdapter.getMode() == OrderLocationAdapter.TYPE_SEARCH ? KDPoiType.RECOMMEND
                                    : pt, location);
                }

            }

        }
    }

    @Override
    public AccountFavoriateAddress getLocationItem(int position) {
        // Indexes the adapter directly, with no offset for the header row.
        return (AccountFavoriateAddress) mLocationAdapter.getItem(position);
    }

    /**
     * 选择地点列表中地点的类型
     *
     * @param locationType
     */
    public void selectLocationType(int locationType) {
        mLocationAdapter.switchMode(locationType);
    }

    @Override
    public void setEmptyWords(CharSequence words) {
        // The current handler turns the words into the shown text; the special-car handler ignores
        // them.
        mEmptyTextView.setText(mEmptyWordHandler
                .handleDestinationEmptyWord(words));
    }

    /**
     * @param emptyWordHandler
     */
    public void setDestinationSearchEmptyWordHandler(
            DestinationSearchEmptyWordHandler emptyWordHandler) {
        this.mEmptyWordHandler = emptyWordHandler;
    }

    /**
     * 搜索框文本为空时的呈现
     */
    public static class DestinationSearchEmptyWordHandler {

        protected Context mContext;

        public DestinationSearchEmptyWordHandler(Context context) {
            // Keeps the application context, so the handler does not hold on to the view's own
            // context.
            mContext = context.getApplicationContext();
        }

        public String handleDestinationEmptyWord(CharSequence words) {
            // The words are substituted into the order_destination_no_result_text format string.
            return String.format(
                    mContext.getString(R.string.order_destination_no_result_text),
                    words);
        }

    }

    /**
     * 约特价车
     */
    public static class SpecialCarSearchEmptyWordHandler extends
            DestinationSearchEmptyWordHandler {

        public SpecialCarSearchEmptyWordHandler(Context context) {
            super(context);
        }

        @Override
        public String handleDestinationEmptyWord(CharSequence words) {
            // Returns a fixed string whatever words are passed.
            return mContext
                    .getString(R.string.order_outset_distinct_area_no_result_text);
        }

    }

}
