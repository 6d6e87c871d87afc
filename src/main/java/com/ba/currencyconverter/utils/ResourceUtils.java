package com.ba.currencyconverter.utils;

import android.content.Context;

import com.ba.currencyconverter.R;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Resource helper class.
 */
public class ResourceUtils {

	/**
	 * Enum value holding resource prefix information.
	 */
	public enum ResourcePrefix {
		/** Currency names and symbols. */
		CURRENCY("currency_"),
		/** Currency provider names. */
		CURRENCY_PROVIDER("currency_provider_"),
		/** Flag drawables. */
		FLAG("flag_");

		/** Prefix value. */
		final String prefix;

		private ResourcePrefix(final String prefix) {
			this.prefix = prefix;
		}
	}

	/**
	 * Enum value holding resource suffix information.
	 */
	public enum ResourceSuffix {
		/** Full name representation. */
		NAME("_name"),
		/** Symbol representation. */
		SYMBOL("_symbol"),
		/** No suffix. */
		NONE("");

		/** Suffix value. */
		final String suffix;

		private ResourceSuffix(final String suffix) {
			this.suffix = suffix;
		}
	}

	/**
	 * Fetch currency symbol by A3 currency code.
	 * 
	 * @param context
	 *            Android {@link Context},
	 * @param currencyCodeA3
	 *            currency code in ISO A3 format,
	 * @return Resolved currency symbol by <code>currencyCodeA3</code>,
	 *         otherwise <code>currencyCodeA3</code>.
	 */
	public static String getCurrencyCodeA3Resource(final Context context, final String currencyCodeA3) {
		String retVal = currencyCodeA3;
		try {
			// The name is prefix + lowercase code + suffix, so "USD" looks up currency_usd_symbol.
			// A missing resource yields id -1, which makes getString throw; any such exception
			// leaves the code itself as the result.
			retVal = context.getString(getStringResourceId(ResourcePrefix.CURRENCY.prefix
					+ currencyCodeA3.toLowerCase(Locale.US) + ResourceSuffix.SYMBOL.suffix));
		}
		catch (Exception e) {
			// do nothing, fallback value
		}
		return retVal;
	}

	/**
	 * Fetch currency name by A3 currency code.
	 * 
	 * @param context
	 *            Android {@link Context},
	 * @param currencyCodeA3
	 *            currency code in ISO A3 format,
	 * @return Resolved currency name by <code>currencyCodeA3</code>, otherwise
	 *         <code>currencyCodeA3</code>.
	 */
	public static String getCurrencyNameResource(final Context context, final String currencyCodeA3) {
		String retVal = currencyCodeA3;
		try {
			retVal = context.getString(getStringResourceId(ResourcePrefix.CURRENCY.prefix
					+ currencyCodeA3.toLowerCase(Locale.US) + ResourceSuffix.NAME.suffix));
		}
		catch (Exception e) {
			// do nothing, fallback value
		}
		return retVal;
	}

	/**
	 * Fetch currency provider human readable name by provider code.
	 * 
	 * @param context
	 *            Android {@link Context},
	 * @param currencyProviderCode
	 *            currency provider code,
	 * @return Currency provider human readable name.
	 */
	public static String getCurrencyProviderName(final Context context, final String currencyProviderCode) {
		String retVal = currencyProviderCode;
		try {
			// Provider names use the prefix only, with no suffix, so "YAHOO" looks up
			// currency_provider_yahoo.
			retVal = context.getString(getStringResourceId(ResourcePrefix.CURRENCY_PROVIDER.prefix
					+ currencyProviderCode.toLowerCase(Locale.US)));
		}
		catch (Exception e) {
			// do nothing, fallback value
		}
		return retVal;
	}

	/**
	 * @param resourceCd
	 *            resource code,
	 * @return resource id by <code>resourceCd</code> from R.string class.
	 */
	public static int getStringResourceId(final String resourceCd) {
		return getResourceId(resourceCd, R.string.class);
	}

	/**
	 * @param resourceCd
	 *            resource code,
	 * @return resource id by <code>resourceCd</code> from R.drawable class.
	 */
	public static int getDrawableResourceId(final String resourceCd) {
		return getResourceId(resourceCd, R.drawable.class);
	}

	/**
	 * @param resourceCd
	 *            resource code,
	 * @param resourceTypeClass
	 *            resource class,
	 * @return resource id by <code>resourceCd</code> from <code>resourceTypeClass</code> class.
	 */
	private static int getResourceId(final String resourceCd, final Class<?> resourceTypeClass) {
		// -1 marks a name with no matching field; getFlag compares against this value.
		int retVal = -1;
		try {
			// The generated R class has one static int field per resource, so the string must
			// match the resource name exactly.
			final Field idField = resourceTypeClass.getDeclaredField(resourceCd);
			// The field is static, so the object argument passed to getInt is ignored.
			retVal = idField.getInt(idField);
		}
		catch (Exception e) {
			// do nothing
		}
		return retVal;
	}

	/**
	 * @param context
	 *            Android {@link Context},
	 * @param countryCodeA3
	 *            currency 3 code,
	 * @return resource id of the flag for <code>countryCodeA3</code>. If no flag exists, default unknown flag is returned.
	 */
	public static int getFlag(final Context context, final String countryCodeA3) {
		int iconId = ResourceUtils.getDrawableResourceId(ResourceUtils.ResourcePrefix.FLAG.prefix
				+ countryCodeA3.toLowerCase(Locale.US));
		// Codes with no flag drawable fall back to the unknown flag, so callers always get a
		// usable id.
		if (iconId == -1) {
			iconId = R.drawable.flag_unknown;
		}
		return iconId;
	}
}
