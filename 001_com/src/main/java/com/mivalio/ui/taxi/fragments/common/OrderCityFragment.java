/*
 * Shows a list of cities for the user to pick from and returns the chosen name to the calling
 * screen. onCreate loads the city array from shared preferences according to the "car_type"
 * argument: 1 gives the taxi list, and 2 gives the special-car list, sorted and converted.
 * onViewCreated then wires the title bar, the letter indexer, the list with its current-city
 * header, and the search box; the indexer and search listeners rely on cityListView and
 * cityAdapter, which initCityList creates. CityListAdapter flattens the hot cities and the loaded
 * cities into one list of letter headers and city rows, and switches to a filtered list while the
 * search box holds text. Tapping a city row or the header finishes with RESULT_OK and a
 * "city_name" extra; the title-bar back button finishes with RESULT_CANCELED.
 */
package com.mivalio.ui.taxi.fragments.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.CityConfig;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.taxi.response.CityListResponse.CityItem;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.widgets.LetterListTouchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderCityFragment extends KDBasePublishFragment implements AdapterView.OnItemClickListener {

    private ListView cityListView;
    private View headerView;
    private RelativeLayout editBackground;
    private EditText searchEdit;
    private ImageView searchClearButton;
    private LetterListTouchView letterIndexer;
    /**
     * Filled in onCreate; it stays null when car_type is neither 1 nor 2, and the adapter then
     * treats it as having no cities.
     */
    private CityItem[] cityItems;
    private CityListAdapter cityAdapter;
    /**
     * Shown in the list header and returned when the header is tapped; getCityNameOrEmpty keeps it
     * non-null.
     */
    private String currentCity = "";

    public static interface OnOrderCityChangeListener {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no "car_type" argument the taxi list (1) is used.
        int carikndType = 1;
        Bundle args = getArguments();
        if (args != null && args.containsKey("car_type")) {
            carikndType = args.getInt("car_type");
        }
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        if (1 == carikndType) {
            cityItems = kdPreferenceManager.getKDPreferenceTaxi().getCityList();
        } else if (2 == carikndType) {
            List<CityBean> specialCarCities = kdPreferenceManager.getKDPereferenceSpecialCar().getSupportCities();
            if (specialCarCities != null && !specialCarCities.isEmpty()) {
                // The special-car list is sorted with CityBean's comparator before conversion, so
                // the CityItems keep that order; the taxi array is used in the order the
                // preference returns it.
                Collections.sort(specialCarCities, new CityBean.CityBeanComparator());
                CityBean[] beans = new CityBean[specialCarCities.size()];
                beans = specialCarCities.toArray(beans);
                int size = specialCarCities.size();
                cityItems = new CityItem[specialCarCities.size()];
                for (int i = 0; i < size; i++) {
                    cityItems[i] = CityItem.fromCityBean(beans[i]);
                }
            } else {
                // An empty or missing list gives an empty array, so the adapter shows only the
                // hot-city section.
                cityItems = new CityItem[0];
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.order_city_layout, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);
        initLetterIndexer(view);
        initCityList(view);
        initSearch(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideSoftInput();
        // ListView positions include header views, so the header count is subtracted to get an
        // adapter index. For example, with the current-city header attached, list position 1 is
        // adapter index 0, and the header itself gives -1, which the range check rejects.
        int heads = position - cityListView.getHeaderViewsCount();
        if (heads >= 0 && heads < cityAdapter.getCount()) {
            Object item = cityAdapter.getItem(heads);
            if (item != null && item instanceof CityListAdapter.CityEntry) {
                CityListAdapter.CityEntry entry = (CityListAdapter.CityEntry) item;
                // Letter-header entries have a null cityName, so taps on them do nothing.
                if (!TextUtils.isEmpty(entry.cityName)) {
                    finishWithCity(entry.cityName);
                }
            }
        }
    }

    /**
     * Puts the name under "city_name" with RESULT_OK, then leaves through the base class's
     * navigateBack.
     */
    private void finishWithCity(String cityName) {
        Intent data = new Intent();
        data.putExtra("city_name", cityName);
        setResult(Activity.RESULT_OK, data);
        navigateBack();
    }


    private void initTitleBar(View root) {
        ImageView leftBtn = (ImageView) root.findViewById(R.id.titlebarLeftButton);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInput();
                // Cancelling sends no data.
                setResult(Activity.RESULT_CANCELED, null);
                navigateBack();
            }
        });
        TextView titleTV = (TextView) root.findViewById(R.id.titlebarTV);
        titleTV.setText(R.string.city_pick_title);
    }

    private void initLetterIndexer(View root) {
        letterIndexer = (LetterListTouchView) root.findViewById(R.id.alpha_indexer);
        letterIndexer.setOnLetterChangeListener(new LetterListTouchView.OnLetterChangeListener() {

            @Override
            public void onLetterChanged(String letter) {
                // getPositionForLetter gives -1 when the letter has no entry or a search is
                // active, and nothing scrolls then. Index 0 is the top of the list and is selected
                // as is, which keeps the current-city header visible. Other indexes are shifted by
                // the header count; with one header, adapter index 12 becomes list position 13.
                int toIndex = cityAdapter.getPositionForLetter(letter);
                if (toIndex != -1) {
                    if (toIndex != 0) {
                        toIndex += cityListView.getHeaderViewsCount();
                    }
                    cityListView.setSelection(toIndex);
                }
            }
        });
    }

    private void initCityList(View root) {
        cityListView = (ListView) root.findViewById(R.id.list_view);


        FragmentActivity activity = getAttachedActivity();

        LayoutInflater inflater = LayoutInflater.from(activity);
        // The view is inflated with no parent because the ListView supplies its layout parameters
        // once it is added as a header.
        headerView = inflater.inflate(R.layout.city_list_head_view, null, false);
        TextView currentCityTV = (TextView) headerView.findViewById(R.id.current_city_text);
        Bundle bundle = getArguments();
        String cname = "";
        if (bundle != null) {
            // getString gives null when the key is absent; getCityNameOrEmpty turns that into "".
            cname = bundle.getString("current_city");
        }
        currentCity = getCityNameOrEmpty(cname, activity);
        currentCityTV.setText(currentCity);
        // The header is added before setAdapter, and the search watcher keeps this order when it
        // restores the header.
        cityListView.addHeaderView(headerView);
        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInput();
                finishWithCity(currentCity);
            }
        });

        Bundle args = getArguments();
        // car_type is read again to choose the hot-city resource; the default of 1 matches
        // onCreate.
        int carKindType = 1;
        if (args != null && args.containsKey("car_type")) {
            carKindType = args.getInt("car_type");
        }
        cityAdapter = new CityListAdapter(cityItems, activity, currentCity, carKindType);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(this);
        FrameLayout emptyView = (FrameLayout) root.findViewById(android.R.id.empty);
        // The empty view appears only when a search finds nothing, because the full list always
        // holds at least the first indexer entry.
        cityListView.setEmptyView(emptyView);
    }

    private void initSearch(View root) {
        searchClearButton = (ImageView) root.findViewById(R.id.city_search_clear);
        searchClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher with empty text, which restores the header
                // and the full list.
                searchEdit.setText(null);
            }
        });
        searchEdit = (EditText) root.findViewById(R.id.city_edittext);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The header is hidden during a search. Restoring it detaches and reattaches the
                // adapter so that the ListView wraps it again together with the header.
                if (TextUtils.isEmpty(s)) {
                    if (cityListView.getHeaderViewsCount() == 0) {
                        cityListView.setAdapter(null);
                        cityListView.addHeaderView(headerView);
                        cityListView.setAdapter(cityAdapter);
                    }
                } else {
                    if (cityListView.getHeaderViewsCount() > 0) {
                        cityListView.removeHeaderView(headerView);
                    }
                }
                // A null or empty value is passed as "", so filterCities never receives null.
                cityAdapter.filterCities(TextUtils.isEmpty(s) ? "" : s
                        .toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown, and a right margin is reserved for it, only while the
                // box holds text.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchEdit.getLayoutParams();
                if (!TextUtils.isEmpty(s.toString())) {
                    searchClearButton.setVisibility(View.VISIBLE);
                    lp.rightMargin = getResources().getDimensionPixelSize(
                            R.dimen.order_city_edittext_margin_right);
                } else {
                    searchClearButton.setVisibility(View.GONE);
                    lp.rightMargin = 0;
                }
                searchEdit.setLayoutParams(lp);
            }
        });
        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch for focus and the
                // cursor.
                collapseSearchBox();
                return false;
            }
        });

        editBackground = (RelativeLayout) root.findViewById(R.id.city_edit_bg);
        editBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseSearchBox();
            }
        });
    }

    public static String getCityNameOrEmpty(String cityName, Context context) {
        return TextUtils.isEmpty(cityName) ? "" : cityName;
    }

    /**
     * Widens the box to full width and shows the keyboard. It acts only while the width is not
     * MATCH_PARENT, so repeated touches after the first do nothing. It also removes the background
     * click listener.
     */
    private void collapseSearchBox() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchEdit.getLayoutParams();
        if (lp.width != RelativeLayout.LayoutParams.MATCH_PARENT) {
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.rightMargin = 0;
            searchEdit.setLayoutParams(lp);
            showSoftInput(searchEdit);
            editBackground.setOnClickListener(null);
        }
    }

    /**
     * Orders CityItems by lower-cased pinyin, compared character by character over the shared
     * length, and returns the first character difference. For "beijing" against "baoding", index 1
     * gives 'e' - 'a' = 4. When one string is a prefix of the other, as with "xi" and "xian", the
     * result is 0.
     */
    static class CityComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByPinyin((CityItem) lhs, (CityItem) rhs);
        }

        public int compareByPinyin(CityItem lhs, CityItem rhs) {
            String lc = lhs.getCitypy().toLowerCase();
            String rc = rhs.getCitypy().toLowerCase();
            int result = 0;
            for (int i = 0, li = lc.length(), ri = rc.length(); i < li && i < ri; i++) {
                char a = lc.charAt(i);
                char b = rc.charAt(i);
                int diff = a - b;
                if (diff != 0) {
                    result = diff;
                    break;
                }
            }
            return result;
        }
    }

    public static class CityListAdapter extends BaseAdapter {

        public static class CityItemViewHolder {
            public TextView titleView;
            public View dividerView;
        }

        /**
         * The layout is the first indexer label at index 0, then the hot cities, then for each new
         * initial letter a header row followed by its city rows.
         */
        private List<CityEntry> allEntries;
        private List<CityEntry> filteredEntries;
        private Context context;
        private LayoutInflater inflater;
        private String currentCityName = "";
        // 1: full list with index letters, 2: filtered search results
        private int mode;
        /**
         * Maps each header label to its index in allEntries; the indexer uses it to scroll.
         */
        private Map<String, Integer> letterPositions;

        public CityListAdapter(CityItem[] cities, Context context, String currentCity, int carKindType) {
            this.context = context;
            this.currentCityName = currentCity;
            mode = 1;
            inflater = LayoutInflater.from(context);
            allEntries = new ArrayList<>();
            filteredEntries = new ArrayList<>();
            letterPositions = new HashMap<>();

            Resources res = context.getResources();
            // The first indexer string labels the hot-city section and is mapped to index 0, so
            // the array must not be empty.
            String[] indexers = res.getStringArray(R.array.city_indexer);
            allEntries.add(new CityEntry(indexers[0], null, 0));
            letterPositions.put(indexers[0], 0);
            String[] cityNames;
            if (1 == carKindType) {
                cityNames = res.getStringArray(R.array.hot_cities);
            } else {
                cityNames = res.getStringArray(R.array.hot_cities_specialcar);
            }


            for (String name : cityNames) {
                // Hot cities carry the section label as their pinyin. Their indexes run from 1 to
                // the number of hot cities.
                allEntries.add(new CityEntry(indexers[0], name, allEntries.size()));
            }

            String indexLetter = "";
            int length = (cities == null) ? 0 : cities.length;
            for (int i = 0; i < length; i++) {
                CityItem city = cities[i];
                indexLetter = CityEntry.getIndexLetter(city.getCitypy()).toString();
                // A header is added only when the letter is new in either case. If cities come
                // grouped by first letter, each group gets one header; if a letter comes back
                // later, its cities follow with no header, and the index still points at the first
                // group. For example, "beijing" then "baoding" give one "B" header followed by two
                // rows.
                if (!letterPositions.containsKey(indexLetter.toLowerCase()) && !letterPositions.containsKey(indexLetter.toUpperCase())) {
                    letterPositions.put(indexLetter.toUpperCase(), allEntries.size());
                    allEntries.add(new CityEntry(indexLetter.toUpperCase(), null, allEntries.size()));
                }
                // City rows store their pinyin in upper case, to match the upper-cased query in
                // filterCities.
                allEntries.add(new CityEntry(city.getCitypy().toUpperCase(), city.getCityname(), allEntries.size()));
            }
        }

        @Override
        public int getCount() {
            return mode == 1 ? allEntries.size() : filteredEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return mode == 1 ? allEntries.get(position) : filteredEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // In search mode the result is -1, which equals AdapterView.ITEM_VIEW_TYPE_IGNORE. In
            // full mode, 0 marks a header (null cityName) and 1 marks a city.
            return mode == 2 ? -1 : (allEntries.get(position).cityName == null ? 0 : 1);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityListAdapter.CityEntry entry = mode == 1 ? allEntries.get(position) : filteredEntries.get(position);

            int type = getItemViewType(position);
            CityListAdapter.CityItemViewHolder holder;
            View layoutView;
            // Type 0 inflates the header layout. Types 1 and -1 inflate the city layout, which has
            // a divider.
            if (convertView == null) {
                holder = new CityListAdapter.CityItemViewHolder();
                if (type == 0) {
                    layoutView = inflater.inflate(R.layout.city_alpha_item_layout, parent, false);
                    holder.titleView = (TextView) layoutView.findViewById(R.id.city_alpha_text);
                } else {
                    layoutView = inflater.inflate(R.layout.city_item_layout, parent, false);
                    holder.titleView = (TextView) layoutView.findViewById(R.id.city_item_text);
                    holder.dividerView = layoutView.findViewById(R.id.item_divider);
                }
                layoutView.setTag(holder);
            } else {
                layoutView = convertView;
                holder = (CityListAdapter.CityItemViewHolder) layoutView.getTag();
            }
            if (type == 1) {
                holder.titleView.setText(getCityNameOrEmpty(entry.cityName, context));
                // The divider is hidden when the next row is a letter header, so no divider sits
                // directly above a header.
                if (position < allEntries.size() - 1) {
                    int nextType = getItemViewType(position + 1);
                    if (nextType == 0) {
                        holder.dividerView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.dividerView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (type == 0) {
                // A header shows its label (the letter) in upper case.
                holder.titleView.setText(entry.pinyin.toUpperCase(Locale.getDefault()));
            } else {
                // Search results always show their divider.
                holder.titleView.setText(getCityNameOrEmpty(entry.cityName, context));
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            return layoutView;
        }

        public int getPositionForLetter(String indexer) {
            // Lookup is case-sensitive. Letters other than the first label are stored in upper
            // case.
            return mode == 1 && letterPositions.containsKey(indexer) ? letterPositions.get(indexer) : -1;
        }

        public void filterCities(String query) {
            // The query is upper-cased and compared with the upper-cased pinyin of city rows and
            // with their names. A row is kept when its pinyin starts with the query or its name
            // contains it. Headers are skipped because their cityName is null.
            query = query.toUpperCase();
            if (!TextUtils.isEmpty(query)) {

                mode = 2;
                filteredEntries.clear();
                int length = allEntries.size();
                for (int i = 0; i < length; i++) {
                    CityEntry entry = allEntries.get(i);

                    if (entry.cityName != null) {
                        // hasMatchingCity keeps the first of any names that overlap. A hot city
                        // found by name is therefore kept, and its later alphabetical copy is
                        // dropped.
                        if (entry.pinyin.startsWith(query) && !hasMatchingCity(filteredEntries, entry.cityName)) {
                            filteredEntries.add(entry);
                            continue;
                        }
                        if (entry.cityName.contains(query) && !hasMatchingCity(filteredEntries, entry.cityName)) {
                            filteredEntries.add(entry);
                        }
                    }
                }

                // With two or more results, the current city is removed; a single match is kept
                // even if it is the current city.
                if (filteredEntries.size() > 1) {
                    removeCurrentCity(filteredEntries);
                }
            } else {
                mode = 1;
            }
            // Notifying in both branches makes the list redraw for search mode and for the full
            // list.
            notifyDataSetChanged();
        }

        private void removeCurrentCity(List<CityEntry> entries) {
            for (CityEntry entry : entries) {
                if (!TextUtils.isEmpty(entry.cityName)) {
                    if (getCityNameOrEmpty(entry.cityName, context).equals(currentCityName)) {
                        // The loop breaks right after removing, so the iterator is not advanced
                        // after the list has changed.
                        entries.remove(entry);
                        break;
                    }
                }
            }
        }

        /**
         * Names overlap when either contains the other, so "AB" and "ABC" count as the same city.
         */
        private boolean hasMatchingCity(List<CityEntry> entries, String cityName) {
            for (CityEntry entry : entries) {
                if (!TextUtils.isEmpty(entry.cityName)) {
                    if (entry.cityName.contains(cityName) || cityName.contains(entry.cityName)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * A row of the adapter. A null cityName marks a letter header, and pinyin then holds the
         * letter; otherwise pinyin holds the city's pinyin or the hot-city label.
         */
        public static class CityEntry {

            public String pinyin;
            public String cityName;
            int index;

            public CityEntry() {

            }

            public CityEntry(CityConfig config) {
                pinyin = config.getCitypy();
                cityName = config.getCityname();
            }

            public CityEntry(String pinyin, String cname, int index) {
                // An empty pinyin is replaced by a default string resource read through the App
                // instance.
                this.pinyin = TextUtils.isEmpty(pinyin) ? App.getApp().getString(R.string.order_city_fragment_default_pinyin) : pinyin;
                cityName = cname;
                this.index = index;
            }

            /**
             * Gives '#' for null or empty pinyin; otherwise gives the first character unchanged.
             */
            public static Character getIndexLetter(String pinyin) {
                return TextUtils.isEmpty(pinyin) ? Character.valueOf('#') : Character
                        .valueOf(pinyin
                                .charAt(0));
            }

        }
    }
}
