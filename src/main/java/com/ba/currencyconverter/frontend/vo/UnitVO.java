package com.ba.currencyconverter.frontend.vo;

import java.util.Comparator;

/**
 * One currency as the lists and spinners show it. A unit without a code is the blank footer row.
 * Two units are equal when they stand for the same currency code.
 */
public class UnitVO {

    private String code;
    private String symbol;
    private String name;
    private boolean favorite;
    /**
     * Index of this unit in the list it belongs to; Currencies sets it after sorting.
     */
    private int position;

    private UnitVO() {
    }

    /**
     * @return a builder of a new, empty unit.
     */
    public static Builder aUnitVO() {
        return new Builder();
    }

    /**
     * @return a builder of a new unit with the code, symbol, name and favorite flag of the given one.
     */
    public static Builder aUnitVO(UnitVO unit) {
        return new Builder().withCode(unit.code).withSymbol(unit.symbol).withName(unit.name).withFavorite(unit.favorite);
    }

    public String getCode() {
        return code;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UnitVO)) {
            return false;
        }
        String otherCode = ((UnitVO) other).code;
        return code == null ? otherCode == null : code.equals(otherCode);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }

    /**
     * Builds a {@link UnitVO} step by step.
     */
    public static class Builder {

        private final UnitVO unit = new UnitVO();

        public Builder withCode(String code) {
            unit.code = code;
            return this;
        }

        public Builder withSymbol(String symbol) {
            unit.symbol = symbol;
            return this;
        }

        public Builder withName(String name) {
            unit.name = name;
            return this;
        }

        private Builder withFavorite(boolean favorite) {
            unit.favorite = favorite;
            return this;
        }

        public UnitVO build() {
            return unit;
        }
    }

    /**
     * Orders units by currency code.
     */
    public static class ByCodeComparator implements Comparator<UnitVO> {
        @Override
        public int compare(UnitVO first, UnitVO second) {
            return first.getCode().compareTo(second.getCode());
        }
    }

    /**
     * Orders units by currency name.
     */
    public static class ByNameComparator implements Comparator<UnitVO> {
        @Override
        public int compare(UnitVO first, UnitVO second) {
            return first.getName().compareToIgnoreCase(second.getName());
        }
    }
}
