/*
 * Keeps the expression as an ordered list of operand units and sends every keystroke to the last
 * one. A unit that already carries an operator is closed, so the next digit, separator or number
 * opens a new unit. After a result is stored, the just-calculated flag makes the next digit or
 * separator discard it and start over, while setting an operator continues from the result. clone
 * copies each unit, so a copy can be folded without touching the original.
 */
package com.ba.currencyconverter.service.calculator.vo;

import com.ba.currencyconverter.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpressionVO implements Cloneable, Serializable {

    /**
     * Operand units in typed order; the constructor makes sure the list is not null.
     */
    List<ExpressionUnitVO> expression;
    private boolean justCalcualted = false;

    public ExpressionVO(){
        resetExpression();
    }

    public ExpressionVO clone(){
        ExpressionVO result;
        try {
            result = (ExpressionVO) super.clone();
        } catch (CloneNotSupportedException e) {
            result = new ExpressionVO();
        }
        result.setUnits(new ArrayList<ExpressionUnitVO>());
        for(ExpressionUnitVO unit : expression){
            result.getUnits().add(unit.clone());
        }
        return result;
    }


    public void setUnits(List<ExpressionUnitVO> units) {
        expression = units;
    }

    public List<ExpressionUnitVO> getUnits(){
        return expression;
    }

    public void clear() {
        resetExpression();
    }

    private void resetExpression() {
        if(expression == null){
            expression = new ArrayList();
        } else {
           expression.clear();
        }
    }

    public void addUnit(){
        if(expression == null){
            expression = new ArrayList();
        }
        expression.add(new ExpressionUnitVO());
    }

    private void checkAndAddNewUnit(){
        if(getCurrentUnit().getOperation() != Operation.NONE){
            addUnit();
        }
    }

    public void checkAndRemoveLastEmptyUnit() {
        if(getCurrentUnit().isEmpty() && getUnits().size()>1){
            getUnits().remove(getUnits().size()-1);
        }
    }

    private void checkAndEraseCurrentExpression() {
        if(justCalcualted){
            justCalcualted = false;
            resetExpression();
        }
    }


    /**
     * Adds an empty unit when the list is empty, so callers always get a last unit.
     */
    private ExpressionUnitVO getCurrentUnit(){
        if(expression.isEmpty()){
            addUnit();
        }
        return  expression.get(expression.size()-1);
    }

    /**
     * An operator attaches only to a unit that is not empty; on a unit that already has one it is
     * replaced, so 12+ then × gives 12×. Returns whether it was applied.
     */
    public boolean setOperation(Operation operation){
        boolean result = false;
        if(!getCurrentUnit().isEmpty()){
            justCalcualted = false;
            getCurrentUnit().setOperation(operation);
            result = true;
        }
        return result;
    }

    public  void appendDigit(String digitString){
        checkAndEraseCurrentExpression();
        checkAndAddNewUnit();
        getCurrentUnit().appendMainSymbol(digitString);
    }

    public void setNumber(String number) {
        checkAndAddNewUnit();
        getCurrentUnit().setNumber(number);
    }


    public void appendDecimalSeparator() {
        checkAndEraseCurrentExpression();
        checkAndAddNewUnit();
        getCurrentUnit().appendMainSymbol(".");
    }

    /**
     * Undoes the last visible symbol: a trailing empty unit is dropped first, then the operator
     * goes, or else the percent sign, or else one digit. So 12+5% becomes 12+5, and 12+ becomes
     * 12.
     */
    public void deleteLastCharacter(){
        justCalcualted = false;
        checkAndRemoveLastEmptyUnit();
        if(getCurrentUnit().hasOperation()){
            getCurrentUnit().setOperation(Operation.NONE);
        }
        else if(getCurrentUnit().isPercentage()){
            getCurrentUnit().setIsPercentage(false);
        }
        else {
            getCurrentUnit().deleteNumberLastCharacter();
        }
    }

    public void setJustCalcualted(boolean justCalcualted) {
        this.justCalcualted = justCalcualted;
    }
    public boolean isJustCalcualted(){
        return this.justCalcualted;
    }

    /**
     * May append an empty unit, when the last unit has an operator, before returning the first
     * unit.
     */
    public ExpressionUnitVO getFirstUnit() {
        checkAndAddNewUnit();
        return this.getUnits().get(0);
    }
    @Override
    public String toString(){
        String result = "";
        for( ExpressionUnitVO unit : getUnits()){
            if(StringUtils.isNotEmpty(unit.getNumber())){
                result += unit.getNumber();
            }
            if(unit.isPercentage()){
                result += "%";
            }
            result += unit.getOperation().getDisplayedSymbol();
        }
        return result;
    }


    public void setPercentage() {
        // a percentage only applies to an operand after the first one
        if(getUnits().size()>1){
            checkAndAddNewUnit();
            // An operand with no digits yet cannot take the flag.
            if(!getCurrentUnit().getNumber().isEmpty()){
                getCurrentUnit().setIsPercentage(true);
            }
        }
    }
}
