/*
 * Renders one payment channel row, with an icon, a name, optional activity text and a check box,
 * from a PaymentChannelEntry defined in KuadiPaymentChannelItem. The checked, unchecked and toggle
 * methods change the check state and the check box's button drawable together: the select icon
 * when checked, a transparent color when not.
 */
package com.mivalio.ui.drive.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.common.widgets.KuadiPaymentChannelItem;

/**
 * 功能：payment channel item view 布局
 * 备注：
 * 类似 com.mivalio.ui.common.widgets.KuadiPaymentChannelItem
 */

public class DrivePaymentChannelItem extends FrameLayout {

    private LinearLayout rootLayout;
    private ImageView channelIcon;
    private TextView channelName;
    private TextView channelActivity;
    private CheckBox checkBox;
    /**
     * The last entry passed in, which getPaymentChannelEntry returns; it may be null.
     */
    private KuadiPaymentChannelItem.PaymentChannelEntry entry;


    public DrivePaymentChannelItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DrivePaymentChannelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrivePaymentChannelItem(Context context) {
        super(context);
        initView(context);
    }

    /**
     * All three constructors run this, so the child views exist however the item is created.
     */
    private void initView(Context context) {
        // With attachToRoot true, inflate returns this FrameLayout itself, so the lookups below
        // search this view's new children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.drive_payment_channel_item, this, true);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.payment_channel_root);
        channelIcon = (ImageView) rootView.findViewById(R.id.channel_icon);
        channelName = (TextView) rootView.findViewById(R.id.channel_name);
        channelActivity = (TextView) rootView.findViewById(R.id.channel_activity);
        checkBox = (CheckBox) rootView.findViewById(R.id.channel_checked);

    }

    /**
     * A null entry is stored, but the icon, name and activity views keep showing their previous
     * content.
     */
    public void setKuaidiPaymentChannelEntry(KuadiPaymentChannelItem.PaymentChannelEntry entry) {
        this.entry = entry;
        if (this.entry != null) {
            channelIcon.setImageResource(entry.iconRes);
            channelName.setText(entry.name);
            // An empty activity text leaves the label's text and visibility unchanged from before.
            if (!TextUtils.isEmpty(entry.activityText)) {
                channelActivity.setText(entry.activityText);
                channelActivity.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setKuadiPaymentChannelChecked() {
        checkBox.setChecked(true);
        checkBox.setButtonDrawable(R.drawable.pay_icon_select);
    }

    public void setKuadiPaymentChannelUnchecked() {
        checkBox.setChecked(false);
        checkBox.setButtonDrawable(R.color.transparent);
    }

    public boolean isKuadiPaymentChannelChecked() {
        return checkBox.isChecked();
    }

    /**
     * Flips the check state, updates the button drawable to match, and returns the new state.
     * Example: an unchecked item becomes checked, shows the select icon and returns true.
     */
    public boolean toggleKuadiPaymentChannelChecked() {
        checkBox.setChecked(!checkBox.isChecked());
        if (checkBox.isChecked()) {
            checkBox.setButtonDrawable(R.drawable.pay_icon_select);
        } else {
            checkBox.setButtonDrawable(R.color.transparent);
        }
        return checkBox.isChecked();
    }

    public KuadiPaymentChannelItem.PaymentChannelEntry getPaymentChannelEntry() {
        return entry;
    }

    /**
     * Adds nothing to FrameLayout's own measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
