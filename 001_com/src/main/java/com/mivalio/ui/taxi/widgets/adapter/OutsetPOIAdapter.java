/*
 * Lists favourite addresses as pickable start points, wrapping each FavoriateAddress in an
 * OutsetEntry that carries a selected flag. The constructor and updateData build the entries the
 * same way and mark only the entry at the given default position. getView shows a current-location
 * icon on that entry and, on every other entry, a recommendation label when the address is flagged
 * as recommended.
 */
package com.mivalio.ui.taxi.widgets.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.db.greengen.FavoriateAddress;

import java.util.ArrayList;
import java.util.List;

public class OutsetPOIAdapter extends BaseAdapter {
    private List<OutsetEntry> entries;
    private LayoutInflater inflater;

    /**
     * Pairs an address with whether it is the preselected entry.
     */
    public static class OutsetEntry {
        public FavoriateAddress address;
        public boolean selected;
    }

    /**
     * A null or empty list gives an empty adapter.
     */
    public OutsetPOIAdapter(Context context, List<FavoriateAddress> dataList, int defaultSelectedPos) {
        this.inflater = LayoutInflater.from(context);
        this.entries = new ArrayList<>();
        if (dataList != null && !dataList.isEmpty()) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                OutsetEntry e = new OutsetEntry();
                e.address = dataList.get(i);
                // Only the index equal to defaultSelectedPos is selected, so -1 or a position past
                // the end leaves none selected; for example, position 1 of three addresses selects
                // only the second.
                e.selected = i == defaultSelectedPos;
                this.entries.add(e);
            }
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.entries.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing, and getView depends on this
        // check.
        if (position < 0 || position >= this.entries.size()) {
            return null;
        }
        return this.entries.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // Positions serve as ids, so an id can point to a different address after updateData.
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is built only for fresh views; recycled views bring their own holder in the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.taxi_recommend_poi_item, (ViewGroup) null, false);
            convertView.setTag(holder);
            holder.titleText = (TextView) convertView.findViewById(R.id.recommend_poi_title);
            holder.snippetText = (TextView) convertView.findViewById(R.id.recommend_poi_snippet);
            holder.curLocIcon = (ImageView) convertView.findViewById(R.id.cur_loc);
            holder.recommendText = (TextView) convertView.findViewById(R.id.rec_rec);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object tmp = getItem(position);
        // When the position has no entry, binding is skipped and the view keeps its old content.
        if (tmp != null && (tmp instanceof OutsetEntry)) {
            OutsetEntry entry = (OutsetEntry) tmp;
            String voiceAddr = entry.address.getVoiceAddr();
            // The secondary line is hidden for a null or empty voice address rather than left
            // blank.
            if (TextUtils.isEmpty(voiceAddr)) {
                holder.snippetText.setVisibility(View.GONE);
            } else {
                holder.snippetText.setText(voiceAddr);
                holder.snippetText.setVisibility(View.VISIBLE);
            }
            String mainAddr = entry.address.getMainAddr();
            holder.titleText.setText(mainAddr);
            // The selected entry shows the location icon and never the recommendation label.
            if (entry.selected) {
                holder.curLocIcon.setVisibility(View.VISIBLE);
                holder.recommendText.setVisibility(View.GONE);
            } else {
                holder.curLocIcon.setVisibility(View.GONE);
                // A null recommendation flag counts as not recommended.
                if (entry.address.getRecommond() == null || !entry.address.getRecommond().booleanValue()) {
                    holder.recommendText.setVisibility(View.GONE);
                } else {
                    holder.recommendText.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Rebuilds all entries in place with the same rule as the constructor, then notifies the list
     * so it redraws.
     */
    public void updateData(List<FavoriateAddress> dataList, int defaultSelectedPos) {
        this.entries.clear();
        if (dataList != null && !dataList.isEmpty()) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                OutsetEntry e = new OutsetEntry();
                e.address = dataList.get(i);
                e.selected = i == defaultSelectedPos;
                this.entries.add(e);
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView curLocIcon;
        TextView recommendText;
        TextView snippetText;
        TextView titleText;

        ViewHolder() {
        }
    }
}
