/*
 * Displays the time left until callTime as four digit images, hours and minutes, and refreshes
 * them on a java.util.Timer. Callers set the target and the end threshold with setTimeStartEnd,
 * then call startCountDownTimer. Each tick is posted to the view's thread. While more than
 * dismissTime remains, the tick updates the digits; otherwise it reports the end and cancels the
 * timer.
 */
package com.selnoren.taxi.passenger.view.countdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TimerCountDown extends LinearLayout{
	
	/**
	 * Fifteen minutes in milliseconds, used until setTimeStartEnd overrides it.
	 */
	public static final int DEFAULT_COUNTDOWN_END_TIME = 15 * 60 * 1000;

	LinearLayout container;
	
	long callTime;
	
	long dismissTime = DEFAULT_COUNTDOWN_END_TIME;
	
	private CountDownView hour_ten,hour_one,min_ten,min_one;
	
	private TimerTask task = null;
	
	private Timer timer =null;
	
	OnTimeCountDownListenrer countDownListenrer = null;
	
	public TimerCountDown(Context context) {
		super(context);
		initView(context);
	}
	
	public TimerCountDown(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		
		container = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.timer_countdown, this);
		hour_ten = (CountDownView) findViewById(R.id.hour_ten);
		hour_one = (CountDownView) findViewById(R.id.hour_one);
		min_ten = (CountDownView) findViewById(R.id.min_ten);
		min_one = (CountDownView) findViewById(R.id.min_one);
	}
	
	public void setTimeStartEnd(long callTime, long dismissTime){
		this.callTime = callTime;
		this.dismissTime = dismissTime;
	}
	
	public void startCountDownTimer(OnTimeCountDownListenrer countDownListenrer){
		
		this.countDownListenrer = countDownListenrer;
		
		long currentTime = TimeUtils.currentServerTime();
		long time = callTime-currentTime;
		
		// The first tick waits out the part of the remaining time beyond whole minutes. With
		// 125,000 ms left the delay is 5,000 ms, and after that ticks come every 10 seconds.
		long delay = time % 60000;
		
		updateNumberView(calculateTimePoint(time));
		// Any previous task is cancelled, and the timer is reused if it is still alive.
		// stopCountDownTimer sets it to null, so the next start creates a fresh one.
		if(task != null)
			task.cancel();
		task = new TimerTask() {
			@Override
			public void run() {
				// Timer runs its tasks on a background thread, so the work is posted to the view's
				// thread.
				container.post(timerRunable);
			}
		};
		if(timer == null)
			timer = new Timer();
		
		if(this.countDownListenrer!=null){
			this.countDownListenrer.onCountDownPreStart();
		}
		timer.schedule(task, delay,10 * 1000);
	}
	
	Runnable timerRunable = new Runnable() {
		@Override
		public void run() {
			long time_m = callTime-TimeUtils.currentServerTime();
			
			TimePoint timePoint = calculateTimePoint(time_m);
			
			// Keeps ticking while time is left and above dismissTime. Otherwise the listener hears
			// the end and the timer is cancelled.
			if(time_m>0 && timePoint.getTotal_mills()>dismissTime){
				updateNumberView(timePoint);
				if(countDownListenrer!=null)
					countDownListenrer.onTimerCountingDown(timePoint);
			}else{
				if(countDownListenrer!=null)
					countDownListenrer.onTimerCountDownEnd();
				stopCountDownTimer();
			}
		}
	};
	
	final void updateNumberView(TimePoint timePoint){
		// Splits hours and minutes into tens and ones digits for the four CountDownView slots.
		hour_one.setNumber(timePoint.getHour()%10);
		hour_ten.setNumber(timePoint.getHour()/10);
		min_one.setNumber(timePoint.getMin()%10);
		min_ten.setNumber(timePoint.getMin()/10);
	}
	
	public void stopCountDownTimer(){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	
	public void setOnTimeCountDownListener(OnTimeCountDownListenrer countDownListenrer){
		this.countDownListenrer = countDownListenrer;
	}

	final TimePoint calculateTimePoint(long settime){
		TimePoint timePoint = new TimePoint();
		timePoint.setTotal_mills(settime);
		return timePoint;
	}
	
	public interface OnTimeCountDownListenrer{
		
		public void onTimerCountDownEnd();

		public void onTimerCountingDown(TimePoint timePoint);
		
		public void onCountDownPreStart();
	}
	
	public class TimePoint {
		private long total_mills;
		private int total_min;
		private int hour;
		private int min;

		public int getHour() {
			return hour;
		}

		public int getMin() {
			return min;
		}

		public int getTotal_min() {
			return total_min;
		}

		private void setTotal_min(int total_min) {
			this.total_min = total_min;
			this.min = total_min % 60;
			this.hour = total_min / 60;
		}

		public long getTotal_mills() {
			return total_mills;
		}

		public void setTotal_mills(long total_mills) {
			this.total_mills = total_mills;
			// The cast applies before the division, and then one minute is added, so a partial
			// minute counts as a whole one. 125,000 ms gives 2 + 1 = 3. 3,700,000 ms gives 62,
			// which is hour 1 and min 2, shown as 01 02.
			setTotal_min((int) total_mills / (60 * 1000) + 1);
		}

		@Override
		public String toString() {
			return "TimePoint [total_mills=" + total_mills + ", total_min="
					+ total_min + ", hour=" + hour + ", min=" + min + "]";
		}

	}
}
