package com.ba.currencyconverter.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;

import com.ba.currencyconverter.AppConsts;
import com.ba.currencyconverter.settings.SettingsUtils;

/**
 * Device utilities.
 */
public final class DeviceUtils {

	/** Smallest screen width, in dp, from which the 820 dp tablet layout applies. */
	private static final int TABLET_820_MIN_WIDTH_DP = 820;

	/** Smallest screen width, in dp, from which a screen is no longer a phone's. */
	private static final int TABLET_MIN_WIDTH_DP = 600;

	/** Constructor. */
	private DeviceUtils() {
		// do nothing
	}

	/**
	 * Vibrates for {@link AppConsts#VIBRATION_DURATION} ms if vibration is on in the settings.
	 *
	 * @param context
	 *            current {@link Context}.
	 */
	@SuppressWarnings("deprecation")
	public static void vibrate(final Context context) {
		if (SettingsUtils.isVibrationOn(context)) {
			final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(AppConsts.VIBRATION_DURATION);
			}
		}
	}

	/**
	 * @param context
	 *            current {@link Context},
	 * @return true if a network connection is available.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * @return true if the device runs Jelly Bean (API 16) or later.
	 */
	public static boolean isJellyBeanOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * @param context
	 *            current {@link Context},
	 * @return the screen width in pixels.
	 */
	public static int getDeviceWidthInPixel(final Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * @param context
	 *            current {@link Context},
	 * @return true if the screen is a phone's.
	 */
	public static boolean isPhoneLayout(final Context context) {
		return getSmallestScreenWidthDp(context) < TABLET_MIN_WIDTH_DP;
	}

	/**
	 * @param context
	 *            current {@link Context},
	 * @return true if the screen is wide enough for the 820 dp tablet layout.
	 */
	public static boolean isTablet820Layout(final Context context) {
		return getSmallestScreenWidthDp(context) >= TABLET_820_MIN_WIDTH_DP;
	}

	/**
	 * @param context
	 *            current {@link Context},
	 * @return true if the screen size is extra large.
	 */
	public static boolean isXLargeTablet(final Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	private static int getSmallestScreenWidthDp(final Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp;
	}
}
