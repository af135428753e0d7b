/*
 * Formats and parses times for display, mostly by placing a millisecond value on today, tomorrow
 * or the day after and choosing a string-resource template to match. isToday, isTomorrow,
 * isDayAfterTomorrow and isBeforeToday compare against the DateUtils instants getMorning and
 * getMorningAfterDays(n). A second strand uses getLocalOffsetFromGmt8: currentServerTime adds the
 * offset to the device clock, while formatOrderTime, formatServerTime and several other formatters
 * subtract it before formatting, so the two cancel out. No state changes, and each formatter
 * builds its own SimpleDateFormat in the device zone unless it sets a zone itself.
 */
package com.selnoren.taxi.passenger.utils;

import android.content.Context;

import com.mivalio.bridge.util.DateUtils;
import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

	public static final long MILLIS_PER_SECOND = 1000;
	public static final long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;
	public static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
	public static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;
    public static final long FIVE_MINUTES = MILLIS_PER_MINUTE * 5;
    public static final long TEN_MINUTES = MILLIS_PER_MINUTE * 10;
    public static final long HALF_DAY = MILLIS_PER_HOUR * 12;

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Raw offsets leave out daylight saving. A device at GMT+0 gives 0 - 28,800,000 = -28,800,000
     * ms, and a device at GMT+8 gives 0, where currentServerTime equals the device clock.
     */
    public static final long getLocalOffsetFromGmt8() {
        TimeZone defaultTimeZone = TimeZone.getDefault();
        int localRawOffset = defaultTimeZone.getRawOffset();
        TimeZone timezoneGMT8 = TimeZone.getTimeZone("GMT+8:00");
        int gmt8RawOffset = timezoneGMT8.getRawOffset();
        return localRawOffset - gmt8RawOffset;
    }

    public static String formatDateMinute(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }
	/*
	具体字母含义：
	　G：代表era，在简体中文里面公元是不显示的
	　y：代表年，用四个y就代表显示四位的年，如 2007，用两个y代表两位年，如07；
	　M：代表月，只有一个M的话，11月以前都不显示0，如果用MM，不够两位的话，会补0，M和MM如个月大于1位的话都是正常显示
	　d：代表一个月中第几天，查法和M一样；
	　H：代表24小时制中的小时，查法和M一样；
	　h：代表12小时制中的小时，查法和M一样；
	　m：代表分钟，查法和M一样；
	　s：代表秒，查法和M一样；
	　E：代表是星期几，如星期二，E越多，显示的越完整，如星期二，也可能显示为周二；
	　D：代表这一年中的第几天；
	*/
    public static String formatTimeWithPattern(long time, String pattern) {
        // A new SimpleDateFormat on each call means no instance is shared between threads, which
        // matters because the class is not thread-safe.
        Date date = new Date(time);
        SimpleDateFormat formater = new SimpleDateFormat(pattern);
        return formater.format(date);
    }

    public static String formatDateTime(long millis) {
        return formatTimeWithPattern(millis, DATE_TIME_PATTERN);
    }

    public static String formatHourMinute(long millis){
        return new SimpleDateFormat("HH:mm").format(millis);
    }

	/**
	 * The date pattern comes from a string resource, so App.getInstance() must already exist when
	 * this is called.
	 */
	public static String formatDate(long millis){
        return new SimpleDateFormat(App.getInstance().getString(R.string.template_date)).format(millis);
    }
	 /**
      * 格式化天的文字
      * @param time
      *           13位的毫秒时间戳
      */
	public static String formatDayLabel(long time) {
		// The labels are fixed Chinese text and no offset shift is applied, unlike
		// formatDayLabelWithContext, which reads resources and has no day-after-tomorrow case.
		return isToday(time) ?
				"今天" :
				(isTomorrow(time) ?
						"明天" : isDayAfterTomorrow(time) ?
								"后天" : new SimpleDateFormat(App.getInstance().getString(R.string.template_date)).format(time));
	}

    /**
	 * 约车时间的显示文字：今天之前显示日期，20分钟内显示剩余分钟，
	 * 今天、明天、后天显示对应文字加时间，其余显示日期加时间.
	 * @param reservationTime
	 * @return
	 */
	public static String formatOrderTime(long reservationTime) {
		// Subtracting the offset reverses the addition made by currentServerTime; the checks below
		// then compare against the device clock.
		long localOffsetFromGmt8 = getLocalOffsetFromGmt8();
		reservationTime = reservationTime - localOffsetFromGmt8;
		Context context = App.getInstance().getApplicationContext();
		// Cases are tried in order. Past days get the date only. A time 0 to 20 minutes ahead gets
		// the remaining minutes, and because this case precedes isToday, a time 10 minutes ahead
		// never shows a clock time. Earlier times today fail the >= 0 test and fall through to
		// isToday.
		if(isBeforeToday(reservationTime)) {
			return formatDate(reservationTime);
		}else if(reservationTime - System.currentTimeMillis() < (MILLIS_PER_MINUTE * 20) && (reservationTime - System.currentTimeMillis()) >= 0) {
			// Integer division rounds down, so 30 seconds ahead gives 0, which is raised to 1,
			// while 19 min 59 s gives 19.
			long remainMinutes = (reservationTime - System.currentTimeMillis()) / MILLIS_PER_MINUTE;
			if(remainMinutes < 1) {
				remainMinutes = 1;
			}
			return String.format(context.getString(R.string.template_order_time_not_exceeding_20M), remainMinutes);
		}else if(isToday(reservationTime)) {
			return String.format(context.getString(R.string.template_order_time_not_exceeding_1DAY), formatHourMinute(reservationTime));
		}else if(isTomorrow(reservationTime)) {
			return String.format(context.getString(R.string.template_order_time_not_exceeding_2DAY), formatHourMinute(reservationTime));
		}else if(isDayAfterTomorrow(reservationTime)) {
			return String.format(context.getString(R.string.template_order_time_not_exceeding_3DAYS), formatHourMinute(reservationTime));
		}
		String date = formatDate(reservationTime);
		String hour = formatHourMinute(reservationTime);
		// The date and time are joined with no separator, so any spacing must come from the date
		// template.
		return date + hour;
	}
	
	/**
	 * Uses the same shift and day checks as formatOrderTime, but the templates receive the date
	 * instead of hour and minute, and there is no 20-minute case.
	 */
	public static String formatOrderDate(long reservationTime) {
		long localOffsetFromGmt8 = getLocalOffsetFromGmt8();
		reservationTime = reservationTime - localOffsetFromGmt8;
		Context context = App.getInstance().getApplicationContext();
		if(isToday(reservationTime)) {
			return String.format(context.getString(R.string.template_order_time_not_exceeding_1DAY), formatDate(reservationTime));
		}else if(isTomorrow(reservationTime)) {
			return String.format(context.getString(R.string.template_order_time_not_exceeding_2DAY), formatDate(reservationTime));
		}else if(isDayAfterTomorrow(reservationTime)) {
			return String.format(context.getString(R.string.template_order_time_not_exceeding_3DAYS), formatDate(reservationTime));
		}
		String date = formatDate(reservationTime);
		return date;
	}

	public static String formatOrderTimeOfDay(long time, int style) {
		long localOffset = getLocalOffsetFromGmt8();
		long newTime = time - localOffset;
		if (isBeforeToday(newTime)) {
			return formatDate(newTime);
		} else if (isToday(newTime)) {
			// Style 0 always shows the bare time for today; any other style adds the today
			// template only while the time is still ahead of the device clock.
			if (style == 0) {
				return formatHourMinute(newTime);
			} else {
				// 判断当前时间是否早于该时间
				if (System.currentTimeMillis() < newTime) {
					return String.format(App.getInstance().getString(R.string.template_order_time_not_exceeding_1DAY), formatHourMinute(newTime));
				} else {
					return formatHourMinute(newTime);
				}
			}
		} else if (isTomorrow(newTime)) {
			return String.format(App.getInstance().getString(R.string.template_order_time_not_exceeding_2DAY), formatHourMinute(newTime));
		} else {
			// The day after tomorrow gets the plain date here, not the third-day template.
			return formatDate(newTime);
		}
	}

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String formatCurrentDateTime() {
        return new SimpleDateFormat(DATE_TIME_PATTERN).format(System.currentTimeMillis());
    }

    public static String formatMinutesAgo(long timeInMillis) {
        // Elapsed time is rounded up to whole minutes, so 61 seconds gives ceil(1.02) = 2. A zero
        // or future elapsed time gives 0 or less and is shown as 1.
        int minutes = (int) Math.ceil((System.currentTimeMillis() - timeInMillis) * 1.0 / (60 * 1000));
        if (minutes <= 0) {
            minutes = 1;
        }
        return String.format(App.getInstance().getString(R.string.template_last_time_in_minute), minutes);
    }

	public static String formatVoucherTime(long time) {
		return new SimpleDateFormat(App.getInstance().getString(R.string.voucher_time_format)).format(time);
	}

	public static String formatChatTime(long time) {
		SimpleDateFormat df = null;
		long todayZero = DateUtils.getInstance().getMorning().getTime();
		// Three templates apply: from today's start up to one day later, later than that, and
		// before today. For example, a time 30 hours after today's start takes the second
		// template.
		if(time >= todayZero){
			long delta = time - todayZero;
			if(delta < MILLIS_PER_DAY){
				df = new SimpleDateFormat(App.getInstance().getString(R.string.template_chat_time_not_exceeding_1DAY));
			}else {
				df = new SimpleDateFormat(App.getInstance().getString(
						R.string.template_chat_time_exceeding_1DAY));
			}
		}else {
			df = new SimpleDateFormat(
					App.getInstance().getString(R.string.template_chat_time_reservation));
		}

		return df.format(new Date(time));
	}

	public static String formatTimeOrDate(long timeInMillis) {
		long todayZero = DateUtils.getInstance().getMorning().getTime();

        // Any time from today's start onward, future days included, shows only hour and minute.
        if(timeInMillis >= todayZero){
            return formatHourMinute(timeInMillis);
        }else {
            return formatDate(timeInMillis);
        }
    }

	public static String formatDayLabelWithContext(long time,Context context) {
		return isToday(time) ?
				context.getString(R.string.recordlist_fragment_today) :
				(isTomorrow(time) ? context.getString(R.string.recordlist_fragment_tomorrow) : formatDate(time));
	}

    /**
     * 计算出来的是下一时刻的时间
     * @param delta
     *          单位是毫秒
     * @return String
     */
    public static String formatPublishTime(long delta){
        // Delta is tested first and only then the day of the target time. Under 5 minutes, or a
        // negative delta, reads as immediate. Up to an hour reads as whole minutes rounded down
        // (59 min 59 s gives 59). Beyond that, whichTime picks today, tomorrow or a date.
        long whichTime = Calendar.getInstance().getTimeInMillis() + delta;
        if(delta < FIVE_MINUTES){
            return App.getInstance().getString(R.string.template_publish_time_immediately);
        }else if(delta <= MILLIS_PER_HOUR){
            return String.format(App.getInstance().getString(R.string.template_publish_time_not_exceeeding_1HOUR), (delta / MILLIS_PER_MINUTE));
        }else if(isToday(whichTime)){
            return String.format(App.getInstance().getString(R.string.template_publish_time_today), formatHourMinute(whichTime));
        }else if (isTomorrow(whichTime)) {
            return String.format(App.getInstance().getString(R.string.template_publish_time_tomorrow), formatHourMinute(whichTime));
        }else {
            return formatDate(whichTime);
        }
    }
	
	/**
	 * 检查时间是否是今天
	 * @param reservationTime
	 * @return
	 */
	public static boolean isToday(long reservationTime) {
		long todayStart = DateUtils.getInstance().getMorning().getTime();
		long tomorrowStart = DateUtils.getInstance().getMorningAfterDays(1).getTime();
		// The range is half-open: the getMorning instant counts as today and the
		// getMorningAfterDays(1) instant as tomorrow; isTomorrow and isDayAfterTomorrow use the
		// same rule.
		if((reservationTime >= todayStart) && (reservationTime < tomorrowStart)) {
			return true;
		}
		return false;
	}

	/**
	 * 检查时间是否是明天
	 * @param reservationTime
	 * @return
	 */
	public static boolean isTomorrow(long reservationTime) {
		long tomorrowStart = DateUtils.getInstance().getMorningAfterDays(1).getTime();
		long dayAfterTomorrowStart = DateUtils.getInstance().getMorningAfterDays(2).getTime();
		if((reservationTime >= tomorrowStart) && (reservationTime < dayAfterTomorrowStart)) {
			return true;
		}
		return false;
	}

	/**
	 * 检查时间是否是后天
	 * @param reservationTime
	 * @return
	 */
	public static boolean isDayAfterTomorrow(long reservationTime) {
		long dayAfterTomorrowStart = DateUtils.getInstance().getMorningAfterDays(2).getTime();
		long fewDaysAfterTomorrow = DateUtils.getInstance().getMorningAfterDays(3).getTime();
		if((reservationTime >= dayAfterTomorrowStart) && (reservationTime < fewDaysAfterTomorrow)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断一个时间是不是今天之前
	 * @param reservationTime
	 * @return
	 */
	public static boolean isBeforeToday(long reservationTime) {
		long todayStart = DateUtils.getInstance().getMorning().getTime();
		if(reservationTime < todayStart) {
			return true;
		}
		return false;
	}
	
	public static long getRemainingMillis(long time) {
		// Subtracts the current server time, so time must be on the same shifted scale; the result
		// is negative once time has passed.
		return time - (System.currentTimeMillis() + getLocalOffsetFromGmt8());
	}

	public static long toSeconds(long millis) {
		return millis / MILLIS_PER_SECOND;
	}

	public static long toMinutes(long millis) {
		return millis / MILLIS_PER_MINUTE;
	}

	public static long toHours(long millis) {
		return millis / MILLIS_PER_HOUR;
	}

	public static boolean isTwentyMinutesApart(final long timeInMillis1, final long timeInMillis2) {
		// timeInMillis1 must be the later time. The gap must lie between 19 and 20 minutes
		// inclusive, and the minute fields must differ by exactly 20, wrapping over the hour. For
		// example, 10:40:30 against 10:20:50 is 19 min 40 s apart with minutes 40 and 20, so true;
		// 11:05 against 10:45 gives 5 + 60 - 45 = 20.
		if(timeInMillis1 - timeInMillis2 >= (19 * MILLIS_PER_MINUTE) && timeInMillis1 - timeInMillis2 <= (20 * MILLIS_PER_MINUTE)) {
			int minute1 = getMinuteOfHour(timeInMillis1);
			int minute2 = getMinuteOfHour(timeInMillis2);
			if((minute1 > minute2) && (minute1 - minute2 == 20)) {
				return true;
			}else if((minute1 < minute2) && (minute1 + 60 - minute2) == 20) {
				return true;
			}
		}
		return false;
	}
	
	public static int getMinuteOfHour(long timeInMillis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeInMillis);
		return c.get(Calendar.MINUTE);
	}
	
	/**
	 * 显示格式是[1小时20分钟] [24分钟] [1小时]
	 * @param context
	 * @param totalMinutes
	 * @return
	 */
	public static String formatDuration(Context context, int totalMinutes) {
		// For example, 80 gives 1 and 20 and uses the hours-and-minutes template, 60 gives the
		// hours-only template, and 24 or 0 use the minutes template.
		int hours = totalMinutes / 60;
		int minutes = totalMinutes % 60;
		if(hours <= 0) {
			// 显示24分钟
			return String.format(context.getString(R.string.duration_format_for_minutes), minutes);
		}else if(minutes <= 0) {
			// 只显示小时部分
			return String.format(context.getString(R.string.duration_format_for_hour_just_right), hours);
		}
		// 都显示,显示格式是1小时20分钟
		return String.format(context.getString(R.string.duration_format_for_hours), hours, minutes);
	}

	/**
	 * 判断一个时间距离系统当前时间是否在半天以上
	 * @param time
	 * @return
	 */
	public static boolean isOlderThanHalfDay(long time) {
        // Uses the device clock rather than currentServerTime, and needs strictly more than 12
        // hours to pass.
        return (System.currentTimeMillis() - time) > HALF_DAY;
    }
	
	/* Names the older screens use for the methods here. */

	/** The current server time in milliseconds (currentServerTime). */
	public static long getCurrentTime() {
		return currentServerTime();
	}

	/** The current server time in milliseconds (currentServerTime). */
	public static long currentTimeMillis() {
		return currentServerTime();
	}

	/** The current server time in milliseconds (currentServerTime). */
	public static long getCurrentTimeMillis() {
		return currentServerTime();
	}

	/** The current server time in milliseconds (currentServerTime). */
	public static long getCurrentTimeStamp() {
		return currentServerTime();
	}

	/** What to add to System.currentTimeMillis() for the server time (getLocalOffsetFromGmt8). */
	public static long getTimeOffset() {
		return getLocalOffsetFromGmt8();
	}

	/** The same as getTimeOffset. */
	public static long getServerTimeOffset() {
		return getTimeOffset();
	}

	/** yyyy-MM-dd HH:mm:ss to milliseconds (parseToLong); 0 when it does not parse. */
	public static long parseTime(String time) {
		return time == null ? 0 : parseToLong(time);
	}

	/** Milliseconds as yyyy-MM-dd HH:mm:ss (formatDateTime). */
	public static String formatTime(long millis) {
		return formatDateTime(millis);
	}

	public static long millisToSeconds(long millis) {
		return toSeconds(millis);
	}

	/** Whether less than timeSpan has passed since time (the opposite of hasElapsed). */
	public static boolean isWithin(long timeSpan, long time) {
		return !hasElapsed(timeSpan, time);
	}

	 public static long currentServerTime() {
        // formatServerTime subtracts the same offset, so formatServerTime(currentServerTime())
        // prints the device's own clock.
        return System.currentTimeMillis() + getLocalOffsetFromGmt8();
    }
	 
    /**
     * 判断当前时间与指定的时间的时间差是否不小于传过来的时间
     * @param timeSpan
     * @param time
     * @return
     */
    public static boolean hasElapsed(long timeSpan, long time) {
    	// time must be a server time like the one currentServerTime returns. With a timeSpan of 5
    	// minutes, a time exactly 5 minutes back counts as elapsed.
    	long delta = currentServerTime() - time;
        return delta >= timeSpan;
    }
    
	    //把yyyy-MM-dd HH:mm:ss转化成long
    public static long parseToLong(String dateTime){
    	// Parses in the device's default zone. Null input or a failed parse prints the stack trace
    	// and returns 0, so 0 also serves as the failure value. Each call logs the input and the
    	// result at debug level.
    	SimpleDateFormat formater = new SimpleDateFormat(TimeUtils.DATE_TIME_PATTERN);
		long millis = 0;
        try{
            Date date = formater.parse(dateTime);
            millis = date.getTime();
        }catch (Exception e){
            e.printStackTrace();
        }
        PLog.debug("com_selnoren_taxi", "parseStringToLong string long is ===" + dateTime + "-----" + millis+"!!!!!"+formatServerTime(millis));
        return millis;
    }
	    
	    public static long parseToLongWithPattern(String dateTime, String pattern){
			long millis = 0;
	        try{
	            SimpleDateFormat formater = new SimpleDateFormat(pattern);
	            Date date = formater.parse(dateTime);
	            millis = date.getTime();
	        }catch (Exception e){
	            e.printStackTrace();
	        }
	        PLog.debug("com_selnoren_taxi", "parseStringToLong string long is ===" + dateTime + "-----" + millis+"!!!!!"+formatServerTime(millis));
	        return millis;
	    }
	    
	    public static String formatChatTimeTemplate(long millis) {
	    	SimpleDateFormat formater = new SimpleDateFormat(App.getInstance().getString(R.string.template_chat_time_formate));
	        PLog.debug("com_selnoren_taxi", "parseLongToStringDate string long is ===" + millis + "-----" +formater);
	        return formater.format(millis);
	    }
	    
	    //把long转化成yyyy-MM-dd HH:mm:ss
	    public static String formatServerTime(long millis){
	    	// Subtracts the offset before formatting in the device zone, which is the inverse of
	    	// currentServerTime.
	    	SimpleDateFormat formater = new SimpleDateFormat(TimeUtils.DATE_TIME_PATTERN);
	    	long localOffset = getLocalOffsetFromGmt8();
	    	String formatted = formater.format(new Date(millis-localOffset));
	        PLog.debug("com_selnoren_taxi", "parseLongToString string long is ===" + millis + "-----" + formatted);
	        return formatted;
	    }
	  //yyyy.MM.dd HH:mm
	    public static String formatDotDateTime(String date){
	        // The parsed value is shifted by the offset before formatting. On a GMT+8 device only
	        // the format changes; elsewhere the printed clock time moves by the offset.
	        long millis = parseToLong(date);
	    	
	    	SimpleDateFormat formater = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	    	long localOffset = getLocalOffsetFromGmt8();
	    	String formatted = formater.format(new Date(millis-localOffset));
	        PLog.debug("com_selnoren_taxi", "parseLongToString string long is ===" + date + "-----" + formatted);
	        return formatted;
	    }
	    
	    public static String formatDriveTime(long driveTime) {
	    	SimpleDateFormat formater = new SimpleDateFormat("HH:mm:ss");
	    	// Formatting in GMT+8 after subtracting that zone's 28,800,000 ms raw offset prints
	    	// the value as a UTC clock, so 3,723,000 ms reads 01:02:03. HH wraps at 24 hours, so
	    	// 25 hours reads 01:00:00.
	    	formater.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
	    	long localOffset = TimeZone.getTimeZone("GMT+8:00").getRawOffset();
	    	String formatted = formater.format(new Date(driveTime - localOffset));
	        PLog.debug("com_selnoren_taxi", "getDriveTime is ===" + driveTime + "-----" + formatted);
	        return formatted;
	    }
	    
	    public static String formatDateAndTime(String date, Context context){
	        // This subtracts the offset before picking the day label, unlike formatBookTime, which
	        // formats the parsed value unshifted.
	        long millis = parseToLong(date);
	    	long localOffset = getLocalOffsetFromGmt8();
	    	millis = millis - localOffset;
	        return formatDayLabelWithContext(millis, context) + " " + formatHourMinute(millis);
	    }
	    
	    public static int getCurrentYear() {
	    	return Calendar.getInstance().get(Calendar.YEAR);
	    }
	    
	    public static int getCurrentMonth() {
	    	// Calendar.MONTH counts from 0, so adding 1 makes January 1.
	    	return Calendar.getInstance().get(Calendar.MONTH)+1;
	    }


	public static long getTodayStartMillis() {
		// Clears the time fields of a calendar in the default zone, which gives midnight of the
		// current day there; it does not use DateUtils the way isToday does.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault(),
				Locale.getDefault());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/** 预约单的用车时间: "今天"/"明天"/日期, 再加时分 */
	public static String formatBookTime(String time, Context context) {
		// An unparsable time gives 0, which falls to the plain date label.
		long millis = parseToLong(time);
		return formatDayLabelWithContext(millis, context) + " " + formatHourMinute(millis);
	}
}
