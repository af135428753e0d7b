/*
 * Hosts the destination re-pick screen: a search box on top and, in one holder, a history list and
 * a place search list, with one shown and the other hidden. Text changes in the search box switch
 * to the search list and run the word, or switch back to history when the text becomes empty. An
 * address chosen in either child is returned as the back_address extra with RESULT_OK before the
 * screen leaves, while the back button leaves with RESULT_CANCELED. Subclasses build the two
 * children from the user id, city and initial word.
 */
package com.mivalio.ui.base.fragment.destination;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.ui.base.fragment.confirmation.KDConfirmInnerFragment;
import com.mivalio.ui.taxi.widgets.DestinationSearchLayout;

public abstract class OrderDestinationResetFragment extends KDConfirmInnerFragment implements OrderDestinationHistroyRecordFragment.OnHistroyAddressChangedListener, 
OrderDestinationPOISearchFragment.OnSearchPOIChangedListener, DestinationSearchLayout.OnDestinationSearchWordChangeListener{
	
	
	/**
	 * Holds the launch word at first, then the latest text from the search box.
	 */
	private String searchWord;
	private DestinationSearchLayout searchLayout;
	private String userId;
	private String cityName;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// user_id and city_name are only passed on to the child factories; search_word also seeds
		// the search box and the search child.
		Bundle mData = getArguments();
		if (mData != null) {
			userId = mData.getString("user_id");
			cityName = mData.getString("city_name");
			searchWord = mData.getString("search_word");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.taxi_order_destination_repick_layout, container, false);
		// The header is set up before the children are added, so the box already holds the launch
		// word and the keyboard is requested.
		setupHeader(view);
		addHistoryFragment(view);
		addSearchFragment(view);
		return view;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// searchWord starts as the launch argument and onWordChanged keeps it current. So
		// every start re-applies the current word, or shows history when there is none.
		if (!TextUtils.isEmpty(searchWord)) {
			showSearch(searchWord);
		} else {
			showHistory();
		}
	}
	
	@Override
	public void onWordChanged(String word) {
		 searchWord = word;
		 if (!TextUtils.isEmpty(word)) {
			 showSearch(word);
		 } else {
			 showHistory();
		 }
	}
	
	/**
	 * All four selection callbacks hide the keyboard, return the address under the same extra with
	 * RESULT_OK and leave, whichever child the address came from.
	 */
	@Override
	public void onRecordSelected(FavoriateAddress adr) {
		hideSoftInput();
		Intent data = new Intent();
		data.putExtra("back_address", adr);
		setResult(Activity.RESULT_OK, data);
		navigateBack();
	}
	 
	@Override
    public void onPoiAddressSelected(FavoriateAddress addrItem) {
		hideSoftInput();
		Intent data = new Intent();
		data.putExtra("back_address", addrItem);
		setResult(Activity.RESULT_OK, data);
		navigateBack();
	}

	
	@Override
	public void onHomeAddressSelected(FavoriateAddress adr) {
		hideSoftInput();
		Intent data = new Intent();
		data.putExtra("back_address", adr);
		setResult(Activity.RESULT_OK, data);
		navigateBack();
	}


	@Override
	public void onCompanyAddressSelected(FavoriateAddress adr) {
		hideSoftInput();
		Intent data = new Intent();
		data.putExtra("back_address", adr);
		setResult(Activity.RESULT_OK, data);
		navigateBack();
	}
	
	
	private void setupHeader(View root) {
		ImageView backView = (ImageView) root.findViewById(R.id.back_button);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideSoftInput();
				// A cancel carries no result data.
				setResult(Activity.RESULT_CANCELED, null);
			    navigateBack();
			}
		});

		searchLayout = (DestinationSearchLayout) root.findViewById(R.id.destination_search_layout);
		searchLayout.setDestinationSearchHint(R.string.destination_hint_book);
		if (!TextUtils.isEmpty(searchWord)) {
			searchLayout.setDestinationSearchWord(searchWord);
		}
		searchLayout.setOnDestinationSearchWordChangeListener(this);
		showSoftInput(searchLayout.getKeywordEditText());
    }
	
	
	private void addHistoryFragment(View root) {
		android.support.v4.app.FragmentManager fragmentManager = getChildFragmentManager();
		// A fragment already registered under the tag only gets its listener re-attached, so no
		// second copy is added to the holder.
		OrderDestinationHistroyRecordFragment existingHistory = (OrderDestinationHistroyRecordFragment) fragmentManager.findFragmentByTag("histroy_fragment");
		if (existingHistory != null) {
			existingHistory.setOnHistroyAddressChangedListener(this);
			return;
		}
		OrderDestinationHistroyRecordFragment historyFragment = createHistoryFragment(userId, cityName);
		historyFragment.setOnHistroyAddressChangedListener(this);
		// Both children go into the same holder; showSearch and showHistory later switch which one
		// is visible.
		fragmentManager.beginTransaction().add(R.id.fragment_holder, historyFragment, "histroy_fragment").commitAllowingStateLoss();
	}
	
	private void addSearchFragment(View root) {
		FragmentManager fragmentManager = getChildFragmentManager();
		OrderDestinationPOISearchFragment existingSearch = (OrderDestinationPOISearchFragment) fragmentManager.findFragmentByTag("search_fragment");
		if (existingSearch != null) {
			existingSearch.setOnSearchPOIChangedListener(this);
			return;
		}
		OrderDestinationPOISearchFragment searchFragment = createSearchFragment(userId, cityName, searchWord);
		searchFragment.setOnSearchPOIChangedListener(this);
		fragmentManager.beginTransaction().add(R.id.fragment_holder, searchFragment, "search_fragment").commitAllowingStateLoss();
	}
	

    private void showSearch(String words) {
    	FragmentManager fragmentManager = getChildFragmentManager();
		OrderDestinationPOISearchFragment searchFragment = (OrderDestinationPOISearchFragment) fragmentManager.findFragmentByTag("search_fragment");
		OrderDestinationHistroyRecordFragment histroyfragment = (OrderDestinationHistroyRecordFragment) fragmentManager.findFragmentByTag("histroy_fragment");
		// A search list that was hidden still holds rows from an earlier word, so those rows are
		// cleared before the new search runs.
		if (searchFragment.isHidden()) {
			searchFragment.clearSearch();
		}
		searchFragment.searchKeyword(words);
		fragmentManager.beginTransaction().hide(histroyfragment).show(searchFragment).commitAllowingStateLoss();
	}

	private void showHistory() {
		FragmentManager fragmentManager = getChildFragmentManager();
		OrderDestinationPOISearchFragment searchFragment = (OrderDestinationPOISearchFragment) fragmentManager.findFragmentByTag("search_fragment");
		OrderDestinationHistroyRecordFragment histroyfragment = (OrderDestinationHistroyRecordFragment) fragmentManager.findFragmentByTag("histroy_fragment");
		// The search fragment keeps its rows while hidden; they are cleared only when it is shown
		// again by showSearch.
		fragmentManager.beginTransaction().hide(searchFragment).show(histroyfragment).commitAllowingStateLoss();
	}
	
    
    /**
     * Called only when no child with the matching tag exists yet.
     */
    protected abstract OrderDestinationHistroyRecordFragment createHistoryFragment(String userId, String cityName);
    protected abstract OrderDestinationPOISearchFragment createSearchFragment(String userId, String cityName, String keywords);

}
