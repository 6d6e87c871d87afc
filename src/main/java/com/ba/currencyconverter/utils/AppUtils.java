package com.ba.currencyconverter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Various application utilities.
 */
public final class AppUtils {

	/** Constructor. */
	private AppUtils() {
		// do nothing
	}

	/**
	 * @return true if pro version is currently active, false if not.
	 */
	public static boolean isProVersion() {
		// Always true, so isFreeVersion always returns false.
		return true;
	}

	/**
	 * @return true if free version is currently active, false if not.
	 */
	public static boolean isFreeVersion() {
		return !isProVersion();
	}

	/**
	 * @return true if the application is in production mode, else false.
	 */
	public static boolean isProduction() {
		// Always true.
		return true;
	}

	/**
	 * @param context
	 *            current {@link Context} to form the name,
	 * @return shared preference file name.
	 */
	private static String getSharedPreferenceFileName(final Context context) {
		// The file name is the package name followed by "_currency_pref". This file is separate
		// from the default preferences read by getUserPreferenceAsString, so values saved here are
		// not visible there.
		return context.getPackageName() + "_currency_pref";
	}

	/**
	 * @param context
	 *            current {@link Context},
	 * @param fieldName
	 *            name of the field to get saved value,
	 * @param defaultValue
	 *            default value returned if field is not saved yet.
	 * @return String value saved under name <code>fieldName</code>.
	 */
	public static String getSavedStringField(final Context context, final String fieldName, final String defaultValue) {
		final SharedPreferences sharedPref = context.getSharedPreferences(getSharedPreferenceFileName(context),
				Context.MODE_PRIVATE);
		// The default is returned only when the key is absent; a key stored with another type
		// makes SharedPreferences throw ClassCastException.
		return sharedPref.getString(fieldName, defaultValue);
	}

	/**
	 * @param context
	 *            current {@link Context},
	 * @param fieldName
	 *            name of the field to be saved,
	 * @param value
	 *            value to be saved.
	 */
	public static void saveStringField(final Context context, final String fieldName, final String value) {
		final SharedPreferences sharedPref = context.getSharedPreferences(getSharedPreferenceFileName(context),
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(fieldName, value);
		// commit writes synchronously and blocks until the file is written, so the value is on
		// disk when this method returns.
		editor.commit();
	}

	/**
	 * @param context
	 *            current {@link Context},
	 * @param fieldName
	 *            name of the field to get saved value,
	 * @param defaultValue
	 *            default value returned if field is not saved yet.
	 * @return long value saved under name <code>fieldName</code>.
	 */
	public static long getSavedLongField(final Context context, final String fieldName, final long defaultValue) {
		final SharedPreferences sharedPref = context.getSharedPreferences(getSharedPreferenceFileName(context),
				Context.MODE_PRIVATE);
		// The same private file as the string fields; the key must have been saved with
		// saveLongField, or getLong throws ClassCastException.
		return sharedPref.getLong(fieldName, defaultValue);
	}

	/**
	 * @param context
	 *            current {@link Context},
	 * @param fieldName
	 *            name of the field to be saved,
	 * @param value
	 *            value to be saved.
	 */
	public static void saveLongField(final Context context, final String fieldName, final long value) {
		final SharedPreferences sharedPref = context.getSharedPreferences(getSharedPreferenceFileName(context),
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPref.edit();
		editor.putLong(fieldName, value);
		// commit writes synchronously and blocks until the file is written.
		editor.commit();
	}

	/**
	 * @param context
	 *            current {@link Context},
	 * @param fieldName
	 *            name of the field to get saved value,
	 * @param defaultValue
	 *            default value returned if field is not saved yet.
	 * @return boolean value saved under name <code>fieldName</code>.
	 */
	public static boolean getSavedBooleanField(final Context context, final String fieldName,
			final boolean defaultValue) {
		final SharedPreferences sharedPref = context.getSharedPreferences(getSharedPreferenceFileName(context),
				Context.MODE_PRIVATE);
		return sharedPref.getBoolean(fieldName, defaultValue);
	}

	/**
	 * @param context
	 *            current {@link Context},
	 * @param fieldName
	 *            name of the field to be saved,
	 * @param value
	 *            value to be saved.
	 */
	public static void saveBooleanField(final Context context, final String fieldName, final boolean value) {
		final SharedPreferences sharedPref = context.getSharedPreferences(getSharedPreferenceFileName(context),
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(fieldName, value);
		// commit writes synchronously and blocks until the file is written.
		editor.commit();
	}

	/**
	 * @param context
	 *            current {@link Context},
	 * @param preferenceKey
	 *            name of the user preference,
	 * @param defaultVaue
	 *            returned default value.
	 * @return value of user preference for key <code>preferenceKey</code>.
	 */
	public static String getUserPreferenceAsString(final Context context, final String preferenceKey,
			final String defaultVaue) {
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getString(preferenceKey, defaultVaue);
	}

	/**
	 * @param context
	 *            current {@link Context},
	 * @param preferenceKey
	 *            name of the user preference,
	 * @param defaultVaue
	 *            returned default value.
	 * @return value of user preference for key <code>preferenceKey</code>.
	 */
	public static boolean getUserPreferenceAsBoolean(final Context context, final String preferenceKey,
			final boolean defaultVaue) {
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getBoolean(preferenceKey, defaultVaue);
	}
}
