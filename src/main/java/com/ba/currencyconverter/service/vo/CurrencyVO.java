package com.ba.currencyconverter.service.vo;

/**
 * Currency read model object.
 */
public class CurrencyVO {

	/** Currency 3 code. */
	private String currencyCodeA3;

	/** Currency rate. */
	private String rate;

	/**
	 * @param currencyCodeA3
	 *            currency code used to set field
	 * @param rate
	 *            currency rate used to set field
	 */
	public CurrencyVO(final String currencyCodeA3, final String rate) {
		// Both values are stored exactly as given, with no checks; the rate stays a String, so
		// null or non-numeric text is accepted and callers parse it themselves.
		this.currencyCodeA3 = currencyCodeA3;
		this.rate = rate;
	}

	/**
	 * Default constructor.
	 */
	public CurrencyVO() {
		// do nothing
	}

	/**
	 * @return the rate
	 */
	public String getRate() {
		return rate;
	}

	/**
	 * @param rate
	 *            the rate to set
	 */
	public void setRate(final String rate) {
		this.rate = rate;
	}

	/**
	 * @return the currencyCodeA3
	 */
	public String getCurrencyCodeA3() {
		return currencyCodeA3;
	}

	/**
	 * @param currencyCodeA3
	 *            the currencyCodeA3 to set
	 */
	public void setCurrencyCodeA3(final String currencyCodeA3) {
		this.currencyCodeA3 = currencyCodeA3;
	}

}
