/*
 * Shows a full-size 3-2-1 countdown overlay and tells a listener when it runs out or is cancelled.
 * startCountdown makes the view visible, animates the digit and posts a runnable that, each
 * second, raises count and replays the animation. onAnimationStart picks the digit from count.
 * onAnimationEnd, once count reaches 2, schedules the hide and then the finish callback. The
 * cancle flag and the shared Handler link cancellation to the callbacks still pending.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.ut.KDUTManager;

public class CountdownViewCake extends LinearLayout implements View.OnClickListener, Animation.AnimationListener {
    private Button cancleCountdown;
    TextView timeText;
    Animation anim;
    /**
     * Kind passed to startCountdown and handed back unchanged in onCountdownFinish.
     */
    int countDownKind;
    OnCountdownListaner mOnCountdownFinishListaner;
    public static final int COUNTDOWN_HOME = 1;
    public static final int COUNTDOWN_WORK = 2;
    public static final int COUNTDOWN_COMMON = 3;
    /**
     * Set by both cancel paths and cleared by startCountdown. reset removes only the post
     * runnable, so this flag is what stops a finish callback that is already scheduled.
     */
    boolean cancle;

    public CountdownViewCake(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.count_down_cake, null);

        timeText = (TextView) contentView.findViewById(R.id.timeText);
        cancleCountdown = (Button) contentView.findViewById(R.id.cancleCountdown);
        cancleCountdown.setOnClickListener(this);

        // Hidden until startCountdown is called; the digit starts at 3.
        setVisibility(GONE);
        anim = AnimationUtils.loadAnimation(getContext(), R.anim.count_down_anim);
        anim.setAnimationListener(this);
        timeText.setText("3");

        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Ticks done so far: 0 while 3 shows, 1 for 2, 2 for 1. reset sets it back to 0.
     */
    int count = 0;

    /**
     * Created with no Looper argument, so every posted runnable runs on the thread that built the
     * view.
     */
    Handler mHandler = new Handler();

    Runnable post = new Runnable() {
        @Override
        public void run() {
            // Stops after two ticks. With the first delay of 1200 ms, the digits appear at about
            // 0, 1200 and 2200 ms.
            if (count < 2) {
                count++;
                mHandler.postDelayed(this, 1000);
                timeText.startAnimation(anim);
            }
        }
    };

    public interface OnCountdownListaner {
        public void onCountdownFinish(int countDownKind);

        public void onCountdownCancle();
    }

    public int getCountDownKind() {
        return countDownKind;
    }

    @Override
    public void onClick(View v) {
        // Unlike cancleCountdown, the button path also tracks the event and notifies the listener.
        if (v == cancleCountdown) {
            KDUTManager.trackEvent("HBd");
            cancle = true;
            reset();
            if (mOnCountdownFinishListaner != null) {
                mOnCountdownFinishListaner.onCountdownCancle();
            }
        }
    }

    public void startCountdown(final int countDownKind) {
        cancle = false;
        // Drops any pending work, including a finish callback left from an earlier run, before
        // starting again.
        mHandler.removeCallbacksAndMessages(null);
        this.countDownKind = countDownKind;
        setVisibility(VISIBLE);
        timeText.setText("3");
        timeText.startAnimation(anim);
        mHandler.postDelayed(post, 1200);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (count == 1) {
            timeText.setText("2");
        } else if (count == 2) {
            timeText.setText("1");
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the animation for digit 1 ends the countdown. It waits out the rest of that 1000 ms
        // second, hides the view, and 300 ms later calls onCountdownFinish unless it was
        // cancelled.
        if (count == 2) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reset();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancle && mOnCountdownFinishListaner != null) {
                                mOnCountdownFinishListaner.onCountdownFinish(countDownKind);
                            }
                        }
                    }, 300);
                }
            }, 1000 - anim.getDuration());
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    final void reset() {
        count = 0;
        setVisibility(GONE);
        timeText.clearAnimation();
        mHandler.removeCallbacks(post);
    }

    public void cancleCountdown() {
        cancle = true;
        reset();
    }

    public void setOnCountdownListaner(OnCountdownListaner onCountdownListaner) {
        this.mOnCountdownFinishListaner = onCountdownListaner;
    }

}
