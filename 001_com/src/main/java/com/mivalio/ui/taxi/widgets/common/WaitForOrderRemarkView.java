/*
 * A selectable remark chip. setup inflates the remark layout into this view and sizes it to half
 * the parent's width. It also picks a starting status from the bean and paints it. A tap on the
 * inner root layout toggles between checked and enabled, sends a tracking event, repaints through
 * refreshState and reports the new checked flag to the listener. setStatus lets callers force a
 * status. refreshState and onClick use views that only setup looks up, so setup has to run first.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.taxi.fragments.RemarkFragment;

public class WaitForOrderRemarkView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private int width;
    private TextView remarkText;
    private ImageView checkBox;
    private RemarkFragment.RemarkBean remarkBean;
    private Status remarkStatus;
    private LinearLayout rootLayout;
    private RemarkViewCheckChangeListener checkChangeListener;

    public WaitForOrderRemarkView(Context context) {
        this(context, null);
    }

    public WaitForOrderRemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Must run before setStatus, refreshState or a tap, because this is where remarkText, checkBox
     * and rootLayout are looked up; until then getCheckBox returns null.
     */
    public void setup(int parentWidth, RemarkFragment.RemarkBean bean, RemarkViewCheckChangeListener listener) {
        this.width = parentWidth;
        this.remarkBean = bean;
        this.checkChangeListener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.remark_view, this);
        remarkText = (TextView) view.findViewById(R.id.remark_text);
        checkBox = (ImageView) view.findViewById(R.id.remark_check_box);
        rootLayout = (LinearLayout) view.findViewById(R.id.root_mark_view);
        PLog.logDebug("morning", "宽度为" + (parentWidth / 2));

        // Half the parent width less one pixel: a parentWidth of 720 gives 359 px, so two chips
        // take 718 px of one row.
        LayoutParams params = new LayoutParams(width / 2 - 1, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        rootLayout.setClickable(true);
        rootLayout.setOnClickListener(this);
        remarkText.setText(remarkBean.getRemark());
        // Selected takes priority, so a bean that is both selected and not enabled still starts
        // checked.
        if (remarkBean.isSelected()) {
            remarkStatus = Status.BUTTON_CHECKED;
        } else if (remarkBean.isEnable()) {
            remarkStatus = Status.BUTTON_ENABLE;
        } else {
            remarkStatus = Status.BUTTON_DISABLE;
        }
        refreshState();
    }

    @Override
    public void onClick(View v) {
        if (v == rootLayout) {
            PLog.logDebug("morning", "onlick is called" + remarkStatus);
            // From BUTTON_DISABLE neither branch runs, so the status stays and the listener still
            // gets false; refreshState normally makes a disabled root unclickable, so taps do not
            // reach this.
            boolean checked = false;
            if (remarkStatus == Status.BUTTON_CHECKED) {
                remarkStatus = Status.BUTTON_ENABLE;
                KDUTManager.sendEvent("TFe");
            } else if (remarkStatus == Status.BUTTON_ENABLE) {
                KDUTManager.sendEvent("TFd");
                remarkStatus = Status.BUTTON_CHECKED;
                checked = true;
            }
            refreshState();
            if (checkChangeListener != null) {
                checkChangeListener.onCheckChanged(checked, this);
            }
        }
    }

    public ImageView getCheckBox() {
        return checkBox;
    }

    public String getRemarkString() {
        return remarkBean.getRemark();
    }

    public Status getRemarkStatus() {
        return remarkStatus;
    }

    public void setStatus(Status status) {
        this.remarkStatus = status;
        refreshState();
    }

    /**
     * Maps the status to the check-box drawable, the text colour and clickability; a null status
     * matches no branch and leaves the views as they were.
     */
    public void refreshState() {
        if (remarkStatus == Status.BUTTON_CHECKED) {
            checkBox.setBackgroundResource(R.drawable.mark_normal_selected);
            remarkText.setTextColor(getResources().getColor(R.color.wait_for_order_accepted_seconds));
            rootLayout.setClickable(true);
        } else if (remarkStatus == Status.BUTTON_ENABLE) {
            checkBox.setBackgroundResource(R.drawable.mark_normal);
            remarkText.setTextColor(getResources().getColor(R.color.wait_for_order_accepted_info_sended));
            rootLayout.setClickable(true);
        } else if (remarkStatus == Status.BUTTON_DISABLE) {
            checkBox.setBackgroundResource(R.drawable.mark_disable);
            remarkText.setTextColor(getResources().getColor(R.color.remark_disable));
            rootLayout.setClickable(false);
        }
    }

    /**
     * isChecked is true only on the enabled-to-checked transition; unchecking and a tap on a
     * disabled chip both report false.
     */
    public static interface RemarkViewCheckChangeListener {
        public void onCheckChanged(boolean isChecked, WaitForOrderRemarkView view);
    }
}
