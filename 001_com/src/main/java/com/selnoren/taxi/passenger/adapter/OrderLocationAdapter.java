/*
 * Drives an address picker that switches between two lists: collected (favorite) addresses and
 * search results. mode decides which list getCount, getItem and getView read. Each mutator
 * notifies only when it changes the list on screen. In collected mode, a row's star icon carries
 * its row index as a tag. A tap flips the address's weight, moves it within collectedList so that
 * starred entries stay at the front, redraws the list and reports the change to the listener.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;

import java.util.ArrayList;
import java.util.List;

public class OrderLocationAdapter extends BaseAdapter implements OnClickListener {

    /**
     * mode starts at 0, which is neither constant; any mode other than TYPE_COLLECTED reads
     * searchList.
     */
    public final static int TYPE_COLLECTED = 1;
    public final static int TYPE_SEARCH = 2;

    private LayoutInflater inflater;
    private List<AccountFavoriateAddress> collectedList;
    private List<AccountFavoriateAddress> searchList;
    private int mode;
    private OnLocationCollectedListener listener;

    public OrderLocationAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.collectedList = new ArrayList<AccountFavoriateAddress>();
        this.searchList = new ArrayList<AccountFavoriateAddress>();
    }

    public void setMode(int mode) {
        // Doesn't notify, unlike switchMode, so it suits setting the mode before any data is
        // shown.
        this.mode = mode;
    }

    public void switchMode(int mode) {
        setMode(mode);
        notifyDataSetChanged();
    }

    public void setCollected(AccountFavoriateAddress[] poiResults) {

        // Replaces the collected entries with the array's contents and redraws only if that list
        // is on screen.
        collectedList.clear();
        for (int i = 0; i < poiResults.length; i++) {
            collectedList.add(poiResults[i]);
        }
        if (mode == TYPE_COLLECTED) {
            notifyDataSetChanged();
        }

    }

    public void setSearched(AccountFavoriateAddress[] poiResults) {

        searchList.clear();
        for (int i = 0; i < poiResults.length; i++) {
            searchList.add(poiResults[i]);
        }
        if (mode == TYPE_SEARCH) {
            notifyDataSetChanged();
        }

    }

    public void clearSearched() {

        searchList.clear();
        if (mode == TYPE_SEARCH) {
            notifyDataSetChanged();
        }
    }

    public void appendCollected(AccountFavoriateAddress[] poiResults) {

        // Adds to the end of the current collected entries without clearing them first.
        for (int i = 0; i < poiResults.length; i++) {
            collectedList.add(poiResults[i]);
        }
        if (mode == TYPE_COLLECTED) {
            notifyDataSetChanged();
        }
    }

    public void appendSearched(AccountFavoriateAddress[] poiResults) {
        for (int i = 0; i < poiResults.length; i++) {
            searchList.add(poiResults[i]);
        }
        if (mode == TYPE_SEARCH) {
            notifyDataSetChanged();
        }
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int getCount() {
        return mode == TYPE_COLLECTED ? collectedList.size() : searchList.size();
    }

    @Override
    public Object getItem(int position) {
        return mode == TYPE_COLLECTED ? collectedList.get(position) : searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LocationViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.location_item, parent, false);
            holder = new LocationViewHolder();
            holder.titleText = ((TextView) convertView.findViewById(R.id.location_title));
            holder.descriptionText = ((TextView) convertView.findViewById(R.id.location_description));
            holder.collectedIcon = ((ImageView) convertView.findViewById(R.id.location_collected));
            holder.typeIcon = ((ImageView) convertView.findViewById(R.id.location_type));
            convertView.setTag(holder);
        } else {
            holder = (LocationViewHolder) convertView.getTag();
        }

        String title = null;
        String description = null;
        if (mode == TYPE_COLLECTED) {
            AccountFavoriateAddress item = collectedList.get(position);
            title = item.getMainAddress();
            description = item.getViceAddress();
            holder.typeIcon.setImageResource(R.drawable.address_icon_history);
            // The row index is stored on the star icon so that onClick can find the address in
            // collectedList.
            holder.collectedIcon.setTag(position);
            holder.descriptionText.setVisibility(View.GONE);
            // Weight 1 marks a starred address and weight 0 an unstarred one; toggleCollected
            // relies on the same values.
            if (item.getWeight() == 1) {
                holder.collectedIcon.setImageResource(R.drawable.address_icon_collect_sel);
            } else {
                holder.collectedIcon.setImageResource(R.drawable.address_icon_collect_unsel);
            }
            holder.collectedIcon.setVisibility(View.VISIBLE);
        } else {
            AccountFavoriateAddress item = searchList.get(position);
            title = item.getMainAddress();
            description = item.getViceAddress();
            holder.typeIcon.setImageResource(R.drawable.address_icon_history);
            holder.collectedIcon.setTag(position);
            // This second setImageResource replaces the one just above, so search rows show the
            // search icon.
            holder.typeIcon.setImageResource(R.drawable.icon_search);
            holder.descriptionText.setVisibility(View.VISIBLE);
            // The star is hidden in search mode, so star taps only come from collected rows, which
            // matches onClick reading collectedList.
            holder.collectedIcon.setVisibility(View.GONE);
        }

        holder.titleText.setText(title);
        holder.descriptionText.setText(description);
        holder.collectedIcon.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            // The item is fetched before toggleCollected moves it, so the listener receives the
            // tapped address at its old index, even though it now sits somewhere else.
            int position = (Integer) v.getTag();
            AccountFavoriateAddress item = collectedList.get(position);
            toggleCollected(position);
            notifyDataSetChanged();
            listener.onLocationCollected(position, (ImageView) v, item);
        }

    }

    /**
     * Starring sets weight 1 and moves the entry to index 0, shifting the entries above it down by
     * one: [A1,B0,C0] with index 2 gives [C1,A1,B0]. Unstarring sets weight 0 and slides the
     * starred entries that follow it up by one, then puts it after them: [A1,B1,C0] with index 0
     * gives [B1,A0,C0]. The last entry is only re-weighted when unstarred.
     */
    private void toggleCollected(int index){

        if(collectedList != null){

            AccountFavoriateAddress af = collectedList.get(index);
            if( af.getWeight() == 0){
                af.setWeight(1);
                if(index >0){
                    int i=index -1;
                    while(i>=0 ){
                        // Walks downward from index-1 so that each entry is copied before its slot
                        // is overwritten; slot 0 is then free for the starred entry.
                        collectedList.set(i + 1, collectedList.get(i));
                        i--;
                    }

                    collectedList.set(0,af);
                }
            }else {
                af.setWeight(0);
                int size = collectedList.size();
                if(index < (size - 1)){

                    int i=index+1;
                    // Stops at the first unstarred entry or at the end of the list; i-1 is then
                    // the slot just after the last starred entry.
                    while((i < size ) &&  ( collectedList.get(i).getWeight() == 1)){
                        collectedList.set(i-1,collectedList.get(i));
                        i++;
                    }
                    collectedList.set(i-1,af);

                }
            }
        }

    }

    public void setOnLocationCollectedListener(
            OnLocationCollectedListener onLocationCollectedListener) {
        // Without a listener, star taps are ignored entirely: no toggle and no redraw.
        this.listener = onLocationCollectedListener;
    }

    public interface OnLocationCollectedListener {

        public void onLocationCollected(int idx, ImageView view, AccountFavoriateAddress item);
    }

    public static class LocationViewHolder {
        TextView titleText;
        TextView descriptionText;
        ImageView collectedIcon;
        ImageView typeIcon;
        int position;
    }
}
