/*
 * Checked subtype of CurrencyConverterException for division by zero, with no extra state.
 */
package com.ba.currencyconverter.exception;

public class DivisionByZeroException extends CurrencyConverterException {

}
