/*
 * Configures the shared POI search fragment for special-car destinations. It inflates its own
 * layout and turns that layout's search_empty_view into the empty state with special-car text. It
 * leaves the result-state and completion hooks empty.
 */
package com.mivalio.ui.special.fragments.destination;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.base.fragment.destination.OrderDestinationPOISearchFragment;

public class SpecialCarDestinationSearchPOIFragment extends OrderDestinationPOISearchFragment {

    /**
     * Puts city_name, user_id and search_word into the arguments Bundle under those exact keys.
     */
    public static SpecialCarDestinationSearchPOIFragment newInstance(String cityName, String searchWord, String userId) {
        SpecialCarDestinationSearchPOIFragment fragment = new SpecialCarDestinationSearchPOIFragment();

        Bundle bundle = new Bundle();
        bundle.putString("city_name", cityName);
        bundle.putString("user_id", userId);
        bundle.putString("search_word", searchWord);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.special_car_destination_search_poi, container, false);
    }

    @Override
    protected View createEmptyView(View contentView) {
        // The content layout must contain search_empty_view with a search_icon_text child, or the
        // next lookups fail.
        View emptyView = contentView.findViewById(R.id.search_empty_view);

        TextView emptyIconText = (TextView) emptyView.findViewById(R.id.search_icon_text);
        emptyIconText.setText(R.string.special_car_destination_search_empty);

        return emptyView;
    }

    /**
     * No-op: this screen changes nothing when results arrive or when a search finishes.
     */
    @Override
    protected void updateResultState(String searchWord, boolean hasResult) {
    }

    @Override
    protected void onSearchCompleted() {

    }
}
