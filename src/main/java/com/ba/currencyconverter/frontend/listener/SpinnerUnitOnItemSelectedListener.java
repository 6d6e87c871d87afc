package com.ba.currencyconverter.frontend.listener;

import android.view.View;
import android.widget.AdapterView;

import com.ba.currencyconverter.MainCurrencyConverterActivity;
import com.ba.currencyconverter.frontend.currency.UnitType;
import com.ba.currencyconverter.frontend.vo.UnitVO;

/**
 * Listener called when Spinner item is selected for switching Units for the Left or Right value. */
public class SpinnerUnitOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	/**
	 * Tells the activity whether this spinner drives the left or the right unit.
	 */
	private final UnitType unitType;
	
	private final MainCurrencyConverterActivity mainCurrencyConverterActivity;
		
	/**
	 * @param actvy Main Activity
	 * @param fromOrTo The type of Left/Right value to be handled */
	public SpinnerUnitOnItemSelectedListener(MainCurrencyConverterActivity actvy, UnitType fromOrTo) {
		this.mainCurrencyConverterActivity = actvy;
		this.unitType = fromOrTo;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Negative positions are clamped to the first row. If the chosen row holds no item, the
		// first row is used instead.
		int unitPosition = pos;
		if (unitPosition < 0) {
			unitPosition = 0;
		}
		while (parent.getItemAtPosition(unitPosition) == null && unitPosition > 0) {
			unitPosition = 0;
		}
		UnitVO selectedUnit = (UnitVO) parent.getItemAtPosition(unitPosition);
		// A null item, even at the first row, is ignored rather than passed on.
		if (selectedUnit != null) {
			mainCurrencyConverterActivity.currencyInSpinnerChanged(selectedUnit, unitType);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parentAdapterView) {
	}
	
}
