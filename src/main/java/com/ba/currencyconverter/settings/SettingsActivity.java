package com.ba.currencyconverter.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Settings screen: shows {@link SettingsFragment}. The main activity starts it for a result and
 * applies the changed settings when it returns.
 */
public class SettingsActivity extends AppCompatActivity {

	/** {@inheritDoc} */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}
}
