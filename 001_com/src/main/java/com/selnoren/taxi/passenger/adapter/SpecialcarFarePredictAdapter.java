/*
 * Builds title and value rows from key/value pairs for a vertical linear container, and colors the
 * value of one chosen row differently from the rest. setData hands over the list and the chosen
 * index together. getView inflates a row only when it is not given a recycled one.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.KeyValuebean;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.view.linearverticalview.LinearVerticalAdapter;

import java.util.List;

public class SpecialcarFarePredictAdapter extends LinearVerticalAdapter {

    private Context context;
    private List<KeyValuebean> items;
    private int selectedIndex;

    public SpecialcarFarePredictAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself and refreshes no view. A selectedIndex outside 0 to count
     * minus one, such as -1, highlights no row.
     */
    public void setData(List<KeyValuebean> items,int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public LinearLayout.LayoutParams getLayoutParams(int position) {
        // Each row fills the container's width and is as tall as its content.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View getView(boolean isRecycled, View view, int position) {
        // When isRecycled is true the passed view is reused, so it must have come from this same
        // layout.
        if (!isRecycled) {
            view = LayoutInflater.from(context).inflate(R.layout.specialcar_fare_predict_item, null);
        }
        KeyValuebean item = items.get(position);
        TextView titleTextView = ViewUtils.findView(view, R.id.tv_title);
        TextView valueTextView = ViewUtils.findView(view, R.id.tv_value);
        titleTextView.setText(item.getKey());
        valueTextView.setText(item.getValue());
        // One of the two colors is set on every call, so a reused row never keeps the highlight of
        // the row it showed before.
        if(selectedIndex == position){
            valueTextView.setTextColor(Color.parseColor("#ffffac1e"));
        }else {
            valueTextView.setTextColor(Color.parseColor("#ff666666"));
        }
        return view;
    }
}
