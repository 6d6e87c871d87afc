package com.ba.currencyconverter.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ba.currencyconverter.service.provider.CurrencyProviderType;
import com.ba.currencyconverter.utils.AppUtils;

import java.util.Locale;

/**
 * Class for managing current settings.
 */
public class SettingsUtils {

	/** Class instance. */
	private static SettingsUtils INSTANCE = new SettingsUtils();

	/** Currency precision - number of decimals. */
	private Integer conversionPresicion;

	/**
	 * Private constructor.
	 */
	private SettingsUtils() {
		// do nothing
	}

	/**
	 * @return instance of {@link SettingsUtils}.
	 */
	public static SettingsUtils getInstance() {
		return INSTANCE;
	}

	/**
	 * @param context
	 *            {@link Context},
	 * @return currency conversion precision.
	 */
	public int getConversionPrecision(final Context context) {
		// The precision is cached after the first read; resetConversionPrecision must be called
		// after the preference changes, or the old value keeps being returned.
		if (conversionPresicion == null) {
			// The preference is stored as text, so the default "2" becomes 2; non-numeric text
			// makes Integer.valueOf throw.
			conversionPresicion = Integer.valueOf(AppUtils.getUserPreferenceAsString(context,
					SettingsConsts.PREF_KEY_CURRENCY_PRECISION, SettingsConsts.PREF_DEF_CURRENCY_PRECISION));
		}
		return conversionPresicion.intValue();
	}

	/**
	 * Reset the value of conversion precision.
	 */
	public void resetConversionPrecision() {
		conversionPresicion = null;
	}

	/**
	 * @param context
	 *            {@link Context},
	 * @return currency provider type
	 */
	public CurrencyProviderType getCurrencyProvider(final Context context) {
		// The provider is read from the app's own private file through getSavedStringField, not
		// from the default preferences that the other settings here use.
		return CurrencyProviderType.getCurrencyProviderTypeForCode(AppUtils.getSavedStringField(context,
				SettingsConsts.PREF_KEY_CURRENCY_PROVIDER, SettingsConsts.PREF_DEF_CURRENCY_PROVIDER));
	}

	/**
	 * @param context
	 *            {@link Context},
	 * @param currencyProviderType
	 *            {@link CurrencyProviderType}.
	 */
	public void setCurrencyProvider(final Context context, final CurrencyProviderType currencyProviderType) {
		// A null provider is ignored, so the previously saved provider stays in place.
		if (currencyProviderType != null) {
			AppUtils.saveStringField(context, SettingsConsts.PREF_KEY_CURRENCY_PROVIDER, currencyProviderType.getCode());
		}
	}

	/**
	 * @param context
	 *            {@link Context},
	 * @return true if favorites are enabled, otherwise false.
	 */
	public boolean isFavoritesEnabled(final Context context) {
		return AppUtils.getSavedBooleanField(context, SettingsConsts.PREF_KEY_FAVORITES_ENABLED,
				SettingsConsts.PREF_DEF_FAVORITES_ENABLED);
	}

	/**
	 * @param context
	 *            {@link Context},
	 * @param favoritesEnabled
	 *            true if favorites should be saved, else false.
	 */
	public void setFavoritesEnabled(final Context context, final boolean favoritesEnabled) {
		AppUtils.saveBooleanField(context, SettingsConsts.PREF_KEY_FAVORITES_ENABLED, favoritesEnabled);
	}

	/**
	 * @param context
	 *            {@link Context},
	 * @return true if results should be expanded.
	 */
	public boolean isResultsExpanded(final Context context) {
		return AppUtils.getSavedBooleanField(context, SettingsConsts.PREF_KEY_RESULTS_EXPANDED,
				SettingsConsts.PREF_DEF_RESULTS_EXPANDED);
	}

	/**
	 * @param context
	 *            {@link Context},
	 * @param resultsExpanded
	 *            true if results should be expanded.
	 */
	public void setResultsExpanded(final Context context, final boolean resultsExpanded) {
		AppUtils.saveBooleanField(context, SettingsConsts.PREF_KEY_RESULTS_EXPANDED,
				resultsExpanded);
	}

	/**
	 * @param context
	 *            {@link Context},
	 * @return currencies refresh interval in hours.
	 */
	public long getRefreshIntervalInHours(final Context context) {
		// The default "1" gives one hour; "0" is the value the settings screen shows as "never".
		return Long.valueOf(AppUtils.getUserPreferenceAsString(context,
				SettingsConsts.PREF_KEY_CURRENCY_REFRESH_INTERVAL, SettingsConsts.PREF_DEF_CURRENCY_REFRESH_INTERVAL));
	}

	/**
	 * Update {@link Locale} based on settings data.
	 * 
	 * @param context
	 *            {@link Context}.
	 */
	@SuppressWarnings("deprecation")
	public static void updateLocale(final Context context) {

		final Resources res = context.getResources();
		final DisplayMetrics dm = res.getDisplayMetrics();
		final Configuration conf = res.getConfiguration();

		final String languageCode = AppUtils.getUserPreferenceAsString(context, SettingsConsts.PREF_KEY_LANGUAGE,
				SettingsConsts.PREF_DEF_LANGUAGE);
		if (SettingsConsts.PREF_DEF_LANGUAGE.equals(languageCode)) {
			// DEFAULT takes only the language of the device locale and drops the country.
			// Lowercasing with Locale.US keeps the result independent of the current default
			// locale's case rules.
			conf.locale = new Locale(Locale.getDefault().getLanguage().toLowerCase(Locale.US));
		}
		else {
			conf.locale = new Locale(languageCode.toLowerCase(Locale.US));
		}
		// This rewrites the shared resource configuration of the given context, which is why the
		// deprecation warning is suppressed.
		res.updateConfiguration(conf, dm);
	}

	/**
	 * @param context
	 *            {@link Context},
	 * @return current {@link Locale} portion for language,
	 */
	public static String getLanguageLocaleCode(final Context context) {
		final String languageCode = AppUtils.getUserPreferenceAsString(context, SettingsConsts.PREF_KEY_LANGUAGE,
				SettingsConsts.PREF_DEF_LANGUAGE);
		if (SettingsConsts.PREF_DEF_LANGUAGE.equals(languageCode)) {
			return Locale.getDefault().getLanguage().toLowerCase(Locale.US);
		}
		else {
			// Unlike getLocale and updateLocale, the stored code is returned as is, without
			// lowercasing.
			return languageCode;
		}
	}

	/**
	 * @param context
	 *            {@link Context},
	 * @return current {@link Locale}.
	 */
	public static Locale getLocale(final Context context) {
		final String languageCode = AppUtils.getUserPreferenceAsString(context, SettingsConsts.PREF_KEY_LANGUAGE,
				SettingsConsts.PREF_DEF_LANGUAGE);
		if (SettingsConsts.PREF_DEF_LANGUAGE.equals(languageCode)) {
			return new Locale(Locale.getDefault().getLanguage().toLowerCase(Locale.US));
		}
		else {
			return new Locale(languageCode.toLowerCase(Locale.US));
		}
	}

	/**
	 * @param context
	 *            Android context,
	 * @return true if the list should be sorted by code, else false.
	 */
	public boolean isSortByCode(final Context context) {
		// Only "CODE" means sort by code; any other stored value means sort by name.
		return AppUtils.getUserPreferenceAsString(context, SettingsConsts.PREF_KEY_CURRENCY_ORDERING,
				SettingsConsts.PREF_DEF_CURRENCY_ORDERING).equals(SettingsConsts.PREF_DEF_CURRENCY_ORDERING);
	}

	/**
	 * @param context
	 *            Android context,
	 * @return true if vibration should be used on each key pressed, otherwise false.
	 */
	public static boolean isVibrationOn(final Context context) {
		return AppUtils.getUserPreferenceAsBoolean(context, SettingsConsts.PREF_KEY_VIBRATION,
				SettingsConsts.PREF_DEF_VIBRATION);
	}
}
