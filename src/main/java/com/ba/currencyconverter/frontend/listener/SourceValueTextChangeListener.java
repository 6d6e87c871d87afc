package com.ba.currencyconverter.frontend.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.ba.currencyconverter.MainCurrencyConverterActivity;

/**
 * Listener called when the text of the source value changes. */
public class SourceValueTextChangeListener implements TextWatcher {

	private final MainCurrencyConverterActivity mainCurrencyConverterActivity;

	/**
	 * @param actvy Main Activity */
	public SourceValueTextChangeListener(MainCurrencyConverterActivity actvy) {
		this.mainCurrencyConverterActivity = actvy;
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable text) {
		// Hands the whole new text to the activity, which converts it or shows the placeholders.
		mainCurrencyConverterActivity.sourceValueChanged(text.toString());
	}
}
