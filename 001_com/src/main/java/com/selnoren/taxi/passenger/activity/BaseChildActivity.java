/*
 * Base for child screens that report their lifecycle to a sliding listener passed in the launch
 * intent and set up the title bar's left button. onCreate reads the listener and the
 * fromModuleGroup flag, lets the subclass run initData, then wires the left button. onResume and
 * onPause forward onSlideStart and onSlideEnd to that listener, skipping the first resume after
 * creation. finishWithDelay hides the soft input and finishes after the intent's backDelay,
 * setting a result only when a bundle is given.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.callback.SlidingListener;

/**
 * 各个不同的带有添加和删除动画的类的基类
 *
 */
public abstract class BaseChildActivity extends BaseActivity implements SlidingListener {

    /**
     * Set true at the end of onCreate so the first onResume after creation reports no slide start;
     * every later resume does.
     */
    private boolean firstResume;
    /**
     * 用来监听布局动画的
     */
    private SlidingListener slidingListener;
    /**
     * 是否从模块组中开启的
     */
    private boolean fromModuleGroup;

    /**
     * 各个activity的类型: 1为左边界, 2为右边界
     */
    public abstract int getChildType();

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Each SlidingListener callback here forwards to the listener taken from the intent, and does
     * nothing when none was passed.
     */
    @Override
    public void onSlideStart(BaseChildActivity activity) {
        if (slidingListener != null) {
            slidingListener.onSlideStart(activity);
        }
    }

    @Override
    public void onSlideEnd(BaseChildActivity activity) {
        if (slidingListener != null) {
            slidingListener.onSlideEnd(activity);
        }
    }

    @Override
    public void onSlidingEvent(int whichSide, Bundle bundle) {
        if (slidingListener != null) {
            slidingListener.onSlidingEvent(whichSide, bundle);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The listener arrives as a Serializable under the extra key "l", so any implementation
        // passed must be serializable; without the extra it stays null and the callbacks do
        // nothing.
        slidingListener = (SlidingListener) intent.getSerializableExtra("l");
        fromModuleGroup = intent.getBooleanExtra("fromModuleGroup", false);
        // setupLeftButton looks up title_left_btn1, which is found only if the content view
        // holding it is already set by this point.
        initData(savedInstanceState);
        setupLeftButton();
        firstResume = true;
    }

    Button leftButton;

    private void setupLeftButton() {
        leftButton = (Button) findViewById(R.id.title_left_btn1);
        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
            // From the module group, the button gets a finish handler only when initBackAction is
            // true; otherwise it is made visible with no click listener set here.
            if (fromModuleGroup) {
                if (getIntent().getBooleanExtra("initBackAction", false)) {
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishWithDelay(null);
                        }
                    });
                }
            } else {
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithDelay(null);
                    }
                });
            }
        }

    }

    protected void finishWithDelay(final Bundle bundle) {
        hideSoftInput();
        // A backDelay of 0 finishes on the next pass of the message queue. The runnable is posted
        // on the left button when there is one, otherwise on the window's decor view.
        long delay = getIntent().getLongExtra("backDelay", 0);
        View host = leftButton != null ? leftButton : getWindow().getDecorView();
        host.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (bundle != null) {
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // Result code 0 equals RESULT_CANCELED; a result is set only when a bundle was
                    // given.
                    setResult(0, intent);
                }
                finish();
            }
        }, delay);
        if (leftButton == null) {
            return;
        }
        // The button is disabled for 1000 ms so repeated taps cannot queue more finish calls.
        leftButton.setEnabled(false);
        leftButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftButton.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys take the default path unless the screen came from the module group with
        // initBackAction set; in that case every key is reported unhandled and super is not
        // called.
        if ((fromModuleGroup && (!getIntent().getBooleanExtra("initBackAction", false)))
                || (!fromModuleGroup)) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause reports a slide end, including the pause before finishing.
        onSlideEnd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            onSlideStart(this);
        }
    }

    public boolean isFromModuleGroup() {
        return fromModuleGroup;
    }
}
