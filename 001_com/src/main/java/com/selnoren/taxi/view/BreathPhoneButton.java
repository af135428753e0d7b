/*
 * Builds a centered layout with a background that holds two phone images, one created GONE and one
 * shown. An animation-finished listener and a repeat count (default 2) are only stored through
 * their setters here, and the listener interface declares no methods.
 */
package com.selnoren.taxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnoren.taxi.AppResources;

public class BreathPhoneButton extends RelativeLayout {

    private View hiddenIcon;
    private Context context;

    /** 动画完成监听 */
    private OnAnimFinishedListener animFinishedListener;
    /** 动画重复次数 */
    private int repeatCount = 2;

    public BreathPhoneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setGravity(Gravity.CENTER);
        this.setBackgroundResource(AppResources.DrawableIds.chat_btn_bg);

        // 隐藏的手机按钮
        hiddenIcon = new ImageView(context);
        // The second phone image starts GONE, so only the normal image shows until something
        // changes its visibility.
        hiddenIcon.setVisibility(View.GONE);
        ((ImageView) hiddenIcon).setImageResource(AppResources.DrawableIds.chat_icon_phone02);

        // 正常显示的手机按钮
        ImageView normalIcon = new ImageView(context);
        normalIcon.setImageResource(AppResources.DrawableIds.chat_icon_phone01);

        // Added before the normal image, so when both are visible the normal image is drawn over
        // it.
        this.addView(hiddenIcon);
        this.addView(normalIcon);
    }

    /**
     * 添加动画完成监听
     *
     * @param l
     */
    public void setOnAnimFinishedListener(OnAnimFinishedListener animFinishedListener) {
        this.animFinishedListener = animFinishedListener;
    }

    /**
     * 设置动画重复次数， 默认两次
     *
     * @param repeatCount
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * 动画完成监听
     */
    public interface OnAnimFinishedListener {
    }
}
