/*
 * Row view for one payment channel. Each constructor inflates the row layout into this frame and
 * caches its icon, name, activity text and check box views. Binding an entry copies the entry's
 * icon resource and name into those views. It shows the activity text only when that text is
 * non-empty and hides the view otherwise. The checked state lives only in the check box, which the
 * set, uncheck and toggle methods change.
 */
package com.mivalio.ui.common.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

/**
 * 支付渠道控件
 * 
 * 
 */
public class KuadiPaymentChannelItem extends FrameLayout {

	private PaymentChannelEntry entry;
	private ImageView iconView;
	private TextView nameView;
	private TextView activityView;
	private CheckBox checkBox;
	
    /**
     * Plain data holder; this view reads iconRes, name and activityText but not channelCode.
     */
    public static class PaymentChannelEntry {
        public int channelCode;
        public String name;
        public int iconRes;

        public String activityText;      // 可能渠道没有
    }

    public KuadiPaymentChannelItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public KuadiPaymentChannelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KuadiPaymentChannelItem(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, the inflated views become children of this frame and the
        // returned root is this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.kuaidi_payment_channel_item, this, true);
        iconView = (ImageView) rootView.findViewById(R.id.channel_icon);
        nameView = (TextView) rootView.findViewById(R.id.channel_name);
        activityView = (TextView) rootView.findViewById(R.id.channel_activity);
        checkBox = (CheckBox) rootView.findViewById(R.id.channel_checked);
    }

    public void setKuaidiPaymentChannelEntry(PaymentChannelEntry channelEntry) {
        entry = channelEntry;
        // A null entry is stored, but the previously shown icon, name and activity text stay on
        // screen.
        if (entry != null) {
            iconView.setImageResource(entry.iconRes);
            nameView.setText(entry.name);
            // Null or empty activity text hides the activity view, so rows without a promotion
            // show no gap.
            if (!TextUtils.isEmpty(entry.activityText)) {
                activityView.setText(entry.activityText);
                activityView.setVisibility(View.VISIBLE);
            } else {
                activityView.setVisibility(View.GONE);
            }
        }
    }

    public void setKuadiPaymentChannelChecked() {
        checkBox.setChecked(true);
    }

    public void uncheck() {
        checkBox.setChecked(false);
    }

    public boolean isKuadiPaymentChannelChecked() {
        return checkBox.isChecked();
    }

    /**
     * Flips the check box and returns the new state, e.g. an unchecked box becomes checked and
     * true is returned.
     */
    public boolean toggle() {
        checkBox.setChecked(!checkBox.isChecked());
        return checkBox.isChecked();
    }

    /**
     * Null until an entry is bound, or after binding null.
     */
    public PaymentChannelEntry getPaymentChannelEntry() {
        return entry;
    }

}
