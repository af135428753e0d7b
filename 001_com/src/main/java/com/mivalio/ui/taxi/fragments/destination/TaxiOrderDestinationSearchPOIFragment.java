/*
 * Taxi destination POI search fragment that supplies the base search with its layout and an empty
 * view. The empty view shows the last accepted search key and offers a manual entry, which turns
 * that key into a new address for the search listener.
 */
package com.mivalio.ui.taxi.fragments.destination;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.ui.base.fragment.destination.OrderDestinationPOISearchFragment;

public class TaxiOrderDestinationSearchPOIFragment extends OrderDestinationPOISearchFragment {

    private TextView mEmptyTextView;
    /**
     * Set only by updateResultState; stays null until a non-empty key is accepted there.
     */
    private String mSearchKey;
    private LinearLayout mManualDestinationLayout;

    /**
     * Argument keys match those read in createEmptyView; the search word is stored for the base
     * class.
     */
    public static TaxiOrderDestinationSearchPOIFragment newInstance(String city, String key, String uid) {
        TaxiOrderDestinationSearchPOIFragment fragment = new TaxiOrderDestinationSearchPOIFragment();
        Bundle extras = new Bundle();
        extras.putString("city_name", city);
        extras.putString("user_id", uid);
        extras.putString("search_word", key);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.search_poi_layout, container, false);
    }

    @Override
    protected View createEmptyView(View contentView) {
        View view = contentView.findViewById(R.id.search_empty_view);
        mEmptyTextView = (TextView) contentView.findViewById(R.id.empty_textview);
        mManualDestinationLayout = (LinearLayout) contentView.findViewById(R.id.manual_destination_layout);
        // Builds an address only when both the city and user id arguments exist; otherwise the
        // click does nothing.
        mManualDestinationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = getArguments();
                if (args != null && args.containsKey("city_name") && args.containsKey("user_id")) {
                    String userId = args.getString("user_id");
                    String cityName = args.getString("city_name");
                    FavoriateAddress searchPOIRegion = new FavoriateAddress();
                    // The manual address has type 2, weight 0 and zero coordinates; its main text
                    // is the last accepted search key.
                    searchPOIRegion.setAddrType(2);
                    searchPOIRegion.setAddrWeight(0);
                    searchPOIRegion.setCity(cityName);
                    searchPOIRegion.setUserId(userId);
                    searchPOIRegion.setLat(0.0);
                    searchPOIRegion.setLng(0.0);
                    searchPOIRegion.setMainAddr(mSearchKey);
                    searchPOIRegion.setVoiceAddr("");
                    searchPOIRegion.setUpdateTime(TimeUtils.getNowGmt8Millis());

                    // The address is passed on only when a listener is set; without one it is
                    // discarded.
                    if (searchListener != null) {
                        searchListener.onPoiAddressSelected(searchPOIRegion);
                    }
                }
            }
        });
        return view;
    }

    @Override
    protected void updateResultState(String key, boolean result) {
        // The key is kept and shown only when result is true and the key is non-empty; otherwise
        // the previous text and key remain.
        if (result && !TextUtils.isEmpty(key)) {
            this.mSearchKey = key;
            StringBuilder sb = new StringBuilder();
            // The shown key is wrapped in curly quotation marks.
            sb.append("“");
            // Keys longer than 13 characters are cut to 13 and get "..." appended. For example, a
            // 20-character key shows its first 13 characters followed by "...", and a 13-character
            // key is shown whole.
            if (key.length() > 13) {
                sb.append(key.substring(0, 13));
                sb.append("...");
            } else {
                sb.append(key);
            }
            sb.append("”");
            mEmptyTextView.setText(sb.toString());
        }
    }

    @Override
    protected void onSearchCompleted() {

    }
}
