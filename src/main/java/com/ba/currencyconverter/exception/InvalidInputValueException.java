/*
 * Checked subtype of CurrencyConverterException for invalid input values, with no extra state.
 */
package com.ba.currencyconverter.exception;

public class InvalidInputValueException extends CurrencyConverterException {

}
