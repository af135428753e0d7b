/*
 * Supplies the drive-specific parts of the destination history list: the saved addresses to show,
 * the layouts, and the icons for home, company and pin states. The abstract parent builds the home
 * header, and the remaining list handling calls these hooks. newInstance stores the user id and
 * city name in the arguments under "user_id" and "city_name".
 */
package com.mivalio.ui.drive.fragments.destination;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.managers.FavoriateAddressManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;

import java.util.List;

/**
 * 历史目的地地址列表
 *
 */
public class DriveDestinationHistroyAddressFragment extends DriveOrderDestinationHistroyRecordFragment {


    /**
     * Use this factory rather than the constructor, so the user and city travel in the arguments
     * bundle and survive fragment re-creation.
     */
    public static DriveDestinationHistroyAddressFragment newInstance(String userId, String cityName) {
        DriveDestinationHistroyAddressFragment fragment = new DriveDestinationHistroyAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("city_name", cityName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected List<FavoriateAddress> loadAddresses(String userId, String cityName) {
        // Rows are the destination addresses FavoriateAddressManager returns for this user and
        // city.
        return FavoriateAddressManager.getInstance().getDestinationAddressesWithLocation(userId, cityName);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.drive_histroy_address_list_layout, container, false);
    }

    @Override
    protected View createRecordItemView() {
        // Each row is inflated with a null parent, so the layout params declared on the row's XML
        // root are not applied at inflation.
        return LayoutInflater.from(getAttachedActivity()).inflate(R.layout.drive_destination_histroy_item, null, false);
    }

    @Override
    protected void updateHomeIcon(ImageView homeIcon, boolean home) {
        // Active home drawable when the caller reports a home, inactive otherwise.
        if (home) {
            homeIcon.setImageResource(R.drawable.address_icon_home_active);
        } else {
            homeIcon.setImageResource(R.drawable.address_icon_home_inactive);
        }
    }

    @Override
    protected void updateCompanyIcon(ImageView companyIcon, boolean company) {
        if (company) {
            companyIcon.setImageResource(R.drawable.company_on_icon_sp);
        } else {
            companyIcon.setImageResource(R.drawable.company_icon_sp);
        }
    }

    @Override
    protected int[] getPinIconResIds() {
        // Two entries, pin_icon_on first and pin_icon_idle second; keep this order if the array
        // changes.
        return new int[]{R.drawable.pin_icon_on, R.drawable.pin_icon_idle};
    }

    @Override
    protected boolean isBook() {
        // Returns false: this list is not the booking variant.
        return false;
    }
}
