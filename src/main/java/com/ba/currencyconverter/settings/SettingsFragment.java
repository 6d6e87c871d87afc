/*
 * Keeps a preference screen, loaded from XML, showing each list setting's current choice in its
 * summary or title. onCreate builds the screen and fills the summaries. The change listener is
 * registered only between onResume and onPause. A language change re-applies the locale and
 * rebuilds the whole screen so every label is re-read in the new language; any other change
 * refreshes only that key's summary.
 */
package com.ba.currencyconverter.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.ba.currencyconverter.R;

/**
 * Preferences fragment.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Load the preferences from an XML resource
		loadPreferences(false);
	}

	/**
	 * @param resetPreferences
	 *            reset the preference screen
	 */
	private void loadPreferences(final boolean resetPreferences) {
		if (resetPreferences) {
			// addPreferencesFromResource adds to the existing hierarchy, so the old screen is
			// cleared first to avoid showing every item twice.
			setPreferenceScreen(null);
		}
		addPreferencesFromResource(R.xml.preferences);
		setInitialPreferenceSummaries();

	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	/** {@inheritDoc} */
	@Override
	public void onPause() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	/** {@inheritDoc} */
	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		if (SettingsConsts.PREF_KEY_LANGUAGE.equals(key)) {
			SettingsUtils.updateLocale(getActivity().getApplicationContext());
			// Runs after updateLocale so the re-inflated titles and summaries pick up strings in
			// the newly chosen language.
			loadPreferences(true);
		}
		else {
			// Keys without a branch in setPreferenceSummary, such as the boolean settings, pass
			// through unchanged.
			setPreferenceSummary(sharedPreferences, key);
		}
	}

	/**
	 * Set preference summaries.
	 */
	private void setInitialPreferenceSummaries() {
		final SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
		setPreferenceSummary(sharedPreferences, SettingsConsts.PREF_KEY_CURRENCY_REFRESH_INTERVAL);
		setPreferenceSummary(sharedPreferences, SettingsConsts.PREF_KEY_CURRENCY_PRECISION);
		setPreferenceSummary(sharedPreferences, SettingsConsts.PREF_KEY_LANGUAGE);
		setPreferenceSummary(sharedPreferences, SettingsConsts.PREF_KEY_CURRENCY_ORDERING);

	}

	/**
	 * @param sharedPreferences
	 *            {@link SharedPreferences} where to take preference values,
	 * @param key
	 *            preference key to be set
	 */
	private void setPreferenceSummary(final SharedPreferences sharedPreferences, final String key) {
		final Preference pref = findPreference(key);

		if (SettingsConsts.PREF_KEY_CURRENCY_REFRESH_INTERVAL.equals(key)) {
			// A missing value reads as "0", which takes the "never" summary; any other number
			// shows the list entry's visible text.
			final int interval = Integer.parseInt(sharedPreferences.getString(key, "0"));
			if (interval == 0) {
				pref.setSummary(pref.getContext().getString(R.string.pref_currencyRefreshInterval_summary_never));
			}
			else {
				pref.setSummary(pref
						.getContext()
						.getString(R.string.pref_currencyRefreshInterval_summary_interval,
								((ListPreference) pref).getEntry()));
			}
		}
		else if (SettingsConsts.PREF_KEY_CURRENCY_PRECISION.equals(key)) {
			final ListPreference listPref = (ListPreference) pref;
			// The summary array is indexed by the current value's position among the entry values,
			// so both arrays must stay the same length and in the same order.
			String precisionSummary = pref.getContext().getResources()
					.getStringArray(R.array.pref_currencyPrecisionEntrySummary)[listPref.findIndexOfValue(listPref.getValue())];
			pref.setSummary(pref.getContext().getString(R.string.pref_currencyPrecisionSummary, precisionSummary));
		}
		else if (SettingsConsts.PREF_KEY_LANGUAGE.equals(key)) {
			pref.setSummary(((ListPreference) pref).getEntry());
		}
		else if (SettingsConsts.PREF_KEY_CURRENCY_ORDERING.equals(key)) {
			// Only the exact value "CODE" selects the by-code title; any other stored value shows
			// the by-name title.
			if (sharedPreferences.getString(key, SettingsConsts.PREF_DEF_CURRENCY_ORDERING).equals(
					SettingsConsts.PREF_DEF_CURRENCY_ORDERING)) {
				pref.setTitle(R.string.pref_currencyOrderingByCode);
			}
			else {
				pref.setTitle(R.string.pref_currencyOrderingByName);
			}
		}
	}
}
