/*
 * Arithmetic operators a unit can carry, with display symbols; NONE marks a unit without one.
 */
package com.ba.currencyconverter.service.calculator.vo;

public enum Operation {

    NONE(""),
    ADD("+"),
    MINUS("-"),
    MULTIPLY("×"),
    DIVIDE("÷");

    private String displayedSymbol;
    Operation(String displayedSymbol){
        this.displayedSymbol = displayedSymbol;
    }

    public String getDisplayedSymbol() {
        return displayedSymbol;
    }
}
