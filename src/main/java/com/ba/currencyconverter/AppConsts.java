/*
 * Gathers the app's shared constants: build flags, the default rate provider, text fragments,
 * preference and saved-state keys, date patterns, default favorites and contact and store links.
 * The boolean, int and String ones are constant expressions, so other classes copy their values at
 * compile time and must be recompiled after a change.
 */
package com.ba.currencyconverter;

import com.ba.currencyconverter.service.provider.CurrencyProviderType;

public class AppConsts {

	public static final boolean IS_PRODUCTION = true;

	public static final boolean IS_PRO_VERSION = false;

	public static final CurrencyProviderType DEFAULT_PROVIDER = CurrencyProviderType.YAHOO;

	public static final String EMPTY_STRING = "";

	public static final String ZERO = "0";

	public static final String SPACE = " ";

	public static final String PERCENTAGE = "%";

	/**
	 * Fixed to a dot, whatever the device locale.
	 */
	public static final String DECIMAL_SEPARATOR = ".";

	public static final int VIBRATION_DURATION = 50;

	/**
	 * Both prefixes end with a dot, so any text appended after them forms keys that share this
	 * leading part.
	 */
	public static final String SHARED_PREFERENCE_CURRENCY_LAST_UPDATE_PREFIX = "currency.last-update.";

	public static final String SHARED_PREFERENCE_CURRENCY_RATES_PREFIX = "currency.rates.";

	public static final String SHARED_PREFERENCE_CURRENCY_FAVORITES = "currency.favorites";

	public static final String SAVED_LAST_SOURCE_VALUE = "last.source.value";

	public static final String SAVED_LAST_SOURCE_CURRENCY_CODE = "last.source.currency.code";

	public static final String SAVED_LAST_TARGET_CURRENCY_CODE = "last.target.currency.code";

	/**
	 * As a SimpleDateFormat pattern this prints, for example, 05-Mar 14:07 with a 24-hour clock;
	 * the month text follows the locale.
	 */
	public static final String DATE_FORMAT = "dd-MMM HH:mm";

	public static final String TIME_FORMAT = "HH:mm";

	public static final String DEFAULT_FAVORITE_CURRENCIES = "[\"USD\",\"EUR\",\"CHF\",\"JPY\",\"GBP\"]";

	public static final String UUCMOBILE_EMAIL = "support@mail.example";

	public static final String FEEDBACK_EMAIL_SUBJECT = "Currency Converter";

	public static final String GOOGLE_PLAY_CC_MARKET_URL = "market://details?id=com.ba.currencyconverter";

	public static final String GOOGLE_PLAY_CC_WEB_URL = "https://play.google.com/store/apps/details?id=com.ba.currencyconverter";

	public static final String GOOGLE_PLAY_UUCMOBILE_MARKET_URL = "market://developer?id=ExampleDeveloper";

	public static final String GOOGLE_PLAY_UUCMOBILE_WEB_URL = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
}
