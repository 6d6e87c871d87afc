package com.ba.currencyconverter.service.provider;

import com.ba.currencyconverter.AppConsts;

/**
 * Enumeration containing current available currency providers
 */
public enum CurrencyProviderType {
    // 1.Currency provider attributes:
    // 1a. Human-readable name
    // 1b. Numeric value representing this currency provider
    YAHOO("Yahoo", 3),
    /**
     * Declaration order differs from position (YAHOO is first but has 3), so ordinal() cannot
     * replace getPosition().
     */
    ECB("ECB", 0),
    RCB("RCB", 1),
    NBU("NBU", 2);

    /**
     * The code is part of saved-field keys such as "currency.rates.ECB", so renaming it leaves
     * earlier saved rates and refresh times unfound.
     */
    private String code;

    private int position;

    private CurrencyProviderType(String code, int position) {
		this.code = code;
		this.position = position;
	}

	/**
	 * Returns the type code (String).
	 *
	 * @return type code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Returns the type position.
	 *
	 * @return type position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Factory method to obtain a <code>CurrencyProviderType</code> from
	 * <tt>code</tt> String value.
	 *
	 * @param code
	 *            provider type code
	 *
	 * @return provider type
	 */
	public static CurrencyProviderType getCurrencyProviderTypeForCode(String code) {

		CurrencyProviderType type = null;

		for (CurrencyProviderType currType : values()) {
			// Matching is exact and case-sensitive. A null or unknown code falls through to
			// AppConsts.DEFAULT_PROVIDER.
			if (currType.getCode().equals(code)) {
				type = currType;
				break;
			}
		}

		if (type == null) {
			// set default
			type = AppConsts.DEFAULT_PROVIDER;
		}

		return type;
	}
}
