/*
 * Provides the drive flow's destination POI search screen by supplying its layout and empty-result
 * view to OrderDestinationPOISearchFragment. This subclass does nothing extra when a search
 * finishes or when its result state changes.
 */
package com.mivalio.ui.drive.fragments.destination;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.base.fragment.destination.OrderDestinationPOISearchFragment;

/**
 * drive destination search poi
 */
public class DriveDestinationSearchPOIFragment extends OrderDestinationPOISearchFragment {

    /**
     * The parameter order is city, search word, user id, which differs from the history factory's
     * user-then-city order; callers must match it.
     */
    public static DriveDestinationSearchPOIFragment newInstance(String city, String key, String userId){
        DriveDestinationSearchPOIFragment fragment = new DriveDestinationSearchPOIFragment();
        Bundle bundle = new Bundle();

        bundle.putString("city_name", city);
        bundle.putString("user_id", userId);
        bundle.putString("search_word", key);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.special_car_destination_search_poi, container, false);
    }

    @Override
    protected View createEmptyView(View view) {
        // The empty view is looked up inside the content view, so the layout from
        // createContentView must contain search_empty_view and search_icon_text, or these lookups
        // return null and the text update throws.
        View emptyView =  view.findViewById(R.id.search_empty_view);

        //change icon text tip
        TextView iconTxt = (TextView) emptyView.findViewById(R.id.search_icon_text);
        iconTxt.setText(R.string.drive_destination_search_empty);

        return emptyView;
    }

    @Override
    protected void onSearchCompleted() {}

    @Override
    protected void updateResultState(String editable, boolean has) { }
}
