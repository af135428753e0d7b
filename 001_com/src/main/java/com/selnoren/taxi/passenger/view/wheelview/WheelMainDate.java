/*
 * Drives a single day wheel that lets the user choose today, tomorrow or the day after, with
 * labels formatted by TimeUtils.formatOrderDate. initDateTimePicker must run first: it builds the
 * labels, binds the wheel from the view and attaches the listeners. Any change of the wheel calls
 * the callback with the current clock time rather than the chosen day. getCurrentTime turns the
 * selected index into now plus that many days.
 */
package com.selnoren.taxi.passenger.view.wheelview;

import android.util.Log;
import android.view.View;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.base.components.widget.wheel.OnWheelChangedListener;
import com.base.components.widget.wheel.OnWheelScrollListener;
import com.base.components.widget.wheel.WheelView;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 专车仅仅需要时间选择框今天、明天、后天
 */
public class WheelMainDate {
    private View view;
    private WheelView mDayView;
    private final int PRETIME = 20; //预留时间20分钟  
    private OnTimeChangedListener mCallback;

    /**
     * Must be set before the wheel changes, because onWheelChanged calls it without a null check.
     */
    public void setCallback(OnTimeChangedListener callback) {
        this.mCallback = callback;
    }

    private int mWheelMode;
    public static final int WHEEL_MODE_TAXI = 1;
    public static final int WHEEL_MODE_SPECIALCAR = 2;

    /**
     *
     * @param currentDayItem 当前选择框的Item位置数
     */
    public void setTimePickerItem(int currentDayItem) {
        mDayView.setCurrentItem(currentDayItem);
    }

    /** 
     * 设定当前时间
     */
    private void setTimePickerForOneHour() {
        // Computes the one-hour rounded start and its day rollover, but only the day wheel is set;
        // day item 1 is chosen only when rounding pushes the hour to 24. At 23:55, index 6 becomes
        // minute 0 of hour 24, so the wheel moves to tomorrow.
        int currentDayItem = 0;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        int currentMinute = c.get(Calendar.MINUTE);
        if (currentMinute % 10 > 0) {
            currentMinute = currentMinute / 10 + 1;
        } else {
            currentMinute = currentMinute / 10;
        }
        if (currentMinute == 6 ) {
            currentMinute = 0;
            currentHour =  currentHour + 1;
        }
        if (currentHour >= 24) {
            currentDayItem  = 1;
            currentHour = currentHour % 24;
        }
        mDayView.setCurrentItem(currentDayItem);
    }

    public void initDateTimePicker() {
        // The resource array supplies only the count: indexes 0 to 2 get formatted dates and any
        // further index matches no case and is skipped, so the wheel holds at most three items.
        String[] days = App.getInstance().getResources().getStringArray(R.array.specialcar_time_selector_days);
        List<String> mData = new ArrayList<String>();
        for (int i = 0; i < days.length; i++) {
            switch (i) {
            case 0:
                // Each label is formatted from the current instant shifted by whole days, so the
                // labels follow the device clock at the moment of init.
                String today = TimeUtils.formatOrderDate(Calendar.getInstance().getTimeInMillis());
                mData.add(today); 
                break;
            case 1:
                Calendar tomorrowCalendar = Calendar.getInstance();
                tomorrowCalendar.add(Calendar.DATE, 1);//加一天并赋值给calendar2
                String tomorrow = TimeUtils.formatOrderDate(tomorrowCalendar.getTimeInMillis());
                mData.add(tomorrow);
                break;
            case 2:
                Calendar afterTomorrowCalendar = Calendar.getInstance();  
                afterTomorrowCalendar.add(Calendar.DATE, 2);//加两天并赋值给calendar3                  
                String afterTomorrow = TimeUtils.formatOrderDate(afterTomorrowCalendar.getTimeInMillis());
                mData.add(afterTomorrow); 
                break;
            }
        }

        mDayView = (WheelView) view.findViewById(R.id.year);
        if (mData != null) {
            // The maximum length given to the adapter is the item count.
            mDayView.setAdapter(new ListWheelAdapter(mData, mData.size()));
        }
        // Not cyclic, so the last day does not wrap back to today.
        mDayView.setCyclic(false);

        OnWheelChangedListener changedListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onWheelChanged();
            }
        };

        // Wheel scrolled listener
        OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            // Left empty: this wheel has no earliest-time correction after scrolling.
            public void onScrollingFinished(WheelView wheel) {
            }
        };

        mDayView.addChangingListener(changedListener);
        mDayView.addScrollingListener(scrolledListener);

        // Text size is written straight to a public field on the wheel.
        mDayView.textSize = 20;

    }

    /**
     * Maps the selected index to now plus that many days, keeping the current time of day; at
     * 10:15, item 2 gives 10:15 two days later. Any other index leaves the result at 0. The index
     * and resulting date are logged under the tag WheelCurrenttime.
     */
    public long getCurrentTime() {
        int currentDay = mDayView.getCurrentItem();
        long time = 0L;
        switch (currentDay) {
        case 0:
            Calendar todayCalendar = Calendar.getInstance();
            time = todayCalendar.getTimeInMillis();
            break;
        case 1:
            Calendar tomorrowCalendar = Calendar.getInstance();
            tomorrowCalendar.add(Calendar.DATE, 1);//加一天并赋值给calendar2
            time = tomorrowCalendar.getTimeInMillis();
            break;
        case 2:
            Calendar afterTomorrowCalendar = Calendar.getInstance();  
            afterTomorrowCalendar.add(Calendar.DATE, 2);//加两天并赋值给calendar3
            time = afterTomorrowCalendar.getTimeInMillis();
            break;
        }
        Log.i("WheelCurrenttime", "Item中的位置是" + String.valueOf(currentDay) + ":" + new Date(time).toString());
        return time;
    }

    /**
     * Reports the current clock time, not the chosen day, so a listener that needs the selection
     * must call getCurrentTime.
     */
    final void onWheelChanged() {
        mCallback.onChanged(System.currentTimeMillis());
    }

    /**
     * Stores the root view that initDateTimePicker searches for the day wheel; setView repeats the
     * same assignment.
     */
    public WheelMainDate(View view) {
        super();
        this.view = view;
        setView(view);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Receives a time in epoch milliseconds, here always the clock time at the moment of the
     * change.
     */
    public interface OnTimeChangedListener {
        void onChanged(long time);
    }
}
