/*
 * Taxi history-address list for the start-point picker: newInstance packs user id, city and
 * current location under the keys the base fragment reads. This class supplies only the two
 * layouts: the list container and the row view for each history item.
 */
package com.mivalio.ui.taxi.fragments.outset;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.ui.base.fragment.outset.OrderOutsetHistroyAddressFragment;

public class TaxiOrderOutsetHistroyAddressFragment extends OrderOutsetHistroyAddressFragment {
    /**
     * Set in onAttach and used for item rows; createHistoryItemView relies on onAttach having
     * already run.
     */
    private LayoutInflater inflater;

    public static TaxiOrderOutsetHistroyAddressFragment newInstance(String userId, String cityName, FavoriateAddress curLoc) {
        TaxiOrderOutsetHistroyAddressFragment fragment = new TaxiOrderOutsetHistroyAddressFragment();
        Bundle arguments = new Bundle();
        arguments.putString("user_id", userId);
        arguments.putString("city_name", cityName);
        arguments.putSerializable("cur_loc", curLoc);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built from the application context, so rows are inflated with the application's theme,
        // not the activity's.
        inflater = LayoutInflater.from(activity.getApplicationContext());
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.taxi_order_outset_histroy_list_layout, container, false);
    }

    @Override
    protected View createHistoryItemView() {
        // With a null parent, any layout_* attributes on the row's root are not applied at
        // inflation time; the list sets them when it adds the row.
        return inflater.inflate(R.layout.outset_histroy_address_layout, null, false);
    }
}
