/*
 * A bottom-bar item for the waiting-for-order screen that shows text, an optional icon and a
 * progress spinner, styled by one of three states. bindViewInfo applies a SingleViewInfo: its
 * visibility always, and unless that is INVISIBLE, a background and text colour chosen by its
 * status, then its text and spinner. setText and setDisabledText apply the checked and enabled
 * styles directly and leave the stored SingleViewInfo unchanged.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.SingleViewInfo;
import com.mivalio.bridge.log.PLog;

public class WaitForOrderBottomSingleView extends LinearLayout {
    private LinearLayout rootLayout;
    private TextView textView;
    private ImageView iconView;
    private Context context;
    private ProgressBar progressBar;

    public WaitForOrderBottomSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's views to this item.
        View view = layoutInflater.inflate(R.layout.wait_for_order_bottom_single_view, this);
        rootLayout = (LinearLayout) view.findViewById(R.id.rootview);
        textView = (TextView) view.findViewById(R.id.single_text);
        iconView = (ImageView) view.findViewById(R.id.img_icon);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    private SingleViewInfo viewInfo;

    /**
     * bindViewInfo compares SingleViewInfo.status with these nested constants, not with the
     * package-level Status.
     */
    public enum Status {
        BUTTON_CHECKED,
        BUTTON_ENABLE,
        BUTTON_DISABLE
    }


    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    public void hideIcon() {
        iconView.setVisibility(GONE);
    }

    public void bindViewInfo(SingleViewInfo info) {
        this.viewInfo = info;

        // Both branches apply the visibility. INVISIBLE skips the restyle, text and spinner,
        // leaving earlier content, while GONE still restyles.
        if (this.viewInfo.visibility == View.INVISIBLE) {
            setVisibility(viewInfo.visibility);
        } else {
            setVisibility(viewInfo.visibility);
            if (this.viewInfo.status == Status.BUTTON_CHECKED) {
                PLog.debug("morning", "Status.BUTTON_CHECKED");
                rootLayout.setBackgroundResource(R.drawable.wait_for_order_botton_single_view_pressed);
                textView.setTextColor(context.getResources().getColor(R.color.wait_for_order_top_transfer_taxi_left_center_text));
            } else if (this.viewInfo.status == Status.BUTTON_ENABLE) {
                PLog.debug("morning", "Status.BUTTON_ENABLE");
                rootLayout.setBackgroundResource(R.drawable.wait_for_order_botton_single_view_nomal);
                textView.setTextColor(context.getResources().getColor(R.color.wait_for_order_bottom_single_view_enable_color));
            } else if (this.viewInfo.status == Status.BUTTON_DISABLE) {
                PLog.debug("morning", "Status.BUTTON_DISABLE");
                rootLayout.setBackgroundResource(R.drawable.wait_for_order_botton_single_view_nomal);
                textView.setTextColor(context.getResources().getColor(R.color.wait_for_order_top_transfer_taxi_hide_text));
            }
            textView.setText(this.viewInfo.text);

            // A true showProgress shows the spinner, and any other value hides it, so each bind
            // sets the spinner afresh.
            if (info.showProgress) {
                showProgress();
            } else {
                hideProgress();
            }
        }
    }

    /**
     * Returns the last bound info; it does not reflect later setText or setDisabledText calls.
     */
    public SingleViewInfo getViewInfo() {
        return viewInfo;
    }


    /**
     * Same background and colour as BUTTON_CHECKED, applied without changing viewInfo.
     */
    public void setText(int tips) {
        textView.setText(tips);
        rootLayout.setBackgroundResource(R.drawable.wait_for_order_botton_single_view_pressed);
        textView.setTextColor(context.getResources().getColor(R.color.wait_for_order_top_transfer_taxi_left_center_text));
    }

    /**
     * Despite the name, this uses the BUTTON_ENABLE style, not the BUTTON_DISABLE colour.
     */
    public void setDisabledText(int tips) {
        textView.setText(tips);
        rootLayout.setBackgroundResource(R.drawable.wait_for_order_botton_single_view_nomal);
        textView.setTextColor(context.getResources().getColor(R.color.wait_for_order_bottom_single_view_enable_color));
    }

    public String getText() {
        return textView.getText().toString();
    }

    /**
     * Returns the inflated root layout, which is the view whose background the state changes.
     */
    public LinearLayout getTopView() {
        return rootLayout;
    }

    public interface TopPannelOrderTypeTransferCallBack {
    }
}
