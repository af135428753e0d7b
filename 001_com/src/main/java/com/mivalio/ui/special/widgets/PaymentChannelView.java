/*
 * Payment method picker with rows for two channels and a credit card, plus a section that starts
 * at zero height and a hint row that expands it. The three checkboxes act like radio buttons:
 * tapping a row makes its box the only checked one, and the first channel starts checked. Tapping
 * the hint animates the section open, runs the credit-card toggle and removes the hint.
 * getChannelChecked turns the current checks into 1, 2 or 3 for the caller.
 */
package com.mivalio.ui.special.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

public class PaymentChannelView extends FrameLayout implements View.OnClickListener {

    private TextView firstChannelName, secondChannelName, firstChannelActivity, secondChannelActivity;
    private CheckBox firstChannelCheck, secondChannelCheck, creditCardCheck;
    private ImageView firstChannelIcon, secondChannelIcon;

    private RelativeLayout firstPaymentChannel, secondPaymentChannel, creditCardPaymentChannel, channelHintLayout;
    private LinearLayout moreChannelLayout;

    /**
     * maxHeight is twice the credit-card row height and is the section's final expanded height;
     * hintHeight is the height the expansion starts from.
     */
    private int maxHeight, hintHeight;


    public PaymentChannelView(Context context) {
        this(context, null, 0);
    }

    public PaymentChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentChannelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.payment_channel_layout, this, true);

        //first channel
        firstPaymentChannel = (RelativeLayout) view.findViewById(R.id.first_payment_channel);
        firstPaymentChannel.setOnClickListener(this);

        firstChannelName = (TextView) view.findViewById(R.id.first_channel_name);
        firstChannelActivity = (TextView) view.findViewById(R.id.first_channel_activity);
        firstChannelIcon = (ImageView) view.findViewById(R.id.first_channel_icon);

        //second channel
        secondPaymentChannel = (RelativeLayout) view.findViewById(R.id.second_payment_channel);
        secondPaymentChannel.setOnClickListener(this);

        secondChannelName = (TextView) view.findViewById(R.id.second_channel_name);
        secondChannelActivity = (TextView) view.findViewById(R.id.second_channel_activity);
        secondChannelIcon = (ImageView) view.findViewById(R.id.second_channel_icon);

        //credit card
        creditCardPaymentChannel = (RelativeLayout) view.findViewById(R.id.creditcard_payment_channel);
        creditCardPaymentChannel.setOnClickListener(this);

        //hint that expands more channels
        channelHintLayout = (RelativeLayout) view.findViewById(R.id.channel_hint_layout);
        channelHintLayout.setOnClickListener(this);

        creditCardCheck = (CheckBox) creditCardPaymentChannel.findViewById(R.id.creditcard_channel_checked);
        creditCardCheck.setChecked(false);

        firstChannelCheck = (CheckBox) firstPaymentChannel.findViewById(R.id.first_channel_checked);
        // The first channel is the default choice.
        firstChannelCheck.setChecked(true);

        secondChannelCheck = (CheckBox) secondPaymentChannel.findViewById(R.id.second_channel_checked);
        secondChannelCheck.setChecked(false);

        Resources resources = context.getResources();
        maxHeight = 2 * resources.getDimensionPixelSize(R.dimen.specialcar_creditcard_height);
        hintHeight = resources.getDimensionPixelSize(R.dimen.specialcar_creditcard_hint_height);

        moreChannelLayout = (LinearLayout)view.findViewById(R.id.more_channel_layout);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) moreChannelLayout.getLayoutParams();
        // The section starts at zero height, so it takes no space until expandMoreChannels grows
        // it.
        lp.height = 0;
        moreChannelLayout.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by identity, since this view is the click listener for all four of
        // them.
        if(channelHintLayout == v){
            expandMoreChannels();
        }else if(creditCardPaymentChannel == v){
            selectCreditCard();
        }else if(firstPaymentChannel == v){
            selectFirstChannel();
        }else if(secondPaymentChannel == v){
            selectSecondChannel();
        }
    }

    private void selectCreditCard(){
        // Tapping an unchecked credit card clears the other two boxes and checks it. Tapping it
        // while it is checked unchecks it only if another box is also checked, so this never
        // leaves all three boxes empty.
        boolean checked = creditCardCheck.isChecked();
        if(checked){
            if(secondChannelCheck.isChecked() || firstChannelCheck.isChecked()){
                creditCardCheck.setChecked(false);
            }
        }else{
            firstChannelCheck.setChecked(false);
            secondChannelCheck.setChecked(false);
            creditCardCheck.setChecked(true);
        }
    }

    /**
     * Same rule as selectCreditCard, applied to the first channel.
     */
    private void selectFirstChannel(){
        boolean checked = firstChannelCheck.isChecked();
        if(checked){
            if(creditCardCheck.isChecked() || secondChannelCheck.isChecked()){
                firstChannelCheck.setChecked(false);
            }
        }else{
            creditCardCheck.setChecked(false);
            secondChannelCheck.setChecked(false);
            firstChannelCheck.setChecked(true);
        }
    }

    private void selectSecondChannel(){
        boolean checked = secondChannelCheck.isChecked();
        if(checked){
            if(creditCardCheck.isChecked() || firstChannelCheck.isChecked()){
                // checked is true in this branch, so this sets the box to false.
                secondChannelCheck.setChecked(!checked);
            }
        }else{
            creditCardCheck.setChecked(false);
            firstChannelCheck.setChecked(false);
            secondChannelCheck.setChecked(true);
        }
    }

    protected void expandMoreChannels() {
        // Children stay disabled for the whole animation and are enabled again in onAnimationEnd,
        // so taps cannot land while the section grows.
        setChildrenEnabled(moreChannelLayout, false);

        final ViewGroup.LayoutParams lp = moreChannelLayout.getLayoutParams();
        moreChannelLayout.setVisibility(View.VISIBLE);

        final long duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // The height animates from hintHeight to maxHeight over the platform's short animation
        // time. Each update writes the value into the same layout params object and applies it
        // again.
        final ValueAnimator animator = ValueAnimator.ofInt(hintHeight, maxHeight).setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setChildrenEnabled(moreChannelLayout, true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // At the start, the credit-card toggle runs as if that row were tapped, and the
                // hint row is then hidden so it cannot be tapped again.
                selectCreditCard();
                channelHintLayout.setVisibility(View.GONE);
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                moreChannelLayout.setLayoutParams(lp);
            }
        });
        animator.start();
    }

    /**
     * Walks the whole subtree depth first and sets every descendant, but not the container itself.
     */
    public static void setChildrenEnabled(ViewGroup container, boolean enabled) {
        int count = container.getChildCount();
        for(int i = 0; i < count; i++) {
            View view = container.getChildAt(i);
            view.setEnabled(enabled);
            if(view instanceof ViewGroup){
                setChildrenEnabled((ViewGroup)view, enabled);
            }
        }
    }


    /**
     * The first channel takes priority over the second. Anything else, whether the credit card or
     * no check at all, is reported as 3.
     */
    public int getChannelChecked(){
        if(firstChannelCheck.isChecked()){
            return 1;
        }else if(secondChannelCheck.isChecked()){
            return 2;
        }else{
            return 3;
        }
    }

    public static class PaymentChannelEntry{

    }
}
