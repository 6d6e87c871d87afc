/*
 * Checked subtype of CurrencyConverterException for conversion failures, with no extra state.
 */
package com.ba.currencyconverter.exception;

public class ConversionException extends CurrencyConverterException {

}
