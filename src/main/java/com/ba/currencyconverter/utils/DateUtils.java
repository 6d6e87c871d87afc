package com.ba.currencyconverter.utils;

import java.util.Calendar;

/**
 * Date utilities, in the default time zone.
 */
public final class DateUtils {

	/** Constructor. */
	private DateUtils() {
		// do nothing
	}

	/**
	 * @param timeInMs
	 *            time in milliseconds since the epoch,
	 * @return true if <code>timeInMs</code> falls on the current day.
	 */
	public static boolean isToday(final long timeInMs) {
		return isDaysAgo(timeInMs, 0);
	}

	/**
	 * @param timeInMs
	 *            time in milliseconds since the epoch,
	 * @return true if <code>timeInMs</code> falls on the day before the current one.
	 */
	public static boolean isYesterday(final long timeInMs) {
		return isDaysAgo(timeInMs, 1);
	}

	private static boolean isDaysAgo(final long timeInMs, final int days) {
		final Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, -days);
		final Calendar time = Calendar.getInstance();
		time.setTimeInMillis(timeInMs);
		return day.get(Calendar.YEAR) == time.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
	}
}
