package com.ba.currencyconverter.utils;

/**
 * String utilities. A null string counts as empty.
 */
public final class StringUtils {

	/** Constructor. */
	private StringUtils() {
		// do nothing
	}

	/**
	 * @param text
	 *            text to check,
	 * @return true if <code>text</code> is null or has no characters.
	 */
	public static boolean isEmpty(final String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * @param text
	 *            text to check,
	 * @return true if <code>text</code> has at least one character.
	 */
	public static boolean isNotEmpty(final String text) {
		return !isEmpty(text);
	}

	/**
	 * @param text
	 *            text to check,
	 * @return true if <code>text</code> is null, empty or whitespace only.
	 */
	public static boolean isBlank(final String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * @param text
	 *            text to check,
	 * @return true if <code>text</code> has a character that is not whitespace.
	 */
	public static boolean isNotBlank(final String text) {
		return !isBlank(text);
	}
}
