/*
 * Builds and formats Calendar values for the UI: factory methods truncate the current time or
 * picker input to minute or day precision, converters map between Calendar and nullable
 * epoch-millisecond Longs, and formatters render dates, times and day ranges. Most formatters read
 * locale patterns through Helper.getContext() and fall back to Date.toString() when it returns
 * null. The two range formatters treat the end as exclusive, derive a day/month order or weekday
 * prefix from the locale's long date pattern, and join both sides with STRINGRANGE_SEPERATOR.
 */
package com.nordadex.android.utils;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.nordadex.android.common.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeHelper {
	/**
	 * Returns today at 00:00:00.000 in the default time zone; getCurrentTime already zeroes
	 * seconds and milliseconds, so only hour and minute remain to clear.
	 */
	public static Calendar getCurrentDate() {
		Calendar cal = getCurrentTime();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		return cal;
	}

	/**
	 * Space, en dash, space; placed between the two ends of every range formatted below.
	 */
	public static final String STRINGRANGE_SEPERATOR = " \u2013 ";

	/**
	 * Truncates now to whole minutes, so two calls within the same minute give the same time in
	 * milliseconds.
	 */
	public static Calendar getCurrentTime() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/**
	 * Clears the time of day on the passed Calendar itself and returns that same instance, so the
	 * caller's object is changed too.
	 */
	public static Calendar getDate(Calendar date) {
		Calendar d = date;
		d.set(Calendar.HOUR_OF_DAY, 0);
		d.set(Calendar.MINUTE, 0);
		d.set(Calendar.SECOND, 0);
		d.set(Calendar.MILLISECOND, 0);
		return d;
	}

	/**
	 * Starts from today at midnight so the time fields are zero; the picker month is zero-based
	 * like Calendar.MONTH, so it is copied without adjustment.
	 */
	public static Calendar getDate(DatePicker datePicker) {
		Calendar date = getCurrentDate();
		date.set(Calendar.YEAR, datePicker.getYear());
		date.set(Calendar.MONTH, datePicker.getMonth());
		date.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
		return date;
	}

	/**
	 * Keeps today's date and takes only hour (0 to 23) and minute from the picker; seconds and
	 * milliseconds are already zero.
	 */
	public static Calendar getTime(TimePicker timePicker) {
		Calendar time = getCurrentDate();
		time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		return time;
	}

	/**
	 * Null maps to null here and in getLong, so an absent timestamp survives a round trip between
	 * Calendar and Long.
	 */
	public static Calendar getCalendar(Long timestamp) {
		if (timestamp == null)
			return null;
		Calendar result = Calendar.getInstance();
		result.setTimeInMillis(timestamp);
		return result;
	}

	public static Long getLong(Calendar calendar) {
		if (calendar == null)
			return null;
		return calendar.getTime().getTime();
	}

	public static String formatDateTime(Calendar time, String fallback) {
		if (time == null)
			return fallback;
		if (Helper.getContext() == null)
			return time.getTime().toString();
		return DateFormat.getLongDateFormat(Helper.getContext())
				.format(time.getTime())
				+ ", "
				+ DateFormat.getTimeFormat(Helper.getContext()).format(
						time.getTime());
	}

	/**
	 * Same as formatDateTime but with the locale's short numeric date format in place of the long
	 * one.
	 */
	public static String formatDateTimeNumeric(Calendar time, String fallback) {
		if (time == null)
			return fallback;
		if (Helper.getContext() == null)
			return time.getTime().toString();
		return DateFormat.getDateFormat(Helper.getContext()).format(
				time.getTime())
				+ ", "
				+ DateFormat.getTimeFormat(Helper.getContext()).format(
						time.getTime());
	}

	public static String formatDate(Calendar time, String fallback) {
		if (time == null)
			return fallback;
		if (Helper.getContext() == null)
			return time.getTime().toString();
		return DateFormat.getLongDateFormat(Helper.getContext()).format(
				time.getTime());
	}

	/**
	 * Formats month name and year with the JVM default locale, not Helper.getContext(), then
	 * capitalizes the first letter for locales whose month names are lowercase; time must not be
	 * null.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatMonth(Calendar time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM y");
		return forceFirstUpper(sdf.format(time.getTime()));
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatMonthName(Calendar time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
		return forceFirstUpper(sdf.format(time.getTime()));
	}

	public static String formatDateRangeNoSameYear(Calendar begin, Calendar end) {
		// The end is exclusive, so the range is shown up to the day before it.
		Calendar endResult = (Calendar) end.clone();
		// Subtracting one day rolls over month and year, so an exclusive end on the 1st becomes
		// the last day of the previous month.
		endResult.add(Calendar.DAY_OF_MONTH, -1);

		// Different years, or no context to read patterns from, fall back to two full long dates,
		// because the shortened form below drops the year.
		if (begin.get(Calendar.YEAR) != endResult.get(Calendar.YEAR)
				|| Helper.getContext() == null)
			return TimeHelper.formatDate(begin, "---") + STRINGRANGE_SEPERATOR
					+ TimeHelper.formatDate(endResult, "---");

		String result;
		// getDateFormatOrder gives the order of the day, month and year chars; if it throws,
		// month-first is assumed.
		try {
			result = new String(DateFormat.getDateFormatOrder(Helper
					.getContext())).toUpperCase();
		} catch (Exception e) {
			Logger.error(e, "Failed to get date format order!");
			result = "MDY";
		}
		java.text.DateFormat longFormat = DateFormat
				.getLongDateFormat(Helper.getContext());
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat();
		// When the long format exposes its pattern, that pattern overrides the order above;
		// uppercasing lets a lowercase 'd' match the search for D.
		if (longFormat instanceof SimpleDateFormat) {
			sdf = (SimpleDateFormat) longFormat;
			result = sdf.toPattern().toUpperCase();
		}

		// Only the first D and M positions matter; e.g. long pattern "MMMM d, y" uppercases to
		// "MMMM D, Y", giving M at 0 and D at 5, so month-first "MMMM d" is chosen.
		int index1 = result.indexOf("D");
		int index2 = result.indexOf("M");

		// Without both markers the order is unknown, so full dates are used.
		if (index1 == -1 || index2 == -1)
			return TimeHelper.formatDate(begin, "---") + STRINGRANGE_SEPERATOR
					+ TimeHelper.formatDate(endResult, "---");

		String format;
		if (index1 < index2)
			format = "d MMMM";
		else
			format = "MMMM d";

		// This SimpleDateFormat uses the default locale, and neither side shows the year, which
		// the check above keeps equal for both ends.
		sdf = new SimpleDateFormat(format);

		result = sdf.format(begin.getTime()) + STRINGRANGE_SEPERATOR
				+ sdf.format(endResult.getTime());

		return result;

	}

	public static String formatDateRangeWithDayOfWeek(Calendar begin_date,
			Calendar end_date) {
		// The end is exclusive, so the range is shown up to the day before it.
		Calendar end_filter = (Calendar) end_date.clone();
		end_filter.add(Calendar.DAY_OF_MONTH, -1);

		if (Helper.getContext() == null)
			return TimeHelper.formatDate(begin_date, "---")
					+ STRINGRANGE_SEPERATOR
					+ TimeHelper.formatDate(end_filter, "---");

		java.text.DateFormat longFormat = DateFormat
				.getLongDateFormat(Helper.getContext());
		if (longFormat instanceof SimpleDateFormat) {
			SimpleDateFormat sdf = (SimpleDateFormat) longFormat;
			String result = sdf.toPattern();
			// The weekday text comes from the default locale's FULL date pattern: the slice from
			// the first 'E' through the following space is prepended, e.g. "EEEE, MMMM d, y"
			// yields "EEEE, ", so each end shows weekday plus long date.
			java.text.DateFormat dateFormat = java.text.DateFormat
					.getDateInstance(java.text.DateFormat.FULL);
			if (dateFormat instanceof SimpleDateFormat) {
				SimpleDateFormat date_sdf = (SimpleDateFormat) dateFormat;
				String pattern = date_sdf.toPattern();
				int index = pattern.indexOf("E");
				// With no weekday field, or no space after it, longFormat stays the plain long
				// date format.
				if (index != -1) {
					int index2 = pattern.indexOf(" ", index);
					if (index2 != -1) {
						pattern = pattern.substring(index, index2 + 1);
						result = pattern + result;
						longFormat = new SimpleDateFormat(result);
					}

				}
			}

		}
		String result = longFormat.format(begin_date.getTime())
				+ STRINGRANGE_SEPERATOR + longFormat.format(end_filter.getTime());

		return result;
	}

	public static String formatTime(Calendar time, String fallback) {
		if (time == null)
			return fallback;
		if (Helper.getContext() == null)
			return time.getTime().toString();
		return DateFormat.getTimeFormat(Helper.getContext()).format(
				time.getTime());
	}

	/**
	 * Compares day, month and year, each read in its own Calendar's time zone; null on either side
	 * gives false.
	 */
	public static boolean isSameDate(Calendar date1, Calendar date2) {
		return date1 != null
				&& date2 != null
				&& date1.get(Calendar.DAY_OF_MONTH) == date2
						.get(Calendar.DAY_OF_MONTH)
				&& date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH)
				&& date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
	}

	/**
	 * Same rule as isSameDate without the day.
	 */
	public static boolean isSameMonth(Calendar date1, Calendar date2) {
		return date1 != null
				&& date2 != null
				&& date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH)
				&& date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
	}

	/**
	 * Requires a non-empty value; only the first char is upper-cased, using the default locale.
	 */
	private static String forceFirstUpper(String value) {
		return value.substring(0, 1).toUpperCase() + value.substring(1);
	}
}
