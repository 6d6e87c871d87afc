/*
 * Checked subtype of CurrencyConverterException for missing currency rates, with no extra state.
 */
package com.ba.currencyconverter.exception;

public class NoCurrencyRatesException extends CurrencyConverterException {

}
