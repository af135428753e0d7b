package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.selnoren.taxi.passenger.R;

import java.util.List;

/**
 * The places found for a typed address: the name, plus the address line only when one exists.
 */
public class AddressAdapter extends BaseAdapter {

    private Context context;
    private List<MKPoiInfo> data;

    public AddressAdapter(Context context) {
        this.context = context;
    }

    /** Stores the list without notifying; null shows zero rows. */
    public void setData(List<MKPoiInfo> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return getPoi(position);
    }

    public MKPoiInfo getPoi(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mkpoi_item, null);
        }
        MKPoiInfo poi = data.get(position);
        ((TextView) convertView.findViewById(R.id.poiBrief)).setText(poi.name);
        TextView detailText = (TextView) convertView.findViewById(R.id.poiDetail);
        if (TextUtils.isEmpty(poi.address)) {
            detailText.setVisibility(View.GONE);
        } else {
            detailText.setVisibility(View.VISIBLE);
            detailText.setText(poi.address);
        }
        return convertView;
    }
}
