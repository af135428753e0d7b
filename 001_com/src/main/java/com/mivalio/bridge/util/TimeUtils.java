package com.mivalio.bridge.util;

import android.content.Context;

import com.selnoren.taxi.passenger.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
	
	/**
	 * 返回当前时区与现在北京时间差值
	 * 
	 */
	public static final long getTimeZoneOffset(){
	       TimeZone currentTimeZone = TimeZone.getDefault();// 设备时区
	       TimeZone beijingTimeZone = TimeZone.getTimeZone("GMT+8:00");
	       return currentTimeZone.getRawOffset()-beijingTimeZone.getRawOffset();
	      
	}

	/**
	 * 将时间戳转化为指定格式的时间字符串
	 * 
	 * @param time 时间戳
	 * @param format 时间格式字符串
	 */
	public static String formatTime(long time, String format) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	/**
	 * 将时间戳转化为指定格式的时间字符串,格式为HH:mm
	 * 
	 * @param time 时间戳
	 */
	public static String formatHourMinute(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// Uses the device time zone, not GMT+8.
		return sdf.format(time);
	}
	
	
    public static String getTimeNow() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(System.currentTimeMillis());
    }
	
	/**
	 * 判断时间是否为今天
	 * @param time 时间戳
	 */
	public static boolean isToday(long time){
		long dayStart = DateUtils.getInstance().getMorning().getTime();
		long dayEnd = DateUtils.getInstance().getMorningAfterDays(1).getTime();
		// The day starts at midnight inclusive and ends before the next midnight.
		if(time >= dayStart && time < dayEnd){
			return true;
		}else{
			return false;
		}
	}
	

	/**
	 * 判断时间是否为明天
	 * @param time 时间戳
	 */
	public static boolean isTomorrow(long time){
		long dayStart = DateUtils.getInstance().getMorningAfterDays(1).getTime();
		long dayEnd = DateUtils.getInstance().getMorningAfterDays(2).getTime();
		if(time >= dayStart && time < dayEnd){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断时间是否为后天
	 * @param time 时间戳
	 */
	public static boolean isTheDayAfterTomorrow(long time){
		long dayStart = DateUtils.getInstance().getMorningAfterDays(2).getTime();
		long dayEnd = DateUtils.getInstance().getMorningAfterDays(3).getTime();
		if(time >= dayStart && time < dayEnd){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断时间是否为今天以前
	 * @param time 时间戳
	 */
	public static boolean isBeforeToday(long time){
		long dayStart = DateUtils.getInstance().getMorning().getTime();
		if(time < dayStart){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断时间是否超过十二小时
	 * @param time 时间戳
	 * @return 超过12小时：true
	 */
	public static boolean isAfterTwelveHours(long time){
		// 12*60*60*1000 = 43,200,000 ms. Times in the future return false.
		if(System.currentTimeMillis() - time > 12*60*60*1000){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断时间是否超过两小时
	 * @param time 时间戳
	 * @return 未超过两小时：true
	 */
	public static boolean isOrderExpiredToFinish(long time){
		// Returns true when the time is at most 7,200,000 ms (two hours) old. Future times also
		// return true.
		if(System.currentTimeMillis() - time > 2*60*60*1000){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * This shifted clock is what isNowInRange compares against. formatLocalDateTime and
	 * formatDotDateTime undo the shift.
	 */
	public static long getNowGmt8Millis(){
		return System.currentTimeMillis() + getTimeZoneOffset();
	}
	
	public static long parseDateTime(String strDateTime){
		long millis = 0;
		// Null or unparsable input returns 0. The string is read in the device time zone.
		if(strDateTime != null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				millis = sdf.parse(strDateTime).getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return millis;
		
	}
	
	public static String formatLocalDateTime(long millis){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Expects millis on the shifted GMT+8 clock and subtracts the offset again before
		// formatting.
		return sdf.format(new Date(millis-getTimeZoneOffset()));
	}
	
	

    public static int getCurYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurMonth() {
        // Calendar.MONTH is zero-based, so January becomes 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }
	

	public static long getBeginTimeForToday() {
		long res = 0;
		// Midnight in the device time zone, not in GMT+8.
		Calendar curcal = Calendar.getInstance(TimeZone.getDefault(),Locale.getDefault());
		curcal.set(Calendar.HOUR_OF_DAY, 0);
		curcal.set(Calendar.MINUTE, 0);
		curcal.set(Calendar.SECOND, 0);
		curcal.set(Calendar.MILLISECOND, 0);
		
		res = curcal.getTimeInMillis();
		return res;
	}
	
	public static String formatDate(long time, Context context) {
    	return formatDateWithTemplate(time, context);
    }
	
	public static String formatDateWithTemplate(long time, Context context) {
		String datetime = "";
		SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.template_date));
		datetime = sdf.format(time);
		return datetime;
	}
	
	public static String formatDotDateTime(long millis){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		return sdf.format(new Date(millis-getTimeZoneOffset()));
	}
	
	/**
	 * 判断当前时间是否在指定范围内
	 * @param startTime 起始时间
	 * @param endTime 结束时间
	 */
	public static boolean isNowInRange(long startTime, long endTime){
		long nowTime = getNowGmt8Millis();
		// Both ends are inclusive. startTime and endTime must be on the shifted GMT+8 clock.
		if(nowTime >= startTime && nowTime <= endTime)
			return true;
		else
			return false;
	}
	

    /** Same as getNowGmt8Millis. */
    public static long getCurrentTime() {
        return getNowGmt8Millis();
    }
}
