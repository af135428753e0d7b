/*
 * Hosts a wheel-based time picker inside a fragment and relays its events to a listener supplied
 * by the host. onCreateView inflates the layout, builds a WheelMain over the time_picker view,
 * registers this fragment as its change listener and initialises it in taxi mode. From then on,
 * each time change flows through onChanged to mCallback, and the finish button reports completion.
 * getCurrentTime and getWheelMain read the WheelMain, so they work only after onCreateView has
 * run.
 */
package com.selnoren.taxi.passenger.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.view.wheelview.WheelMain;

public class TimePickFragment extends Fragment implements  WheelMain.OnTimeChangedListener{

    private View timePicker;

    private WheelMain wheelMain;

    public long getCurrentTime(){

        return  wheelMain.getCurrentTime();
    }

    public WheelMain getWheelMain() {
        return wheelMain;
    }

    public interface OnTimePickListener{

        void onFinishBtnClick();
        void onChanged(long time);
    }

    OnTimePickListener mCallback;
    public void setCallback(OnTimePickListener callback){
        this.mCallback = callback;
    }

    @Override
    public void onChanged(long time) {
     // If no callback has been set yet, the change is dropped rather than queued.
     if (mCallback != null){
         mCallback.onChanged(time);
     }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timepick, container, false);
        // 拦截触摸事件，不向下层传递
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Button finishBtn = (Button )view.findViewById(R.id.finish_btn);
        timePicker = view.findViewById(R.id.time_picker);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onFinishBtnClick();
            }
        });

        this.wheelMain = new WheelMain(timePicker);
        // The listener is registered before initDateTimePicker, so any change the wheels report
        // while initialising already reaches onChanged.
        this.wheelMain.setCallback(this);
        this.wheelMain.initDateTimePicker(WheelMain.WHEEL_MODE_TAXI);
        return view;
    }
}
