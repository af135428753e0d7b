/*
 * Provides the search panel for choosing a trip's starting point. It extends QuickSearchView and
 * fills the match list from an inner adapter that keeps three separate lists: history, recommended
 * nearby places and search results. It shows whichever list the adapter's current mode selects.
 * Callers switch that mode through the changeOutsetTo... methods. Item clicks are debounced,
 * mapped from list position to adapter index and reported to the listener with a KDPoiType taken
 * from the adapter mode. A second, view-level mode (same city or other city) decides whether the
 * history header is attached and which empty-result text appears.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.graphics.Color;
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
import com.mivalio.bridge.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class OutsetQuickSearchView extends QuickSearchView {

	private OrderOutsetAdapter mOutsetAdapter;
	/**
	 * Holds MODE_SAME_CITY or MODE_DISTINCT_CITY and starts as same city; setEmptyWords reads it
	 * to pick the no-result message.
	 */
	private int mCurMode;
	/**
	 * Time of the last accepted item click. It starts at zero, so the first click always passes
	 * the two-second check.
	 */
	private long mLastSelectTimeInMillis;
	
	/**
	 * 当前位置所在城市的搜索框
	 */
	public static final int MODE_SAME_CITY = 0x1;
	/**
	 * 当前位置所在城市之外的搜索框
	 */
	public static final int MODE_DISTINCT_CITY = 0x2;
	
	public OutsetQuickSearchView(Context context) {
		this(context, null);
	}

	public OutsetQuickSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mOutsetAdapter = new OrderOutsetAdapter(context);
		mSearchMatchesView.setAdapter(mOutsetAdapter);
		
		// Posted so it runs on the UI thread after construction, once the view can take focus. The
		// keywords field then gets focus and the soft keyboard is shown implicitly.
		post(
				new Runnable() {	
					@Override
					public void run() {
						mSearchKeywords.setFocusable(true);
						mSearchKeywords.setFocusableInTouchMode(true);
						mSearchKeywords.requestFocus();
						KeyboardUtils.showSoftInput(mSearchKeywords, InputMethodManager.SHOW_IMPLICIT);
					}
				});
		
		mCurMode = MODE_SAME_CITY;
	}

	
	/**
	 * Builds the history header panel with the current-location entry.
	 */
	protected void initHeaderViewForListView() {

		// Inflated without a parent so the panel can be added as a list header. Clicks on its
		// current-location row go to this view's onClick.
		View histroyHeaderPanel = LayoutInflater.from(getContext()).inflate(R.layout.quick_search_histroy, null, false);
		mSearchMatchesView.addHeaderView(histroyHeaderPanel);
		
		mHistroyHeaderPanel = (ViewGroup)histroyHeaderPanel.findViewById(R.id.histroy_panel);
		mHistroyTextView = (TextView)histroyHeaderPanel.findViewById(R.id.histroy_location);
		mCurrentLocationPanel = (ViewGroup)histroyHeaderPanel.findViewById(R.id.current_location);
		mCurrentLocationPanel.setOnClickListener(this);
		
		mHistroyTextView.setText(R.string.order_outset_fragment_histroy);
		ImageView leftImage = (ImageView)mCurrentLocationPanel.findViewById(R.id.location_type);
		leftImage.setImageResource(R.drawable.icon_location);

		TextView title = (TextView)mCurrentLocationPanel.findViewById(R.id.location_title);
		title.setText(R.string.order_outset_current_position);
		title.setTextColor(Color.parseColor("#39BBFF"));
		
		// Removes the row's own padding so the header row lines up inside the history panel.
		mCurrentLocationPanel.setPadding(0, 0, 0, 0);
		
		mCurrentLocationPanel.setVisibility(View.VISIBLE);
		mHistroyHeaderPanel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化虚拟的当前位置
	 * @param currentAddress 当前位置的反向编译出来的描述信息
	 */
	public void initVirtualCurrentLocationViews(String currentAddress) {
		// The standalone current-location row appears only while no history is stored; once
		// history exists it is hidden.
		if (mOutsetAdapter.isHistroylocationEmpty()) {
			RelativeLayout locationPanel = (RelativeLayout)findViewById(R.id.virtual_current_location);
			TextView title = (TextView)locationPanel.findViewById(R.id.location_title);
			title.setText(R.string.order_outset_current_position);
			title.setTextColor(Color.parseColor("#39BBFF"));
			
			TextView descr = (TextView)locationPanel.findViewById(R.id.location_description);
			descr.setText(currentAddress);
			
			locationPanel.setVisibility(View.VISIBLE);
			ImageView leftImage = (ImageView)locationPanel.findViewById(R.id.location_type);
			leftImage.setImageResource(R.drawable.icon_location);
			locationPanel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OnQuickSearchListener listener = mQuickSearchListener.get();
					if (listener != null) {
						// Reports index -1 with POSITIONING_LOCATION and a null address, so the
						// listener must not expect an item for this choice.
						listener.onLocationSelected(-1, 
								KDPoiType.POSITIONING_LOCATION, null);
					}
				}
			});
		} else {
			closeVirtualCurrentLocationViews();
		}
	}
	
	/**
	 * 关闭虚拟的当前位置
	 */
	public void closeVirtualCurrentLocationViews() {
		RelativeLayout locationPanel = (RelativeLayout)findViewById(R.id.virtual_current_location);
		locationPanel.setVisibility(View.GONE);
	}
	
	/**
	 * 更新当前位置描述信息
	 * @param currentAddress 当前位置的反向编译出来的描述信息
	 */
	public void updateCurrentLocationView(String currentAddress) {
		// A null or empty address keeps the previously shown description.
		if (! TextUtils.isEmpty(currentAddress)) {
			TextView descr = (TextView)mCurrentLocationPanel.findViewById(R.id.location_description);
			descr.setText(currentAddress);
		}
	}
	
	public void changeToHistroyMode() {		
		super.changeToHistroyMode();
	}
	
	public void changeOutsetToSearchMode(List<AccountFavoriateAddress> locationItems) {
		mOutsetAdapter.changeToSearchMode(locationItems);
	}
	
	public void changeOutsetToSearchMode(AccountFavoriateAddress[] locationItems ) {
		mOutsetAdapter.changeToSearchMode(locationItems);
	}
	public void changeOutsetToPOIMode(List<AccountFavoriateAddress> locationItems) {
		mOutsetAdapter.changeToPOIMode(locationItems);
	}

	public void changeOutsetToPOIMode(AccountFavoriateAddress[] locationItems) {
		mOutsetAdapter.changeToPOIMode(locationItems);
	}
	
	public void changeOutsetToHistroyMode(AccountFavoriateAddress[] locationItems) {
		// History is loaded only once. While the stored list is non-empty, new items are ignored
		// and the stored history is shown again. For example, a first call with 3 items stores
		// them, and a later call with 5 still shows the 3.
		if (mOutsetAdapter.isHistroylocationEmpty()) {
			mOutsetAdapter.changeToHistroyMode(locationItems);
		}
		mOutsetAdapter.showOutsetHistroyLocations();
	}
	
	public void changeOutsetToHistroyMode(List<AccountFavoriateAddress> locationItems) {
		if (mOutsetAdapter.isHistroylocationEmpty()) {
			mOutsetAdapter.changeToHistroyMode(locationItems);
		}
		mOutsetAdapter.showOutsetHistroyLocations();
	}
	
	public void setEmptyWords(CharSequence keywords) {
		// In same-city mode the keywords go through String.format into the no-result string. A
		// mode value other than the two constants leaves the text unchanged.
		if (mCurMode == MODE_SAME_CITY) {
			String emptyword = getContext().getString(R.string.order_outset_no_result_text);
			mEmptyTextView.setText(String.format(emptyword, keywords));
		} else if (mCurMode == MODE_DISTINCT_CITY) {
			mEmptyTextView.setText(R.string.order_outset_distinct_area_no_result_text);
		}
	}
	
	public void setOutsetSearchViewMode(int mode) {
		mCurMode = mode;
		if (mCurMode == MODE_DISTINCT_CITY) {
			// The header is removed only if at least one header exists, on the assumption that the
			// history panel is the only header.
			if(mSearchMatchesView.getHeaderViewsCount() >= 1) {
				mSearchMatchesView.removeHeaderView(mHistroyHeaderPanel);
			}
			mPlainEmptyView.setVisibility(View.VISIBLE);
			mSearchEmptyView.setVisibility(View.GONE);
			mHistroyEmptyView.setVisibility(View.GONE);
			
			// A null array clears the search results and switches to search mode, so the list is
			// empty and the plain empty view shows instead.
			mOutsetAdapter.changeToSearchMode((AccountFavoriateAddress[])null);
		} else if (mCurMode == MODE_SAME_CITY) {
			if (mSearchMatchesView.getHeaderViewsCount() <= 0) {
				// The adapter is detached and set again around addHeaderView because older
				// ListView releases accept headers only before an adapter is set; setting it again
				// also wraps it with the new header.
				mSearchMatchesView.setAdapter(null);
				mSearchMatchesView.addHeaderView(mHistroyHeaderPanel);
				mSearchMatchesView.setAdapter(mOutsetAdapter);
			}
			mPlainEmptyView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		// Keywords are trimmed before reporting, so "  abc " reaches the listener as "abc".
		if (mQuickSearchListener != null) {
			OnQuickSearchListener listener = mQuickSearchListener.get();
			if (listener != null) {
				listener.onKeywordsChanged(s.toString().trim());
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		long currentTimeInMilliseconds = System.currentTimeMillis();
		// Clicks within 2000 ms of the last accepted one are dropped. A click at t is accepted,
		// one at t+1500 is ignored and one at t+2100 is accepted. The timestamp is stored before
		// the listener check, so a click that later returns early still starts a new window.
		if ((currentTimeInMilliseconds - mLastSelectTimeInMillis) < 2000) {
			return;
		}
		mLastSelectTimeInMillis = currentTimeInMilliseconds;
		
		if (mOutsetAdapter != null && mQuickSearchListener != null) {
			OnQuickSearchListener listener = mQuickSearchListener.get();
			if (listener == null) {
				return ;
			}
			int outsetMode = mOutsetAdapter.getOutsetLocationMode();
			if (mSearchMatchesView.getHeaderViewsCount() > 0) {
				// While the list has a header row, position counts it. The id comes from
				// getItemId and equals the adapter index, for example position 1 with one header
				// gives id 0.
				position = (int)id;
			}
			// HISTORY is the fallback when the adapter holds a mode outside the three constants.
			KDPoiType poiMode = KDPoiType.HISTORY;
			switch(outsetMode) {
			
			case  OrderOutsetAdapter.MODE_HISTROY:
				poiMode = KDPoiType.HISTORY;
				break;
				
			case OrderOutsetAdapter.MODE_POI:
				poiMode = KDPoiType.RECOMMEND;
				break;
				
			case OrderOutsetAdapter.MODE_SEARCH:
				poiMode = KDPoiType.SEARCH;
				break;
			}
			// getItem returns null for an index outside the current list, so the listener can
			// receive a null address.
			listener.onLocationSelected(position, poiMode, (AccountFavoriateAddress)mOutsetAdapter.getItem(position));
		}
		
	}
	
	
	public AccountFavoriateAddress getLocationItem(int position) {
		
		// Reads from whichever list the adapter's current mode selects and returns null when the
		// position is out of range.
		return (AccountFavoriateAddress)mOutsetAdapter.getItem(position);
	} 
	
	/**
	 * Keeps history, POI and search results in three lists that live side by side. mOutsetMode
	 * picks the list used by getCount, getItem and getView, so switching modes never discards the
	 * other lists.
	 */
	public static class OrderOutsetAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		
		private ArrayList<AccountFavoriateAddress> mPOIOutsetList;
		private ArrayList<AccountFavoriateAddress> mHistroyOutsetList;
		private ArrayList<AccountFavoriateAddress> mSearchedOutsetList;
		private int mOutsetMode;
		
		/**
		 * 用户选择了历史记录
		 */
		public static final int MODE_HISTROY = 0x1;
		/**
		 * 用户选择了搜索记录
		 */
		public static final int MODE_SEARCH = 0x2;
		/**
		 * 用户选择了POI 
		 */
		public static final int MODE_POI = 0x3;
		
		public OrderOutsetAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			
			mSearchedOutsetList = new ArrayList<AccountFavoriateAddress>();
			mHistroyOutsetList = new ArrayList<AccountFavoriateAddress>();
			mPOIOutsetList = new ArrayList<AccountFavoriateAddress>();
			mOutsetMode = MODE_HISTROY;
		}
		
		public boolean isHistroylocationEmpty() {
			
			return mHistroyOutsetList == null || mHistroyOutsetList.size() <= 0;
		}
		
		/**
		 * A null list does nothing at all and leaves the mode unchanged, unlike the array
		 * overload, which still switches to history.
		 */
		public void changeToHistroyMode(List<AccountFavoriateAddress> locationItems) {
			if (locationItems != null) {
				changeToHistroyMode(locationItems.toArray(new AccountFavoriateAddress[locationItems.size()]));
			}
		}
		
		public void changeToHistroyMode(AccountFavoriateAddress[] locationItems) {
			
			// A null or empty array keeps the previous history but still switches to history mode
			// and refreshes.
			if (locationItems != null && locationItems.length > 0) {
				mHistroyOutsetList.clear();
				int len = locationItems.length;
				for (int i = 0; i < len; i++) {
					mHistroyOutsetList.add(locationItems[i]);
				}
			}			
			mOutsetMode = MODE_HISTROY;
			notifyDataSetChanged();
		} 
		
		public void changeToPOIMode(AccountFavoriateAddress[] locationItems) {
	
			// Same rule as history: empty input keeps the old POI list while the mode still
			// becomes MODE_POI.
			if (locationItems != null && locationItems.length > 0) {
				mPOIOutsetList.clear();
				int len = locationItems.length;
				for (int i = 0; i < len; i++) {
					mPOIOutsetList.add(locationItems[i]);
				}
			}			
			mOutsetMode = MODE_POI;
			notifyDataSetChanged();
		} 
		
		public void changeToPOIMode(List<AccountFavoriateAddress> locationItems) {
			if (locationItems != null) {
				changeToPOIMode(locationItems.toArray(new AccountFavoriateAddress[locationItems.size()]));
			}
		} 
		
		public void changeToSearchMode(AccountFavoriateAddress[] locationItems) {
			
			// The search list is cleared before the check, so null or empty input leaves no
			// results; setOutsetSearchViewMode relies on this.
			mSearchedOutsetList.clear();
			if (locationItems != null && locationItems.length > 0) {
				int len = locationItems.length;
				for (int i = 0; i < len; i++) {
					mSearchedOutsetList.add(locationItems[i]);
				}
			}			
			mOutsetMode = MODE_SEARCH;
			notifyDataSetChanged();
		} 
		
		/**
		 * A null list is ignored entirely, so neither the results nor the mode change.
		 */
		public void changeToSearchMode(List<AccountFavoriateAddress> locationItems) {
			if (locationItems != null) {
				AccountFavoriateAddress[] locations = locationItems.toArray(new AccountFavoriateAddress[locationItems.size()]);
				changeToSearchMode(locations);
			}
		} 
		
		/**
		 * No notifyDataSetChanged here, so the list redraws only on the next refresh. A value
		 * other than the three constants makes getCount return 0.
		 */
		public void setOrderOutsetMode(int mode) {
			mOutsetMode = mode;
		}
		
		/**
		 * 强制显示历史记录
		 */
		public void showOutsetHistroyLocations() {
			mOutsetMode = MODE_HISTROY;
			notifyDataSetChanged();
		}
		
		public int getOutsetLocationMode() {
			return mOutsetMode;
		}

		@Override
		public int getCount() {

			int count = 0;
			// Counts only the list of the active mode; any other mode value yields 0 rows.
			if (mOutsetMode == MODE_POI) {
				count = mPOIOutsetList.size();
			} else if (mOutsetMode == MODE_SEARCH) {
				count = mSearchedOutsetList.size();
			} else if (mOutsetMode == MODE_HISTROY) {
				count = mHistroyOutsetList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {

			Object item = null;
			if (mOutsetMode == MODE_SEARCH) {
				// Out-of-range positions, including -1, return null instead of throwing.
				if (position >= 0 && position < mSearchedOutsetList.size()) {
					item = mSearchedOutsetList.get(position);
				}
			} else if (mOutsetMode == MODE_POI) {
				if (position >= 0 && position < mPOIOutsetList.size()) {
					item = mPOIOutsetList.get(position);
				}
			} else if (mOutsetMode == MODE_HISTROY) {
				if (position >= 0 && position < mHistroyOutsetList.size()) {
					item = mHistroyOutsetList.get(position);
				}
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			// The id equals the adapter index; onItemClick uses it to drop the header offset from
			// the clicked position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			OutsetViewHolder holder;
			// New rows are inflated once and their child views cached in a holder stored as the
			// tag, so recycled rows skip findViewById. The collected icon is hidden once here and
			// stays hidden for reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.location_item,
						parent, false);

				holder = new OutsetViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.location_title);
				holder.descriptionView = (TextView) convertView
						.findViewById(R.id.location_description);
				holder.leftImage = (ImageView) convertView
						.findViewById(R.id.location_type);
				convertView.findViewById(R.id.location_collected).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (OutsetViewHolder) convertView.getTag();
			}
			AccountFavoriateAddress item = (AccountFavoriateAddress) getItem(position);
			
			if (item != null) {
				holder.titleView.setText(item.getMainAddress());
				holder.descriptionView.setText(item.getViceAddress());
				// Visibility is reset first because a recycled row may come from history mode,
				// where the description was set to GONE.
				holder.descriptionView.setVisibility(View.VISIBLE);
				if (mOutsetMode == MODE_HISTROY) {
					holder.descriptionView.setVisibility(View.GONE);
					holder.leftImage.setImageResource(R.drawable.address_icon_history);
				} else if (mOutsetMode == MODE_SEARCH) {
					holder.leftImage.setImageResource(R.drawable.address_icon_search);
				} else if (mOutsetMode == MODE_POI) {
					holder.leftImage.setImageResource(R.drawable.address_icon_periphery);
				}
			}
			return convertView;
		}
		

		/**
		 * Holds the child views found at inflation so getView can rebind a recycled row directly.
		 */
		public static class OutsetViewHolder {
			public TextView titleView;
			public TextView descriptionView;
			public ImageView leftImage;
		}
		
	}

	

	


	
}
