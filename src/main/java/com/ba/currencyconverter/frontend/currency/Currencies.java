/*
 * Lazily created singleton holding the current provider's currencies as UnitVO objects, in an all
 * list and a favorites list. reloadAllUnits rebuilds both: it creates units from the service's
 * codes and resource lookups, marks favorites from the service, and sorts by the user setting. It
 * then fills the favorites list with entries built from the favorite units and numbers each list's
 * positions from zero. setUnitFavoriteFlag updates a code in both lists, and reloadFavoriteUnits
 * rebuilds the favorites list from the flags on the all list.
 */
package com.ba.currencyconverter.frontend.currency;

import android.content.Context;

import com.ba.currencyconverter.MainCurrencyConverterActivity;
import com.ba.currencyconverter.frontend.vo.UnitVO;
import com.ba.currencyconverter.settings.SettingsUtils;
import com.ba.currencyconverter.utils.ResourceUtils;
import com.ba.currencyconverter.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Currencies {

    private static Currencies INSTANCE;

    public static Currencies getInstance(Context context) {
        // Locking on the class makes the null check and the creation one step, so concurrent first
        // calls build one instance; only the first caller's context is used.
        synchronized (Currencies.class) {
            if (INSTANCE == null) {
                INSTANCE = new Currencies(context);
            }
            return INSTANCE;
        }
    }

    public List<UnitVO> getCurrencies(boolean onlyFavorites) {
        // Returns the held list itself; reloads assign new lists, so a caller keeping an old
        // reference keeps the old contents.
        return onlyFavorites ? favoriteCurrentProviderCurrencies : allCurrentProviderCurrencies;
    }

    /**
     * Counted from the flags on the all list, which may differ from the favorites list size until
     * reloadFavoriteUnits runs.
     */
    public int countFavoriteCurrencies() {
        int count = 0;
        for (UnitVO unit : allCurrentProviderCurrencies) {
            if (unit.isFavorite()) {
                count++;
            }
        }
        return count;
    }

    private Currencies(Context context) {
        reloadAllUnits(context);
    }

    List<UnitVO> allCurrentProviderCurrencies;

    List<UnitVO> favoriteCurrentProviderCurrencies;

    public void reloadAllUnits(Context context) {
        allCurrentProviderCurrencies = new ArrayList<>();
        favoriteCurrentProviderCurrencies = new ArrayList<>();

        // Order matters: flags must be set before the favorites list is filled, and sorting first
        // lets the favorites list take the chosen order.
        populateUnitVOs (context);
        setIsFavorite();
        sortAlphabetically(context);
        for (UnitVO unit : allCurrentProviderCurrencies) {
            if (unit.isFavorite()) {
                favoriteCurrentProviderCurrencies.add(UnitVO.aUnitVO(unit).build());
            }
        }
        // Positions are indexes within each list, so one currency can differ between them: third
        // in the all list gives 2, while as the first favorite it gets 0.
        setPositions(allCurrentProviderCurrencies);
        setPositions(favoriteCurrentProviderCurrencies);
    }

    /**
     * Rebuilds only the favorites list from the flags already on the all list, keeping its sorted
     * order; it does not ask the service.
     */
    public void reloadFavoriteUnits() {
        favoriteCurrentProviderCurrencies = new ArrayList<>();
        for (UnitVO unit : allCurrentProviderCurrencies) {
            if (unit.isFavorite()) {
                favoriteCurrentProviderCurrencies.add(UnitVO.aUnitVO(unit).build());
            }
        }
        setPositions(favoriteCurrentProviderCurrencies);
    }

    private void sortAlphabetically(Context context) {
        // The sort key comes from a user setting: by code or by name.
        if (SettingsUtils.getInstance().isSortByCode(context)) {
            Collections.sort(allCurrentProviderCurrencies, new UnitVO.ByCodeComparator());
        } else {
            Collections.sort(allCurrentProviderCurrencies, new UnitVO.ByNameComparator());
        }
    }

    private void setPositions(List<UnitVO> listToUpdte) {
        int position = 0;
        for (UnitVO unit : listToUpdte) {
            unit.setPosition(position++);
        }
    }

    private void setIsFavorite() {
        for (UnitVO unit : allCurrentProviderCurrencies) {
            unit.setFavorite(MainCurrencyConverterActivity.theActivity.getCurrencyService().isFavoriteCurrency(unit.getCode()));
        }
    }

    private void populateUnitVOs(Context context) {
        // One unit per code the service returns, with symbol and name taken from resources for
        // that code.
        for (String currencyCode : MainCurrencyConverterActivity.theActivity.getCurrencyService().getCurrencyCodesA3()) {
            UnitVO unit = UnitVO.aUnitVO()
                    .withCode(currencyCode)
                    .withSymbol(ResourceUtils.getCurrencyCodeA3Resource(context, currencyCode))
                    .withName(ResourceUtils.getCurrencyNameResource(context, currencyCode))
                    .build();
            allCurrentProviderCurrencies.add(unit);
        }
    }

    /**
     * Linear search by exact code; returns null when the code is empty or not found in the chosen
     * list.
     */
    public UnitVO getByCode(String currencyCode, boolean onlyFavorites) {
        if (StringUtils.isNotEmpty(currencyCode)) {
            List<UnitVO> listToCheck = onlyFavorites ? favoriteCurrentProviderCurrencies : allCurrentProviderCurrencies;
            for (UnitVO unit : listToCheck) {
                if (currencyCode.equals(unit.getCode())) {
                    return unit;
                }
            }
        }
        return null;
    }

    /* Updates the favorite flag to the specified value for the unit with the specified code in all and favorites lists. */
    public void setUnitFavoriteFlag(String currencyCode, boolean isFavorite) {
        // A code missing from the favorites list only has its all-list unit updated; nothing is
        // added to or removed from either list.
        UnitVO unit = getByCode(currencyCode, true);
        if (unit != null) {
            unit.setFavorite(isFavorite);
        }
        unit = getByCode(currencyCode, false);
        if (unit != null) {
            unit.setFavorite(isFavorite);
        }
    }

}
