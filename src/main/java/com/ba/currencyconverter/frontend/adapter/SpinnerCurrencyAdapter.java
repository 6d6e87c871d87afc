/*
 * Supplies currency rows to a spinner that picks either the source or the target unit, as set by
 * the UnitType given at construction. The closed spinner shows name and flag from getView, which
 * inflates a fresh row on each call. The open list uses getDropDownView, which reuses rows through
 * a holder stored in the view tag. In the open list the currency the activity currently holds for
 * this spinner's type is drawn in the accent color, and the others in the light text color.
 */
package com.ba.currencyconverter.frontend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ba.currencyconverter.MainCurrencyConverterActivity;
import com.ba.currencyconverter.R;
import com.ba.currencyconverter.frontend.currency.UnitType;
import com.ba.currencyconverter.frontend.vo.UnitVO;
import com.ba.currencyconverter.utils.ResourceUtils;

import java.util.List;

public class SpinnerCurrencyAdapter extends ArrayAdapter<UnitVO> {

    private final Context context;
    private final List<UnitVO> unitVOs;
    private final UnitType unitType;

    public SpinnerCurrencyAdapter(Context context, List<UnitVO> object, UnitType unitType) {
        // simple_spinner_item is only the base default; both view methods inflate their own
        // layouts.
        super(context, android.R.layout.simple_spinner_item, object);
        this.context = context;
        this.unitType = unitType;
        this.unitVOs = object;
    }

    private boolean isSourceUnit() {
        return UnitType.SOURCE == unitType;
    }

    private boolean isTargetUnit() {
        return UnitType.TARGET == unitType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored here, so each call builds a new row.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.spinner_currency_unit, parent, false);

        TextView currencyName = rowView.findViewById(R.id.text_currency_name_in_spinner);
        currencyName.setText(getItem(position).getName());

        ImageView currencyFlag = rowView.findViewById(R.id.image_flag_in_spinner);
        currencyFlag.setImageResource(ResourceUtils.getFlag(context, getItem(position).getCode()));

        return rowView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CurrencyViewHolder holder;
        View view = convertView;
        // Inflate a row and tag it with a holder only when no view is given for reuse.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.spinner_currency_unit_list, parent, false);
            holder = new CurrencyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CurrencyViewHolder) view.getTag();
        }
        // Reads from the list given to the constructor, the same list passed to the base adapter.
        UnitVO unitVO = unitVOs.get(position);
        holder.bindView(unitVO);
        return view;
    }

    /**
     * Holds the name, symbol and flag views of one drop-down row.
     */
    private class CurrencyViewHolder {
        public TextView name;
        public TextView symbol;
        public ImageView flag;

        public CurrencyViewHolder(View view) {
            name = view.findViewById(R.id.txt_spinner_list_currency_name);
            symbol = view.findViewById(R.id.txt_spinner_list_currency_symbol);
            flag = view.findViewById(R.id.image_flag_in_spinner_menu);
        }
        public void bindView(UnitVO unitVO) {
            name.setText(unitVO.getName());
            symbol.setText(unitVO.getSymbol());
            flag.setImageResource(ResourceUtils.getFlag(context, unitVO.getCode()));
            // Every branch sets both colors, so a reused row that was highlighted before is reset
            // to the light color when it now shows another currency.
            if (isSourceUnit() && unitVO.getCode().equals(MainCurrencyConverterActivity.theActivity.getSourceCurrencyUnitVO().getCode())) {
                name.setTextColor(context.getResources().getColor(R.color.colorAccentText));
                symbol.setTextColor(context.getResources().getColor(R.color.colorAccentText));
            } else if (isTargetUnit() && unitVO.getCode().equals(MainCurrencyConverterActivity.theActivity.getTargetCurrencyUnitVO().getCode())) {
                name.setTextColor(context.getResources().getColor(R.color.colorAccentText));
                symbol.setTextColor(context.getResources().getColor(R.color.colorAccentText));
            } else {
                name.setTextColor(context.getResources().getColor(R.color.lightTextColor));
                symbol.setTextColor(context.getResources().getColor(R.color.lightTextColor));
            }
        }
    }

}
