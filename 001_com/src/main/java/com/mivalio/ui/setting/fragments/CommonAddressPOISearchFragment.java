/*
 * Searches common addresses by reusing the destination POI search, supplying its own layout and
 * empty-state text. newInstance puts the city, the user id and an optional keyword into the
 * arguments bundle. The search-completed and result-state hooks are empty, so those events do
 * nothing here.
 */
package com.mivalio.ui.setting.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.base.fragment.destination.OrderDestinationPOISearchFragment;

/**
 * 常用地址搜索
 */
public class CommonAddressPOISearchFragment extends OrderDestinationPOISearchFragment {

    public static CommonAddressPOISearchFragment newInstance(String userId, String cityName, String keyWord) {
        CommonAddressPOISearchFragment commonAddressPOISearchFragment = new CommonAddressPOISearchFragment();

        Bundle args = new Bundle();

        args.putString("city_name", cityName);
        args.putString("user_id", userId);

        // A null or empty keyword is left out, so the key is absent rather than holding an empty
        // string.
        if (!TextUtils.isEmpty(keyWord)) {
            args.putString("search_word", keyWord);
        }

        commonAddressPOISearchFragment.setArguments(args);

        return commonAddressPOISearchFragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // The layout is inflated with attachToRoot set to false, so attaching it to parent is left
        // to the caller.
        return inflater.inflate(R.layout.special_car_destination_search_poi, parent, false);
    }

    @Override
    protected View createEmptyView(View contentView) {
        // The empty view is looked up inside the content view, so this method needs the view
        // returned by createContentView.
        View emptyLayout = contentView.findViewById(R.id.search_empty_view);
        TextView textView = (TextView) emptyLayout.findViewById(R.id.search_icon_text);
        textView.setText(R.string.special_car_destination_search_empty);
        return emptyLayout;
    }

    @Override
    protected void onSearchCompleted() {

    }

    @Override
    protected void updateResultState(String s, boolean hasResult) {
    }

}
