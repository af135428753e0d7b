/*
 * Fare estimate panel that shows a trip's distance and duration as text above a LinearVerticalView
 * of price rows. Each call to setDetailDatas fills both texts and builds a new
 * SpecialcarFarePredictAdapter from the given key-value rows and default level.
 */
package com.mivalio.ui.special.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

import java.util.List;

public class SpecialCarFarePredictDetailView extends LinearLayout {

    private LinearVerticalView priceEstimateView;

    private TextView distanceText;

    private TextView durationText;

    public SpecialCarFarePredictDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @SuppressLint("NewApi")
    public SpecialCarFarePredictDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public SpecialCarFarePredictDetailView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Every constructor calls this; it inflates the layout into this view and caches the two text
     * views and the price list.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.car_fare_predict_detail_view, this, true);

        distanceText = (TextView) view.findViewById(R.id.tv_distance);
        durationText = (TextView) view.findViewById(R.id.tv_duration);

        priceEstimateView = (LinearVerticalView) view.findViewById(R.id.lv_price_estimate);
    }

    public void setDetailDatas(String distance, String duration, List<SpecialCarOrderTopLevelAdapter.KeyValuebean> clears, int defLevel) {
        distanceText.setText(distance);
        durationText.setText(duration);
        SpecialcarFarePredictAdapter adapter = new SpecialcarFarePredictAdapter(getContext());
        adapter.setData(clears, defLevel);
        // Setting the adapter makes LinearVerticalView drop its old rows and build one row per
        // item, so repeated calls replace the rows rather than append to them.
        priceEstimateView.setAdapter(adapter);
    }

}
