/*
 * Shows POI search results for a destination keyword as a tappable list. The city and first
 * keyword travel in a parcelable DestinationSearchEntry stored in the fragment arguments.
 * onCreateView searches right away when that entry has a keyword, and searchKeyword and
 * searchKeywordWithProgress reuse its city for later keywords. Results reach onPOISearched, which
 * drops items without usable coordinates and passes the rest to both the listener and the adapter.
 * A row tap is reported through the same listener. keywordSearchActive decides whether an empty
 * result shows the no-result panel or just an empty list.
 */
package com.selnoren.taxi.passenger.fragment.routeinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.POISearchBuilder;
import com.mivalio.capabilities.gaode.search.PoiCityFilter;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;

import java.util.ArrayList;
import java.util.List;

public class OrderPOIDestinationListFragment extends Fragment implements AdapterView.OnItemClickListener,
        KDMapSearchManager.OnPOISearchListener {

    private static final String SEARCH_INFO_ARG = "search_info";

    private ListView listView;
    private POIDestinationAdapter adapter;
    private KDMapSearchManager mapSearchManager;
    private RelativeLayout emptyResultLayout;
    private TextView emptyResultText;

    /**
     * True only after searchKeywordWithProgress. In that case an empty result shows the no-result
     * panel instead of an empty list.
     */
    private boolean keywordSearchActive;

    private OnPOIDestinationChangeListener changeListener;
    private ProgressDialog progressDialog;

    /**
     * The framework needs a no-argument constructor to re-create the fragment.
     */
    public OrderPOIDestinationListFragment() {
    }

    /**
     * Constructor with detailed destination search info.
     * 
     * @param searchEntry
     *            The entry object.
     */
    public OrderPOIDestinationListFragment(DestinationSearchEntry searchEntry) {
        Bundle args = new Bundle();
        // Kept in the arguments so the search entry survives the framework re-creating the
        // fragment.
        args.putParcelable(SEARCH_INFO_ARG, searchEntry);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.poi_destination_layout, container,
                false);
        listView = (ListView) root.findViewById(android.R.id.list);

        View emptyView = root.findViewById(android.R.id.empty);

        // Starts with no rows; onPOISearched fills it.
        adapter = new POIDestinationAdapter(inflater, null);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        mapSearchManager = new KDMapSearchManager(getActivity());
        mapSearchManager.setPoiSearchListener(this);
        DestinationSearchEntry searchInfo = (DestinationSearchEntry) getArguments().getParcelable(
                SEARCH_INFO_ARG);
        // The first search runs only when a keyword was given, and it shows no progress dialog.
        if (searchInfo != null && !TextUtils.isEmpty(searchInfo.keyword)) {
            mapSearchManager.searchPoi(searchInfo.city, "", searchInfo.keyword,
                    new PoiCityFilter(searchInfo.city));
        }

        emptyResultText = (TextView) root.findViewById(R.id.empty_result_text);
        emptyResultLayout = (RelativeLayout) root.findViewById(R.id.plaint_layout);

        return root;
    }

    @Override
    public void onStart() {
        // Each start shows the list and hides the no-result panel, whatever the last search
        // returned.
        super.onStart();
        listView.setVisibility(View.VISIBLE);
        emptyResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Dismisses a dialog that is still showing before the view goes away, so it does not
        // outlive the fragment's views.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onPOISearched(POISearchBuilder query, KDPoiResult result, int index) {
        // Dismissed first, so the dialog closes even when every item is filtered out.
        dismissProgressDialog();

        List<POIDestinationAdapter.POIDestinationEntry> entryList = new ArrayList<POIDestinationAdapter.POIDestinationEntry>();

        List<KDPoiItem> pois = result.getPois();
        if (pois != null && !pois.isEmpty()) {
            int size = pois.size();
            for (int i = 0; i < size; i++) {
                KDPoiItem item = pois.get(i);
                if (item == null || item.getLatLng() == null) {
                    continue;
                }
                double lat = item.getLatLng().getLatitude();
                double lng = item.getLatLng().getLongitude();

                // Keeps only points where latitude and longitude are both positive. For example,
                // 30.2, 120.1 is kept, while 0, 0 or any negative coordinate is dropped.
                if (!(lat > 0 && lng > 0)) {
                    continue;
                }
                POIDestinationAdapter.POIDestinationEntry entry = new POIDestinationAdapter.POIDestinationEntry();
                entry.title = item.getTitle();
                entry.description = item.getSnippet();
                entry.latitude = lat;
                entry.longitude = lng;
                entryList.add(entry);
            }
        }

        // The no-result panel appears only for an empty result of a search started with progress.
        // Every other result shows the list, even when it is empty.
        if (keywordSearchActive && entryList.isEmpty()) {
            emptyResultLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyResultLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        // The listener gets the filtered list before the adapter replaces its rows.
        if (changeListener != null) {
            changeListener.onPOIListChanged(entryList);
        }
        adapter.replaceEntries(entryList);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
        POIDestinationAdapter.POIDestinationEntry entry = (POIDestinationAdapter.POIDestinationEntry) adapter.getItem(position);
        // changeListener is used without a null check, so it must be set before rows can be
        // tapped.
        changeListener.onPOIDestinationChanged(entry);
    }

    /**
     * Starts a search in the stored city, or none if there is no entry or the fragment is not
     * added. Either way, it resets the views and prepares the no-result text for this keyword.
     */
    public void searchKeyword(String keywords) {
        DestinationSearchEntry searchInfo = (DestinationSearchEntry) getArguments().getParcelable(
                SEARCH_INFO_ARG);
        if (searchInfo != null && isAdded()) {
            mapSearchManager.searchPoi(searchInfo.city, "", keywords,
                    new PoiCityFilter(searchInfo.city));
        }

        emptyResultLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // The no-result string is formatted with the keyword, so the panel names what was
        // searched.
        emptyResultText
                .setText(String.format(
                        getResources().getString(R.string.order_destination_no_result_text),
                        keywords));
        // Cleared here so that plain searchKeyword calls never show the no-result panel.
        keywordSearchActive = false;
    }

    public void searchKeywordWithProgress(String keywords) {
        if (isAdded()) {
            showProgressDialog(this
                    .getString(R.string.order_destination_fragment_searching));

            searchKeyword(keywords);
            // Set after searchKeyword, because that call clears it.
            keywordSearchActive = true;
        }
    }

    public void setOnPOIDestinationChangeListener(OnPOIDestinationChangeListener listner) {
        this.changeListener = listner;
    }

    /**
     * Skipped when the activity is gone or finishing.
     */
    private void dismissProgressDialog() {
        Activity activity = this.getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                // dismiss() releases the dialog. showProgressDialog builds a new one each time.
                this.progressDialog.dismiss();
            }
        }
    }

    private void showProgressDialog(String message) {
        // Closes any earlier dialog first, so at most one dialog is held and showing.
        dismissProgressDialog();
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            this.progressDialog = new ProgressDialog(activity);
            this.progressDialog.setMessage(message);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(true);
            // Back can cancel the dialog, but a touch outside it cannot.
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }

    public static interface OnPOIDestinationChangeListener {
        public void onPOIDestinationChanged(POIDestinationAdapter.POIDestinationEntry entry);

        public void onPOIListChanged(List<POIDestinationAdapter.POIDestinationEntry> entryList);
    }

    /**
     * Holds its own list, so callers' lists are copied into it, never kept.
     */
    static class POIDestinationAdapter extends BaseAdapter {

        static class POIDestinationEntry {
            String title;
            String description;
            double latitude;
            double longitude;
        }

        static class ViewHolder {
            ImageView leftProminent;
            TextView title;
            TextView description;
        }

        private List<POIDestinationEntry> entries;
        private LayoutInflater inflater;

        public POIDestinationAdapter(LayoutInflater inflater, List<POIDestinationEntry> entries) {
            this.inflater = inflater;
            this.entries = new ArrayList<POIDestinationEntry>();
            if (entries != null && !entries.isEmpty()) {
                this.entries.addAll(entries);
            }
        }

        /**
         * Replace all adapter entries with new list.
         * 
         * @param entryList
         *            New target entry list.
         */
        public void replaceEntries(List<POIDestinationEntry> entryList) {
            this.entries.clear();
            if (entryList != null && !entryList.isEmpty()) {
                this.entries.addAll(entryList);
            }
            // Tells the ListView to redraw; an empty or null input leaves zero rows.
            this.notifyDataSetChanged();
        }

        /**
         * Array form of replaceEntries; null elements are added as-is, and getView skips them.
         */
        public void replaceEntries(POIDestinationEntry[] entryArray) {
            this.entries.clear();
            if (entryArray != null && entryArray.length > 0) {
                for (POIDestinationEntry entry : entryArray) {
                    this.entries.add(entry);
                }
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the entries are replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row and caches its child views in a ViewHolder tag only when no recycled
            // view is offered; recycled rows reuse the cached holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.order_poi_destination_item_layout, parent,
                        false);
                holder.leftProminent = (ImageView) convertView
                        .findViewById(R.id.poi_destination_left_prominent);
                holder.title = (TextView) convertView.findViewById(R.id.poi_destination_title);
                holder.description = (TextView) convertView
                        .findViewById(R.id.poi_destination_description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            POIDestinationEntry entry = (POIDestinationEntry) getItem(position);
            if (entry != null) {
                holder.title.setText(entry.title);
                holder.description.setText(entry.description);
            }

            return convertView;
        }

    }

    /**
     * Entry for detailed destination search query.
     */
    static class DestinationSearchEntry implements Parcelable {
        String label;
        String city;
        String keyword;

        /**
         * Reads label, city and keyword in the same order writeToParcel writes them, so changing
         * one side means changing the other.
         */
        public static final Parcelable.Creator<DestinationSearchEntry> CREATOR = new Parcelable.Creator<OrderPOIDestinationListFragment.DestinationSearchEntry>() {

            @Override
            public DestinationSearchEntry createFromParcel(Parcel source) {
                DestinationSearchEntry entry = new DestinationSearchEntry();
                entry.label = source.readString();
                entry.city = source.readString();
                entry.keyword = source.readString();
                return entry;
            }

            @Override
            public DestinationSearchEntry[] newArray(int size) {
                return new DestinationSearchEntry[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            dest.writeString(label);
            dest.writeString(city);
            dest.writeString(keyword);
        }

    }

}
