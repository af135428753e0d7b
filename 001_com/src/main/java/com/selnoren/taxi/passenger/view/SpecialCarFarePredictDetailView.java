/*
 * Shows a predicted fare breakdown: the distance, the duration and a list of key/value price rows.
 * The constructor inflates the layout into this view and keeps its three child views. Each call to
 * setDetailDatas writes the two texts and installs a new adapter on the list.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.SpecialcarFarePredictAdapter;
import com.selnoren.taxi.passenger.domain.KeyValuebean;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.view.linearverticalview.LinearVerticalView;

import java.util.List;

/**
 * 专车价格预估明细
 *
 */
public class SpecialCarFarePredictDetailView extends LinearLayout {

    private TextView distanceTextView;
    private TextView durationTextView;
    private LinearVerticalView priceEstimateListView;

    public SpecialCarFarePredictDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the inflated views become children of this layout, so the
        // lookups below search this view.
        LayoutInflater.from(context).inflate(R.layout.older_car_fare_predict_detail_view, SpecialCarFarePredictDetailView.this, true);

        distanceTextView = ViewUtils.findView(this, R.id.tv_distance);
        durationTextView = ViewUtils.findView(this, R.id.tv_duration);
        priceEstimateListView = ViewUtils.findView(this, R.id.lv_price_estimate);
    }

    /**
     * warmingItemPosition is passed through to the adapter unchanged; SpecialCarFeeItem passes -1.
     */
    public void setDetailDatas(String distance, String duration,List<KeyValuebean> datas, int warmingItemPosition) {
        distanceTextView.setText(distance);
        durationTextView.setText(duration);


        // A new adapter is created on every call, replacing the one set by any earlier call.
        SpecialcarFarePredictAdapter adapter = new SpecialcarFarePredictAdapter(getContext());
        adapter.setData(datas, warmingItemPosition);
        priceEstimateListView.setAdapter(adapter);
    }
}
