/*
 * Drives three wheels: a day offset, an hour from 0 to 23 and a ten-minute slot from 0 to 5.
 * Together they pick a booking time; type 1 needs it at least 20 minutes ahead and type 2 at least
 * one hour ahead. Build it with a view that holds the wheel ids, then call setupWheels, which
 * fills the adapters, sets the default time and attaches the listeners. Each wheel change reports
 * the picked time to the callback if it is not in the past. Each scroll end rebuilds the picked
 * time and, if it falls short of the type's lead, moves the wheels forward. getCurrentTime returns
 * the picked time in millis, or 0 once it has passed.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.base.components.widget.wheel.OnWheelChangedListener;
import com.base.components.widget.wheel.OnWheelScrollListener;
import com.base.components.widget.wheel.WheelView;
import com.mivalio.bridge.App;

import java.util.Calendar;
import java.util.Date;

public class WheelMain {

    private View view;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView dayWheel;
    /**
     * Minimum lead in minutes for taxi bookings, used by the scroll-end checks for type 1.
     */
    private final int leadMinutes = 20;
    /**
     * Called from notifyTimeChanged without a null check, so setCallback must run before the user
     * can move a wheel.
     */
    private OnTimeChangedListener timeChangedListener;
    /**
     * Set by setupWheels; it picks the day options, the defaults and the lead rule, and other
     * values get none of them.
     */
    private int type;//1 taxi ,2 specialcar

    public void setCallback(OnTimeChangedListener l){
        this.timeChangedListener = l;
    }
    public WheelMain(View view) {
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
     * Needs setupWheels to have found the wheels. Example at 14:12: curMinute is 32, the hour
     * stays 14 and the index is 3; the remainder 2 rounds it up to 4, so the wheels show today
     * 14:40.
     */
    public void setDefaultTime(){

        Calendar calendar = Calendar.getInstance();
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);
        curMinute = curMinute + 20;
        dayWheel.setCurrentItem(0);
        int hour = curHour;
        if(curMinute >= 0 && curMinute <20)
            hour += 1;
        if(curMinute < 0 || curMinute > 50)
            hour += 1;
        hourWheel.setCurrentItem(hour);
        // The day wheel moves to tomorrow once the hour reaches 24; it was reset to today above.
        if(hour >= 24)
        dayWheel.setCurrentItem(1);
        int minuteIndex = curMinute/10;
        if(curMinute % 10 > 0)//余数不为零时进一格
            minuteIndex = minuteIndex + 1;
        minuteWheel.setCurrentItem(minuteIndex);
    }
    /**
     * Rounds up to the next ten-minute slot an hour ahead. At 22:47 that gives 23:50 today. At
     * 23:55 the hour becomes 24 and the slot 6, which rolls to slot 0 and hour 25, then 1 and
     * tomorrow, giving 01:00 on day 1.
     */
    private void setDefaultSpecialCarTime(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // special car defaults to at least one hour ahead
        int hour = calendar.get(Calendar.HOUR_OF_DAY) + 1;
        int minute = calendar.get(Calendar.MINUTE);
        int mItem = 0;
        int hItem = 0;
        int dItem = 0;
        if(minute % 10 > 0){
            mItem = minute / 10 + 1;
        }else{
            mItem = minute/10;
        }
        if(mItem == 6){
            mItem = 0;
            hour += 1;
        }
        if(hour >= 24){
            hour = hour % 24;
            dItem = 1;
        }
        hItem = hour;
        minuteWheel.setCurrentItem(mItem);
        hourWheel.setCurrentItem(hItem);
        dayWheel.setCurrentItem(dItem);
    }
    /**
     * The day wheel is bound to R.id.year, the hour wheel to R.id.month and the minute wheel to
     * R.id.day, so the view passed in must contain all three.
     */
    public void setupWheels(int type){
        this.type = type;
        String[] dayOptions = null;
        if(type == 1){
            dayOptions = App.getApp().getResources().getStringArray(R.array.taxi_time_selector_days);
        }else if(type == 2){
            dayOptions = App.getApp().getResources().getStringArray(R.array.specialcar_time_selector_days);
        }

        dayWheel = (WheelView) view.findViewById(R.id.year);
        // For a type other than 1 or 2 the day wheel gets no adapter.
        if(dayOptions != null)
        dayWheel.setAdapter(new ArrayWheelAdapter<String>(dayOptions, dayOptions.length));
        dayWheel.setCyclic(false);

        // Each label's index equals its hour of day; the Calendar code uses the hour item directly
        // as HOUR_OF_DAY.
        String[] hoursOptions = new String[] {
                "0 点","1 点", "2 点", "3 点", "4 点","5 点", "6 点", "7 点", "8 点","9 点",
                "10 点","11 点","12 点","13 点","14 点","15 点", "16 点", "17 点", "18 点","19 点","20 点","21 点","22 点","23 点"};
        hourWheel = (WheelView) view.findViewById(R.id.month);
        hourWheel.setAdapter(new ArrayWheelAdapter<String>(hoursOptions, hoursOptions.length));

        hourWheel.setCyclic(true);

        // A minute item times 10 gives the minutes, so item 4 means :40.
        String[] minutesOptions = new String[] {
                "0 分","10 分", "20 分", "30 分", "40 分","50 分"
        };
        minuteWheel = (WheelView) view.findViewById(R.id.day);
        minuteWheel.setAdapter(new ArrayWheelAdapter<String>(minutesOptions,
                minutesOptions.length));


        minuteWheel.setCyclic(true);
        // Defaults are set before the listeners are attached, so setting them fires no change
        // callback.
        if(type == 1){
            setDefaultTime();
        }else if(type == 2){
            setDefaultSpecialCarTime();
        }
       OnWheelChangedListener dayListener = new OnWheelChangedListener() {
           @Override
           public void onChanged(WheelView wheel, int oldValue, int newValue) {
              notifyTimeChanged();
           }
       };
        OnWheelChangedListener hourListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView hourChanged, int oldValue, int newValue) {
                notifyTimeChanged();
            }
        };
        OnWheelChangedListener minuteListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                notifyTimeChanged();
            }
        };
        // On day-wheel scroll end, a time short of the lead resets all three wheels to the type's
        // default rather than correcting single wheels.
        OnWheelScrollListener daySL = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int hour = 0;
                int minutes = 0;
                // userCalendar starts at now, so the seconds and milliseconds of the current
                // moment carry into the picked time.
                Calendar userCalendar = Calendar.getInstance();
                Calendar nowCalendar = Calendar.getInstance();
                int day = dayWheel.getCurrentItem();
                hour = hourWheel.getCurrentItem();
                minutes = minuteWheel.getCurrentItem();
                userCalendar.add(Calendar.DAY_OF_MONTH, day);
                userCalendar.set(Calendar.HOUR_OF_DAY, hour);
                userCalendar.set(Calendar.MINUTE, minutes * 10);
               Date curDate = new Date();
                nowCalendar.setTime(curDate);
                if (type == 1) {
                    nowCalendar = Calendar.getInstance();
                    Date now = new Date();
                    // Adds the 20-minute lead; minute values past 59 roll into the next hour.
                    now.setMinutes(now.getMinutes() + leadMinutes);
                    nowCalendar.setTime(now);

                    if (userCalendar.before(nowCalendar)) {
                        setDefaultTime();
                    }
                }else if(type == 2){
                    nowCalendar = Calendar.getInstance();
                    nowCalendar.setTimeInMillis(System.currentTimeMillis() + 60 * 60 * 1000L);
                    if(userCalendar.before(nowCalendar)){
                        setDefaultSpecialCarTime();
                    }
                }
            }
        };
        // On hour-wheel scroll end, a time short of the lead snaps hour and minute to the earliest
        // allowed slot. For a taxi at 14:07 the lead gives 14:27, so slot 2 rounds up to slot 3
        // and the wheels show 14:30. If the lead gives 14:55, slot 6 rolls to 0 and nextHour turns
        // 14 into 15, so 15:00.
        OnWheelScrollListener hourSL = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int hour = 0;
                int minutes = 0;
                Calendar userCalendar = Calendar.getInstance();
                Calendar nowCalendar = Calendar.getInstance();
                int day = dayWheel.getCurrentItem();
                hour = hourWheel.getCurrentItem();
                minutes = minuteWheel.getCurrentItem();
                userCalendar.add(Calendar.DAY_OF_MONTH, day);
                userCalendar.set(Calendar.HOUR_OF_DAY, hour);
                userCalendar.set(Calendar.MINUTE, minutes * 10);
                Date curDate = new Date();
                nowCalendar.setTime(curDate);
                if (type == 1) {
                    Date now = new Date();
                    now.setMinutes(now.getMinutes() + leadMinutes);
                    nowCalendar.setTime(now);
                    if (userCalendar.before(nowCalendar)) {
                        int hourLeast = nowCalendar.get(Calendar.HOUR_OF_DAY);
                        int minLeast = nowCalendar.get(Calendar.MINUTE);
                        int minItem = minLeast / 10;
                        int hItem = hourLeast;
                        if (minLeast % 10 > 0) {
                            minItem += 1;
                            if (minItem == 6) {
                                minItem = 0;
                                hItem = nextHour(hItem);
                            }
                        }
                        // When the lead crosses midnight, for example 23:45 plus 20 minutes, the
                        // day wheel moves to tomorrow.
                        if (nowCalendar.get(Calendar.DATE) != Calendar.getInstance().get(Calendar.DATE)) {
                            dayWheel.setCurrentItem(1);
                        }
                        // Here wheel is the hour wheel; the taxi branch animates the correction
                        // while the special-car branch does not.
                        wheel.setCurrentItem(hItem, true);
                        minuteWheel.setCurrentItem(minItem, true);
                    }
                }else if(type == 2){
                    // A special-car time is compared with now plus one hour; at 13:32 the earliest
                    // slot is 14:40.
                    nowCalendar = Calendar.getInstance();
                    nowCalendar.setTimeInMillis(System.currentTimeMillis() + 60 * 60 * 1000L);
                    if(userCalendar.before(nowCalendar)){

                        int hourLeast = nowCalendar.get(Calendar.HOUR_OF_DAY);
                        int minLeast = nowCalendar.get(Calendar.MINUTE);
                        int minItem = minLeast/10;
                        minItem = minLeast%10==0?minItem:minItem+1;
                        if(minItem>=6){
                            minItem = 0;
                            hourLeast = nextHour(hourLeast);
                        }
                        if (nowCalendar.get(Calendar.DATE) != Calendar.getInstance().get(Calendar.DATE)) {
                            dayWheel.setCurrentItem(1);
                        }
                        hourWheel.setCurrentItem(hourLeast);
                        minuteWheel.setCurrentItem(minItem);
                    }
                }
            }
        };
        // On minute-wheel scroll end the same rounding runs, but for the minute wheel, whose
        // scroll raised the event.
        OnWheelScrollListener minuteSL = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int hour = 0;
                int minutes = 0;
                Calendar userCalendar = Calendar.getInstance();
                Calendar nowCalendar = Calendar.getInstance();
                int day = dayWheel.getCurrentItem();
                hour = hourWheel.getCurrentItem();
                minutes = minuteWheel.getCurrentItem();
                userCalendar.add(Calendar.DAY_OF_MONTH, day);
                userCalendar.set(Calendar.HOUR_OF_DAY, hour);
                userCalendar.set(Calendar.MINUTE, minutes * 10);
                Date curDate = new Date();
                nowCalendar.setTime(curDate);
                if (type == 1) {
                    Date now = new Date();
                    now.setMinutes(now.getMinutes() + leadMinutes);
                    nowCalendar.setTime(now);
                    if (userCalendar.before(nowCalendar)) {
                        // Only the minute wheel is corrected unless the slot rolls into the next
                        // hour; otherwise the chosen hour and day stay as they are.
                        int minLeast = nowCalendar.get(Calendar.MINUTE);
                        int minItem = minLeast / 10;
                        if (minLeast % 10 > 0) {
                            minItem += 1;
                        }
                        if (minItem == 6) {
                            minItem = 0;
                            hourWheel.setCurrentItem(nextHour(nowCalendar.get(Calendar.HOUR_OF_DAY)), true);
                        }
                        wheel.setCurrentItem(minItem, true);
                    }
                }else if(type == 2){
                    nowCalendar = Calendar.getInstance();
                    nowCalendar.setTimeInMillis(System.currentTimeMillis() + 60 * 60 * 1000L);
                    if(userCalendar.before(nowCalendar)){

                        // A lead of 15:42 gives slot 4 plus one, so the wheel shows :50; a lead of
                        // 15:57 gives slot 6, which rolls to :00 of the next hour.
                        int minLeast = nowCalendar.get(Calendar.MINUTE);
                        int minItem = minLeast/10;
                        minItem = minLeast%10!=0?minItem+1:minItem;
                        if(minItem>=6){
                            minItem = 0;
                            hourWheel.setCurrentItem(nextHour(nowCalendar.get(Calendar.HOUR_OF_DAY)));
                        }
                        minuteWheel.setCurrentItem(minItem);
                    }
                }
            }
        };
        dayWheel.addChangingListener(dayListener);
        dayWheel.addScrollingListener(daySL);
        hourWheel.addChangingListener(hourListener);
        hourWheel.addScrollingListener(hourSL);
        minuteWheel.addChangingListener(minuteListener);
        minuteWheel.addScrollingListener(minuteSL);
        minuteWheel.textSize = 20;
        hourWheel.textSize = 20;
        dayWheel.textSize = 20;
    }
    /**
     * The 59 seconds make a slot count as valid until the end of its minute: at 14:30:20 a pick of
     * 14:30 still returns 14:30:59, while a pick of 14:20 returns 0.
     */
    public long getCurrentTime(){
        Calendar userCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        int day = dayWheel.getCurrentItem();
        int hour = hourWheel.getCurrentItem();
        int minutes = minuteWheel.getCurrentItem();
        userCalendar.add(Calendar.DAY_OF_MONTH, day);
        userCalendar.set(Calendar.HOUR_OF_DAY, hour);
        userCalendar.set(Calendar.MINUTE, minutes * 10);
        userCalendar.set(Calendar.SECOND, 59);
        Date curDate = new Date();
        nowCalendar.setTime(curDate);
        if (!userCalendar.before(nowCalendar)) {
            return userCalendar.getTimeInMillis();
        }
        return 0;
    }
    /**
     * Unlike getCurrentTime, the seconds here stay at their current value, so a slot in the
     * current minute still passes the check.
     */
    private void notifyTimeChanged(){
        Calendar userCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        int day = dayWheel.getCurrentItem();
        int hour = hourWheel.getCurrentItem();
        int minutes = minuteWheel.getCurrentItem();
        userCalendar.add(Calendar.DAY_OF_MONTH, day);
        userCalendar.set(Calendar.HOUR_OF_DAY, hour);
        userCalendar.set(Calendar.MINUTE, minutes*10);
        Date curDate = new Date();
        nowCalendar.setTime(curDate);
        if(!userCalendar.before(nowCalendar)){
            timeChangedListener.onTimeChanged(userCalendar.getTimeInMillis());
        }
    }

    /** The hour after the given one; past 23 it is 0, and the day wheel moves on to tomorrow. */
    private int nextHour(int hour) {
        if (hour + 1 >= 24) {
            dayWheel.setCurrentItem(1);
            return 0;
        }
        return hour + 1;
    }

    /**
     * Receives the picked time in epoch milliseconds whenever a wheel change leaves it no earlier
     * than now.
     */
    public interface OnTimeChangedListener {
        void onTimeChanged(long millis);
    }
}
