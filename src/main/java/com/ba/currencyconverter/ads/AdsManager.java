package com.ba.currencyconverter.ads;

import android.content.Context;
import android.view.View;

import com.ba.currencyconverter.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * All state is held in static fields, so it is shared by every caller in the process.
 */
public class AdsManager {

	public static final int INTERSTITIAL_AD_COUNTER_LIMIT = 9;

	private static final String PREF_INTERSTITIAL_AD_COUNTER = "currency.interstitial.ad.counter";

	private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	private static InterstitialAd interstitial;

	/**
	 * Only ever set to true and never cleared here, so at most one interstitial is shown per
	 * process.
	 */
	private static boolean interstitalShowed = false;

	/**
	 * Load bannerAds to the given ad layout and ad view, or hide the layout in the paid version
	 */
	public static void loadBannerAds(final View mAdLayout, final View mAdView) {
		try {
			// The paid version never requests banners; it hides the whole ad layout instead.
			if (AppUtils.isFreeVersion()) {
				if (shouldDisplayAds()) {
					AdRequest request = null;
					AdView adView = (AdView) mAdView;
					// Non-production requests list test devices so that those devices receive test
					// ads.
					if (AppUtils.isProduction()) {
						request = new AdRequest.Builder().build();
					} else {
						request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
								.addTestDevice("0117F83E197AD4093732E11D6B3EB6E0")
								.addTestDevice("4D7E07CEF4809E41CFFD67C868A00ADA")
								.addTestDevice("1199036CFABF11A364485DDFB0FC36DA")
								.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
					}
					adView.loadAd(request);
				}
			} else {
				mAdLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Whether an ad should be displayed or not at this moment
	 */
	private static boolean shouldDisplayAds() {
		return true;
	}

	/**
	 * Show the interstitial ad once if it is due and loaded, otherwise update the counter
	 */
	public static void loadInterstetialAds(final Context context, long weight) {
		// Once an interstitial has been shown, later calls do nothing at all.
		if (!interstitalShowed) {
			if (shouldDisplayInterstetialAds(context, weight)) {
				// interstitial is created only in prepareInterstitialAds, which must run first. If
				// the ad has not finished loading, nothing is shown and the counter keeps its
				// value.
				if (interstitial.isLoaded()) {
					interstitial.show();
					interstitalShowed = true;
					// The counter is reset only after an ad has actually been shown.
					resetCounter(context);
				}
			} else {
				saveCounter(context, getCounter(context) + weight);
			}
		}
	}

	private static boolean shouldDisplayInterstetialAds(Context context, long increment) {
		return false;
	}

	/**
	 * @return current interstitialAd counter
	 */
	private static long getCounter(final Context context) {
		return AppUtils.getSavedLongField(context, PREF_INTERSTITIAL_AD_COUNTER, 0l);
	}

	private static void saveCounter(final Context context, long counter) {
		// Clamped so the stored counter is never negative.
		if (counter < 0) {
			counter = 0;
		}
		AppUtils.saveLongField(context, PREF_INTERSTITIAL_AD_COUNTER, counter);
	}

	/**
	 * Store counter 0
	 */
	private static void resetCounter(final Context context) {
		AppUtils.saveLongField(context, PREF_INTERSTITIAL_AD_COUNTER, 0L);
	}

	/**
	 * Create the interstitial ad and start loading it
	 */
	public static void prepareInterstitialAds(final Context context) {
		// Create the interstitial.
		interstitial = new InterstitialAd(context);
		// Loading starts here, so the ad may already be loaded when loadInterstetialAds runs.
		interstitial.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);

		// Create ad request.
		AdRequest adRequest;
		if (AppUtils.isProduction()) {
			adRequest = new AdRequest.Builder().build();
		} else {
			adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("0117F83E197AD4093732E11D6B3EB6E0")
					.addTestDevice("4D7E07CEF4809E41CFFD67C868A00ADA").addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		}

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
	}
}
