/*
 * Checks the number-formatting helpers: rounding a decimal to a number of digits counted from its
 * first non-zero decimal, and grouping thousands with spaces in the integer part only.
 */
package com.ba.currencyconverter.utils;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

public class ConverterUtilsTest {

    @Test
    public void decimalsAreKeptFromTheFirstNonZeroOne() {
        // Two digits are kept from the first non-zero decimal: 0.0012345 becomes 0.0012, 1.23456
        // becomes 1.23.
        assertEquals("0.0012", ConverterUtils.trimNonZeroDecimal(new BigDecimal("0.0012345"), 2).toPlainString());
        assertEquals("1.23", ConverterUtils.trimNonZeroDecimal(new BigDecimal("1.23456"), 2).toPlainString());
        // Rounding can carry into the integer part: 2.999 becomes 3, with no trailing zeros.
        assertEquals("3", ConverterUtils.trimNonZeroDecimal(new BigDecimal("2.999"), 2).toPlainString());
        assertEquals("1.5", ConverterUtils.trimNonZeroDecimal(new BigDecimal("1.5"), 2).toPlainString());
        // Trailing zeros are dropped: 120.000 becomes 120.
        assertEquals("120", ConverterUtils.getConvertedValueAsString(new BigDecimal("120.000"), 2));
    }

    @Test
    public void onlyTheIntegerPartIsGroupedByThousands() {
        // The fraction is left ungrouped.
        assertEquals("1 234 567.891", ConverterUtils.groupDigits(null, "1234567.891"));
        assertEquals("123", ConverterUtils.groupDigits(null, "123"));
        assertEquals("", ConverterUtils.groupDigits(null, ""));
    }
}
