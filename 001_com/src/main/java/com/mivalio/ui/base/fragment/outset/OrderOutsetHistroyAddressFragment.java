/*
 * Lists saved addresses for the user and city given in the arguments, read once from
 * FavoriateAddressManager in onCreate and sorted by update time, newest first. When the current
 * location's city equals cityName, a current-location row and a section header are added above the
 * list. A clickable current-location row is also placed in the empty view, which the list shows
 * when it has no entries. Taps on a history row or on a current-location row are reported through
 * OnOrderOutsetHistroyListener. The listener is cleared in onDestroy. Subclasses supply the
 * content view, which must contain histroy_listview and histroy_empty_view, and the row view,
 * which must contain recommend_poi_title and recommend_poi_snippet.
 */
package com.mivalio.ui.base.fragment.outset;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.managers.FavoriateAddressManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The same matching-city test decides both the list headers and the current-location row in the
 * empty view, so both appear only when it passes.
 */
public abstract class OrderOutsetHistroyAddressFragment extends KDBasePublishFragment {

    /**
     * Built in onCreate, so it holds the list as it was when the fragment was created; a recreated
     * view reuses it without reloading.
     */
    private OutsetHistroyAdapter historyAdapter;
    /**
     * May be null; every use checks it, and it is set to null in onDestroy.
     */
    private OnOrderOutsetHistroyListener itemListener;
    private ListView historyListView;

    private String userId;
    private String cityName;
    private FavoriateAddress currentLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("user_id")) {
                userId = bundle.getString("user_id");
            }
            if (bundle.containsKey("city_name")) {
                cityName = bundle.getString("city_name");
            }
            if (bundle.containsKey("cur_loc")) {
                currentLocation = (FavoriateAddress) bundle.getSerializable("cur_loc");
            }
        }
        // Fetched only here, so changes to saved addresses appear only when the fragment is
        // created again.
        List<FavoriateAddress> outsetAddresses = FavoriateAddressManager.getInstance().getOutsetAddresses(userId, cityName);
        // 根据更新时间降序排列
        Collections.sort(outsetAddresses, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareUpdateTime((FavoriateAddress) lhs, (FavoriateAddress) rhs);
            }

            // Sorts newest first by comparing rhs against lhs. Example: lhs=100, rhs=200 gives
            // Long.compare(200, 100)=1, so the entry with 200 comes first. A null entry on either
            // side, or one with no update time, counts as equal.
            public int compareUpdateTime(FavoriateAddress lhs, FavoriateAddress rhs) {
                int res = 0;
                if (rhs != null && rhs.getUpdateTime() != null && lhs != null && lhs.getUpdateTime() != null) {
                    Long updateTime = 0L;
                    if (rhs != null && rhs.getUpdateTime() != null) {
                        updateTime = rhs.getUpdateTime();
                    }
                    res = Long.compare(updateTime, lhs.getUpdateTime());
                }
                return res;
            }
        });
        // The adapter copies the sorted entries, so it keeps this order. Later changes to
        // outsetAddresses are not reflected.
        historyAdapter = new OutsetHistroyAdapter(outsetAddresses);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list and empty view are looked up by ID inside the subclass layout, so that layout
        // must provide both IDs.
        View view = createContentView(inflater, container);
        initListView(view, inflater);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops callbacks to the host after this fragment is destroyed.
        itemListener = null;
    }

    public void setOnOrderOutsetHistroyListener(OnOrderOutsetHistroyListener listener) {
        itemListener = listener;
    }

    private void initListView(View view, LayoutInflater inflater) {
        // 初始化空View
        FrameLayout emptyView = initEmptyView(view, inflater);
        historyListView = (ListView) view.findViewById(R.id.histroy_listview);
        // 当前所在城市content不为空且等于客户端选中城市
        if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getCity()) && !TextUtils.isEmpty(cityName)
                && currentLocation.getCity().equals(cityName)) {
            // 添加现在所在位置
            LinearLayout locationView = (LinearLayout) inflater.inflate(R.layout.location_header_layout, null, false);
            TextView location_main_address = (TextView) locationView.findViewById(R.id.location_main_address);
            location_main_address.setText(String.format(getString(R.string.taxi_order_location_main), currentLocation.getMainAddr()));
            TextView location_vice_address = (TextView) locationView.findViewById(R.id.location_vice_address);
            // The second line is hidden when there is no vice address, so the row does not show an
            // empty line.
            if (TextUtils.isEmpty(currentLocation.getVoiceAddr())) {
                location_vice_address.setVisibility(View.GONE);
            } else {
                location_vice_address.setVisibility(View.VISIBLE);
                location_vice_address.setText(currentLocation.getVoiceAddr());
            }
            // The location row sits at position 0 and the section header at position 1; both are
            // added before setAdapter, which older platform versions require.
            historyListView.addHeaderView(locationView);
            LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.taxi_order_outset_histroy_header, null, false);
            historyListView.addHeaderView(headerView);
        }
        historyListView.setAdapter(historyAdapter);
        historyListView.setEmptyView(emptyView);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example with both headers: position 0 gives realPos -2 and selects the current
                // location; position 1 gives -1 and does nothing; position 2 gives 0, the newest
                // entry. Without headers realPos equals position.
                int realPos = position - historyListView.getHeaderViewsCount();
                if (realPos >= 0 && realPos < historyAdapter.getCount()) {
                    Object item = historyAdapter.getItem(realPos);
                    if (item != null && item instanceof FavoriateAddress && itemListener != null) {
                        itemListener.onHistoryAddressSelected((FavoriateAddress) item);
                    }
                    // The event is sent even when no listener is set.
                    KDUTManager.sendEvent("HBg");
                } else if (position == 0 && currentLocation != null) {
                    if (itemListener != null) {
                        itemListener.onHistoryAddressSelected(currentLocation);
                    }
                    KDUTManager.sendEvent("HBf");
                }
            }
        });
    }

    private FrameLayout initEmptyView(View view, LayoutInflater inflater) {
        FrameLayout emptyView = (FrameLayout) view.findViewById(R.id.histroy_empty_view);
        // 当前所在城市content不为空且等于客户端选中城市
        if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getCity()) && !TextUtils.isEmpty(cityName)
                && currentLocation.getCity().equals(cityName)) {
            // 添加现在所在位置
            LinearLayout locationView = (LinearLayout) inflater.inflate(R.layout.location_header_layout, null, false);
            // Clickable plus a selector background gives press feedback; this row is visible only
            // while the adapter has no entries.
            locationView.setClickable(true);
            locationView.setBackgroundResource(R.drawable.transparent_gray_selector);
            emptyView.addView(locationView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            if (currentLocation != null) {
                TextView location_main_address = (TextView) locationView.findViewById(R.id.location_main_address);
                location_main_address.setText(String.format(getString(R.string.taxi_order_location_main), currentLocation.getMainAddr()));
                TextView location_vice_address = (TextView) locationView.findViewById(R.id.location_vice_address);
                // Unlike the list header, the vice line here stays visible even when its text is
                // empty.
                location_vice_address.setText(currentLocation.getVoiceAddr());
            }
            locationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentLocation != null && itemListener != null) {
                        itemListener.onHistoryAddressSelected(currentLocation);
                    }
                }
            });
        }
        return emptyView;
    }

    /**
     * Must return a view holding histroy_listview and histroy_empty_view, since both are looked up
     * by ID and cast without checks.
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Each call must return a fresh row that contains recommend_poi_title and
     * recommend_poi_snippet.
     */
    protected abstract View createHistoryItemView();

    class OutsetHistroyAdapter extends BaseAdapter {

        /**
         * The adapter keeps its own list, so a null or empty input simply leaves it empty.
         */
        private List<FavoriateAddress> addresses = new ArrayList<>();

        public OutsetHistroyAdapter(List<FavoriateAddress> list) {
            if (list != null && !list.isEmpty()) {
                addresses.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null, which getView and onItemClick both treat as
            // nothing to bind or select.
            if (position >= 0 && position < addresses.size()) {
                return addresses.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports ID 0; no code here uses the ID.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row gets its holder once and stores it as the tag; a recycled row reuses that
            // tag, which must be this ViewHolder.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = createHistoryItemView();
                holder.titleView = (TextView) convertView.findViewById(R.id.recommend_poi_title);
                holder.snippetView = (TextView) convertView.findViewById(R.id.recommend_poi_snippet);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Object item = getItem(position);
            if (item != null && item instanceof FavoriateAddress) {
                FavoriateAddress address = (FavoriateAddress) item;
                String mainAddr = address.getMainAddr();
                String viceAddress = address.getVoiceAddr();
                // Visibility is set in both branches because recycled rows may carry the other
                // state from a previous address.
                if (!TextUtils.isEmpty(viceAddress)) {
                    holder.snippetView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(mainAddr);
                    holder.snippetView.setText(viceAddress);
                } else {
                    holder.snippetView.setVisibility(View.GONE);
                    holder.titleView.setText(mainAddr);
                }

            }
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView snippetView;
        }

    }

    /**
     * Called with either a saved history address or the current location passed in the arguments.
     */
    public interface OnOrderOutsetHistroyListener {

        /**
         * 选择了上车点
         *
         * @param address
         */
        void onHistoryAddressSelected(FavoriateAddress address);

    }

}
