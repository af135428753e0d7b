/*
 * Drives the pickup-point list for the special-car flow. One adapter holds four separate lists
 * (history, search matches, traffic hubs and recommended points), and an integer mode picks which
 * one the list view shows. Callers switch lists through the changeOutsetTo methods, which forward
 * to the adapter. setOutsetSearchViewMode takes the history header out of the list for cross-city
 * travel and puts it back for same-city travel. A row tap is accepted at most once per two
 * seconds; the adapter mode is mapped to a KDPoiType and sent with the row's item to the listener
 * held in mQuickSearchListener. The current-location row lives in the list header, and a second
 * copy, found by id, is shown only while history is empty.
 */
package com.selnoren.taxi.passenger.view.specialcar;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.fragment.routeinfo.KDPoiType;
import com.selnoren.taxi.passenger.manager.location.CurrentLocationFrom;
import com.selnoren.taxi.passenger.response.specialcar.HotPlaceResult;
import com.mivalio.bridge.util.KeyboardUtils;
import com.selnoren.taxi.passenger.view.OutsetQuickSearchView;
import com.selnoren.taxi.passenger.view.QuickSearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpecialCarOutsetQuickSearchView extends OutsetQuickSearchView {
    /**
     * 同城出行模式，包含历史地址列表和模式匹配出来的地址列表
     */
    public static final int MODE_SAME_CITY = 1;
    /**
     * 跨城出行模式，显示交通枢纽列表
     */
    public static final int MODE_DISTINCT_CITY = 2;

    /**
     * Created in the constructor and installed on mSearchMatchesView; the same instance is set
     * again whenever the header is re-added in same-city mode.
     */
    private SpecialCarOutsetAdapter mOutsetAdapter;
    /**
     * Uptime of the last accepted row tap. It starts at 0, so the first tap passes whenever uptime
     * is at least 2000 ms.
     */
    private long mLastSelectTimeInMillis;
    /**
     * Holds whatever setOutsetSearchViewMode last received; values other than the two constants
     * are stored but take neither branch there.
     */
    private int mCurMode;

    public SpecialCarOutsetQuickSearchView(Context context) {
        this(context, null);
    }

    public SpecialCarOutsetQuickSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // mSearchMatchesView is inherited and used right after super returns, so the superclass
        // constructor must already have built it.
        mOutsetAdapter = new SpecialCarOutsetAdapter(context);
        this.mSearchMatchesView.setAdapter(mOutsetAdapter);
        // 在视图就绪后让输入框获取焦点并弹出键盘
        post(new Runnable() {
            @Override
            public void run() {
                // requestFocus fails on a view that is not focusable in touch mode, so both flags
                // are set before it.
                mSearchKeywords.setFocusable(true);
                mSearchKeywords.setFocusableInTouchMode(true);
                mSearchKeywords.requestFocus();
                KeyboardUtils.showSoftInput(mSearchKeywords, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Same-city is the starting mode, matching the adapter, which starts in its history mode.
        mCurMode = MODE_SAME_CITY;
    }

    @Override
    protected void initHeaderViewForListView() {
        // Inflated with a null parent so the list view supplies header layout params when
        // addHeaderView adds it.
        View histroy = LayoutInflater.from(getContext()).inflate(R.layout.quick_search_histroy, null, false);
        mSearchMatchesView.addHeaderView(histroy);

        // Kept in a field so setOutsetSearchViewMode can take this panel out of the list header
        // and put it back later.
        mHistroyHeaderPanel = (ViewGroup) histroy.findViewById(R.id.histroy_panel);
        mHistroyTextView = (TextView) histroy.findViewById(R.id.histroy_location);

        mCurrentLocationPanel = (ViewGroup) histroy.findViewById(R.id.current_location);
        // Taps on the header current-location row go to this view's onClick, which comes from the
        // superclass.
        mCurrentLocationPanel.setOnClickListener(this);
        mCurrentLocationPanel.setBackgroundResource(R.drawable.transparent_gray_selector);

        mHistroyTextView.setText(R.string.order_outset_fragment_histroy);
        mHistroyTextView.setClickable(true);

        ((ImageView) mCurrentLocationPanel.findViewById(R.id.location_type))
                .setImageResource(R.drawable.icon_location);
        TextView mCurLocTitle = (TextView) mCurrentLocationPanel.findViewById(R.id.location_title);
        mCurLocTitle.setText(R.string.order_outset_current_position);
        // Same title text and colour as the separate current-location row built in
        // initVirtualCurrentLocationViews.
        mCurLocTitle.setTextColor(Color.parseColor("#39BBFF"));
        mCurrentLocationPanel.setPadding(0, 0, 0, 0);
        mCurrentLocationPanel.setVisibility(View.VISIBLE);
        mHistroyHeaderPanel.setVisibility(View.VISIBLE);

    }

    @Override
    public void initVirtualCurrentLocationViews(String text) {
        // The separate current-location row is shown only while the adapter holds no history; once
        // history exists, it is hidden instead.
        if (mOutsetAdapter.isHistroylocationEmpty()) {
            final RelativeLayout virtualCurLoc = (RelativeLayout) findViewById(R.id.virtual_current_location);
            TextView curLocTitle = (TextView) virtualCurLoc.findViewById(R.id.location_title);
            curLocTitle.setText(R.string.order_outset_current_position);
            curLocTitle.setTextColor(Color.parseColor("#39BBFF"));
            TextView curLocDesc = (TextView) virtualCurLoc.findViewById(R.id.location_description);
            curLocDesc.setText(text);
            virtualCurLoc.setVisibility(View.VISIBLE);
            ((ImageView) virtualCurLoc.findViewById(R.id.location_type)).setImageResource(R.drawable.icon_location);
            virtualCurLoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickSearchView.OnQuickSearchListener listener = mQuickSearchListener.get();
                    if (listener != null) {
                        // No list item backs this row, so index -1 and a null item are sent with
                        // the POSITIONING_LOCATION type.
                        listener.onLocationSelected(-1, KDPoiType.POSITIONING_LOCATION, null);
                    }
                }
            });
        } else {
            closeVirtualCurrentLocationViews();
        }
    }

    @Override
    public void initEmptyViewForListView() {
        super.initEmptyViewForListView();
        // INVISIBLE, unlike GONE, keeps the empty view and its icon and text taking layout space
        // while hiding them.
        mHistroyEmptyView.setVisibility(View.INVISIBLE);
        ((ImageView) mHistroyEmptyView.findViewById(R.id.histroy_empty_icon)).setVisibility(View.INVISIBLE);
        ((TextView) mHistroyEmptyView.findViewById(R.id.histroy_empty_text)).setVisibility(View.INVISIBLE);
    }

    @Override
    public void closeVirtualCurrentLocationViews() {
        ((RelativeLayout) findViewById(R.id.virtual_current_location)).setVisibility(View.GONE);
    }

    public void updateCurrentLocationView(CurrentLocationFrom currentLocationFrom) {
        // A null source or empty address hides both the header row and the separate
        // current-location row.
        if (currentLocationFrom != null && !TextUtils.isEmpty(currentLocationFrom.address)) {
            TextView virCurLoc = (TextView) mCurrentLocationPanel.findViewById(R.id.location_description);
            virCurLoc.setText(currentLocationFrom.address);
            mCurrentLocationPanel.setVisibility(View.VISIBLE);
        } else {
            closeVirtualCurrentLocationViews();
            mCurrentLocationPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeToHistroyMode() {
        super.changeToHistroyMode();
    }
    @Override
    public void changeOutsetToSearchMode(List<AccountFavoriateAddress> addresses) {
        // Search results replace earlier ones, but the stored history is kept, so
        // changeOutsetToHistroyMode can show it again.
        mOutsetAdapter.changeToSearchMode(addresses);
    }

    @Override
    public void changeOutsetToSearchMode(AccountFavoriateAddress[] searchedOutsetLocations) {
        mOutsetAdapter.changeToSearchMode(searchedOutsetLocations);
    }

    @Override
    public void changeOutsetToHistroyMode(AccountFavoriateAddress[] histroyOutsetLocations) {
        // History is loaded only once. While the adapter already has entries the argument is
        // ignored; for example, a first call with 3 addresses stores them, and a later call with 5
        // still shows the first 3.
        if (mOutsetAdapter.isHistroylocationEmpty()) {
            mOutsetAdapter.changeToHistroyMode(histroyOutsetLocations);
        }
        // Switches back to history mode and refreshes even when the load above was skipped.
        mOutsetAdapter.showOutsetHistroyLocations();
    }

    @Override
    public void changeOutsetToHistroyMode(List<AccountFavoriateAddress> histroyOutsetLocations) {
        // Same once-only load as the array form; a null list changes nothing before the switch
        // below.
        if (mOutsetAdapter.isHistroylocationEmpty()) {
            mOutsetAdapter.changeToHistroyMode(histroyOutsetLocations);
        }
        mOutsetAdapter.showOutsetHistroyLocations();
    }

    public void changeOutsetToTrafficHubMode(HotPlaceResult[] trafficHubs) {
        // Replaces the hub list; the array form builds a new list, while the list form clears and
        // refills the existing one.
        mOutsetAdapter.changeToTrafficHubMode(trafficHubs);
    }

    public void changeOutsetToTrafficHubMode(List<HotPlaceResult> trafficHubs) {
        mOutsetAdapter.changeToTrafficHubMode(trafficHubs);
    }

    public void changeOutsetToRecommendMode(AccountFavoriateAddress[] trafficHubs) {
        // Copied into the adapter's recommended list under MODE_RECOMMEND, which onItemClick
        // reports as KDPoiType.RECOMMEND.
        mOutsetAdapter.changeToRecommendPOIMode(trafficHubs);
    }

    public void changeOutsetToRecommendMode(List<AccountFavoriateAddress> trafficHubs) {
        mOutsetAdapter.changeToRecommendPOIMode(trafficHubs);
    }

    @Override
    public void setEmptyWords(CharSequence keywords) {
        // The keywords are not read; every search without a match shows the same fixed text.
        mEmptyTextView.setText(R.string.order_outset_distinct_area_no_result_text);
    }


    @Override
    public void setOutsetSearchViewMode(int outsetSearchViewMode) {
        this.mCurMode = outsetSearchViewMode;
        // Cross-city: the history header is taken out, only the plain empty view stays visible,
        // and the adapter switches to traffic hubs.
        if (mCurMode == MODE_DISTINCT_CITY) {
            // 跨城模式下去掉历史地址栏列表头

            if (mSearchMatchesView.getHeaderViewsCount() >= 1) {
                mSearchMatchesView.removeHeaderView(mHistroyHeaderPanel);
            }
            mPlainEmptyView.setVisibility(View.VISIBLE);
            mSearchEmptyView.setVisibility(View.GONE);
            mHistroyEmptyView.setVisibility(View.GONE);
            mOutsetAdapter.showOutsetTrafficHubs();
        } else if (mCurMode == MODE_SAME_CITY) {
            // On older platforms ListView accepts addHeaderView only before an adapter is set, so
            // the adapter is detached, the header added and the adapter set again. Checking the
            // count first avoids adding a second copy of the panel.
            if (mSearchMatchesView.getHeaderViewsCount() <= 0) {
                mSearchMatchesView.setAdapter(null);
                mSearchMatchesView.addHeaderView(mHistroyHeaderPanel);
                mSearchMatchesView.setAdapter(mOutsetAdapter);
            }

            // Unlike the cross-city branch, this leaves the adapter mode and the other empty views
            // as they were.
            mPlainEmptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // The keywords are trimmed first, so "  abc " reaches the listener as "abc" and
        // whitespace-only input arrives as an empty string.
        if (mQuickSearchListener != null) {
            final QuickSearchView.OnQuickSearchListener listener = mQuickSearchListener.get();
            if (listener != null) {
                String key = s.toString().trim();
                listener.onKeywordsChanged(key);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // uptimeMillis does not jump when the wall clock is changed, so the 2000 ms window stays
        // reliable.
        long nowMillis = SystemClock.uptimeMillis();
        long interval = nowMillis - mLastSelectTimeInMillis;
        // 防止多次快速选中地址
        if (interval >= 2000) {
            // Only accepted taps move the window. With the last accepted tap at 0 ms, a tap at
            // 1500 ms is dropped and one at 2100 ms passes, because both are measured from 0.
            mLastSelectTimeInMillis = nowMillis;
        } else {
            return;
        }
        if (mOutsetAdapter != null && mQuickSearchListener != null) {
            final QuickSearchView.OnQuickSearchListener listener = mQuickSearchListener.get();
            if (listener != null) {
                // Read at tap time, so the reported type matches whichever list the adapter
                // currently shows.
                int mode = mOutsetAdapter.getOutsetLocationMode();
                if (mSearchMatchesView.getHeaderViewsCount() > 0) {
                    // While the list has a header row, position counts it. The id
                    // comes from getItemId and is the adapter index. For example, with one header,
                    // the first history row gives position 1 and id 0.
                    position = (int) id;
                }


                KDPoiType type;
                switch (mode) {
                    case SpecialCarOutsetAdapter.MODE_HISTROY:
                        type = KDPoiType.HISTORY;
                        break;
                    case SpecialCarOutsetAdapter.MODE_RECOMMEND:
                        type = KDPoiType.RECOMMEND;
                        break;
                    case SpecialCarOutsetAdapter.MODE_SEARCH:
                        type = KDPoiType.SEARCH;
                        break;
                    case SpecialCarOutsetAdapter.MODE_TRAFFIC_HUBS:
                        type = KDPoiType.TRAFFIC_HUBS;
                        break;
                    // Any other adapter mode is reported as HISTORY.
                    default:
                        type = KDPoiType.HISTORY;
                        break;
                }
                // The item is an AccountFavoriateAddress in three modes and a HotPlaceResult in
                // traffic-hub mode, so the listener receives a plain Object and must check its
                // type.
                listener.onLocationSelected(-1, type, mOutsetAdapter.getItem(position));
            }
        }
    }

    /**
     * Keeps one list per mode and a single mOutsetMode that getCount, getItem and getView all
     * switch on. Changing the mode changes what the list shows without discarding the other lists.
     */
    public static final class SpecialCarOutsetAdapter extends BaseAdapter {

        /**
         * Adapter modes, separate from the view's MODE_SAME_CITY and MODE_DISTINCT_CITY even
         * though both sets use the values 1 and 2.
         */
        public static final int MODE_HISTROY = 1;
        public static final int MODE_SEARCH = 2;
        public static final int MODE_TRAFFIC_HUBS = 3;
        public static final int MODE_RECOMMEND = 4;

        private ArrayList<AccountFavoriateAddress> mHistroyOutsetList;
        private ArrayList<AccountFavoriateAddress> mSearchedOutsetList;
        private List<HotPlaceResult> mCityTrafficHubs;
        private List<AccountFavoriateAddress> mRecommendPOIList;

        private LayoutInflater mInflater;

        private int mOutsetMode;

        public SpecialCarOutsetAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mSearchedOutsetList = new ArrayList<AccountFavoriateAddress>();
            mHistroyOutsetList = new ArrayList<AccountFavoriateAddress>();
            mCityTrafficHubs = new ArrayList<HotPlaceResult>();
            mRecommendPOIList = new ArrayList<AccountFavoriateAddress>();
            // Starts in history mode with every list empty, so getCount is 0 until data arrives.
            mOutsetMode = MODE_HISTROY;
        }

        public boolean isHistroylocationEmpty() {
            return mHistroyOutsetList == null || mHistroyOutsetList.size() <= 0;
        }

        public void changeToHistroyMode(List<AccountFavoriateAddress> histroy) {
            if (histroy != null) {
                // toArray fills and returns an array of exactly the right size. A null list leaves
                // both the data and the mode unchanged.
                changeToHistroyMode(histroy.toArray(new AccountFavoriateAddress[histroy.size()]));
            }
        }

        public void changeToHistroyMode(AccountFavoriateAddress[] histroyOutsetLocations) {

            // A null or empty array keeps the previous history but still switches to history mode.
            if (histroyOutsetLocations != null && histroyOutsetLocations.length > 0) {
                mHistroyOutsetList.clear();
                for (AccountFavoriateAddress loc : histroyOutsetLocations) {
                    mHistroyOutsetList.add(loc);
                }
            }
            mOutsetMode = MODE_HISTROY;
            notifyDataSetChanged();
        }

        public void changeToSearchMode(AccountFavoriateAddress[] histroyOutsetLocations) {
            // Cleared first, so a null or empty result shows an empty list in search mode.
            mSearchedOutsetList.clear();
            if (histroyOutsetLocations != null && histroyOutsetLocations.length > 0) {
                for (AccountFavoriateAddress loc : histroyOutsetLocations) {
                    mSearchedOutsetList.add(loc);
                }
            }
            mOutsetMode = MODE_SEARCH;
            notifyDataSetChanged();
        }

        public void changeToSearchMode(List<AccountFavoriateAddress> searchOutsets) {
            if (searchOutsets != null) {
                changeToSearchMode(searchOutsets.toArray(new AccountFavoriateAddress[searchOutsets.size()]));
            }
        }

        public void changeToTrafficHubMode(List<HotPlaceResult> histroyOutsetLocations) {
            mCityTrafficHubs.clear();
            if (histroyOutsetLocations != null) {
                mCityTrafficHubs.addAll(histroyOutsetLocations);
            }
            mOutsetMode = MODE_TRAFFIC_HUBS;
            notifyDataSetChanged();
        }

        public void changeToTrafficHubMode(HotPlaceResult[] trafficOutsets) {
            // asList返回的List为定长，无法clear或addAll，所以复制一份
            mCityTrafficHubs = new ArrayList<HotPlaceResult>(Arrays.asList(trafficOutsets));
            // The array form has no null check, unlike the list form above.
            mOutsetMode = MODE_TRAFFIC_HUBS;
            notifyDataSetChanged();
        }

        public void changeToRecommendPOIMode(AccountFavoriateAddress[] recommendOutsets) {
            mRecommendPOIList.clear();
            if (recommendOutsets != null && recommendOutsets.length > 0) {
                for (AccountFavoriateAddress loc : recommendOutsets) {
                    mRecommendPOIList.add(loc);
                }
            }
            mOutsetMode = MODE_RECOMMEND;
            notifyDataSetChanged();
        }

        public void changeToRecommendPOIMode(List<AccountFavoriateAddress> recommendOutsets) {
            mRecommendPOIList.clear();
            // Same result as the array form: empty input gives an empty recommended list.
            if (recommendOutsets != null && !recommendOutsets.isEmpty()) {
                mRecommendPOIList.addAll(recommendOutsets);
            }
            mOutsetMode = MODE_RECOMMEND;
            notifyDataSetChanged();
        }

        public void setOrderOutsetMode(int mode) {
            // No notifyDataSetChanged here, so the list is not redrawn until the next data change.
            mOutsetMode = mode;
        }

        public void showOutsetHistroyLocations() {
            mOutsetMode = MODE_HISTROY;
            notifyDataSetChanged();
        }

        public void showOutsetTrafficHubs() {
            mOutsetMode = MODE_TRAFFIC_HUBS;
            notifyDataSetChanged();
        }

        public int getOutsetLocationMode() {
            return mOutsetMode;
        }

        @Override
        public int getCount() {
            // getCount and getItem must pick the same list, because the list view asks getItem for
            // every position below this count.
            if (mOutsetMode == MODE_SEARCH) {
                return mSearchedOutsetList.size();
            } else if (mOutsetMode == MODE_HISTROY) {
                return mHistroyOutsetList.size();
            } else if (mOutsetMode == MODE_TRAFFIC_HUBS) {
                return mCityTrafficHubs.size();
            } else if (mOutsetMode == MODE_RECOMMEND) {
                return mRecommendPOIList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (mOutsetMode == MODE_SEARCH) {
                return mSearchedOutsetList.get(i);
            } else if (mOutsetMode == MODE_HISTROY) {
                return mHistroyOutsetList.get(i);
            } else if (mOutsetMode == MODE_TRAFFIC_HUBS) {
                return mCityTrafficHubs.get(i);
            } else if (mOutsetMode == MODE_RECOMMEND) {
                return mRecommendPOIList.get(i);
            }
            // Every other mode has a count of 0, so the list view never reaches this null.
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Returns the position as the id; onItemClick relies on this to skip past header rows.
            return i;
        }

        @Override
        public View getView(int p, View v, ViewGroup g) {
            OutsetViewHolder holder;
            if (v == null) {
                // Rows are recycled: the holder made here is stored in the tag and reused, so each
                // branch below must reset every field it changes.
                v = mInflater.inflate(R.layout.location_item, g, false);
                holder = new OutsetViewHolder();
                holder.titleView = (TextView) v.findViewById(R.id.location_title);
                holder.descriptionView = (TextView) v.findViewById(R.id.location_description);
                holder.leftImage = (ImageView) v.findViewById(R.id.location_type);
                // Hidden once at inflation and never shown again, so recycled rows keep it hidden
                // as well.
                v.findViewById(R.id.location_collected).setVisibility(View.GONE);
                v.setTag(holder);
            } else {
                holder = (OutsetViewHolder) v.getTag();
            }
            if (mOutsetMode == MODE_TRAFFIC_HUBS) {
                HotPlaceResult ho = (HotPlaceResult) getItem(p);
                holder.titleView.setText(ho.getAddr());
                // Hub rows show only the address, with the description hidden.
                holder.descriptionView.setVisibility(View.GONE);
                holder.leftImage.setImageResource(R.drawable.address_icon_periphery);
            } else {
                AccountFavoriateAddress o = (AccountFavoriateAddress) getItem(p);
                if (o != null) {
                    holder.titleView.setText(o.getMainAddress());
                    holder.descriptionView.setText(o.getViceAddress());
                    // Made visible first because a recycled view may come from a hub or history
                    // row where it was hidden.
                    holder.descriptionView.setVisibility(View.VISIBLE);
                    if (mOutsetMode == MODE_HISTROY) {
                        // History rows show only the main address.
                        holder.descriptionView.setVisibility(View.GONE);
                        holder.leftImage.setImageResource(R.drawable.address_icon_history);
                    } else if (mOutsetMode == MODE_SEARCH) {
                        holder.leftImage.setImageResource(R.drawable.address_icon_search);
                    } else if (mOutsetMode == MODE_RECOMMEND) {
                        holder.leftImage.setImageResource(R.drawable.address_icon_periphery);
                    }
                }
            }
            return v;
        }

        /**
         * Caches the three row views so getView avoids findViewById on recycled rows.
         */
        public static class OutsetViewHolder {
            public TextView titleView;
            public TextView descriptionView;
            public ImageView leftImage;
        }

    }
}
