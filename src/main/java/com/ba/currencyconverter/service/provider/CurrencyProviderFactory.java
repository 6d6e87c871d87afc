package com.ba.currencyconverter.service.provider;

import com.ba.currencyconverter.AppConsts;

/**
 * Currency provider factory.
 */
public class CurrencyProviderFactory {

	/**
	 * Returns a <code>CurrencyProvider</code> corresponding to the
	 * <code>CurrencyProviderType</code> passed as argument.
	 *
	 * @param type
	 *            provider type.
     *
     * @return a currency provider
	 */
	public static CurrencyProvider getCurrencyProvider(CurrencyProviderType type) {

		CurrencyProvider provider = null;

		// A null type falls back to AppConsts.DEFAULT_PROVIDER, as an unknown code does in
		// CurrencyProviderType.
		if (type == null) {
			type = AppConsts.DEFAULT_PROVIDER;
		}

		// Every branch returns a shared singleton, so all callers share one instance and its
		// cached rates.
		switch (type) {
		case ECB:
			provider = ECBCurrencyProvider.getInstance();
			break;
		case RCB:
			provider = RCBCurrencyProvider.getInstance();
			break;
		case YAHOO:
			provider = YahooCurrencyProvider.getInstance();
			break;
		case NBU:
			provider = NBUCurrencyProvider.getInstance();
			break;
		default:
			// default value
			provider = ECBCurrencyProvider.getInstance();
		}

		return provider;
	}
}
