/*
 * Lets the user choose an address by typing: each edit runs a POI search in the current city
 * through the shared AddressResolver, and the results fill a list. Tapping a row, or confirming
 * the typed text, returns an IMKPoiInfo under "poi" with a "delete" flag and result code 10. The
 * launching intent's action picks the mode: HOME, WORK and COMMON prefill the field from saved
 * one-click entries and show confirm and back buttons, while any other action is a plain search
 * with only cancel. The city comes from the last location fix, the cached city or a default, and
 * CityPickFragment can change it. onCreate must get the search service before building the views,
 * because prefilling the field already fires a search.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.selnoren.taxi.AddressResolver;
import com.selnoren.taxi.search.MapSearchListener;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.AddressAdapter;
import com.selnoren.taxi.passenger.domain.IMKPoiInfo;
import com.selnoren.taxi.passenger.domain.OneClickTaxiBean;
import com.selnoren.taxi.passenger.fragment.CityPickFragment;
import com.selnoren.taxi.passenger.view.helper.OneClickCallTaxiHelper;
import com.selnoren.taxi.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PickCommonAddressActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, MapSearchListener, CityPickFragment.SelectCityCallBack {
	
	/**
	 * Row that opens the city picker; hidden in the three preset modes.
	 */
	private View selectCityView;
	
	private TextView selectCityTextView;
	
	/**
	 * Package-private so the nested listener classes can reach it.
	 */
	EditText addressEditText;

	LinearLayout addressAlertLayout;
	
	private TextView alertTextView;

	private Button cancelButton;
	
	private Button confirmButton;
	
	private Button backButton;
	
	/**
	 * Can be null; AddressTextWatcher checks it before searching.
	 */
	AddressResolver mapSearchService;
	private ListView addressListView;
	AddressAdapter addressAdapter;
	
	private CityPickFragment cityPickFragment;
	
	/**
	 * Field text right after any prefill, with all spaces removed; confirmSelection compares
	 * against it to tell whether anything changed.
	 */
	private String originalAddress;
	
	/**
	 * City passed to every POI search; updated by initCurrentCity and onSelectCityConfirmed.
	 */
	String currentCity;
	
	/**
	 * True in the HOME, WORK and COMMON modes, false in plain search.
	 */
	boolean hasPresetAddress = false;
	
	/**
	 * 弹出软件键盘
	 */
	private void focusAddressInput() {
   	 // Opens the keyboard 600 ms later on the UI thread; the cancel button only serves as the view
   	 // the task is posted to.
   	 cancelButton.postDelayed(new ShowKeyboardTask(this), 600);
    }
	
	
	private void initViews() {
		cancelButton = (Button) this.findViewById(R.id.cancle);
		cancelButton.setOnClickListener(this);
		
		selectCityView = this.findViewById(R.id.selectCityView);
		selectCityView.setOnClickListener(this);
		
		selectCityTextView = (TextView) this.findViewById(R.id.selectCityTextView);
		
		addressEditText = (EditText) this.findViewById(R.id.addressEditText);
		addressAlertLayout= (LinearLayout) this.findViewById(R.id.ll_pickaddress_alert);
		
		alertTextView = (TextView) this.findViewById(R.id.tv_picadress_alert);
		
		addressEditText.setFocusable(true);
		addressEditText.requestFocus();
		addressEditText.addTextChangedListener(new AddressTextWatcher(this));
		addressEditText.setOnKeyListener(new AddressKeyListener(this));
		
		addressListView = (ListView) this.findViewById(R.id.addressListView);
		addressAdapter = new AddressAdapter(this);
		addressListView.setAdapter(addressAdapter);
		addressListView.setOnItemClickListener(this);
		addressListView.setOnTouchListener(this);
		
		// The picker fragment comes from the layout and is hidden at once; a tap on selectCityView
		// shows it.
		cityPickFragment = (CityPickFragment) this.getSupportFragmentManager().findFragmentById(R.id.citypick_frag);
		cityPickFragment.setCallback(this);
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.hide(cityPickFragment);
		ft.commit();
		
		confirmButton = (Button) findViewById(R.id.confirm);
		backButton = (Button) findViewById(R.id.back);
		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		// Must run before the mode branches: setText below fires AddressTextWatcher, which
		// searches in currentCity.
		initCurrentCity();
		
		Intent intent = getIntent();
		String action = intent.getAction();
		if ("com.selnoren.taxi.passenger.activity.HOME".equals(action)) {
			selectCityView.setVisibility(View.GONE);
			
			addressEditText.setHint(R.string.pickcommonaddressactivity_setup_family_address);
			alertTextView.setText(R.string.pickcommonaddressactivity_bind_family_address);
			addressAlertLayout.setVisibility(View.VISIBLE);
			hasPresetAddress = true;
			// Only the first saved entry is used; an empty list leaves the field empty with its
			// hint showing.
			LinkedList<OneClickTaxiBean> list = OneClickCallTaxiHelper.getHome(this);
			if (list.size()>0) {
				OneClickTaxiBean bean = list.get(0);
				addressEditText.setText(bean.getAddr());
			} 
		} else if ("com.selnoren.taxi.passenger.activity.WORK".equals(action)) {
			selectCityView.setVisibility(View.GONE);
			
			addressEditText.setHint(R.string.pickcommonaddressactivity_setup_work_address);
			alertTextView.setText(R.string.pickcommonaddressactivity_bind_work_address);
			addressAlertLayout.setVisibility(View.VISIBLE);
			hasPresetAddress = true;
			LinkedList<OneClickTaxiBean> list = OneClickCallTaxiHelper.getWork(this);
			if (list.size()>0) {
				OneClickTaxiBean bean = list.get(0);
				addressEditText.setText(bean.getAddr());
			} 
		} else if ("com.selnoren.taxi.passenger.activity.COMMON".equals(action)) {
			selectCityView.setVisibility(View.GONE);
			
			addressEditText.setHint(R.string.pickcommonaddressactivity_setup_common_address);
			alertTextView.setText(R.string.pickcommonaddressactivity_bind_common_address);
			addressAlertLayout.setVisibility(View.VISIBLE);
			hasPresetAddress = true;
			LinkedList<OneClickTaxiBean> list = OneClickCallTaxiHelper.getCommon(this);
			if (list.size()>0) {
				OneClickTaxiBean bean = list.get(0);
				addressEditText.setText(bean.getAddr());
			} 
		} else {
			addressEditText.setHint(R.string.pickcommonaddressactivity_search_origin_point);
			cancelButton.setVisibility(View.VISIBLE);
			addressAlertLayout.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			hasPresetAddress = false;
		}
		
		// Puts the cursor after any prefilled text.
		addressEditText.setSelection(addressEditText.getText().length());
		// Taken after prefill, so for example a saved "Home St" becomes "HomeSt" here, and the
		// same typed text counts as unchanged.
		originalAddress = addressEditText.getText().toString().replace(" ", "");
		
	}
	
	private void initCurrentCity() {
        // Prefers the city of the last location fix, then the cached city, then the Beijing string
        // resource.
        AMapLocation loc  = App.getInstance().getLastLocation();
        if(loc != null && !TextUtils.isEmpty(loc.getCity())){
             selectCityTextView.setText(loc.getCity());
             currentCity = loc.getCity();
        }else{
            String cityCached = App.getInstance().getCachedCity();
            if(TextUtils.isEmpty(cityCached)){
            	cityCached = getString(R.string.pickcommonaddressactivity_beijing);
            }
            selectCityTextView.setText(cityCached);
            currentCity  = cityCached;
        }
	}
	
	private void initSearchService() {
		mapSearchService = App.getInstance().getAddressResolver();
	}
	
	final void confirmSelection() {
		// All spaces are stripped before checking, so "a b" and "ab" count as the same address.
		String address = addressEditText.getText().toString().replace(" ", "");
		Intent intent = new Intent();
		// Empty text means delete: if the original was non-empty this returns delete=true under
		// code 10; if both are empty nothing changed and no result is set.
		if (TextUtils.isEmpty(address)) {
			intent.putExtra("delete", true);
		} else {
			// One character, such as "A", shows a toast and keeps the screen open.
			if (address.length()<2) {
				ToastUtil.show(this, R.string.pickcommonaddressactivity_short_destination);
				return;
			} 
			if (!address.equals(originalAddress)) {
				MKPoiInfo info = new MKPoiInfo();
				info.name = address;
				// Typed text gives a POI with a name only and no point, so the receiver gets no
				// coordinates for it.
				info.pt = null;
				IMKPoiInfo data = new IMKPoiInfo(info);
				
				intent.putExtra("delete", false);
				intent.putExtra("poi", data);
			}
		}
		// When the text is unchanged, the screen finishes without calling setResult, so the caller
		// gets the default result.
		if (!address.equals(originalAddress)) {
			setResult(10, intent);
		}
		hideSoftInput();
		finishWithAnimation();
	}
	
	private void finishWithAnimation() {
		finish();
		// The transition override has to follow finish() directly to apply to this exit.
		overridePendingTransition(R.anim.activity_no_anim, R.anim.activity_scale_alpha_out);
	}

	

	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
		
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
		// A reply can arrive after the field was cleared; an empty field wins and clears the list,
		// so stale results never show.
		if (addressEditText.getText().length() == 0) {
			addressAdapter.setData(null);
			addressAdapter.notifyDataSetChanged();
			return;
		}
		
		List<MKPoiInfo> data;
		// Only error == 0 with at least one POI counts as a hit. Anything else shows a single "not
		// found" row with an empty address.
		if (error == 0 && result != null && result.getCurrentNumPois() != 0) {
			data = result.getAllPoi();
		} else {
			// Fallback list with a single placeholder row, which onItemClick ignores by its name.
			data = new ArrayList<MKPoiInfo>();
			MKPoiInfo mkPoiInfo = new MKPoiInfo();
			mkPoiInfo.name=getString(R.string.pickcommonaddressactivity_cant_find_position);
			mkPoiInfo.address="";
			data.add(mkPoiInfo);
		}
		addressAdapter.setData(data);
		addressAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int error) {
		
	}

	@Override
	public void onClick(View v) {
		// Cancel and back both close the screen without setting a result.
		if (v == cancelButton) {
			hideSoftInput();
			finishWithAnimation();
		} else if (v == selectCityView) {
			hideSoftInput();
			// Shows the city picker sliding in; onSelectCityConfirmed hides it again.
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.push_bottom_in,R.anim.push_top_out);
			ft.show(cityPickFragment);
			ft.commit();
		} else if (backButton == v) {
			hideSoftInput();
			finishWithAnimation();
		} else if (v == confirmButton) {
			confirmSelection();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pick_common_address);
		initSearchService();
		initViews();
		this.focusAddressInput();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MKPoiInfo data = addressAdapter.getPoi(position);
		// A row whose name equals this literal does nothing; any other row returns its POI at once
		// with delete false.
		if("找不到此地点".equals(data.name)){
			return;
		}else {
			IMKPoiInfo poi = new IMKPoiInfo(data);
			Intent intent = new Intent();
			intent.putExtra("poi", poi);
			intent.putExtra("delete", false);
			setResult(10, intent);
			hideSoftInput();
			finishWithAnimation();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is consumed and finishes with the exit animation, without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithAnimation();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onSelectCityConfirmed(String city) {
		// An empty city keeps the previous one, but the picker is hidden either way.
		if (!TextUtils.isEmpty(city)) {
			selectCityTextView.setText(city);
			currentCity = city;
		}
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.push_top_in, R.anim.push_bottom_out);
		ft.hide(cityPickFragment);
		ft.commit();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Hides the keyboard when a touch starts on the list; returning false lets the list still
		// scroll and handle clicks.
		if (addressListView == view && event.getAction()==MotionEvent.ACTION_DOWN) {
			hideSoftInput();
		}	
		return false;
	}


	/**
	 * Focuses the address input and opens the keyboard on it.
	 */
	static class ShowKeyboardTask implements Runnable {
		private final PickCommonAddressActivity activity;

		ShowKeyboardTask(PickCommonAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.addressEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
			// SHOW_IMPLICIT asks for the keyboard without forcing it.
			imm.showSoftInput(activity.addressEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Each change searches the typed text among the places of the current city; an empty field
	 * empties the list.
	 */
	static class AddressTextWatcher implements TextWatcher {
		private final PickCommonAddressActivity activity;

		AddressTextWatcher(PickCommonAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed, so text that is only whitespace clears the list like an empty field.
			String key = s.toString().trim();
			if (key.length() == 0) {
				activity.addressAdapter.setData(null);
				activity.addressAdapter.notifyDataSetChanged();
			} else if (activity.mapSearchService != null) {
				// The activity is the listener, so results arrive in onGetPoiResult.
				activity.mapSearchService.poiSearchInCity(activity.currentCity, key, activity);
			}
		}
	}

	/**
	 * The enter key confirms the typed address.
	 */
	static class AddressKeyListener implements View.OnKeyListener {
		private final PickCommonAddressActivity activity;

		AddressKeyListener(PickCommonAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acts only on key release, so one press confirms once; other keys return false and
			// keep their usual handling.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				activity.confirmSelection();
				return true;
			}
			return false;
		}
	}
}
