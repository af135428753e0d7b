/*
 * Lists point-of-interest search results, showing each item's title and, when there is one, its
 * snippet as a second line. The results are set as a whole list through setPois; the adapter reads
 * them but never changes them.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;

import java.util.List;

public class MKPoisAdapter extends BaseAdapter {

    private Context context;
    private List<KDPoiItem> pois;

    public MKPoisAdapter(Context context) {
        this.context = context;
    }

    public List<KDPoiItem> getPois() {
        return pois;
    }

    public void setPois(List<KDPoiItem> pois) {
        // Doesn't notify; the caller refreshes the list after setting results.
        this.pois = pois;
    }

    @Override
    public int getCount() {
        // Before any results are set, the list is null and reports no rows.
        return this.pois == null ? 0 : this.pois.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getPoi(position);
    }

    public KDPoiItem getPoi(int position) {
        return this.pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.mkpoi_item, null);
            holder = new PoiViewHolder();

            holder.briefText = (TextView) convertView.findViewById(R.id.poiBrief);
            holder.detailText = (TextView) convertView.findViewById(R.id.poiDetail);
            convertView.setTag(holder);
        } else {
            holder = (PoiViewHolder) convertView.getTag();
        }

        KDPoiItem poi = this.pois.get(position);

        String brief = poi.getTitle();
        holder.briefText.setText(brief);
        String detail = poi.getSnippet();
        // An empty or null snippet hides the detail line. The else branch sets VISIBLE again,
        // because a recycled row may have been hidden by an earlier item.
        if(TextUtils.isEmpty(detail)) {
          holder.detailText.setVisibility(View.GONE);
        }else {
            holder.detailText.setVisibility(View.VISIBLE);
            holder.detailText.setText(detail);
        }

        return convertView;
    }

    static class PoiViewHolder {

        TextView briefText;
        TextView detailText;
    }
}
