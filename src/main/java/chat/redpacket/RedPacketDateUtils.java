/*
 * Date helpers built on Calendar and SimpleDateFormat: parseDate reads yyyy-MM-dd HH:mm:ss text,
 * and formatSmart uses it with the isToday and isThisYear checks against the current clock to pick
 * a short display pattern. Each call builds its own SimpleDateFormat, so no formatter is shared
 * between calls.
 */
package chat.redpacket;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class RedPacketDateUtils {

	/**
	 * 获取当前年份
	 * 
	 * @return 当前年份
	 */
	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 格式化时间.
	 * 
	 * @param date
	 *            the date
	 * @param pattern
	 *            the pattern
	 * @return the string
	 */
	public static String formatDate(Date date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}

	/**
	 * 将指定的字符串时间转换为date 格式：yyyy-MM-dd HH:mm:ss
	 * 
	 * @param dateString
	 *            时间字符串
	 * @return date，无法解析时返回null
	 */
	public static Date parseDate(String dateString) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// A malformed string yields null rather than an exception; formatSmart then returns
			// its input unchanged.
			return format.parse(dateString);
		} catch (ParseException e) {
			return null;
		}

	}

	/**
	 * 获取当前月份
	 */
	public static int getCurrentMonth() {
		// Zero-based, as Calendar.MONTH is, so January gives 0; getMonth uses the same scale, so
		// the two compare directly.
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	/**
	 * 获取年份
	 */
	public static int getYear(Calendar calendar) {
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * 格式化时间字符串：今天返回HH:mm，今年内返回MM-dd，否则返回yyyy-MM-dd；
	 * 空字符串返回空字符串，无法解析时原样返回
	 * 
	 * @param givenDate 格式为yyyy-MM-dd HH:mm:ss的时间字符串
	 * @return 返回样式：15:33/12-19/2012-08-26
	 */
	public static String formatSmart(final String givenDate) {

		String ret = "";
		if (TextUtils.isEmpty(givenDate)) {
			return ret;
		}
		Date mDate = parseDate(givenDate);
		if (mDate == null) {
			return givenDate;
		}
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(mDate);

		// Checks run from narrowest to widest, so a time from today shows HH:mm even though it is
		// also this year; other years fall through to the full yyyy-MM-dd.
		if (isToday(mCalendar)) {
			ret = formatDate(mDate, "HH:mm");
		} else if (isThisYear(mCalendar)) {
			ret = formatDate(mDate, "MM-dd");
		} else {
			ret = formatDate(mDate, "yyyy-MM-dd");
		}
		return ret;
	}

	/**
	 * 获取当前是几号
	 */
	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DATE);
	}

	/**
	 * 获取月份
	 */
	public static int getMonth(Calendar calendar) {
		return calendar.get(Calendar.MONTH);
	}

	/**
	 * 获取几号 一个月中的哪天
	 */
	public static int getDayOfMonth(Calendar calendar) {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 判断时间calendar是否是今天
	 */
	public static boolean isToday(Calendar calendar) {
		// All three fields must match; comparing the day of month alone would count the same day
		// of another month as today.
		return getCurrentYear() == getYear(calendar)
				&& getCurrentMonth() == getMonth(calendar)
				&& getCurrentDay() == getDayOfMonth(calendar);
	}

	/**
	 * 判断时间calendar是否是今年
	 */
	public static boolean isThisYear(Calendar calendar) {
		return getCurrentYear() == getYear(calendar);
	}
}
