package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ViewUtils;

/**
 * 首页地图中心的大头针: 上面是提示与"设为上车点"按钮, 下面是大头针. 定位时大头针跳一下, 跳完通知监听者;
 * 点击大头针或按钮时监听者重新取当前位置的地址.
 */
public class HomepageLocatePointerAnimView extends LinearLayout implements View.OnClickListener,
        Animation.AnimationListener {

    /**
     * 大头针点击与跳动结束的回调
     */
    public static interface OnClickReLocationListener {

        public void onClickReLocation();

        public void onJumpAnimFinished();
    }

    private static final long JUMP_DURATION = 250L;

    private static final int JUMP_HEIGHT_DP = 20;

    private TextView noticeView;

    private Button startButton;

    private ImageView pointerView;

    private Animation jumpAnim;

    private OnClickReLocationListener listener;

    private final Runnable hideNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            noticeView.setVisibility(View.GONE);
        }
    };

    public HomepageLocatePointerAnimView(Context context) {
        super(context);
        init(context);
    }

    public HomepageLocatePointerAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        noticeView = new TextView(context);
        noticeView.setText(R.string.homepage_locate_pointer_notice);
        addView(noticeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        startButton = new Button(context);
        startButton.setText(R.string.homepage_locate_pointer_set_start);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        pointerView = new ImageView(context);
        pointerView.setImageResource(R.drawable.pin_icon_idle);
        pointerView.setOnClickListener(this);
        addView(pointerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnClickReLocationListener(OnClickReLocationListener listener) {
        this.listener = listener;
    }

    /**
     * 大头针跳起再落下, 落下后回调 onJumpAnimFinished
     */
    public void startPoiterJumpAnim() {
        clearPoiterJumpAnim();
        jumpAnim = new TranslateAnimation(0, 0, 0, -ViewUtils.dp2px(getContext(), JUMP_HEIGHT_DP));
        jumpAnim.setDuration(JUMP_DURATION);
        jumpAnim.setRepeatCount(1);
        jumpAnim.setRepeatMode(Animation.REVERSE);
        jumpAnim.setAnimationListener(this);
        pointerView.setImageResource(R.drawable.pin_icon_on);
        pointerView.startAnimation(jumpAnim);
    }

    /**
     * 停止跳动, 不回调
     */
    public void clearPoiterJumpAnim() {
        if (jumpAnim != null) {
            jumpAnim.setAnimationListener(null);
            jumpAnim = null;
        }
        pointerView.clearAnimation();
    }

    /**
     * 大头针回到静止的样子
     */
    public void reset() {
        clearPoiterJumpAnim();
        pointerView.setImageResource(R.drawable.pin_icon_idle);
    }

    public void delayHideNoticeView(long delayMillis) {
        removeCallbacks(hideNoticeRunnable);
        postDelayed(hideNoticeRunnable, delayMillis);
    }

    public boolean isSetStartButtonShow() {
        return startButton.getVisibility() == View.VISIBLE;
    }

    public void hideStartBtn() {
        startButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClickReLocation();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        jumpAnim = null;
        pointerView.setImageResource(R.drawable.pin_icon_idle);
        if (listener != null) {
            listener.onJumpAnimFinished();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
