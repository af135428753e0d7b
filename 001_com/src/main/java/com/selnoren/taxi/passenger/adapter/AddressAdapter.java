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
 * 常用地址搜索结果: 地点名, 有地址时下面一行显示地址. MKPoisAdapter 的旧地图版本.
 */
public class AddressAdapter extends BaseAdapter {

    private Context context;
    private List<MKPoiInfo> data;

    public AddressAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list without notifying; null is allowed and shows zero rows.
     */
    public void setData(List<MKPoiInfo> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data == null ? 0 : this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getPoi(position);
    }

    public MKPoiInfo getPoi(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.mkpoi_item, null);
            holder = new AddressViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.poiBrief);
            holder.addressText = (TextView) convertView.findViewById(R.id.poiDetail);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        MKPoiInfo poi = this.data.get(position);
        holder.nameText.setText(poi.name);
        if (TextUtils.isEmpty(poi.address)) {
            holder.addressText.setVisibility(View.GONE);
        } else {
            holder.addressText.setVisibility(View.VISIBLE);
            holder.addressText.setText(poi.address);
        }
        return convertView;
    }

    static class AddressViewHolder {

        TextView nameText;
        TextView addressText;
    }
}
