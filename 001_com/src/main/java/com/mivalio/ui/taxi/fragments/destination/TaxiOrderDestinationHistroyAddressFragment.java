/*
 * History list of destination addresses for a user and city, loaded from the
 * FavoriateAddressManager singleton. It supplies the base record fragment with layouts and icon
 * resources, and with a booking flag kept in its arguments. Instances must come from newInstance,
 * because isBook reads the arguments without a null check.
 */
package com.mivalio.ui.taxi.fragments.destination;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.managers.FavoriateAddressManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.ui.base.fragment.destination.OrderDestinationHistroyRecordFragment;

import java.util.List;

public class TaxiOrderDestinationHistroyAddressFragment extends OrderDestinationHistroyRecordFragment {

    private static final String KEY_CITY_NAME = "city_name";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_BOOK_ORDER = " book_order";

    @Override
    protected List<FavoriateAddress> loadAddresses(String uid, String city) {
        // Delegates to the manager per call; the user id and city select which stored addresses
        // are returned.
        return FavoriateAddressManager.getInstance().getDestinationAddresses(uid, city);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.taxi_histroy_address_list_layout, container, false);
    }

    @Override
    protected View createRecordItemView() {
        LayoutInflater inflater = LayoutInflater.from(getAttachedActivity());
        // Inflated with no parent, so root layout parameters in the item layout are not applied
        // until the base class adds it.
        return inflater.inflate(R.layout.destination_histroy_item, null, false);
    }

    /**
     * Swaps between the on and off home icons to match whether the address is marked home.
     */
    @Override
    protected void updateHomeIcon(ImageView imageView, boolean isHome) {
        if (isHome) {
            imageView.setImageResource(R.drawable.home_icon_on);
        } else {
            imageView.setImageResource(R.drawable.home_icon_off);
        }
    }

    @Override
    protected void updateCompanyIcon(ImageView imageView, boolean isCompany) {
        if (isCompany) {
            imageView.setImageResource(R.drawable.company_icon_on);
        } else {
            imageView.setImageResource(R.drawable.company_icon_off);
        }
    }

    @Override
    protected int[] getPinIconResIds() {
        // Two pin icons, active first and idle second; the base class picks by position.
        return new int[] { R.drawable.pin_icon_on, R.drawable.pin_icon_idle };
    }

    @Override
    protected boolean isBook() {
        // The flag is written and read through the same KEY_BOOK_ORDER constant, so the two stay
        // in step whatever its spelling.
        return getArguments().getBoolean(KEY_BOOK_ORDER) ? true : false;
    }

    public static TaxiOrderDestinationHistroyAddressFragment newInstance(String uid, String cityName, boolean book) {
        TaxiOrderDestinationHistroyAddressFragment fragment = new TaxiOrderDestinationHistroyAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_ID, uid);
        bundle.putString(KEY_CITY_NAME, cityName);
        bundle.putBoolean(KEY_BOOK_ORDER, book);
        fragment.setArguments(bundle);
        return fragment;
    }

}
