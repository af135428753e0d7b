/*
 * Fills a vertical linear layout with payment channels, each showing a name and a check icon.
 * checkedStates runs parallel to pays, with one flag per channel. setPays checks the first
 * channel, and selectPosition moves the check to one chosen index. getView inflates a row only
 * when the layout passes no recycled view, then binds the name and the check image from those
 * flags.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.DriverUser;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.view.linearverticalview.LinearVerticalAdapter;

import java.util.ArrayList;
import java.util.List;

public class PayChannelsAdapter extends LinearVerticalAdapter {

    private Context context;
    private List<DriverUser.Pay> pays;
    private List<Boolean> checkedStates;

    public PayChannelsAdapter(Context context) {
        this.context = context;
    }

    public void setPays(final List<DriverUser.Pay> pays) {
        this.pays = pays;
        // Rebuilt on every call, so earlier selections are lost. Three channels give [true, false,
        // false], and null pays give an empty list with a count of 0.
        this.checkedStates = new ArrayList<Boolean>();
        if (pays != null) {
            for (int i = 0; i < pays.size(); i++) {

                if(i == 0) this.checkedStates.add(true);
                else this.checkedStates.add(false);
            }
        }
    }

    public void selectPosition(int index){

        // Leaves only the given index checked, or none if it is out of range. It requires setPays
        // to have been called with a non-null list, and it doesn't redraw any rows itself.
        for (int i = 0; i < pays.size(); i++) {

            if(i == index) this.checkedStates.set(i, true);
            else {this.checkedStates.set(i,false);}
        }
    }

    @Override
    public int getCount() {
        return pays == null ? 0 : pays.size();
    }

    @Override
    public Object getItem(int position) {
        return getPay(position);
    }

    public DriverUser.Pay getPay(int position) {
        return pays.get(position);
    }

    @Override
    public View getView(boolean recycled, View convertView, int position) {
        // When recycled is true, convertView is reused as passed in; otherwise a fresh row is
        // inflated.
        if (!recycled) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_channel_item, null);
        }

        ImageView check = ViewUtils.findView(convertView, R.id.check_icon);
        TextView channelName = ViewUtils.findView(convertView, R.id.channel_name);
        TextView channelDetail = ViewUtils.findView(convertView, R.id.channel_detail_sub);



        String pname = pays.get(position).getPname();
        channelName.setText(pname);

        // The image is set in both branches, so a reused row never keeps the previous channel's
        // check state.
        if (checkedStates.get(position)) {
            check.setImageResource(R.drawable.check_on);
        } else {
            check.setImageResource(R.drawable.check_off);
        }

        return convertView;
    }

    @Override
    public LinearLayout.LayoutParams getLayoutParams(int position) {
        // Every row spans the container's width and wraps its content in height.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
