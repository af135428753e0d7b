/*
 * Tells a short press from a long press with a 200 ms delayed post of itself. ACTION_DOWN
 * schedules run; if the finger lifts first, the callback is removed and onShortPress fires; if run
 * fires first, onLongPress fires and the later lift is ignored. Once a long press fires,
 * dispatchTouchEvent reports the rest of the gesture as not consumed until the next down. When a
 * dispatch view is set, every touch is handed to it instead and no press is detected.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class HomePageVoiceButton extends ImageButton implements Runnable{
    private boolean longPressed=false;
    private OnHomePageVoiceTouchTranseListener touchListener;
    public void setOnHomePageVoiceTouchTranseListener(OnHomePageVoiceTouchTranseListener onTouchTranseListener){
        this.touchListener=onTouchTranseListener;
    }
    private View dispatchView;
    public void setDispatchTouchEventView(View view){
        this.dispatchView=view;
    }
    public interface OnHomePageVoiceTouchTranseListener{
        void onShortPress();
        void onLongPress();
    }

    public HomePageVoiceButton(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(dispatchView!=null){
            // With a dispatch view set, the 200 ms callback is never posted, so neither listener
            // method fires from this button.
            dispatchView.onTouchEvent(event);
        }else{
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    longPressed=false;
                    // Reset on each down so that a new gesture is consumed again after an earlier
                    // long press.
                    dispatchConsumed=true;
                    postDelayed(this, 200);
                    break;
                case MotionEvent.ACTION_UP:
                    removeCallbacks(this);
                    if(!longPressed){
                        if(touchListener!=null){
                            touchListener.onShortPress();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning true on every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private boolean dispatchConsumed=true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The value returned by super is discarded, so the result depends only on whether a long
        // press has fired.
        super.dispatchTouchEvent(event);
        return dispatchConsumed;
    }

    /**
     * Stops a pending long press; longPressed stays false, so a later lift still reports a short
     * press.
     */
    public void cancelPendingLongPress(){
        removeCallbacks(this);
    }

    @Override
    public void run() {
        longPressed=true;
        dispatchConsumed=false;
        if(touchListener!=null){
            touchListener.onLongPress();
        }
    }
}
