/*
 * Search-results fragment for choosing a start point. It reads the current location address from
 * its arguments and inflates the search layout. When a search comes back empty, it turns the empty
 * view into a prompt that lets the user adopt the typed keyword as the start address.
 * manualSetView and locAddress are protected, and formatCityName and isSameCity are helpers, so
 * the booking subclass can reuse them. findEmptyView has to run before an empty result arrives,
 * because only it assigns manualSetView.
 */
package com.mivalio.ui.taxi.fragments.outset;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.ui.base.fragment.outset.OrderOutsetSearchPOIFragment;

public class TaxiOrderOutsetSearchPOIFrament extends OrderOutsetSearchPOIFragment {

    /**
     * Null until findEmptyView assigns it; formatCityName checks for that before writing text.
     */
    protected TextView manualSetView;
    /**
     * Read from the arguments and mutated in place when the manual prompt is tapped.
     */
    protected FavoriateAddress locAddress;

    public static TaxiOrderOutsetSearchPOIFrament newInstance(String cityName, FavoriateAddress locAddress) {
        TaxiOrderOutsetSearchPOIFrament fragment = new TaxiOrderOutsetSearchPOIFrament();
        Bundle arguments = new Bundle();
        arguments.putString("city_name", cityName);
        arguments.putSerializable("loc_address", locAddress);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // If the key is missing, locAddress stays null and tapping the prompt does nothing.
        if (arguments != null && arguments.containsKey("loc_address")) {
            locAddress = (FavoriateAddress) arguments.getSerializable("loc_address");
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.outset_poi_search_layout, container, false);
    }

    @Override
    protected View findEmptyView(View rootView) {
        View emptyView = rootView.findViewById(R.id.poi_search_empty_view);
        manualSetView = (TextView) rootView.findViewById(R.id.manual_set_outset);
        manualSetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // searchKeyword is the keyword held by the base fragment; an empty keyword or a
                // missing location makes the tap a no-op.
                if (locAddress != null && !TextUtils.isEmpty(searchKeyword)) {
                    locAddress.setMainAddr(searchKeyword);
                    locAddress.setVoiceAddr("");
                    if (listener != null) {
                        listener.onAddressSelected(locAddress);
                    }
                }
            }
        });
        return emptyView;
    }

    @Override
    protected void setSearchStatus(String keyWord, boolean isEmpty) {
        // getString needs an attached fragment, so the prompt is built only for empty results
        // while the fragment is added.
        if (isEmpty && isAdded()) {
            formatCityName(keyWord);
        }
    }

    protected void formatCityName(String addressName) {
        String addr = null;
        if (!TextUtils.isEmpty(addressName)) {
            // Keywords longer than 13 characters are cut to 13 and get "..." added. For example, a
            // 15-character keyword shows its first 13 characters plus "...".
            if (addressName.length() > 13) {
                addr = addressName.substring(0, 13);
                addr +="...";
            } else {
                addr = addressName;
            }
        }


        // The possibly truncated keyword is placed into the localized prompt format.
        String description = String.format(getString(R.string.taxi_outset_manual_set_format), addr);
        Resources resources = getResources();
        SpannableString spannableString = new SpannableString(description);
        // Coloring starts one character after the first occurrence of the keyword and runs to the
        // end. For example, if the keyword sits at indices 5–9, characters from index 11 onward
        // turn blue.
        spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.taxi_timely_order_blue)), description.indexOf(addr) + addr.length() + 1, description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (manualSetView != null) {
            manualSetView.setText(spannableString);
        }
    }

    protected boolean isSameCity() {
        // This is false when either city is empty or locAddress is null; the equals comparison is
        // exact and case-sensitive.
        return !TextUtils.isEmpty(cityName) && locAddress != null && !TextUtils.isEmpty(locAddress.getCity()) && locAddress.getCity().equals(cityName);
    }
}
