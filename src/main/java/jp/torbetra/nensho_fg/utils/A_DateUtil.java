/*
 * Formats a Calendar with a SimpleDateFormat pattern, and compares two calendars by calendar day
 * only.
 */
package jp.torbetra.nensho_fg.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日付の書式化と比較
 */
public class A_DateUtil {

	/**
	 * 現在日時を書式化する
	 * @param pattern SimpleDateFormatの書式
	 */
	public static String day_format(String pattern) {
		return day_format(Calendar.getInstance(), pattern);
	}

	/**
	 * 指定日時を書式化する
	 * @param calendar 日時
	 * @param pattern SimpleDateFormatの書式
	 */
	public static String day_format(Calendar calendar, String pattern) {
		// Locale.US keeps digits and names fixed whatever the device language. The calendar's own
		// time zone is used, so the text matches that calendar's fields.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		sdf.setTimeZone(calendar.getTimeZone());
		return sdf.format(calendar.getTime());
	}

	/**
	 * 同じ日付（年月日）ならtrue
	 */
	public static boolean compare_day(Calendar a, Calendar b) {
		// Each calendar's fields are read in its own time zone, so one instant held in two zones
		// can compare as different days.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
				&& a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
	}
}
