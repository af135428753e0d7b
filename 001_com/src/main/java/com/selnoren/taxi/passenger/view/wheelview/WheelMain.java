/*
 * Drives a three-wheel pick-up time picker (day offset from today, hour of day, and minute in
 * ten-minute steps) found inside a given view, and turns the selection into epoch milliseconds.
 * initDateTimePicker must run first: it binds and fills the wheels, sets the starting time for the
 * chosen mode and attaches the listeners. A change on any wheel rebuilds the chosen time and
 * passes it to the callback unless it lies in the past. When a wheel stops scrolling, a selection
 * earlier than now plus 20 minutes (taxi) or one hour (special car) is moved forward to that
 * earliest slot. getCurrentTime reads the same three wheels on demand.
 */
package com.selnoren.taxi.passenger.view.wheelview;

import android.view.View;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.base.components.widget.wheel.OnWheelChangedListener;
import com.base.components.widget.wheel.OnWheelScrollListener;
import com.base.components.widget.wheel.WheelView;
import com.mivalio.ui.taxi.widgets.common.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.Date;

public class WheelMain {
	private View view;
	/**
	 * Day item is the number of days after today, hour item is the hour of day, and minute item
	 * times 10 is the minute; every time calculation in this class depends on that mapping.
	 */
	WheelView mDayView;
	WheelView mHourView;
	WheelView mMinView;
	/**
	 * Read only by setTimePickerItem; the taxi scroll listeners add a literal 20 instead, so both
	 * must change together.
	 */
	private final int PRETIME = 20;  //预留时间20分钟  
	private OnTimeChangedListener mCallback;
	/**
	 * Must be set before any wheel changes, because onWheelChanged calls the callback without a
	 * null check.
	 */
	public void setCallback(OnTimeChangedListener callback) {
		this.mCallback = callback;
	}

	/**
	 * Stored by initDateTimePicker and read at the end of each scroll to choose the earliest-time
	 * rule; any value other than the two constants skips the correction.
	 */
	int mWheelMode;
	public static final int WHEEL_MODE_TAXI = 1;
	public static final int WHEEL_MODE_SPECIALCAR = 2;
	/**
	 * Taxi start: now plus PRETIME, with the minute rounded up to a ten-minute index. For 14:25
	 * the minute becomes 45, the hour stays 14, and index 5 gives 14:50.
	 */
	public void setTimePickerItem(){
		Calendar currentCalendar = Calendar.getInstance();
		int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);//HOUR_OF_DAY指示一天中的小时的数字
		int currentMinute = currentCalendar.get(Calendar.MINUTE);//返回以分钟为单位第一部分的时间值
		currentMinute = currentMinute + PRETIME;
		mDayView.setCurrentItem(0);//加PRETIME个时间后的日
		if (currentMinute >= 0 && currentMinute < PRETIME) {
			currentHour++;
		}
		if (currentMinute < 0 || currentMinute > 50) {//加PRETIME时间后的分钟大于50
			currentHour++;
		}
		mHourView.setCurrentItem(currentHour );//加PRETIME个时间后的小时
		// The hour item itself is not wrapped here; the day wheel moves to tomorrow only once the
		// bumped hour reaches 24.
		if(currentHour >= 24) {
			mDayView.setCurrentItem(1);//加PRETIME个时间后的日
			
		}
		// Rounds up to the next ten-minute index: 45 gives 5, 40 gives 4.
		if (currentMinute % 10 > 0) {
			currentMinute = currentMinute / 10 + 1;
		}else {
			currentMinute = currentMinute / 10;
		}
		mMinView.setCurrentItem(currentMinute);//加PRETIME个时间后的分钟		
	}
	/** 
     * 设定当前时间
     */
    final void setTimePickerForOneHour() {
        // Special-car start: one hour from now, minute rounded up to a ten-minute index; index 6
        // carries into the next hour and hour 24 wraps onto tomorrow. For 23:55 the hour is 24 and
        // the index 6, which becomes hour 25 at index 0, then hour 1 on day 1, so 01:00 tomorrow.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int currentHour = c.get(Calendar.HOUR_OF_DAY) + 1;
        int currentMinute = c.get(Calendar.MINUTE);
        int currentDay = 0;
        if (currentMinute % 10 > 0) {
            currentMinute = currentMinute / 10 + 1;
        } else {
            currentMinute = currentMinute / 10;
        }
        if (currentMinute == 6) {
            currentHour++;
            currentMinute = 0;
        }

        if (currentHour >= 24) {
            currentHour = currentHour % 24;
            currentDay = 1;
        }
        mMinView.setCurrentItem(currentMinute);
        mHourView.setCurrentItem(currentHour);
        mDayView.setCurrentItem(currentDay);
    }
	/**
	 * Wheels are looked up by the ids year, month and day, but they hold day, hour and minute.
	 */
	public void initDateTimePicker(int wheelMode) {

		this.mWheelMode = wheelMode;
		String[] days;
		// Day labels come from a per-mode string array resource; for any other mode the day wheel
		// keeps whatever adapter it already had.
		if (wheelMode == WHEEL_MODE_TAXI) {
			days = App.getInstance().getResources().getStringArray(R.array.taxi_time_selector_days);
		}else if (wheelMode == WHEEL_MODE_SPECIALCAR) {
			days = App.getInstance().getResources().getStringArray(R.array.specialcar_time_selector_days);
		}else {
			days = null;
		}
		mDayView = (WheelView) view.findViewById(R.id.year);
		if (days != null) {
			mDayView.setAdapter(new ArrayWheelAdapter<String>(days,days.length));
		}
		// The day wheel is not cyclic, so it cannot wrap from the last day back to today; hour and
		// minute wrap.
		mDayView.setCyclic(false);

		// init hour
		String[] hourItems = {"0 点","1 点","2 点","3 点","4 点","5 点","6 点","7 点",
				"8 点","9 点","10 点","11 点","12 点","13 点",
				"14 点","15 点","16 点","17 点","18 点","19 点","20 点","21 点","22 点","23 点"};
		// Exactly 24 labels, so the item index equals the hour of day.
		mHourView = (WheelView) view.findViewById(R.id.month);
		mHourView.setAdapter(new ArrayWheelAdapter<String>(hourItems,hourItems.length));
		mHourView.setCyclic(true);
		
		// init minute
		String[] minItems = {"0 分","10 分","20 分","30 分","40 分","50 分"};
		// Six labels, so the item index times 10 is the minute.
		mMinView = (WheelView) view.findViewById(R.id.day);
		mMinView.setAdapter(new ArrayWheelAdapter<String>(minItems,minItems.length));
		mMinView.setCyclic(true);
		// The starting selection is set before any listener is attached, so it neither reports to
		// the callback nor triggers a scroll correction.
		if (wheelMode == WHEEL_MODE_TAXI) {
			setTimePickerItem();
		}else if (wheelMode == WHEEL_MODE_SPECIALCAR) {
			setTimePickerForOneHour();
		}

		// Wheel changed listeners
		OnWheelChangedListener dayChangedListener = new OnWheelChangedListener() {
			// All three change listeners do the same thing: rebuild the full selection and report
			// it if it is not in the past.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				onWheelChanged();
			}
		};
		OnWheelChangedListener hourChangedListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				onWheelChanged();
			}
		};
		OnWheelChangedListener minChangedListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				onWheelChanged();
			}
		};

		// Wheel scrolled listener
		OnWheelScrollListener dayScrolledListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			// Rebuilds the selection as today plus the day offset at the chosen hour and minute;
			// seconds and milliseconds stay those of now. If it is too early, all three wheels are
			// reset through the mode's start method.
			public void onScrollingFinished(WheelView wheel) {
		    	Calendar mcd = Calendar.getInstance();
				int nday = mDayView.getCurrentItem();
				int nhour = mHourView.getCurrentItem();
				int nmin = mMinView.getCurrentItem();
				mcd.add(Calendar.DATE, nday);
				mcd.set(Calendar.HOUR_OF_DAY, nhour);
				mcd.set(Calendar.MINUTE, nmin * 10);
				Calendar cd = Calendar.getInstance();
		    	cd.setTime(new Date());
		    	if (mWheelMode == WHEEL_MODE_TAXI) {
		    		//出租车
		    		Calendar earliest = Calendar.getInstance();
		    		Date d = new Date();
		    		// Minutes past 59 carry over into the hour and, if needed, the date, so
		    		// earliest is a real instant 20 minutes ahead.
		    		d.setMinutes(d.getMinutes() + 20);// 当前时间加20分钟
		    		earliest.setTime(d);
		    		if (mcd.before(earliest)) {
		    			setTimePickerItem();
		    		}
				}else if (mWheelMode == WHEEL_MODE_SPECIALCAR) {
					//专车
					Calendar earliest = Calendar.getInstance();
		    		// Special-car earliest instant: now plus 3,600,000 ms, one hour.
		    		earliest.setTimeInMillis(System.currentTimeMillis() + 60 * 60 * 1000);
		    		if (mcd.before(earliest)) {
		    			setTimePickerForOneHour();
		    		}
				}
			}
		};
		// Wheel scrolled listener
		OnWheelScrollListener hourScrolledListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			// Unlike the day wheel, this moves the hour and minute wheels (and the day when
			// needed) directly to the earliest slot instead of calling the start method.
			public void onScrollingFinished(WheelView wheel) {
				Calendar mcd = Calendar.getInstance();
				int nday = mDayView.getCurrentItem();
				int nhour = mHourView.getCurrentItem();
				int nmin = mMinView.getCurrentItem();
				mcd.add(Calendar.DATE, nday);
				mcd.set(Calendar.HOUR_OF_DAY, nhour);
				mcd.set(Calendar.MINUTE, nmin * 10);
				Calendar cd = Calendar.getInstance();
		    	cd.setTime(new Date());
				if (mWheelMode == WHEEL_MODE_TAXI) {
		    		//出租车
		    		Calendar earliest = Calendar.getInstance();
		    		Date d = new Date();
		    		d.setMinutes(d.getMinutes() + 20);
		    		earliest.setTime(d);
		    		// The day wheel moves on only when the corrected time falls on the next day.
		    		if (mcd.before(earliest)) {
		    			int nnhour = earliest.get(Calendar.HOUR_OF_DAY);
		    			int nnmin = earliest.get(Calendar.MINUTE);
		    			// Index of the earliest minute before rounding: 15:07 gives 0.
		    			int minItem = nnmin / 10;
		    			// 分钟向上取整到下一个10分钟，满60则小时加一
		    			if (nnmin % 10 > 0 && ++minItem == 6) {
		    				nnhour = nextHour(nnhour);
		    			}
		    			if (earliest.get(Calendar.DATE) != cd.get(Calendar.DATE)) {
		    				mDayView.setCurrentItem(1);
		    			}
		    			// Here wheel is the hour wheel itself.
		    			wheel.setCurrentItem(nnhour, true);
		    			mMinView.setCurrentItem(minItem, true);
		    		}
				}else if (mWheelMode == WHEEL_MODE_SPECIALCAR) {
					//专车
					Calendar earliest = Calendar.getInstance();
		    		earliest.setTimeInMillis(System.currentTimeMillis() + 60 * 60 * 1000);
		    		if (mcd.before(earliest)) {
		    			// Same ceiling as elsewhere: 15:40 gives 4, 15:41 gives 5.
		    			int nnmin = earliest.get(Calendar.MINUTE);
		    			if (nnmin % 10 == 0) {
		    			    nnmin = nnmin / 10;
		    			} else {
		    			    nnmin = nnmin / 10 + 1;
		    			}
		    			int nnhour = earliest.get(Calendar.HOUR_OF_DAY);
		    			// A rounded index of 6 carries into the next hour; nextHour also moves the
		    			// day wheel when that hour is 24.
		    			if (nnmin >= 6) {
		    			    nnhour = nextHour(nnhour);
		    			}
		    			// Only the DATE fields are compared, so the day wheel moves to tomorrow
		    			// only when the earliest instant falls on another calendar date than now.
		    			if (earliest.get(Calendar.DATE) != cd.get(Calendar.DATE)) {
		    			    mDayView.setCurrentItem(1);
		    			}
		    			mHourView.setCurrentItem(nnhour);
		    			mMinView.setCurrentItem(nnmin);
		    		}
				}
			}
		};

		OnWheelScrollListener minScrolledListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			// Minute wheel scroll end: same rebuild and earliest-time test as the other wheels,
			// but only the minute (and hour on carry) is moved.
			public void onScrollingFinished(WheelView wheel) {
				Calendar mcd = Calendar.getInstance();
				int nday = mDayView.getCurrentItem();
				int nhour = mHourView.getCurrentItem();
				int nmin = mMinView.getCurrentItem();
				mcd.add(Calendar.DATE, nday);
				mcd.set(Calendar.HOUR_OF_DAY, nhour);
				mcd.set(Calendar.MINUTE, nmin * 10);
				Calendar cd = Calendar.getInstance();
		    	cd.setTime(new Date());
				if (mWheelMode == WHEEL_MODE_TAXI) {
		    		//出租车
		    		Calendar earliest = Calendar.getInstance();
		    		Date d = new Date();
		    		d.setMinutes(d.getMinutes() + 20);
		    		earliest.setTime(d);
		    		if (mcd.before(earliest)) {
		    			int nnmin = earliest.get(Calendar.MINUTE);
		    			if (nnmin % 10 > 0) {
		    				nnmin = nnmin / 10 + 1;
		    			}else {
		    				nnmin = nnmin / 10;
		    			}
		    			// wheel is the minute wheel here; the hour moves only when the minute rounds to 60.
		    			// For example, 14:47 plus 20 is 15:07, which gives index 1.
		    			if (nnmin == 6) {
		    				mHourView.setCurrentItem(nextHour(earliest.get(Calendar.HOUR_OF_DAY)), true);
		    			}
		    			wheel.setCurrentItem(nnmin, true);
		    		}
				}else if (mWheelMode == WHEEL_MODE_SPECIALCAR) {
					//专车
					Calendar earliest = Calendar.getInstance();
		    		earliest.setTimeInMillis(System.currentTimeMillis() + 60 * 60 * 1000);
		    		if (mcd.before(earliest)) {
		    			int nnmin = earliest.get(Calendar.MINUTE);
		    			if (nnmin % 10 == 0) {
		    			    nnmin = nnmin / 10;
		    			} else {
		    			    nnmin = nnmin / 10 + 1;
		    			}
		    			if (nnmin >= 6) {
		    			    mHourView.setCurrentItem(nextHour(earliest.get(Calendar.HOUR_OF_DAY)));
		    			}
		    			mMinView.setCurrentItem(nnmin);
		    		}
				}
			}
		};

		// add listeners
		mDayView.addChangingListener(dayChangedListener);
		// Each wheel gets both kinds of listener: the change listener reports the time, the scroll
		// listener corrects a too-early selection.
		mDayView.addScrollingListener(dayScrolledListener);
		mHourView.addChangingListener(hourChangedListener);
		mHourView.addScrollingListener(hourScrolledListener);
		mMinView.addChangingListener(minChangedListener);
		mMinView.addScrollingListener(minScrolledListener);
	

		// Text size is written straight to a public field on each wheel.
		mMinView.textSize = 20;
		mHourView.textSize = 20;
		mDayView.textSize = 20;

	
	}

	/**
	 * Builds today plus the day offset at the chosen hour and minute, with seconds forced to 59,
	 * and returns 0 if that is before now. Day 1, hour 8, minute item 3 gives tomorrow 08:30:59.
	 * The 59 seconds mean the slot of the current minute still counts: at 14:30:20, choosing 14:30
	 * returns 14:30:59.
	 */
	public long getCurrentTime() {
		Calendar mcd = Calendar.getInstance();
		int nday = mDayView.getCurrentItem();
		int nhour = mHourView.getCurrentItem();
		int nmin = mMinView.getCurrentItem();
		mcd.add(Calendar.DATE, nday);
		mcd.set(Calendar.HOUR_OF_DAY, nhour);
		mcd.set(Calendar.MINUTE, nmin * 10);
		mcd.set(Calendar.SECOND, 59);
		Calendar cd = Calendar.getInstance();
    	cd.setTime(new Date());
    	if (mcd.before(cd)) {
			return 0;
		}
		return mcd.getTimeInMillis();
	}

	/**
	 * Same rebuild as getCurrentTime, except the seconds are not set to 59 and stay at the current
	 * second, and a past selection is dropped silently instead of returning 0.
	 */
	final void onWheelChanged() {
		Calendar mcd = Calendar.getInstance();
		int nday = mDayView.getCurrentItem();
		int nhour = mHourView.getCurrentItem();
		int nmin = mMinView.getCurrentItem();
		mcd.add(Calendar.DATE, nday);
		mcd.set(Calendar.HOUR_OF_DAY, nhour);
		mcd.set(Calendar.MINUTE, nmin * 10);
		Calendar cd = Calendar.getInstance();
    	cd.setTime(new Date());
    	if (mcd.before(cd)) {
			return;
		}
		mCallback.onChanged(mcd.getTimeInMillis());
	}
	
	/**
	 * Stores the root view that initDateTimePicker searches for the wheels; setView repeats the
	 * same assignment.
	 */
	public WheelMain(View view) {
		super();
		this.view = view;
		setView(view);
	}

	/**
	 * The hour after the given one. At 24 the day wheel moves on to tomorrow; the cyclic hour wheel
	 * shows 24 as 0.
	 */
	private int nextHour(int hour) {
		if (hour + 1 == 24) {
			mDayView.setCurrentItem(1);
		}
		return hour + 1;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	
	/**
	 * Receives the epoch milliseconds of a selection that is not in the past.
	 */
	public interface OnTimeChangedListener {
		void onChanged(long time);
	}
}
