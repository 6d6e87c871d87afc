/*
 * Forwards each change of the favorites check box to the main activity's updateFavorites with the
 * new checked state. The button passed in is not read.
 */
package com.ba.currencyconverter.frontend.listener;

import android.widget.CompoundButton;

import com.ba.currencyconverter.MainCurrencyConverterActivity;

/**
 * Listener called when the favorites check box is toggled. */
public class FavoritesOnCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	private final MainCurrencyConverterActivity mainCurrencyConverterActivity;
	
	/**
	 * @param actvy Main Activity */
	public FavoritesOnCheckedChangeListener(MainCurrencyConverterActivity actvy) {
		this.mainCurrencyConverterActivity = actvy;
	}
	
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	mainCurrencyConverterActivity.updateFavorites(isChecked);
    }
}
