/*
 * Formats and parses dates with the public pattern strings, and renders second counts and
 * timestamps as display text with Chinese labels. The weekday formatter chains formatDate and
 * getWeekday, while isBefore and formatRelativeTime build on parseDate, which returns null instead
 * of throwing.
 */
package net.ralrivel.project.megrezlib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String DATE_PATTERN = "yyyy-MM-dd";

	public static String DATE_TIME_12H_PATTERN = "yyyy-MM-dd hh:mm:ss";

	public static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String MINUTE_PATTERN = "yyyy-MM-dd HH:mm";

	public static String TIME_PATTERN = "HH:mm:ss";

	public static String MINUTE_SECOND_PATTERN = "mm:ss";

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own yyyy-MM-dd formatter; only
	 * formatRelativeTime uses it.
	 */
	private static final ThreadLocal<SimpleDateFormat> FORMAT_HOLDER = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat createFormat() {
			return new SimpleDateFormat(DateUtils.DATE_PATTERN);
		}

		@Override
		protected SimpleDateFormat initialValue() {
			return createFormat();
		}

	};

	/**
	 * A null pattern falls back to DATE_PATTERN, and a null date gives an empty string, whereas
	 * the other overload returns null.
	 */
	public static String formatDate(String dateStr, Date date) {
		if (dateStr == null) {
			dateStr = DATE_PATTERN;
		}
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(dateStr, Locale.CHINESE).format(date);
	}

	/**
	 * 获取格式化后的字符串，带星期几
	 * 
	 * @param date
	 * @return String
	 */
	public static String formatDateWithWeekday(Date date) {
		String[] weekdays = new String[] { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

		// Requires a non-null date. The weekday goes after the space, and substring(a) repeats
		// that space, so the result is date, weekday, then time; if the lookup throws, no weekday
		// is added.
		String str = formatDate(date, MINUTE_PATTERN);
		StringBuilder sb = new StringBuilder();
		int a = str.indexOf(" ");
		sb.append(str.substring(0, a + 1));
		try {
			sb.append(weekdays[DateUtils.getWeekday(str) - 1]);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		sb.append(str.substring(a));

		return sb.toString();
	}

	/**
	 * @param date
	 *            日期字符串
	 * @return 星期几(1 - 7 表示从周一到周日)
	 * @throws Exception 日期格式化异常
	 */
	public static int getWeekday(String date) throws Exception {
		// Parsing with the date-only pattern also accepts the date-and-time text above, because
		// parse ignores the trailing text.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(date));

		// Calendar runs from Sunday = 1 to Saturday = 7, so subtracting one makes Monday 1, and
		// Sunday becomes 7.
		return cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY ? cal.get(Calendar.DAY_OF_WEEK) - 1 : 7;

	}

	public static String formatDate(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	public static Date parseDate(String dateStr, String pattern) {
		Date date = null;
		// Null or empty input, or a failed parse, yields null.
		if (dateStr != null && !dateStr.isEmpty()) {
			if (pattern == null) {
				pattern = DATE_PATTERN;
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			try {
				date = dateFormat.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * Both strings must parse, since a null result is dereferenced.
	 */
	public static boolean isBefore(String dest, String now) {
		Date destDate = parseDate(dest, DATE_TIME_PATTERN);
		Date nowDate = parseDate(now, DATE_TIME_PATTERN);
		return destDate.before(nowDate);
	}

	/**
	 * 将秒数转换成 分:秒 或 时:分:秒 格式
	 * 
	 * @param mss
	 *            转换前的秒数
	 * @return String 类型的时间字符串
	 */
	public static String formatDuration(int mss) {
		String minute, second;
		minute = DateUtils.padTwoDigits(mss / 60);
		second = DateUtils.padTwoDigits(mss % 60);
		// Example: 125 gives 02:05; 3725 is 62 minutes, so it becomes 01:02:05.
		if (mss <= 0) {
			return "00:00";
		} else if (mss / 60 < 60) {
			return minute + ":" + second;
		} else {
			int hour = (mss / 60) / 60;
			int minuteTemp = (mss / 60) % 60;
			int secondTemp = mss - hour * 60 * 60 - minuteTemp * 60;

			return DateUtils.padTwoDigits(hour) + ":" + DateUtils.padTwoDigits(minuteTemp) + ":"
					+ DateUtils.padTwoDigits(secondTemp);
		}
	}

	public static String padTwoDigits(int num) {
		// Only 0 to 9 are padded; a negative such as -3 stays "-3".
		if (num >= 0 && num < 10) {
			return "0" + Integer.toString(num);
		} else {
			return "" + num;
		}
	}

	public static String formatRelativeTime(String time) {
		Date timeDate = parseDate(time, DATE_TIME_PATTERN);
		if (timeDate == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		if (FORMAT_HOLDER.get().format(now.getTime()).equals(FORMAT_HOLDER.get().format(timeDate))) {
			// Whole hours elapsed on the same local date; below one hour, 118010 is added to the
			// elapsed milliseconds.
			int newsTime = (int) ((now.getTimeInMillis() - timeDate.getTime()) / 3600000);
			if (newsTime == 0) {
				// Example: 0 ms elapsed gives 118 seconds, which is not under 60, so the minute
				// line yields 118010/60000 = 1 minute.
				while (Math.max((now.getTimeInMillis() - timeDate.getTime() + 118010) / 1000, 1) >= 0
						&& Math.max((now.getTimeInMillis() - timeDate.getTime() + 118010) / 1000, 1) < 60) {
					return Math.max((now.getTimeInMillis() - timeDate.getTime() + 118010) / 1000, 1) + "秒前";
				}
				return Math.max((now.getTimeInMillis() - timeDate.getTime() + 118010) / (60 * 1000), 1) + "分钟前";
			} else {
				return newsTime + "小时前";
			}
		} else {
			// Day numbers come from epoch milliseconds, so they count UTC days, not local ones.
			int days = (int) (now.getTimeInMillis() / 86400000 - timeDate.getTime() / 86400000);
			if (days == 0) {
				int hour = (int) ((now.getTimeInMillis() - timeDate.getTime()) / 3600000);
				if (hour == 0) {
					return Math.max((now.getTimeInMillis() - timeDate.getTime()) / (60 * 1000), 1) + "分钟前";
				} else {
					return hour + "小时前";
				}
			} else if (days == 1) {
				return "昨天";
			} else if (days >= 2) {
				// A negative day difference falls through to the empty string.
				return FORMAT_HOLDER.get().format(timeDate);
			}
		}
		return "";
	}
}
