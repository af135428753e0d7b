/*
 * Shows a full-screen dialog with three linked wheels for picking a province, a city in that
 * province and an area in that city, all read from the SpecialCarInvoiceCityManager singleton.
 * Turning the province wheel rebuilds the city wheel and, through it, the area wheel. Turning the
 * city wheel rebuilds only the area wheel. The fields province, city and area track the current
 * picks. When confirm is pressed they go, with the three wheel positions, to the
 * ChooseAreaListener, which must be set before then. Arguments can preset the starting wheel
 * positions.
 */
package com.mivalio.ui.setting.fragments.invoice;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivalio.ui.taxi.widgets.common.ArrayWheelAdapter;
import com.base.components.widget.wheel.OnWheelChangedListener;
import com.base.components.widget.wheel.WheelView;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.special.managers.SpecialCarInvoiceCityManager;

public class DialogFragmentChooseArea extends DialogFragment implements
        OnClickListener, OnWheelChangedListener {

    private Button confirmButton;

    private WheelView provinceWheel, cityWheel, areaWheel;

    /**
     * Current province pick; updateCities sets it and it is the key into the city map.
     */
    private PrivinceData province;

    /**
     * Current city pick, or null when the province has no city array; it is the key into the area
     * map.
     */
    private CityData city;

    /**
     * Current area pick, or null when the picked city has no areas.
     */
    private AreaData area;

    /**
     * Receives the confirmed pick; set through setChooseAreaListener.
     */
    private ChooseAreaListener chooseAreaListener;

    /* static */
    public static DialogFragmentChooseArea newInstance(Bundle args) {
        DialogFragmentChooseArea fragment = new DialogFragmentChooseArea();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the manager for its area data before onCreateView reads the province array and the
        // city and area maps from it.
        SpecialCarInvoiceCityManager.getInstance(getActivity()).getAreaJsonData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        SpecialCarInvoiceCityManager specialCarInvoiceCityManager = SpecialCarInvoiceCityManager
                .getInstance(getActivity());

        View view = inflater.inflate(R.layout.area_picker, container, false);
        provinceWheel = (WheelView) view.findViewById(R.id.provinces);
        cityWheel = (WheelView) view.findViewById(R.id.citys);
        areaWheel = (WheelView) view.findViewById(R.id.areas);
        confirmButton = (Button) view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        // Only the province wheel gets an adapter here; the city and area adapters are built by
        // updateCities and updateAreas from the current picks.
        provinceWheel.setAdapter(new ArrayWheelAdapter<PrivinceData>(
                specialCarInvoiceCityManager.getmProvinceDatas()));
        // All three wheels report to onChanged, which tells them apart by object identity.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        areaWheel.addChangingListener(this);
        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        areaWheel.setVisibleItems(5);

        FragmentActivity activity = getActivity();
        provinceWheel.setInitValue(activity, R.dimen.additional_item_height, R.dimen.area_text_size, R.dimen.item_offset);
        cityWheel.setInitValue(activity, R.dimen.additional_item_height, R.dimen.area_text_size, R.dimen.item_offset);
        areaWheel.setInitValue(activity, R.dimen.additional_item_height, R.dimen.area_text_size, R.dimen.item_offset);

        // updateCities fills the city wheel for the first province and already calls updateAreas,
        // so the next call rebuilds the area wheel from the same city pick.
        updateCities();
        updateAreas();

        // Tapping the touch_event view closes the dialog without calling the listener; allowing
        // state loss keeps the dismissal from throwing after the state has been saved.
        view.findViewById(R.id.touch_event).setOnClickListener(new OnClickListener() {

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
        // Missing keys read as 0 from the Bundle. Positions are set outer to inner, province, then
        // city, then area, because each inner wheel's items depend on the outer pick.
        if (getArguments() != null) {
            int privincePosition = getArguments().getInt("privincePosition");
            int cityPosition = getArguments().getInt("cityPosition");
            int areaPosition = getArguments().getInt("areaPosition");
            provinceWheel.setCurrentItem(privincePosition);
            cityWheel.setCurrentItem(cityPosition);
            areaWheel.setCurrentItem(areaPosition);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with the full-screen style hosts the view built in onCreateView.
        return new Dialog(getActivity(), R.style.Dialog_Fullscreen);
    }

    /**
     * Updates the area wheel
     */
    private void updateAreas() {
        int pCurrent = cityWheel.getCurrentItem();

        SpecialCarInvoiceCityManager specialCarInvoiceCityManager = SpecialCarInvoiceCityManager
                .getInstance(getActivity());

        CityData[] cities = specialCarInvoiceCityManager.getmCitisDatasMap().get(province);
        city = cities == null ? null : cities[pCurrent];
        AreaData[] areas = specialCarInvoiceCityManager.getmAreaDatasMap().get(city);
        if (areas == null) {
            areas = new AreaData[] {};
        }
        areaWheel.setAdapter(new ArrayWheelAdapter<AreaData>(areas));
        areaWheel.setCurrentItem(0);
        area = areas.length > 0 ? areas[0] : null;
    }

    /**
     * Updates the city wheel
     */
    private void updateCities() {
        int pCurrent = provinceWheel.getCurrentItem();

        SpecialCarInvoiceCityManager specialCarInvoiceCityManager = SpecialCarInvoiceCityManager
                .getInstance(getActivity());

        province = specialCarInvoiceCityManager.getmProvinceDatas()[pCurrent];
        CityData[] cities = specialCarInvoiceCityManager.getmCitisDatasMap().get(province);
        if (cities == null) {
            cities = new CityData[] {};
        }
        cityWheel.setAdapter(new ArrayWheelAdapter<CityData>(cities));
        cityWheel.setCurrentItem(0);
        updateAreas();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the picked objects and the raw wheel indices to the listener, then closes the
            // dialog.
            case R.id.confirm:
                chooseAreaListener.onAreaChosen(province, city, area, provinceWheel.getCurrentItem(),
                        cityWheel.getCurrentItem(), areaWheel.getCurrentItem());
                dismiss();
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A change flows inward. The province wheel rebuilds cities and areas, and the city wheel
        // rebuilds areas. An area change only re-reads the area at the new index from the current
        // city's array.
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateAreas();
        } else if (wheel == areaWheel) {
            area = SpecialCarInvoiceCityManager.getInstance(getActivity()).getmAreaDatasMap().get(city)[newValue];
        }
    }

    public void setChooseAreaListener(ChooseAreaListener chooseAreaListener) {
        this.chooseAreaListener = chooseAreaListener;
    }

    /**
     * Province entry on the province wheel; toString supplies the wheel label.
     */
    public static class PrivinceData {
        public String name;

        public String code;

        @Override
        public String toString() {
            // Names longer than five characters are cut to five plus an ellipsis, so a
            // seven-character name ABCDEFG shows as ABCDE...
            if (name.length() > 5) {
                return name.substring(0, 5) + "...";
            }
            return name;
        }
    }

    /**
     * City entry on the city wheel, labelled by the same five-character cut.
     */
    public static class CityData {
        public String name;

        public String code;

        @Override
        public String toString() {
            if (name.length() > 5) {
                return name.substring(0, 5) + "...";
            }
            return name;
        }
    }

    /**
     * Area entry on the area wheel, labelled by the same five-character cut.
     */
    public static class AreaData {
        public String name;

        public String code;

        @Override
        public String toString() {
            if (name.length() > 5) {
                return name.substring(0, 5) + "...";
            }
            return name;
        }
    }

    /**
     * Confirm callback; the positions are the wheel indices at the moment confirm is pressed.
     */
    public interface ChooseAreaListener {
        public void onAreaChosen(PrivinceData province, CityData city, AreaData area,
                int provincePosition, int cityPosition, int areaPosition);
    }
}
