/*
 * Checked subtype of CurrencyConverterException for an unknown currency, with no extra state.
 */
package com.ba.currencyconverter.exception;

public class NoSuchCurrencyException extends CurrencyConverterException {

}
