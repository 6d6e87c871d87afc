package com.ba.currencyconverter.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Converter utility class.
 */
public class ConverterUtils {

	/**
	 * @param text
	 *            text to be tested for number,
	 * @return true if text is number, else false.
	 */
	public static boolean isNumber(final String text) {
		if (text != null) {
			try {
				// The BigDecimal constructor also accepts signs and exponents, so "-1.5" and "1E3"
				// count as numbers while "" and "1,5" do not.
				new BigDecimal(text);
				return true;
			}
			catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * @param context
	 *            current {@link Context},
	 * @param text
	 *            text to be modified.
	 * @return text where digits are group separated by spaces.
	 */
	public static String groupDigits(final Context context, String text) {
		if (!StringUtils.isBlank(text)) {
			int length;
			// Only the integer part is grouped, so a '.' ends the digits being counted.
			if (text.contains(".")) {
				length = text.indexOf(".");
			}
			else {
				length = text.length();
			}
			final StringBuilder sb = new StringBuilder(text);
			int count = 1;
			// Spaces are inserted from right to left, so earlier insert positions stay valid:
			// "1234567" becomes "1234 567", then "1 234 567".
			while (count * 3 < length) {
				sb.insert(length - count * 3, " ");
				count++;
			}
			text = sb.toString();
		}
		return text;
	}

	/**
	 * @param convertedValue
	 *            converted value to be formated,
	 * @param precision
	 *            currency conversion precision,
	 * @return String representation of converted value.
	 */
	public static String getConvertedValueAsString(final BigDecimal convertedValue, final int precision) {
		// Trailing zeros are stripped first so that trimNonZeroDecimal counts only meaningful
		// decimals.
		return trimNonZeroDecimal(convertedValue.stripTrailingZeros(), precision).toPlainString();
	}

	/**
	 * @param number
	 *            number to be trimmed,
	 * @param nonZeroDecimals
	 *            max number of decimals that are not zero,
	 * @return <code>number</code> trimmed to <code>nonZeroDecimals</code> after first non-zero decimal.
	 */
	public static BigDecimal trimNonZeroDecimal(final BigDecimal number, final int nonZeroDecimals) {
		final String strValue = number.toPlainString();
		if (strValue.contains(".")) {
			final int decimalStartPosition = strValue.indexOf(".");
			if (strValue.length() - decimalStartPosition - 1 > nonZeroDecimals) {
				int nonZeroPosition = 0;
				for (int i = decimalStartPosition + 1; i < strValue.length(); i++) {
					if (strValue.charAt(i) != '0') {
						nonZeroPosition = i;
						break;
					}
				}
				// The scale keeps nonZeroDecimals digits from the first non-zero decimal on. For
				// "0.0012345" with 2, the point is at 1 and the first non-zero digit at 4, so the
				// scale is 4, giving 0.0012. For "1.23456" the scale is 2, giving 1.23.
				return number.divide(BigDecimal.ONE, nonZeroPosition - decimalStartPosition + nonZeroDecimals - 1,
						RoundingMode.HALF_UP).stripTrailingZeros();
			}
		}
		return number;
	}

}
