/*
 * Slide-out panel where the passenger types an Alipay account and starts payment. The open button
 * reveals the input area with an animation and the soft keyboard. The close button hides the
 * keyboard and animates the area away. The pay button logs an analytics event and hands the typed
 * text to an OnPayListener. The `open` flag stops close from running twice or while collapsed, and
 * setContext must be called before opening or closing because both use the stored Activity.
 */
package com.selnoren.taxi.passenger.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.BaseActivity;
import com.gardevia.android.Gardevia;

public class AlipayPanel extends LinearLayout implements View.OnClickListener {
    LinearLayout showPanel;
    Animation in;
    Animation out;
    Button openBtn;
    Button closeBtn;
    Button alipay_btn;
    EditText alipay_et;
    /**
     * Gets the typed account on pay and a notice when the input gains focus; when it is null both
     * calls are skipped.
     */
    OnPayListener listener;
    /**
     * Host activity set through setContext; close casts it to BaseActivity, and expandAlipayPanel
     * uses it for animations and the input service.
     */
    Activity mContext;
    /**
     * True from expandAlipayPanel until the next close; close checks it, so a second call does
     * nothing.
     */
    private boolean open;

    public AlipayPanel(Context context, AttributeSet attr) {
        super(context, attr);
        View view = LayoutInflater.from(context).inflate(
                R.layout.alipay_pannel, null);
        // Inflated with a null root, so the layout root's own XML layout parameters are dropped
        // and it is added with this panel's defaults.
        addView(view);

        showPanel = (LinearLayout) view.findViewById(R.id.showPanel);
        openBtn = (Button) view.findViewById(R.id.openBtn);
        closeBtn = (Button) view.findViewById(R.id.closeBtn);
        alipay_btn = (Button) view.findViewById(R.id.btn_alipay);
        alipay_et = (EditText) view.findViewById(R.id.alipay_et);
        alipay_et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is handled: the listener is told first, then the field claims
                // focus and becomes focusable in touch mode.
                if (hasFocus) {
                    if (listener != null) {
                        listener.onRequestFocus();
                    }
                    alipay_et.requestFocus();
                    alipay_et.setFocusableInTouchMode(true);
                }
            }
        });

        openBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        alipay_btn.setOnClickListener(this);
    }

    public void close() {
        if (open) {
            open = false;
            ((BaseActivity) mContext).hideSoftInput();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation in_animation = AnimationUtils
                            .loadAnimation(mContext, R.anim.alipay_trans_in);
                    in_animation
                            .setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(
                                        Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(
                                        Animation animation) {
                                    // The panel is hidden and the open button shown only when the
                                    // animation ends, so the content stays visible while it
                                    // slides.
                                    showPanel.setVisibility(GONE);
                                    openBtn.setVisibility(VISIBLE);
                                }
                            });
                    showPanel.startAnimation(in_animation);
                }
            }, 300);
        }
    }

    public void expandAlipayPanel() {
        openBtn.setVisibility(GONE);
        showPanel.setVisibility(VISIBLE);
        Animation out_aniamtion = AnimationUtils.loadAnimation(mContext,
                R.anim.alipay_trans_out);
        showPanel.startAnimation(out_aniamtion);
        // Set after the animation starts; close relies on it to decide whether there is anything
        // to collapse.
        open = true;

        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 asks for the keyboard for the account field with neither SHOW_IMPLICIT nor
        // SHOW_FORCED.
        imm.showSoftInput(alipay_et, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == openBtn) {
            expandAlipayPanel();
        } else if (v == closeBtn) {
            close();
        } else if (v == alipay_btn) {
            // The event is logged on every tap, even when no listener is set.
            Gardevia.onEvent("AliPay");
            if (listener != null) {
                listener.onPay(alipay_et.getText().toString());
            }
        }
    }

    public void setContext(Activity context) {
        mContext = context;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling collapses the panel first, which does nothing if it is already closed, then
        // blocks reopening. Enabling only re-enables the open button. Only openBtn's enabled state
        // changes here.
        if (!enabled) {
            close();
            openBtn.setEnabled(false);
        } else {
            openBtn.setEnabled(true);
        }
    }

    public void setOnPayListener(OnPayListener listener) {
        this.listener = listener;
    }

    public interface OnPayListener {
        public void onPay(String alipayId);

        public void onRequestFocus();
    }
}
