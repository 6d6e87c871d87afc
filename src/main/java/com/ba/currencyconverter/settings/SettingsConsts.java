package com.ba.currencyconverter.settings;

import com.ba.currencyconverter.service.provider.CurrencyProviderType;

/**
 * Class with setting values.
 */
public class SettingsConsts {

	/** Language preferences key. */
	public static final String PREF_KEY_LANGUAGE = "pref_language";

	/** Language preferences default value. */
	public static final String PREF_DEF_LANGUAGE = "DEFAULT";

	/** Used currency provider preferences key. */
	public static final String PREF_KEY_CURRENCY_PROVIDER = "pref_currencyProvider";

	/** Used currency provider default value. */
	public static final String PREF_DEF_CURRENCY_PROVIDER = CurrencyProviderType.YAHOO.getCode();

	/** Currency list refresh interval preferences key. */
	public static final String PREF_KEY_CURRENCY_REFRESH_INTERVAL = "pref_currencyRefreshInterval";

	/** Currency list refresh interval preferences default value. */
	public static final String PREF_DEF_CURRENCY_REFRESH_INTERVAL = "1";

	/** Currency precision preferences key. */
	public static final String PREF_KEY_CURRENCY_PRECISION = "pref_currencyPrecision";

	/** Currency precision preferences default value. */
	public static final String PREF_DEF_CURRENCY_PRECISION = "2";

	/** Currency sort order preferences key. */
	public static final String PREF_KEY_CURRENCY_ORDERING = "pref_currencyOrdering";

	/** Currency sort order preferences default value. */
	public static final String PREF_DEF_CURRENCY_ORDERING = "CODE";

	/** Favorites enabled state preferences key. */
	public static final String PREF_KEY_FAVORITES_ENABLED = "pref_favoritesEnabled";

	/** Favorites enabled state preferences default value. */
	public static final boolean PREF_DEF_FAVORITES_ENABLED = false;

	/** All results shown expanded state preferences key. */
	public static final String PREF_KEY_RESULTS_EXPANDED = "pref_allResultsExpanded";

	/** All results shown expanded state preferences default value. */
	public static final boolean PREF_DEF_RESULTS_EXPANDED = false;

	/** Vibration on key pressed state preferences key. */
	public static final String PREF_KEY_VIBRATION = "pref_vibration";

	/** Vibration on key pressed state preferences default value. */
	public static final boolean PREF_DEF_VIBRATION = true;

	/** Request code for starting settings activity. */
	public static final int INTENT_REQUEST_CODE_ACTIVITY_SETTINGS = 1;
}
