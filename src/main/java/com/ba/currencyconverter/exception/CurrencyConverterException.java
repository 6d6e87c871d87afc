/*
 * Base checked exception for the error types above; catching it catches every subtype.
 */
package com.ba.currencyconverter.exception;

public class CurrencyConverterException extends Exception {

}
