/*
 * Booking variant of the start-point search fragment: it reuses the parent's layout, argument
 * handling and keyword truncation, and changes only what the empty-result view offers. When the
 * location's city is not the searched city, the prompt becomes a fixed "no result in this area"
 * text with no tap action. Otherwise it shows the formatted keyword prompt, and tapping it submits
 * the keyword as the start address. newInstance writes the same argument keys as the parent, so
 * the parent's onCreate still fills locAddress.
 */
package com.mivalio.ui.taxi.fragments.outset;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.db.greengen.FavoriateAddress;

public class TaxiBookOrderOutsetSearchPOIFrament extends TaxiOrderOutsetSearchPOIFrament {
    public static TaxiBookOrderOutsetSearchPOIFrament newInstance(String cityName, FavoriateAddress locAddress) {
        TaxiBookOrderOutsetSearchPOIFrament fragment = new TaxiBookOrderOutsetSearchPOIFrament();
        Bundle arguments = new Bundle();
        arguments.putString("city_name", cityName);
        arguments.putSerializable("loc_address", locAddress);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View findEmptyView(View rootView) {
        View emptyView = rootView.findViewById(R.id.poi_search_empty_view);
        // Unlike the parent, no click listener is attached here, so the prompt does nothing until
        // setSearchStatus wires it in the same-city branch.
        manualSetView = (TextView) rootView.findViewById(R.id.manual_set_outset);
        return emptyView;
    }

    @Override
    protected void setSearchStatus(String keyWord, boolean isEmpty) {
        if (isAdded()) {
            if (isEmpty) {
                if (!isSameCity()) {
                    manualSetView.setText(getString(R.string.order_outset_distinct_area_no_result_text));
                    // Clears any listener set by an earlier same-city empty result, so a tap on
                    // the different-area text has no effect.
                    manualSetView.setOnClickListener(null);
                } else {
                    formatCityName(keyWord);
                    manualSetView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (locAddress != null && !TextUtils.isEmpty(searchKeyword)) {
                                // This writes into the shared locAddress object itself, which is
                                // then passed to the listener, rather than building a new address.
                                locAddress.setMainAddr(searchKeyword);
                                locAddress.setVoiceAddr("");
                                if (listener != null) {
                                    listener.onAddressSelected(locAddress);
                                }
                            }
                        }
                    });
                }
            }
        }
    }
}
