/*
 * Reports the provider picked in the provider spinner to the main activity through
 * currencyProviderChanged, after turning the spinner position into a CurrencyProviderType item.
 */
package com.ba.currencyconverter.frontend.listener;

import android.view.View;
import android.widget.AdapterView;

import com.ba.currencyconverter.MainCurrencyConverterActivity;
import com.ba.currencyconverter.service.provider.CurrencyProviderType;

/**
 * Listener called when Spinner item is selected */
public class SpinnerCurrencyProviderOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	private final MainCurrencyConverterActivity mainCurrencyConverterActivity;
		
	/**
	 * @param actvy Main Activity */
	public SpinnerCurrencyProviderOnItemSelectedListener(MainCurrencyConverterActivity actvy) {
		this.mainCurrencyConverterActivity = actvy;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		int unitPosition = pos;
		if (unitPosition < 0) {
			unitPosition = 0;
		}
		// Example: a selection at position 3 whose item is null is retried at position 0. If that
		// item is also null, no callback is made.
		while (parent.getItemAtPosition(unitPosition) == null && unitPosition > 0) {
			unitPosition = 0;
		}
		CurrencyProviderType selectedProvider = (CurrencyProviderType) parent.getItemAtPosition(unitPosition);
		if (selectedProvider != null) {
			mainCurrencyConverterActivity.currencyProviderChanged(selectedProvider);
		}
	}
	
	/**
	 * No callback is made when the selection is cleared.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parentAdapterView) {
	}
	
}
