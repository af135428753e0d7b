/*
 * Shows POI search results as rows, each with a title and a snippet that is hidden when empty.
 * setPois stores the list by reference, and getCount, getPoi and getView read it directly. A null
 * list counts as empty.
 */
package com.mivalio.ui.setting.adapter;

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


    public MKPoisAdapter(Context context){
        this.context=context;
    }

    public List<KDPoiItem> getPois() {
        return pois;
    }

    public void setPois(List<KDPoiItem> pois) {
        this.pois = pois;
    }

    @Override
    public int getCount() {
        return pois==null?0:pois.size();
    }

    @Override
    public Object getItem(int position) {
        return getPoi(position);
    }

    public KDPoiItem getPoi(int position){
        // There is no null or range check, so this is valid only for positions below getCount.
        return pois.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.mkpoi_item, null);

            holder=new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.poiBrief);
            holder.snippetView = (TextView) view.findViewById(R.id.poiDetail);

            view.setTag(holder);

        }else{
            holder = (ViewHolder) view.getTag();
        }

        KDPoiItem poiItem = pois.get(i);
        holder.titleView.setText(poiItem.getTitle());
        // Visibility is set in both branches so that a recycled row does not carry over the
        // previous row's snippet state.
        if(TextUtils.isEmpty(poiItem.getSnippet())){
            holder.snippetView.setVisibility(View.GONE);
        }else{
            holder.snippetView.setVisibility(View.VISIBLE);
            holder.snippetView.setText(poiItem.getSnippet());
        }



        return view;
    }


    class ViewHolder{
        TextView titleView;
        TextView snippetView;

    }
}
