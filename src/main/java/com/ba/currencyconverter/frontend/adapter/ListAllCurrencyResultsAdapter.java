/*
 * Lists every currency with its converted amount and a favorite toggle, recycling row views
 * through a holder kept in each row's tag. getView inflates a row only when no recycled view is
 * given, then the holder binds the unit at that position. The favorite icon carries its unit in
 * its own tag, so one shared click listener can tell which row was tapped. A tap updates the
 * currency service and the shared Currencies singleton, then redraws the list so the icon flips.
 */
package com.ba.currencyconverter.frontend.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ba.currencyconverter.MainCurrencyConverterActivity;
import com.ba.currencyconverter.R;
import com.ba.currencyconverter.frontend.currency.Currencies;
import com.ba.currencyconverter.frontend.vo.UnitVO;
import com.ba.currencyconverter.utils.ConverterUtils;
import com.ba.currencyconverter.utils.ResourceUtils;
import com.ba.currencyconverter.utils.StringUtils;

import java.util.List;

public class ListAllCurrencyResultsAdapter extends ArrayAdapter<UnitVO> {

    private final Context context;
    private final List<UnitVO> units;

    public ListAllCurrencyResultsAdapter(Context context, List<UnitVO> values) {
        // The base layout passed here is not used for rows, because getView inflates its own
        // layout.
        super(context, android.R.layout.simple_list_item_1, values);
        this.context = context;
        this.units = values;
    }

    @Override
    public int getCount() {
        // The count comes from the list given to the constructor, so changes to that list show
        // only after notifyDataSetChanged.
        return units.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CurrencyViewHolder viewHolder;
        // A null convertView means there is no row to reuse: inflate one and store its holder in
        // the tag, so later reuse skips the findViewById lookups.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.all_currency_results_line, parent, false);
            viewHolder = new CurrencyViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CurrencyViewHolder) view.getTag();
        }

        UnitVO unit = units.get(position);
        viewHolder.bindView(unit);

        return view;
    }

    /**
     * Shared by every row's favorite icon; it reads the unit from the icon's tag, which bindView
     * sets only for rows with a code.
     */
    private View.OnClickListener onFavoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UnitVO clickedUnitVO = (UnitVO) view.getTag();
            // The flag is read before it changes, so a favorite unit is removed from the service
            // and then marked false, and a non-favorite is added and marked true.
            if (clickedUnitVO.isFavorite()) {
                MainCurrencyConverterActivity.theActivity.getCurrencyService().removeFavoriteCurrency(clickedUnitVO.getCode());
            } else {
                MainCurrencyConverterActivity.theActivity.getCurrencyService().addFavoriteCurrency(clickedUnitVO.getCode());
            }
            // The flag is set through the singleton by code, in both its all and favorites lists,
            // rather than on clickedUnitVO directly.
            Currencies.getInstance(context).setUnitFavoriteFlag(clickedUnitVO.getCode(), !clickedUnitVO.isFavorite());
            // Rebinds the visible rows so bindView picks the new icon.
            ListAllCurrencyResultsAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * Caches the child views of one row; the constructor wires the favorite icon once, and
     * bindView runs again each time the row is reused.
     */
    private class CurrencyViewHolder {
        public View view;
        public TextView name;
        public TextView value;
        public TextView symbol;
        public ImageView flag;
        public ImageView favorite;
        public CurrencyViewHolder(View view) {
            name = view.findViewById(R.id.txt_view_all_currencies_name);
            value = view.findViewById(R.id.txt_view_all_currencies_value);
            symbol = view.findViewById(R.id.txt_view_all_currencies_symbol);
            flag = view.findViewById(R.id.image_flag);
            favorite = view.findViewById(R.id.image_favorite);
            favorite.setOnClickListener(onFavoriteClickListener);
            this.view = view;
        }
        public void bindView(UnitVO unitVO) {
            // A unit with an empty code is drawn as a blank, disabled row without flag or favorite
            // icon.
            boolean emptyRow = StringUtils.isEmpty(unitVO.getCode());
            if (emptyRow) {
                // Text is overwritten with a space so a reused row does not keep the previous
                // currency's text.
                name.setText(" ");
                value.setText(" ");
                symbol.setText(" ");
                flag.setVisibility(View.GONE);
                favorite.setVisibility(View.GONE);
                view.setEnabled(false);
            } else {
                // Visibility and enabled state are restored because a reused view may have been a
                // blank row before.
                flag.setVisibility(View.VISIBLE);
                favorite.setVisibility(View.VISIBLE);
                view.setEnabled(true);
                name.setText(unitVO.getName());
                symbol.setText(unitVO.getSymbol());
                flag.setImageResource(ResourceUtils.getFlag(context, unitVO.getCode()));
                favorite.setTag(unitVO);
                if (unitVO.isFavorite()) {
                    // The on icon is tinted with the primary color via SRC_ATOP; the off icon is
                    // used as is.
                    Drawable mDrawable = context.getResources().getDrawable(R.drawable.ic_fav_on);
                    mDrawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP));
                    favorite.setImageDrawable(mDrawable);
                } else {
                    favorite.setImageResource(R.drawable.ic_fav_off);
                }
                String convertedAmount = null;
                try {
                    // Converts the calculator's intermediate value from the selected source
                    // currency into this row's currency, then groups its digits for display.
                    convertedAmount = ConverterUtils.groupDigits(context, MainCurrencyConverterActivity.theActivity.getCurrencyService().convert(MainCurrencyConverterActivity.theActivity.getCalculatorService().getIntermediateValue(), MainCurrencyConverterActivity.theActivity.getSourceCurrencyUnitVO().getCode(), unitVO.getCode()));
                } catch (Exception e) {
                    /* the value stays empty if the conversion fails */
                }
                // convertedAmount is still null when the conversion threw, which leaves the amount
                // cell empty.
                value.setText(convertedAmount);
            }
        }
    }
}
