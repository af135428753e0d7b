/*
 * Container that blocks all touches to its children while touch is disabled, which is the default.
 * It takes every event and then refuses it, so the event goes back up to the parent unhandled.
 * Once enabled, touches follow the normal RelativeLayout handling.
 */
package com.selnoren.taxi.passenger.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class BaiduMapViewContainer extends RelativeLayout {

    private boolean touchEnabled = false;

    public BaiduMapViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }
}
