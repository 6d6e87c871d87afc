/*
 * Marks whether a currency selector edits the source or the target unit.
 */
package com.ba.currencyconverter.frontend.currency;

public enum UnitType {
    SOURCE,
    TARGET;

    public boolean isSource() {
        return this == SOURCE;
    }

    public boolean isTarget() {
        return this == TARGET;
    }
}
