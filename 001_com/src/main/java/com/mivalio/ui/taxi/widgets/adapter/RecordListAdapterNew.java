/*
 * Shows trip records, each row giving the start, the destination as text or as a playable voice
 * clip, status text coloured by whether the order is finished, and a formatted time. setData
 * records the first finished and the first unfinished index, so bindItem can show a group title
 * above only those rows. Wiring up playback is left to an optional VoiceViewBinder supplied by the
 * owner.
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
import com.mivalio.biz.domain.TaxiRecordListBean;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.TimeUtils;

import java.util.ArrayList;

public class RecordListAdapterNew extends BaseAdapter {
    private Context context;
    private ArrayList<TaxiRecordListBean> records;
    private VoiceViewBinder voiceViewBinder = null;
    /**
     * Index of the first unfinished and the first finished record found by setData; each stays -1
     * until setData finds one.
     */
    private int unfinishedIndex = -1;
    private int finishedIndex = -1;

    /**
     * Lets the owner attach a player to a row's voice container; the position and sound path tell
     * it which clip that row shows.
     */
    public interface VoiceViewBinder {
        void bindVoicePlayer(int position, View voiceView, ImageView playButton, String url);
    }

    class ViewHolder {
        TextView evalText;
        TextView fromText;
        ImageView playButton;
        RelativeLayout titleLayout;
        TextView titleText;
        TextView timeText;
        TextView toText;
        /**
         * Starts as null, so the show and hide helpers below check it before use.
         */
        View spaceLine = null;
        TextView yueText;
        RelativeLayout voiceContainer;

        ViewHolder() {
        }

        public void showSpaceLine() {
            if (this.spaceLine != null) {
                this.spaceLine.setVisibility(View.VISIBLE);
            }
        }

        public void hideSpaceLine() {
            if (this.spaceLine != null) {
                this.spaceLine.setVisibility(View.GONE);
            }
        }
    }

    public RecordListAdapterNew(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list, which must be non-null because its size is read at once, then scans
     * it twice. The first loop stops at the first finished record, and the second returns at the
     * first unfinished one. For records [unfinished, finished, finished], unfinishedIndex becomes
     * 0 and finishedIndex becomes 1.
     */
    public void setData(ArrayList<TaxiRecordListBean> arrayList) {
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
        // Before setData the count is zero.
        return this.records == null ? 0 : this.records.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        // Items and ids are not exposed through the adapter; rows are bound from the records list
        // by position.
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
            holder.spaceLine = convertView.findViewById(R.id.spaceLine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Fresh and recycled views are both rebound, so every visibility below is set on each
        // call.
        bindItem(position, holder);
        return convertView;
    }

    private void bindItem(int position, ViewHolder holder) {
        // Positions outside the list leave the view as it was.
        if (position >= 0 && position < this.records.size()) {
            TaxiRecordListBean item = this.records.get(position);
            PLog.logDebug("morning", "setDataItem is called and positon is ===" + position);
            holder.fromText.setText(item.getFrom());
            // Order type 1 shows the yue badge, and every other type hides it.
            if (item.getOrdertype() == 1) {
                holder.yueText.setVisibility(View.VISIBLE);
            } else {
                holder.yueText.setVisibility(View.GONE);
            }
            String sndPath = item.getSndPath();
            PLog.logDebug("morning", "sndUrl is ===" + sndPath + item.getTo());
            // Without a sound path, the destination shows as text together with the separator
            // line. With one, the voice container replaces both, and the binder, if set, hooks up
            // playback for this position.
            if (TextUtils.isEmpty(sndPath)) {
                holder.toText.setVisibility(View.VISIBLE);
                holder.showSpaceLine();
                holder.voiceContainer.setVisibility(View.GONE);
                holder.toText.setText(item.getTo());
            } else {
                holder.voiceContainer.setVisibility(View.VISIBLE);
                if (this.voiceViewBinder != null) {
                    this.voiceViewBinder.bindVoicePlayer(position, holder.voiceContainer, holder.playButton, sndPath);
                }
                holder.toText.setVisibility(View.GONE);
                holder.hideSpaceLine();
            }
            holder.evalText.setText(item.getOrderStatsuDesc());
            // The status colour follows the same finished flag that decides the group title below.
            holder.evalText.setTextColor(item.isOrderFinished() ? this.context.getResources().getColor(R.color.status_finish) : this.context.getResources().getColor(R.color.status_unfinish));
            // A title appears only on the row whose index equals the first index of its own group,
            // so each group heading shows once. Every other row hides the title layout, so a
            // recycled row does not carry a heading over.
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
            // The TimeUtils offset is subtracted once, and the same adjusted value feeds both the
            // date text and the hour-minute text, which are joined with two spaces.
            long bargainTime = item.getOrderbargintime() - TimeUtils.getTimeZoneOffset();
            String tmpDate = TimeUtils.formatDate(bargainTime, this.context);
            String time = TimeUtils.formatHourMinute(bargainTime);
            holder.timeText.setText(tmpDate + "  " + time);
        }
    }

    /**
     * May be set after rows are shown; it is consulted only while binding rows that have a sound
     * path.
     */
    public void setVoiceViewBinder(VoiceViewBinder voiceViewBinder) {
        this.voiceViewBinder = voiceViewBinder;
    }
}
