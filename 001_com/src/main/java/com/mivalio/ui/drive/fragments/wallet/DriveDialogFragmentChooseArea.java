/*
 * Full-screen picker dialog with three linked wheels for province, city and area, backed by data
 * held in the DrivelInvoiceCityManager singleton. onCreate asks the manager to load its area data,
 * onCreateView fills the province wheel from that data and builds the dependent wheels, and
 * onViewCreated applies positions from the arguments. Changes cascade downward through onChanged:
 * a new province rebuilds the city list in updateCities, which then calls updateAreas. The
 * selected fields hold what the confirm button passes, together with the wheel positions, to the
 * ChooseAreaListener before the dialog is dismissed.
 */
package com.mivalio.ui.drive.fragments.wallet;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.base.components.widget.wheel.OnWheelChangedListener;
import com.base.components.widget.wheel.WheelView;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.managers.DrivelInvoiceCityManager;
import com.mivalio.ui.drive.widgets.adapter.DriveArrayWheelAdapter;

/**
 * 选择省、市、区的DialogFragment
 *
 */
public class DriveDialogFragmentChooseArea extends DialogFragment implements View.OnClickListener,
        OnWheelChangedListener {

	/**
	 * Must be set through setChooseAreaListener before confirm is tapped, because onClick calls it
	 * without a null check.
	 */
	private ChooseAreaListener chooseAreaListener;

	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView areaWheel;
	private Button confirmButton;

	/**
	 * These instances are used as keys into the manager's maps. The model classes do not override
	 * equals or hashCode, so a lookup matches only the exact objects that come from the manager.
	 */
	private PrivinceData selectedProvince;
	private CityData selectedCity;
	private AreaData selectedArea;

	
	/**
	 * The bundle may carry int positions under "privincePosition", "cityPosition" and
	 * "areaPosition", which onViewCreated applies.
	 */
	public static DriveDialogFragmentChooseArea newInstance(Bundle bundle){
		DriveDialogFragmentChooseArea fragment = new DriveDialogFragmentChooseArea();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the data before onCreateView reads the province array from the same singleton.
		DrivelInvoiceCityManager.getInstance(getActivity()).getAreaJsonData();
	}
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                     Bundle savedInstanceState) {
		 DrivelInvoiceCityManager cityManager = DrivelInvoiceCityManager.getInstance(getActivity());
		 
	     View view = inflater.inflate(R.layout.area_picker, container, false);

	     
	     provinceWheel = (WheelView) view.findViewById(R.id.provinces);
	 	 cityWheel = (WheelView) view.findViewById(R.id.citys);
	 	 areaWheel = (WheelView) view.findViewById(R.id.areas);
	 	 confirmButton = (Button) view.findViewById(R.id.confirm);

	 	 confirmButton.setOnClickListener(this);
	 	 
	 	 provinceWheel.setAdapter(new DriveArrayWheelAdapter<PrivinceData>(cityManager.getmProvinceDatas()));

	 	 provinceWheel.addChangingListener(this);
	 	 cityWheel.addChangingListener(this);
	 	 areaWheel.addChangingListener(this);

		 // Each wheel shows five rows at once.
		 int visibleItemCount = 5;
		  
		 provinceWheel.setVisibleItems(visibleItemCount);
		 cityWheel.setVisibleItems(visibleItemCount);
		 areaWheel.setVisibleItems(visibleItemCount);

		 FragmentActivity activity = getActivity();
		 provinceWheel.setInitValue(activity, R.dimen.additional_item_height, R.dimen.area_text_size, R.dimen.item_offset);
		 cityWheel.setInitValue(activity, R.dimen.additional_item_height, R.dimen.area_text_size, R.dimen.item_offset);
		 areaWheel.setInitValue(activity, R.dimen.additional_item_height, R.dimen.area_text_size, R.dimen.item_offset);
		
		 // updateCities selects the province at the wheel's current item and itself calls
		 // updateAreas, so selectedProvince, selectedCity and selectedArea are filled before the
		 // view is returned.
		 updateCities();
		 updateAreas();
		 // Tapping the touch_event view closes the picker. dismissAllowingStateLoss does not throw
		 // if the activity state has already been saved.
		 view.findViewById(R.id.touch_event).setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View v) {
			   dismissAllowingStateLoss();
			 }

		 });
		 return view;
	 }
	 
	 @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
		 super.onViewCreated(view, savedInstanceState);
		 
		 if(getArguments() != null){
			 // A missing key reads as 0, the first row.
			 int  privincePosition = getArguments().getInt("privincePosition");
			 int  cityPosition = getArguments().getInt("cityPosition");
			 int  areaPosition = getArguments().getInt("areaPosition");
			 provinceWheel.setCurrentItem(privincePosition);
			 cityWheel.setCurrentItem(cityPosition);
			 areaWheel.setCurrentItem(areaPosition);
			 }
	  }
	 
	 @Override
	 public Dialog onCreateDialog(Bundle savedInstanceState) {
		 // Uses the Dialog_Fullscreen style for the window instead of the default dialog frame.
		 return new Dialog(getActivity(), R.style.Dialog_Fullscreen);
	 }
	 
	 
	/**
	 * Updates the area wheel
	 */
	private void updateAreas() {
		// This is the city index. If it falls outside the current province's list, for example
		// index 3 with only 2 cities, selectedCity becomes null instead of throwing.
		int pCurrent = cityWheel.getCurrentItem();
		DrivelInvoiceCityManager cityManager = DrivelInvoiceCityManager.getInstance(getActivity());
		CityData[] cities = cityManager.getmCitisDatasMap().get(selectedProvince);
		selectedCity = (cities != null && pCurrent < cities.length) ? cities[pCurrent] : null;
		AreaData[] areas = cityManager.getmAreaDatasMap().get(selectedCity);

		
		// A missing entry leaves the area wheel empty and selectedArea null, which is what confirm
		// then reports.
		if (areas == null) {
			areas = new AreaData[] {};
		}
		areaWheel.setAdapter(new DriveArrayWheelAdapter<AreaData>(areas));
		// Each city change resets the area wheel to its first entry, and selectedArea is matched
		// to it.
		areaWheel.setCurrentItem(0);
		selectedArea = areas.length > 0 ? areas[0] : null;

	}

	/**
	 * Updates the city wheel
	 */
	private void updateCities() {
		int pCurrent = provinceWheel.getCurrentItem();
		DrivelInvoiceCityManager cityManager = DrivelInvoiceCityManager.getInstance(getActivity());
		// The wheel position is used directly as an index into the province array.
		selectedProvince = cityManager.getmProvinceDatas()[pCurrent];
		CityData[] cities = cityManager.getmCitisDatasMap().get(selectedProvince);
		if (cities == null) {
			cities = new CityData[] {};
		}
		
		cityWheel.setAdapter(new DriveArrayWheelAdapter<CityData>(cities));
		// The city wheel is reset to row 0 before updateAreas reads it. A new province therefore
		// shows the areas of its first city, not of whatever city index was previously selected.
		cityWheel.setCurrentItem(0);
		updateAreas();

	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// Positions are read live from the wheels, so they match the models chosen through
			// onChanged.
			chooseAreaListener.onAreaSelected(selectedProvince, selectedCity, selectedArea, provinceWheel.getCurrentItem(), 
					cityWheel.getCurrentItem(), areaWheel.getCurrentItem());
			dismiss();
			break;
	    default:
	    	break;
		}
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			updateCities();
		} else if (wheel == cityWheel) {
			updateAreas();
		} else if (wheel == areaWheel) {
			// newValue indexes the area array of selectedCity, the same array that updateAreas
			// gave the area wheel.
			selectedArea = DrivelInvoiceCityManager.getInstance(getActivity()).getmAreaDatasMap().get(selectedCity)[newValue];
		}
	}
	
	public void setChooseAreaListener(ChooseAreaListener listener){
    	this.chooseAreaListener = listener;
    }

    public interface ChooseAreaListener{
		void onAreaSelected(PrivinceData privinceData, CityData cityData, AreaData areaData, int privincePosition, int cityPosition, int areaPosition);
	}
	
	/**
	 * Model for province
	 */
	public static class PrivinceData {
		public String name;
		public String code;
		
		@Override
		public String toString() {
			String showName = null;
			// Names longer than five characters are cut to their first five plus "...". For
			// example, "Abcdefg" becomes "Abcde...", while a five-character name is kept whole.
			if(name.length() > 5){
				showName = name.substring(0, 5) + "...";
			}else{
				showName = name;
			}
			return showName;
		}
	}

	/**
	 * Model for city
	 */
	public static class CityData {
		public String name;
		public String code;

		@Override
		public String toString() {
			String showName = null;
			// Same five-character truncation as the province model.
			if(name.length() > 5){
				showName = name.substring(0, 5) + "...";
			}else{
				showName = name;
			}
			return showName;
		}
	}

	/**
	 * Model for area
	 */
	public static class AreaData {
		public String name;
		public String code;

		@Override
		public String toString() {
			String showName = null;
			// Same five-character truncation as the province and city models.
			if(name.length() > 5){
				showName = name.substring(0, 5) + "...";
			}else{
				showName = name;
			}
			return showName;
		}
	}
}
