/*
 * Shows special-car trip records in the same record_item_new layout as RecordListAdapterNew and
 * reuses that class's VoiceViewBinder for voice clips. setData records the first finished and the
 * first unfinished position, so bindItem can place a group title on only those rows. It differs in
 * starting with an empty list, showing the yue badge for order type 2, and having no separator
 * line in its holder.
 */
package com.mivalio.ui.taxi.widgets.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.SpecialCarRecordListBean;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.TimeUtils;

import java.util.ArrayList;

public class RecordListAdapterSpecialCar extends BaseAdapter {
    private Context context;
    private RecordListAdapterNew.VoiceViewBinder voiceViewBinder = null;
    /**
     * Starts empty, so getCount works before setData is called; setData replaces it with the
     * caller's list.
     */
    private ArrayList<SpecialCarRecordListBean> records = new ArrayList<>();
    /**
     * First unfinished and first finished positions found by setData; each stays -1 until one is
     * found.
     */
    private int unfinishedIndex = -1;
    private int finishedIndex = -1;

    /**
     * Same widgets as the other record adapter's holder, without the separator line.
     */
    class ViewHolder {
        TextView evalText;
        TextView fromText;
        ImageView playButton;
        RelativeLayout titleLayout;
        TextView titleText;
        TextView timeText;
        TextView toText;
        TextView yueText;
        RelativeLayout voiceContainer;

        ViewHolder() {
        }
    }

    public RecordListAdapterSpecialCar(Context context) {
        this.context = context;
    }

    /**
     * Uses the same two scans as RecordListAdapterNew: the first stops at the first finished
     * record, and the second returns at the first unfinished one. For example, [finished,
     * unfinished] gives finishedIndex 0 and unfinishedIndex 1. The list must be non-null because
     * its size is read right away.
     */
    public void setData(ArrayList<SpecialCarRecordListBean> arrayList) {
        this.records = arrayList;
        for (int i = 0; i < this.records.size(); i++) {
            if (this.records.get(i).isOrderFinished()) {
                this.finishedIndex = i;
                break;
            }
        }
        for (int i = 0; i < this.records.size(); i++) {
            if (!this.records.get(i).isOrderFinished()) {
                this.unfinishedIndex = i;
                return;
            }
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // No null check is needed while setData is given a list, since the field starts as an
        // empty list.
        return this.records.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.record_item_new, (ViewGroup) null);
            holder = new ViewHolder();
            holder.yueText = (TextView) convertView.findViewById(R.id.img_yue);
            holder.fromText = (TextView) convertView.findViewById(R.id.from);
            holder.toText = (TextView) convertView.findViewById(R.id.to);
            holder.voiceContainer = (RelativeLayout) convertView.findViewById(R.id.container_playvoice);
            holder.playButton = (ImageView) convertView.findViewById(R.id.img_playbtn);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.evalText = (TextView) convertView.findViewById(R.id.eval);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.record_title_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.record_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every call rebinds the row, so recycled views get fresh visibility states.
        bindItem(position, holder);
        return convertView;
    }

    private void bindItem(int position, ViewHolder holder) {
        // Positions outside the list leave the view unchanged.
        if (position >= 0 && position < this.records.size()) {
            SpecialCarRecordListBean item = this.records.get(position);
            PLog.logDebug("morning", "setDataItem is called and positon is ===" + position);
            holder.fromText.setText(item.getFrom());
            // Here the yue badge goes with order type 2, not type 1 as in RecordListAdapterNew.
            if (item.getOrdertype() == 2) {
                holder.yueText.setVisibility(View.VISIBLE);
            } else {
                holder.yueText.setVisibility(View.GONE);
            }
            String sndPath = item.getSndPath();
            PLog.logDebug("morning", "sndUrl is ===" + sndPath + item.getTo());
            // A null or empty sound path shows the destination text. Otherwise the voice container
            // replaces it, and playback is left to the binder if one is set.
            if (TextUtils.isEmpty(sndPath)) {
                holder.toText.setVisibility(View.VISIBLE);
                holder.voiceContainer.setVisibility(View.GONE);
                holder.toText.setText(item.getTo());
            } else {
                holder.voiceContainer.setVisibility(View.VISIBLE);
                if (this.voiceViewBinder != null) {
                    this.voiceViewBinder.bindVoicePlayer(position, holder.voiceContainer, holder.playButton, sndPath);
                }
                holder.toText.setVisibility(View.GONE);
            }
            holder.evalText.setText(item.getOrderStatsuDesc());
            // The finished flag chooses both the status colour and which group-title rule applies
            // below.
            holder.evalText.setTextColor(item.isOrderFinished() ? this.context.getResources().getColor(R.color.status_finish) : this.context.getResources().getColor(R.color.status_unfinish));
            // The title shows only on the first row of each group, and all other rows hide it, so
            // a recycled title row does not carry its heading over.
            if (item.isOrderFinished()) {
                if (this.finishedIndex != -1 && this.finishedIndex == position) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.titleText.setText(R.string.record_list_order_status_finish);
                } else {
                    holder.titleLayout.setVisibility(View.GONE);
                }
            } else if (this.unfinishedIndex != -1 && this.unfinishedIndex == position) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.titleText.setText(R.string.record_list_order_status_unfinish);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            // The adjusted time is computed once and used for both the date and the hour-minute
            // parts, joined with two spaces.
            long bargainTime = item.getOrderbargintime() - TimeUtils.getTimeZoneOffset();
            String tmpDate = TimeUtils.formatDate(bargainTime, this.context);
            String time = TimeUtils.formatHourMinute(bargainTime);
            holder.timeText.setText(tmpDate + "  " + time);
        }
    }

    /**
     * Takes the binder type declared by RecordListAdapterNew, so one implementation can serve both
     * adapters.
     */
    public void setVoiceViewBinder(RecordListAdapterNew.VoiceViewBinder voiceViewBinder) {
        this.voiceViewBinder = voiceViewBinder;
    }
}
