/*
 * Supplies currency provider entries to a spinner. The closed view shows the provider's display
 * name and the time of the last rate fetch, read from the activity. The drop-down rows show only
 * the name, with the provider the currency service currently uses drawn in the accent color. Both
 * methods inflate a fresh row on each call and ignore convertView.
 */
package com.ba.currencyconverter.frontend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ba.currencyconverter.MainCurrencyConverterActivity;
import com.ba.currencyconverter.R;
import com.ba.currencyconverter.service.provider.CurrencyProviderType;
import com.ba.currencyconverter.utils.ResourceUtils;

import java.util.List;

public class SpinnerCurrencyProviderAdapter extends ArrayAdapter<CurrencyProviderType> {

    private final Context context;
    private final List<CurrencyProviderType> providers;

    public SpinnerCurrencyProviderAdapter(Context context, List<CurrencyProviderType> providers) {
        super(context, android.R.layout.simple_spinner_item, providers);
        this.context = context;
        this.providers = providers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.spinner_provider, parent, false);

        TextView currencyProviderName = rowView.findViewById(R.id.text_provider_name_in_spinner);
        // The display name is looked up from resources by the provider type's code.
        currencyProviderName.setText(ResourceUtils.getCurrencyProviderName(context, getItem(position).getCode()));

        TextView lastUpdateDate = rowView.findViewById(R.id.text_last_update_date);
        // The same fetch time string is shown for any position, since it comes from the activity,
        // not from the provider item.
        lastUpdateDate.setText(MainCurrencyConverterActivity.theActivity.getLastCurrencyFetchDateTimeStr());

        return rowView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.spinner_provider_list, parent, false);

        TextView currencyProviderName = rowView.findViewById(R.id.text_provider_name_in_spinner_menu);
        currencyProviderName.setText(ResourceUtils.getCurrencyProviderName(context, getItem(position).getCode()));

        // A row whose provider equals the service's current provider gets the accent color; any
        // other row gets the light color.
        if (providers.get(position).equals(MainCurrencyConverterActivity.theActivity.getCurrencyService().getCurrentCurrencyProviderType())) {
            currencyProviderName.setTextColor(context.getResources().getColor(R.color.colorAccentText));
        } else {
            currencyProviderName.setTextColor(context.getResources().getColor(R.color.lightTextColor));
        }

        return rowView;
    }
}
