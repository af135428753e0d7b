package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 录音时的声波图: start 后声波一明一暗地闪动, stop 后停在原样.
 */
public class RecordAnimImageView extends ImageView {

    private static final long WAVE_DURATION = 400L;

    public RecordAnimImageView(Context context) {
        super(context);
    }

    public RecordAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        AlphaAnimation animation = new AlphaAnimation(0.3F, 1.0F);
        animation.setDuration(WAVE_DURATION);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        startAnimation(animation);
    }

    public void stop() {
        clearAnimation();
    }
}
