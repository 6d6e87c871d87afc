/*
 * Looks up the main screen's views once, at construction, and hands them out through getters, so
 * callers avoid repeated findViewById calls. The fields are written only in the constructor and
 * have no setters, so each getter returns the same view for the object's life. If the activity
 * sets a new content view, these references still point at the old views, and a new instance is
 * needed. The generic findViewById infers each target type from the field it is assigned to.
 */
package com.ba.currencyconverter.frontend;

import android.app.Activity;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ba.currencyconverter.R;

/**
 * Holds the views of the main screen, looked up from the given activity
 */
public class Components {

	private TextView textViewSourceValue;

	private TextView textViewTargetValue;

	private Spinner spinnerSourceCurrency;

	private Spinner spinnerTargetCurrency;

	private Spinner spinnerCurrencyProvider;

	private ListView listViewAllCurrencies;

	private LinearLayout linearLayoutKeypad;

	private CardView cardViewAllCurrencies;

	private TextView textViewSourceCurrencyA3;

	private TextView textViewTargetCurrencyA3;

	private TextView textViewLegendDirect;

	private TextView textViewLegendInverse;

	private FloatingActionButton fab;

	private FloatingActionButton fabMore;

	private CardView cardViewConversions;

	private TextView textViewTargetValuePlaceholder;

	private TextView textViewSourceValuePlaceholder;
	
	private SwitchCompat favoritesSwitch;

	private ImageView imageSwap;
	
	private Button btnDelete;

	private HorizontalScrollView horizontalScrollViewSource;

	/**
	 * Create this only after the activity's content view is set. findViewById returns null for ids
	 * missing from the current layout, and the matching getter then returns null. Each assignment throws
	 * ClassCastException if the view under an id has a different type. For example,
	 * R.id.btn_delete must be a Button, and R.id.switch_favorites must be a SwitchCompat, not a
	 * plain Switch.
	 */
	public Components(final Activity activity) {
		// Each lookup's view type comes from the field's declared type, so changing a field's type
		// also changes what the layout must provide under that id.
		textViewSourceValue = activity.findViewById(R.id.text_source_value);
		textViewTargetValue = activity.findViewById(R.id.text_target_value);

		textViewSourceValuePlaceholder = activity.findViewById(R.id.text_source_value_placeholder);
		textViewTargetValuePlaceholder = activity.findViewById(R.id.text_target_value_placeholder);

		// These four are typed as TextView, so any TextView subclass in the layout is accepted
		// here.
		textViewSourceCurrencyA3 = activity.findViewById(R.id.txt_source_currency_a3);
		textViewTargetCurrencyA3 = activity.findViewById(R.id.txt_target_currency_a3);

		textViewLegendDirect = activity.findViewById(R.id.txt_legend_conversion_direct);
		textViewLegendInverse = activity.findViewById(R.id.txt_legend_conversion_inverse);

		// All three spinners must be Spinner or a subclass of it.
		spinnerSourceCurrency = activity.findViewById(R.id.spinner_source_currency);
		spinnerTargetCurrency = activity.findViewById(R.id.spinner_target_currency);
		spinnerCurrencyProvider = activity.findViewById(R.id.spinner_currency_provider);

		listViewAllCurrencies = activity.findViewById(R.id.list_all_currencies);
		linearLayoutKeypad = activity.findViewById(R.id.layout_keypad);
		// Both card views must be android.support.v7.widget.CardView or a subclass; a CardView
		// from another package under these ids fails the cast.
		cardViewAllCurrencies = activity.findViewById(R.id.card_view_all_results);

		cardViewConversions = activity.findViewById(R.id.card_view_conversion);
		// Both buttons must be the support design library's FloatingActionButton.
		fab = activity.findViewById(R.id.fab);
		fabMore= activity.findViewById(R.id.fab_more);
		
		favoritesSwitch = activity.findViewById(R.id.switch_favorites);
		
		imageSwap = activity.findViewById(R.id.img_swap);
		
		// Must be a Button. An ImageButton under this id would fail the cast, since ImageButton is
		// not a Button subclass.
		btnDelete = activity.findViewById(R.id.btn_delete);
		
		horizontalScrollViewSource = activity.findViewById(R.id.horizontal_scroll_source_value);
	}

	/**
	 * Accessors return the stored reference directly; no lookup, copy or check happens on each
	 * call.
	 */
	public TextView getTextViewTargetValue() {
		return textViewTargetValue;
	}

	public TextView getTextViewSourceValue() {
		return textViewSourceValue;
	}

	public Spinner getSpinnerSourceCurrency() {
		return spinnerSourceCurrency;
	}

	public Spinner getSpinnerTargetCurrency() {
		return spinnerTargetCurrency;
	}

	public Spinner getSpinnerCurrencyProvider() {
		return spinnerCurrencyProvider;
	}

	public ListView getListViewAllCurrencies() {
		return listViewAllCurrencies;
	}

	public LinearLayout getLinearLayoutKeypad() {
		return linearLayoutKeypad;
	}

	public CardView getCardViewAllCurrencies() {
		return cardViewAllCurrencies;
	}

	public TextView getTextViewSourceCurrencyA3() {
		return textViewSourceCurrencyA3;
	}

	public TextView getTextViewTargetCurrencyA3() {
		return textViewTargetCurrencyA3;
	}

	public TextView getTextViewLegendDirect() {
		return textViewLegendDirect;
	}

	public TextView getTextViewLegendInverse() {
		return textViewLegendInverse;
	}

	public FloatingActionButton getFab() {
		return fab;
	}
	
	public FloatingActionButton getFabMore() {
		return fabMore;
	}

	public CardView getCardViewConversions() {
		return cardViewConversions;
	}

	/**
	 * Returns SwitchCompat rather than a wider type, so callers can use its own methods without a
	 * cast.
	 */
	public SwitchCompat getFavoritesSwitch() {
		return favoritesSwitch;
	}

	public TextView getTextViewSourceValuePlaceholder() {
		return textViewSourceValuePlaceholder;
	}

	public TextView getTextViewTargetValuePlaceholder() {
		return textViewTargetValuePlaceholder;
	}
	public ImageView getImageSwap(){
		return imageSwap;
	}
	
	public Button getBtnDelete(){
		return btnDelete;
	}
	
	public HorizontalScrollView getHorizontalScrollViewSource() {
		return horizontalScrollViewSource;
	}
}
