package com.ba.currencyconverter.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * User interface utilities.
 */
public final class UiUtils {

	/** Constructor. */
	private UiUtils() {
		// do nothing
	}

	/**
	 * Shows a short toast.
	 *
	 * @param context
	 *            current {@link Context},
	 * @param stringResId
	 *            id of the message's string resource.
	 */
	public static void displayShortNotificationMessage(final Context context, final int stringResId) {
		Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
	}
}
