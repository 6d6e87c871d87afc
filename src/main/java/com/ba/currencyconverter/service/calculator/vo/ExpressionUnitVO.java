/*
 * Holds one operand of a calculator expression: its typed text, the operator that follows it, a
 * percent flag, its rank in evaluation order and the BigDecimal produced when it is the result of
 * a fold. Text arrives one symbol at a time through appendMainSymbol and is trimmed through
 * deleteNumberLastCharacter, which keep it a decimal that BigDecimal can parse.
 */
package com.ba.currencyconverter.service.calculator.vo;

import com.ba.currencyconverter.utils.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class ExpressionUnitVO implements Cloneable, Serializable  {

    /**
     * Set only on units built by a fold; null means the value comes from the typed text.
     */
    private BigDecimal tempValue;
    private String number = "";
    private Operation operation = Operation.NONE;
    private boolean isPercentage = false;
    private int calculationOrder = 0;

    /**
     * Field-by-field copy via Object.clone, which succeeds because the class implements Cloneable;
     * the BigDecimal temp value is immutable, so the two copies can share it.
     */
    @Override
    public ExpressionUnitVO clone(){
        ExpressionUnitVO result;
        try {
            result = (ExpressionUnitVO) super.clone();
        } catch (CloneNotSupportedException e) {
            result = new ExpressionUnitVO();
        }
        return result;
    }


    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    /**
     * A lone 0 is replaced by a digit, or becomes 0. for a separator; an empty operand starts as
     * 0. for a separator; a second separator is ignored. So 0 then 7 gives 7, empty then . gives
     * 0., 1.2 then . stays 1.2, and 12 then 3 gives 123.
     */
    public void appendMainSymbol(String newSymbol){

        if("0".equals(number)){
            if(".".equals(newSymbol)){
                number = "0.";
            }
            else{
                number = newSymbol;
            }
        }else if("".equals(number) && ".".equals(newSymbol)){
            number = "0.";
        }
        else if(".".equals(newSymbol) && number.contains(".")){
                // just skip it
        }
        else {
            number = number + newSymbol;
        }
    }

    public void deleteNumberLastCharacter(){
        number = deleteLastCharacter(number);
    }
    /**
     * Null or whitespace-only text becomes empty; otherwise the last character is cut, so 12 gives
     * 1.
     */
    private String deleteLastCharacter(String string){

        return string == null || "".equals(string.trim()) ? "" : string.substring(0,string.length()-1);
    }

    public boolean hasOperation() {
        return (Operation.NONE != operation);
    }

    /**
     * Empty means no operator and no text; the percent flag is not considered.
     */
    public boolean isEmpty(){
        return Operation.NONE == operation && StringUtils.isEmpty(number) ;
    }

    public int getCalculationOrder() {
        return calculationOrder;
    }

    public void setCalculationOrder(int calculationOrder) {
        this.calculationOrder = calculationOrder;
    }

    private BigDecimal getNumberAsBigDecimal(){
        return StringUtils.isEmpty(number) ? BigDecimal.ZERO : new BigDecimal(number);
    }


    public BigDecimal getTempValue() {
        return tempValue;
    }

    public void setTempValue(BigDecimal tempValue) {
        this.tempValue = tempValue;
    }

    public void resetCalculationOrder() {
        this.calculationOrder = 0;
    }

    public boolean isPercentage() {
        return isPercentage;
    }

    public void setIsPercentage(boolean isPercentage) {
        this.isPercentage = isPercentage;
    }
}
