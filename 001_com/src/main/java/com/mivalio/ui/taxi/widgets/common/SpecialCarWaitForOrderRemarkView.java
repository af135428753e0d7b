/*
 * A tappable remark tag, made of a check box and text and sized to half of a given width, that
 * switches between checked and enabled on each tap and reports every change to a listener.
 * bindRemark must be called before any other method: it inflates the layout, stores the bean and
 * listener, and derives the first Status from the bean's selected and enable flags. Until then the
 * view fields are null. setStatus lets the owner change the state from outside, and
 * updateViewState maps each Status to a check-box drawable, a text colour and whether the tag can
 * be tapped. Getters expose the bean's id, text and history flag.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.special.fragments.SpecialCarRemarkFragment;

public class SpecialCarWaitForOrderRemarkView extends LinearLayout implements View.OnClickListener {

    private Context context;

    private SpecialCarRemarkFragment.SpecialCarRemarkBean remark;
    private LinearLayout rootMarkView;
    private ImageView checkBox;
    private TextView remarkText;
    private Status status;
    private RemarkViewCheckChangeListener checkChangeListener;
    private int viewWidth;

    public SpecialCarWaitForOrderRemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SpecialCarWaitForOrderRemarkView(Context context) {
        this(context, null);
    }

    public void bindRemark(int width, SpecialCarRemarkFragment.SpecialCarRemarkBean rem, RemarkViewCheckChangeListener listener) {
        this.viewWidth = width;
        this.remark = rem;
        this.checkChangeListener = listener;
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.remark_view, this);
        remarkText = (TextView) view.findViewById(R.id.remark_text);
        checkBox = (ImageView) view.findViewById(R.id.remark_check_box);
        rootMarkView = (LinearLayout) view.findViewById(R.id.root_mark_view);

        PLog.debug("morning", "宽度为" + viewWidth / 2);

        // Each tag takes half the given width minus one pixel; for example, a width of 720 gives
        // 359.
        LayoutParams layoutParams = new LayoutParams(viewWidth / 2 - 1, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        // setOnClickListener makes the view clickable too, so the later updateViewState call is
        // what leaves a disabled tag unclickable.
        rootMarkView.setClickable(true);
        rootMarkView.setOnClickListener(this);

        remarkText.setText(this.remark.getRemark());

        // The selected flag takes priority: a bean that is both selected and not enabled starts as
        // checked.
        if (this.remark.isSelected()) {
            status = Status.BUTTON_CHECKED;
        } else {
            if (this.remark.isEnable()) {
                status = Status.BUTTON_ENABLE;
            } else {
                status = Status.BUTTON_DISABLE;
            }
        }
        updateViewState();
    }

    @Override
    public void onClick(View view) {
        if (view == rootMarkView) {
            PLog.debug("morning", "onlick is called" + status);
            boolean checked = false;
            // Only checked and enabled swap. Any other state is kept, and the listener is still
            // called with false.
            if (status == Status.BUTTON_CHECKED) {
                status = Status.BUTTON_ENABLE;
                KDUTManager.sendEvent("TFe");
            } else if (status == Status.BUTTON_ENABLE) {
                KDUTManager.sendEvent("TFd");
                status = Status.BUTTON_CHECKED;
                checked = true;
            }
            updateViewState();

            // checked is true only on the change from enabled to checked.
            if (checkChangeListener != null) {
                checkChangeListener.onCheckChanged(checked, SpecialCarWaitForOrderRemarkView.this);
            }
        }
    }


    public ImageView getCheckBox() {
        return this.checkBox;
    }

    public String getRemarkString() {
        return this.remark.getRemark();
    }

    public Status getRemarkStatus() {
        return this.status;
    }

    public long getRemarkID() {
        return this.remark.getId();
    }

    public boolean isHistoryRemark() {
        return this.remark.isHistoryRemark();
    }


    /**
     * Redraws straight away without notifying the listener.
     */
    public void setStatus(Status status) {
        this.status = status;
        updateViewState();
    }

    /**
     * A null status matches no branch, so the current look is kept.
     */
    public void updateViewState() {
        if (status == Status.BUTTON_CHECKED) {
            checkBox.setBackgroundResource(R.drawable.sp_car_mark_normal_selected);
            remarkText.setTextColor(getResources().getColor(R.color.special_voucher_item_choosed));
            rootMarkView.setClickable(true);
        } else if (status == Status.BUTTON_ENABLE) {
            checkBox.setBackgroundResource(R.drawable.mark_normal);
            remarkText.setTextColor(getResources().getColor(R.color.wait_for_order_accepted_info_sended));
            rootMarkView.setClickable(true);
        } else if (status == Status.BUTTON_DISABLE) {
            checkBox.setBackgroundResource(R.drawable.mark_disable);
            remarkText.setTextColor(getResources().getColor(R.color.remark_disable));
            rootMarkView.setClickable(false);
        }
    }


    /**
     * 标签点击选择回调的监听事件
     */
    public interface RemarkViewCheckChangeListener {
        public void onCheckChanged(boolean checked, SpecialCarWaitForOrderRemarkView remarkView);
    }
}
