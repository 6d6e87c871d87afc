/*
 * Handles a tap on a row of the conversion results list. It takes that row's UnitVO and asks the
 * main activity to select the unit's code in the source spinner.
 */
package com.ba.currencyconverter.frontend.listener;

import android.view.View;
import android.widget.AdapterView;

import com.ba.currencyconverter.MainCurrencyConverterActivity;
import com.ba.currencyconverter.frontend.vo.UnitVO;

/**
 * Listener called when ListView item is selected for switching Units */
public class ListAllCurrencyResultsOnItemSelectedListener implements AdapterView.OnItemClickListener {

	private final MainCurrencyConverterActivity mainCurrencyConverterActivity;

	/**
	 * @param actvy Main Activity */
	public ListAllCurrencyResultsOnItemSelectedListener(MainCurrencyConverterActivity actvy) {
		this.mainCurrencyConverterActivity = actvy;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// A negative position, or a row with no item, falls back to the first row. If that row is
		// empty too, or its code is null, nothing is selected.
		int unitPosition = pos;
		if (unitPosition < 0) {
			unitPosition = 0;
		}
		while (parent.getItemAtPosition(unitPosition) == null && unitPosition > 0) {
			unitPosition = 0;
		}
		UnitVO selectedUnit = (UnitVO) parent.getItemAtPosition(unitPosition);
		if (selectedUnit != null && selectedUnit.getCode() != null) {
			mainCurrencyConverterActivity.selectCurrencyInSourceSpinner(selectedUnit.getCode());
		}
	}
}
