/*
 * A two-option payment chooser, Alipay or credit card, whose click handlers keep the two
 * checkboxes from both being unchecked. Alipay starts checked. The credit card row starts at
 * height 0 behind a hint row; tapping the hint animates the row open, selects the card and removes
 * the hint. Taps on the two channel rows send analytics events and then toggle the matching
 * checkbox. getChannelChecked reports the result as one of the two constants.
 */
package com.selnoren.taxi.passenger.view.specialcar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

public class PaymentChannelView extends FrameLayout implements View.OnClickListener {

    /**
     * Values returned by getChannelChecked.
     */
    public static final int CHANNEL_ALIPAY_CHECKED = 1;
    public static final int CHANNEL_CREDITCARD_CHECKED = 2;

    private RelativeLayout mAlipayChannelLayout;

    RelativeLayout mCreditCardChannelLayout;

    private CheckBox mCreditCardChecked;
    private CheckBox mAlipayChecked;

    /**
     * Full and collapsed heights in pixels: the end and the start of the reveal animation.
     */
    private int mCreditCardHeight;
    private int mCreditCardHintHeight;

    RelativeLayout mCreditCardHintLayout;

    public PaymentChannelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PaymentChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentChannelView(Context context) {
        this(context, null, 0);
    }

    private void init(Context context) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.older_payment_channel_layout, this, true);

        mAlipayChannelLayout = (RelativeLayout) convertView.findViewById(R.id.alipay_payment_channel);
        mAlipayChannelLayout.setOnClickListener(this);

        mCreditCardChannelLayout = (RelativeLayout) convertView.findViewById(R.id.creditcard_payment_channel);
        mCreditCardChannelLayout.setOnClickListener(this);

        mCreditCardHintLayout = (RelativeLayout) convertView.findViewById(R.id.creditcard_hint_layout);
        mCreditCardHintLayout.setOnClickListener(this);

        mCreditCardChecked = (CheckBox) mCreditCardChannelLayout.findViewById(R.id.creditcard_channel_checked);
        // Alipay starts checked and the credit card unchecked, so a channel is selected from the
        // start.
        mCreditCardChecked.setChecked(false);

        mAlipayChecked = (CheckBox) mAlipayChannelLayout.findViewById(R.id.alipay_channel_checked);
        mAlipayChecked.setChecked(true);

        Resources resources = context.getResources();
        mCreditCardHeight = resources.getDimensionPixelSize(R.dimen.specialcar_creditcard_height);
        mCreditCardHintHeight = resources.getDimensionPixelSize(R.dimen.specialcar_creditcard_hint_height);

        // The cast requires the credit card row's parent to be a LinearLayout. A height of 0 hides
        // the row until the hint is tapped.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCreditCardChannelLayout.getLayoutParams();
        lp.height = 0;
        mCreditCardChannelLayout.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {

        if (mCreditCardHintLayout == v) {
            performCreditCardLayoutShow();

        } else if (mCreditCardChannelLayout == v) {
            KDUTManager.trackEvent("BIi");
            GardeviaUploader.sendEvent("BPm");

            performCreditCardChecked();

        } else if (mAlipayChannelLayout == v) {
            KDUTManager.trackEvent("BIh");
            GardeviaUploader.sendEvent("BPl");

            performAlipayChecked();
        }
    }

    /**
     * Toggles the card box only if that leaves a box checked. If the card is unchecked, it becomes
     * checked and Alipay is unchecked. If the card is checked and Alipay is also checked, the card
     * is unchecked. If the card is checked alone, nothing happens, so tapping the sole selection
     * cannot clear it.
     */
    final void performCreditCardChecked() {
        boolean checked = mCreditCardChecked.isChecked();

        if (!checked || mAlipayChecked.isChecked()) {

            // Intercept other checked event
            if (!checked) {
                mAlipayChecked.setChecked(false);
            }

            mCreditCardChecked.setChecked(!checked);
        }
    }

    /**
     * The same rule as performCreditCardChecked, with the two boxes swapped.
     */
    private void performAlipayChecked() {
        boolean checked = mAlipayChecked.isChecked();

        if (!checked || mCreditCardChecked.isChecked()) {

            // Intercept other checked event
            if (!checked) {
                mCreditCardChecked.setChecked(false);
            }

            mAlipayChecked.setChecked(!checked);
        }
    }

    protected void performCreditCardLayoutShow() {

        // The row's children are disabled while it grows and re-enabled in onAnimationEnd.
        enableDisableViewGroup(mCreditCardChannelLayout, false);

        final ViewGroup.LayoutParams lp = mCreditCardChannelLayout.getLayoutParams();

        mCreditCardChannelLayout.setVisibility(VISIBLE);

        long showAltimation = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Grows the row from the hint's height to its full height over the platform's short
        // animation time, so the row appears to expand out of the hint.
        ValueAnimator ani = ValueAnimator.ofInt(mCreditCardHintHeight, mCreditCardHeight)
                .setDuration(showAltimation);

        ani.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Selecting at the start means the card is chosen as soon as the reveal begins; if
                // the card is unchecked, this also unchecks Alipay. Hiding the hint with GONE
                // stops it being tapped again.
                performCreditCardChecked();
                mCreditCardHintLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                enableDisableViewGroup(mCreditCardChannelLayout, true);
            }

        });

        ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes each frame's height into the shared params object and reapplies it so the
                // row lays out again.
                lp.height = (Integer) animation.getAnimatedValue();
                mCreditCardChannelLayout.setLayoutParams(lp);
            }

        });

        ani.start();

    }

    /**
     * Utility method to enable/disable all the sub-views on a view group recursively.
     * 
     * @param viewGroup (ViewGroup): The ViewGroup for which you are willing to enable/disable subviews.
     * @param enabled (Boolean): The boolean value for enable/disable flag.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        // Recurses into nested groups; the group passed in keeps its own enabled state.
        int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);

            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    public int getChannelChecked() {
        // Anything other than a checked credit card box reports Alipay.
        return mCreditCardChecked.isChecked() ? CHANNEL_CREDITCARD_CHECKED : CHANNEL_ALIPAY_CHECKED;
    }

}
