/*
 * Shows a searchable city picker built from a ListView with a current-city header and a nested
 * adapter. The adapter lays out hot cities first, then the given cities grouped under letter index
 * rows. A letter side bar jumps to those groups, and typing in the search box switches the adapter
 * into filter mode. The city list comes from preferences for normal cars, or from the caller
 * sorted by pinyin for special cars. The current city and car type are kept in the fragment
 * arguments. Picking the header or a city row reports a suffixed name to
 * OnOrderCityChangeListener, then hides the keyboard and pops this fragment.
 */
package com.selnoren.taxi.passenger.fragment.routeinfo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.response.CityConfig;
import com.selnoren.taxi.passenger.response.CityListResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.LetterListTouchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderCityFragment extends BaseScreenFragment implements View.OnClickListener,  AdapterView.OnItemClickListener, LetterListTouchView.OnLetterChangeListener {

	private static final String CURRENT_CITY_KEY = "current_city";
	private static final String CAR_TYPE_KEY = "car_type";
	private static final int CAR_TYPE_NORMAL = 1;
	private static final int CAR_TYPE_SPECIAL = 2;

	/**
	 * Filled by the three- and four-argument constructors. The other constructors leave it null,
	 * and the adapter then shows no data cities.
	 */
	private CityListResponse.CityItem[] cityItems;
	CityListAdapter cityListAdapter;
	/**
	 * The current city with the city suffix appended, set in initCityList. It is passed to the
	 * adapter so that it can be dropped from search results.
	 */
	private String currentCity = "";

	private LetterListTouchView letterIndexer;

	ListView cityListView;
	View currentCityHeaderView;
	ImageView searchClearButton;
	private RelativeLayout editBackground;
	EditText searchEditText;

	private PublishTransactionListener publishTransactionListener;

	/**
	 * Holds a flat list of index rows, where cityName is null, and city rows. Positions passed to
	 * getItem and getView refer to entries in normal mode and to filteredEntries in filter mode.
	 */
	public static class CityListAdapter extends BaseAdapter {
		private static final int VIEW_TYPE_INDEX = 0;
		private static final int VIEW_TYPE_CITY = 1;

		public static class CityEntry {
			public String pinyin;
			public String cityName;
			/**
			 * This entry's index in entries when it was added.
			 */
			int position;

			public CityEntry() {
			}

			public CityEntry(CityConfig city) {
				pinyin = city.getCitypy();
				cityName = city.getCityname();
			}

			/**
			 * An empty pinyin is replaced by a string resource, so filter's startsWith and the
			 * index row text never get a null.
			 */
			public CityEntry(String pinyin, String cityName, int position) {
				this.pinyin = TextUtils.isEmpty(pinyin) ?
						App.getInstance().getString(R.string.order_city_fragment_default_pinyin) : pinyin;
				this.cityName = cityName;
				this.position = position;
			}

			/**
			 * Returns the first character of pinyin, or '#' when pinyin is null or empty. Case is
			 * left as is; callers upper-case the result.
			 */
			public static Character toIndexLetter(String pinyin) {
				char letter = '#';
				if (!TextUtils.isEmpty(pinyin)) {
					letter = pinyin.charAt(0);
				}
				return Character.valueOf(letter);
			}
		}

		public static class CityItemViewHolder {
			public TextView nameText;
			public View divider;
		}

		private static final int MODE_NORMAL = 1;
		private static final int MODE_FILTER = 2;

		private Context context;
		private int mode;
		private List<CityEntry> entries;
		private List<CityEntry> filteredEntries;
		/**
		 * Maps an index letter to the position of its index row in entries. The first indexer
		 * letter always maps to 0, the hot-city head.
		 */
		private Map<String, Integer> indexMap;
		private LayoutInflater inflater;
		private String currentCity = "";

		public CityListAdapter(List<CityListResponse.CityItem> items, Context context, String currentCity) {
			this(items.toArray(new CityListResponse.CityItem[items.size()]), context, currentCity);
			this.context = context;
			this.currentCity = currentCity;
		}

		/**
		 * Builds the rows in this order: a head index row at 0, one row per hot city, then for
		 * each data item an index row when its upper-cased first letter is first seen, followed by
		 * the city row. Letters form single groups only when items arrive in pinyin order. Example
		 * with two hot cities and pinyins "ab", "ac", "ba": head 0, hot cities 1–2, "A" at 3,
		 * cities 4–5, "B" at 6, city 7.
		 */
		public CityListAdapter(CityListResponse.CityItem[] data, Context context, String currentCity) {
			this.context = context;
			this.currentCity = currentCity;
			mode = MODE_NORMAL;
			inflater = LayoutInflater.from(context);
			entries = new ArrayList<CityEntry>();
			filteredEntries = new ArrayList<CityEntry>();
			indexMap = new HashMap<String, Integer>();

			Resources res = context.getResources();
			final String[] indexerLetters = res.getStringArray(R.array.city_indexer);

			// Add head
			entries.add(new CityEntry(indexerLetters[0], null, 0));
			indexMap.put(indexerLetters[0], 0);

			// Add head items
			for (String hotCity : res.getStringArray(R.array.hot_cities)) {
				entries.add(new CityEntry(indexerLetters[0], hotCity, entries.size()));
			}

			int dataSize = data == null ? 0 : data.length;
			for (int i = 0; i < dataSize; i++) {
				CityListResponse.CityItem cityConfig = data[i];
				String indexLetter = CityEntry.toIndexLetter(cityConfig.getCitypy()).toString();
				// A letter already in the map in either case, including the head letter, gets no
				// second index row.
				if (!indexMap.containsKey(indexLetter.toLowerCase()) && !indexMap.containsKey(indexLetter.toUpperCase())) {
					indexMap.put(indexLetter.toUpperCase(), entries.size());
					entries.add(new CityEntry(indexLetter.toUpperCase(), null, entries.size()));
				}
				// The city row's pinyin is upper-cased so that filter's upper-cased keyword can
				// match it with startsWith.
				entries.add(new CityEntry(cityConfig.getCitypy().toUpperCase(), cityConfig.getCityname(), entries.size()));
			}
		}
		
		@Override
		public int getCount() {
			return mode == MODE_NORMAL ? entries.size() : filteredEntries.size();
		}

		@Override
		public Object getItem(int position) {
			return mode == MODE_NORMAL ? entries.get(position) : filteredEntries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// In filter mode this returns -1, which ListView treats as ignore, so filtered rows
			// stay out of its recycled-view pools; getView then treats the row as a city row.
			return mode == MODE_FILTER ? -1 : entries.get(position).cityName == null ? VIEW_TYPE_INDEX : VIEW_TYPE_CITY;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityEntry entry = mode == MODE_NORMAL ? entries.get(position) : filteredEntries.get(position);
			int viewType = getItemViewType(position);
			CityItemViewHolder holder = null;
			if (convertView == null) {
				holder = new CityItemViewHolder();
				if (viewType == VIEW_TYPE_INDEX) {
					convertView = inflater.inflate(R.layout.city_alpha_item_layout, parent, false);
					holder.nameText = (TextView) convertView.findViewById(R.id.city_alpha_text);
				} else {
					convertView = inflater.inflate(R.layout.city_item_layout, parent, false);
					holder.nameText = (TextView) convertView.findViewById(R.id.city_item_text);
                    holder.divider = convertView.findViewById(R.id.item_divider);
				}
				convertView.setTag(holder);
			} else {
				holder = (CityItemViewHolder) convertView.getTag();
			}
			if (mode == MODE_NORMAL) {
				if (viewType == VIEW_TYPE_CITY) {
					holder.nameText.setText(appendCitySuffix(entry.cityName, context));
                    // The divider is hidden before an index row so that each letter group ends
                    // without a line. The bounds check keeps position + 1 inside entries.
                    if (position < entries.size() - 1) {
                        if(getItemViewType(position + 1) == VIEW_TYPE_INDEX) {
                            holder.divider.setVisibility(View.INVISIBLE);
                        } else {
                            holder.divider.setVisibility(View.VISIBLE);
                        }
                    }
				} else if (viewType == VIEW_TYPE_INDEX) {
					holder.nameText.setText(entry.pinyin.toUpperCase(Locale.getDefault()));
				}
			} else {
				holder.nameText.setText(appendCitySuffix(entry.cityName, context));
                holder.divider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Returns -1 in filter mode or for a letter with no group; onLetterChanged ignores -1.
		 */
		public int getPositionForLetter(String key) {
			if (mode == MODE_NORMAL && indexMap.containsKey(key)) {
				return indexMap.get(key);
			}
			return -1;
		}

		/**
		 * The key is upper-cased. A non-empty key rebuilds filteredEntries, in entries order, from
		 * city rows whose pinyin starts with the key or whose name contains it. An empty key
		 * returns to normal mode and leaves filteredEntries untouched. Example: "b" becomes "B"
		 * and matches pinyin "BA".
		 */
		public void filter(String key) {
			String keyWord = key.toUpperCase();
			if (!TextUtils.isEmpty(keyWord)) {
				mode = MODE_FILTER;
				filteredEntries.clear();
				int size = entries.size();
				for (int i = 0; i < size; i++) {
					CityEntry entry = entries.get(i);
					if (entry.cityName != null) {
						if (!entry.pinyin.startsWith(keyWord)) {
							if (!(entry.cityName.contains(keyWord))) continue;
                            // 防止重复添加
                            if (containsCity(filteredEntries, entry.cityName)) continue;
							filteredEntries.add(entry);

						} else {
                            // 防止重复添加
                            if (containsCity(filteredEntries, entry.cityName)) continue;
							filteredEntries.add(entry);
						}
					}
				}

                // The current city is dropped only when other results remain, so a search that
                // matches only that city still shows it.
                if (filteredEntries.size() > 1) {
                    removeCurrentCity(filteredEntries);
                }
			} else {
				mode = MODE_NORMAL;
			}
			notifyDataSetChanged();
		}

        /**
         * Compares the suffixed form of each name with currentCity, which initCityList also
         * suffixed. It removes at most the first match, and the break ends iteration right after
         * the removal.
         */
        private void removeCurrentCity(List<CityEntry> filteredEntries) {
            for(CityEntry city : filteredEntries) {
                if (!TextUtils.isEmpty(city.cityName)
                        && appendCitySuffix(city.cityName, context).equals(currentCity)) {
                    filteredEntries.remove(city);
                    break;
                }
            }
        }

        /**
         * The substring test runs both ways, so a name that contains, or is contained in, an
         * already kept name counts as a duplicate. For example, with "Ab" kept, "Abc" is skipped.
         * Hot city rows come first, so they win over later rows with the same name.
         */
        private boolean containsCity(List<CityEntry> filteredEntries, String cityName) {
            for (CityEntry city : filteredEntries) {
                if (TextUtils.isEmpty(city.cityName)) continue;
                if (city.cityName.contains(cityName) || cityName.contains(city.cityName)) {
                    return true;
                }
            }

            return false;
        }


	}

	/**
	 * Orders items by lower-cased pinyin, returning the character difference at the first
	 * mismatch. Equal pinyins, or one that is a prefix of the other, give 0 and tie. Example: "bj"
	 * vs "bd" gives 'j' − 'd' = 6, so "bd" sorts first.
	 */
	static class CityComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareCityPinyin((CityListResponse.CityItem) o1, (CityListResponse.CityItem) o2);
		}

		public int compareCityPinyin(CityListResponse.CityItem a, CityListResponse.CityItem b) {
			String aPinyin = a.getCitypy().toLowerCase();
			String bPinyin = b.getCitypy().toLowerCase();

			int result = 0;
			int len = aPinyin.length();
			int blen = bPinyin.length();
			for (int i = 0; i < len && i < blen; i++) {
				if (aPinyin.charAt(i) != bPinyin.charAt(i)) {
					result = aPinyin.charAt(i) - bPinyin.charAt(i);
					break;
				}
			}
			return result;
		}
	}

	private OnOrderCityChangeListener cityChangeListener;

	public OrderCityFragment() {
	}

	public OrderCityFragment(FragmentManager fm) {
		super(fm);
	}

	/**
	 * 普通城市场站列表传递数据
	 */
	public OrderCityFragment(FragmentManager fm, String cityName, OnOrderCityChangeListener cityChangeListener) {
		super(fm);
		Bundle args = new Bundle();
		args.putString(CURRENT_CITY_KEY, cityName);
		args.putInt(CAR_TYPE_KEY, CAR_TYPE_NORMAL);
		setArguments(args);
		this.cityChangeListener = cityChangeListener;
		// 普通城市列表
		cityItems = KDPreferenceManager.getTaxiPreference().getCityList();
	}

	/**
	 * 专车城市场站列表传递数据
	 */
	public OrderCityFragment(FragmentManager fm, String cityName, CityListResponse.CityItem[] items, OnOrderCityChangeListener cityChangeListener) {
		super(fm);
		Bundle args = new Bundle();
		args.putString(CURRENT_CITY_KEY, cityName);
		args.putInt(CAR_TYPE_KEY, CAR_TYPE_SPECIAL);
		setArguments(args);
		List<CityListResponse.CityItem> cityConfigs = Arrays.asList(items);
		// Arrays.asList is backed by items, so this sort also reorders the caller's array; a copy
		// is stored in cityItems.
		Collections.sort(cityConfigs, new CityComparator());
		cityItems = cityConfigs.toArray(new CityListResponse.CityItem[cityConfigs.size()]);
		this.cityChangeListener = cityChangeListener;
	}

	public void setPublishTransactionListener(PublishTransactionListener publishListener) {
		this.publishListener = publishListener;
	}

	private void initLetterIndexer() {
		letterIndexer = findView(R.id.alpha_indexer);
		letterIndexer.setOnLetterChangeListener(this);
	}

	private void initCityList() {
		cityListView = findView(R.id.list_view);

		currentCityHeaderView = LayoutInflater.from(getActivityContext()).inflate(R.layout.city_list_head_view, null, false);
		TextView cityNameText = (TextView) currentCityHeaderView.findViewById(R.id.current_city_text);

		// The suffix is applied to the argument value here. A click on the header later reports
		// the raw, unsuffixed argument value.
		currentCity = appendCitySuffix(getArguments().getString(CURRENT_CITY_KEY), getActivityContext());
		cityNameText.setText(currentCity);
		cityListView.addHeaderView(currentCityHeaderView);
		currentCityHeaderView.setOnClickListener(this);

		cityListAdapter = new CityListAdapter(cityItems, getActivityContext(), currentCity);
		cityListView.setAdapter(cityListAdapter);
		cityListView.setOnItemClickListener(this);

		// ListView shows this view when the adapter reports zero rows, such as a filter with no
		// match.
		FrameLayout emptyViewRoot = (FrameLayout) findView(android.R.id.empty);
		cityListView.setEmptyView(emptyViewRoot);
	}

	private void initSearchBar() {
		searchClearButton = findView(R.id.city_search_clear);
		searchClearButton.setOnClickListener(this);

		searchEditText = findView(R.id.city_edittext);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int count, int after) {
				// The header is present only in the unfiltered view. That way onItemClick can tell
				// the modes apart by header count.
				if (TextUtils.isEmpty(s)) {
					if (cityListView.getHeaderViewsCount() == 0) {
						// 重新添加表头前需先移除适配器
						cityListView.setAdapter(null);
						cityListView.addHeaderView(currentCityHeaderView);
						cityListView.setAdapter(cityListAdapter);
					}
				} else {
					if (cityListView.getHeaderViewsCount() > 0) {
						cityListView.removeHeaderView(currentCityHeaderView);

					}
				}
				cityListAdapter.filter(TextUtils.isEmpty(s) ? "" : s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button, and the right margin that makes room for it, appear only while
				// there is text.
				RelativeLayout.LayoutParams editTextLayoutParams = (RelativeLayout.LayoutParams) searchEditText.getLayoutParams();
				if (!TextUtils.isEmpty(s.toString())) {
					searchClearButton.setVisibility(View.VISIBLE);
	                editTextLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.order_city_edittext_margin_right);
				} else {
					searchClearButton.setVisibility(View.GONE);
	                editTextLayoutParams.rightMargin = 0;
				}
				searchEditText.setLayoutParams(editTextLayoutParams);
			}
		});
		
		searchEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				expandSearchBar();
				// Returning false lets the EditText still handle the touch (focus, cursor) after
				// the bar expands.
				return false;
			}
		});
		editBackground = findView(R.id.city_edit_bg);
		editBackground.setOnClickListener(this);
	}

	final void notifyCitySelected() {
		// The keyboard is hidden before popping so it does not stay over the previous screen.
		hideSoftKeyboard();
        publishListener.getPublishFragmentsManager().popFragment();
	}

    @Override
    public TitleBar getTitleBar() {
        // The back action pops the screen without reporting any city.
        return TitlebarFactory.createTitleBar(getActivity(), getString(R.string.order_city_fragment_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackCarType();
                notifyCitySelected();
            }

            // Only special-car pickers are tracked; a missing argument defaults to the normal
            // type.
            private void trackCarType() {
                Bundle args = getArguments();
                if(args == null) return;
                int cartype = args.getInt(CAR_TYPE_KEY, CAR_TYPE_NORMAL);
                if(cartype != CAR_TYPE_SPECIAL) return;
                KDUTManager.trackEvent("BCd");
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.older_order_city_layout;
    }

    @Override
    public void onViewCreated() {
        initLetterIndexer();
        initCityList();
        initSearchBar();
    }

	@Override
	public void onClick(View v) {
		if (v == searchClearButton) {
			// Clearing the text fires the watcher, which calls filter("") and restores the header.
			searchEditText.setText(null);
		} else if (v == currentCityHeaderView) {
			if (cityChangeListener != null)
				cityChangeListener.onOrderCityChanged(getArguments().getString(CURRENT_CITY_KEY));
			notifyCitySelected();
		} else if (v == editBackground) {
			expandSearchBar();
		}
	}

	@Override
	public void onLetterChanged(String letter) {
		int position = cityListAdapter.getPositionForLetter(letter);
		if (position != -1) {
            // List positions include header rows, so adapter positions are shifted. The head row
            // (0) is left at 0 so the list scrolls to the very top, including the current-city
            // header.
            position = position != 0 ? position + cityListView.getHeaderViewsCount() : position;
			cityListView.setSelection(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With a header, position 0 is the header itself. It has its own click listener, so entry
		// stays null there.
		int headerCnt = cityListView.getHeaderViewsCount();

		CityListAdapter.CityEntry entry = null;
		if (headerCnt == 0) {
			entry = (CityListAdapter.CityEntry) cityListAdapter.getItem(position);
		} else {
			if (position >= 1) {
				entry = (CityListAdapter.CityEntry) cityListAdapter.getItem(position - 1);
			}
		}
		// Index rows have a null cityName, so tapping them does nothing.
		if (entry != null && entry.cityName != null) {
            Bundle args = getArguments();
            if (args != null) {
                int cartype = args.getInt(CAR_TYPE_KEY, CAR_TYPE_NORMAL);
                if(cartype == CAR_TYPE_SPECIAL)
                    KDUTManager.trackEvent("BCf");
                else
					KDUTManager.trackEvent("TCe");
            }


			if (cityChangeListener != null)
				cityChangeListener.onOrderCityChanged(appendCitySuffix(entry.cityName, getActivityContext()));
			notifyCitySelected();
		}
	}
	
	/**
	 * Null becomes "". A non-empty name gets the suffix resource appended unless it already ends
	 * with it, so applying this twice gives the same result; empty stays empty.
	 */
	public static String appendCitySuffix(String cityName, Context context) {
		cityName = cityName == null ? "" : cityName;
		if (!TextUtils.isEmpty(cityName)) {
			String addedString = context.getString(R.string.order_city_fragment_city);
			if (!cityName.endsWith(addedString)) {
				cityName += addedString;
			}
		}
		return cityName;
	}
	
	public static interface OnOrderCityChangeListener {

		public void onOrderCityChanged(String newCityName);

	}
	
	/**
	 * Acts only while the width is not yet MATCH_PARENT, so repeated touches do nothing after the
	 * first expand. It then removes the background's click listener.
	 */
	final void expandSearchBar() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchEditText.getLayoutParams();
		if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.rightMargin = 0;
			searchEditText.setLayoutParams(layoutParams);
			showSofyKeyboard(searchEditText);
			editBackground.setOnClickListener(null);
		}
	}

}
