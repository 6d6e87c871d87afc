/*
 * Evaluates the calculator expression held in an ExpressionVO and passes key input on to it. Input
 * methods change the live expression. calculate works on a deep clone: it ranks each operator so
 * that multiplication and division run before addition and subtraction, then folds the ranked unit
 * together with its right neighbour into one unit until a single value remains. The equals path
 * replaces the live expression with that result and marks it as just calculated, while the
 * intermediate path only returns the text. Division by zero surfaces as DivisionByZeroException.
 */
package com.ba.currencyconverter.service.calculator;

import com.ba.currencyconverter.exception.DivisionByZeroException;
import com.ba.currencyconverter.service.calculator.vo.ExpressionUnitVO;
import com.ba.currencyconverter.service.calculator.vo.ExpressionVO;
import com.ba.currencyconverter.service.calculator.vo.Operation;
import com.ba.currencyconverter.utils.ConverterUtils;
import com.ba.currencyconverter.utils.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CalculatorService {



    /**
     * Working copy that is folded down during evaluation; the live expression is not folded.
     */
    private ExpressionVO clonnedExpression;
    private String intermediateValue;
    private BigDecimal ONE_HUNDRED = new BigDecimal("100");
    private boolean calculationRequired = true;

    /**
     * The operands and operators typed so far; every input method below writes to it.
     */
    private ExpressionVO expression = new ExpressionVO();

    private ExpressionVO getExpression() {
        return expression;
    }

    public String calculateFromEquals() throws DivisionByZeroException {
        return calculate(true);
    }

    /**
     * Evaluates without replacing the typed expression, so a running total can be shown while
     * input continues.
     */
    public String getIntermediateValue() throws DivisionByZeroException {
        calculationRequired=true;
        intermediateValue = calculateIntermediaryValue();
        calculationRequired = false;
        return intermediateValue;
    }


    private String calculateIntermediaryValue() throws DivisionByZeroException {
        return calculate(false);
    }

    private String calculate(boolean isCalculateResult) throws DivisionByZeroException {
        String result;
        if(expression == null){
            result = "";
        } else {
            // Drops a trailing unit that has no text and no operator from the live expression, so
            // it is not read as an operand.
            expression.checkAndRemoveLastEmptyUnit();
            if (expression.getUnits().isEmpty()) {
                result = "";
            } else if (expression.getUnits().size() == 1) {
                // A single operand needs no arithmetic, so its text is returned as typed.
                result = expression.getUnits().get(0).getNumber();
            } else{
                // Evaluation consumes units, so it runs on a deep clone and the live operands stay
                // intact.
                clonnedExpression =  expression.clone();
                clearLastUnitOperation(clonnedExpression);
                int biggestCalculationOrder = setCalculationOrder(clonnedExpression);

                // Pass i folds the unit ranked i. For 2+3×4, the × unit (rank 1) folds 3 and 4
                // into 12, leaving 2+ and 12; then the + unit (rank 2) folds them into 14.
                for(int i=1;i<=biggestCalculationOrder;i++){
                    for(int j=0;j<clonnedExpression.getUnits().size();j++){
                        if(i == clonnedExpression.getUnits().get(j).getCalculationOrder()){
                            // The folded unit is inserted at j, which pushes the two operands to
                            // j+1 and j+2, and both removals at j+1 take them out. The last unit
                            // has no operator and rank 0, so any matched unit has a right
                            // neighbour.
                            clonnedExpression.getUnits().add(j,calculate(clonnedExpression.getUnits().get(j),clonnedExpression.getUnits().get(j+1)));
                            clonnedExpression.getUnits().remove(j+1);
                            clonnedExpression.getUnits().remove(j+1);
                            // Ranks are unique, and the list has just changed, so each pass stops
                            // after one fold.
                            break;
                        }
                    }
                }
                if(isCalculateResult){
                    expression.clear();
                    // The result becomes the only operand, converted to text by ConverterUtils
                    // with 5 as its second argument; the just-calculated flag makes the next digit
                    // start a new expression.
                    expression.setNumber(ConverterUtils.getConvertedValueAsString(clonnedExpression.getFirstUnit().getTempValue(), 5));
                    expression.setJustCalcualted(isCalculateResult);
                    result = expression.getFirstUnit().getNumber();
                } else {
                    // A temp value equal to BigDecimal.ZERO is shown as plain 0; the live
                    // expression is left as typed.
                    result = BigDecimal.ZERO.equals(clonnedExpression.getFirstUnit().getTempValue()) ?
                            "0" :
                            ConverterUtils.getConvertedValueAsString(clonnedExpression.getFirstUnit().getTempValue(), 5);
                }
            }
        }
        return result;
    }

    /**
     * Strips the trailing operator so the last unit has NONE and gets rank 0. The first
     * setOperation does nothing on an empty unit, so once such a unit is removed, the second call
     * clears the operator of the new last unit.
     */
    private void clearLastUnitOperation(ExpressionVO clonnedExpression) {
        clonnedExpression.setOperation(Operation.NONE);
        clonnedExpression.checkAndRemoveLastEmptyUnit();
        clonnedExpression.setOperation(Operation.NONE);
    }


    /**
     * Numbers the operator units from 1 upward, first every × and ÷ from left to right, then every
     * + and − from left to right, and returns the highest number. The reset keeps units without an
     * operator at 0 so the fold loop never picks them. For 2+3×4−1 the × unit gets 1, + gets 2 and
     * − gets 3.
     */
    private int setCalculationOrder(ExpressionVO clonnedExpression) {
        for(ExpressionUnitVO unit : clonnedExpression.getUnits()){
            unit.setCalculationOrder(0);
        }
        int order = 0;
        // calculate '*' and '/' first
        for(ExpressionUnitVO unit : clonnedExpression.getUnits()){
            if(Operation.MULTIPLY == unit.getOperation() || Operation.DIVIDE == unit.getOperation()){
                order++;
                unit.setCalculationOrder(order);
            }
        }
        // calculate '+' and '-' last
        for(ExpressionUnitVO unit : clonnedExpression.getUnits()){
            if(Operation.ADD == unit.getOperation() || Operation.MINUS == unit.getOperation()){
                order++;
                unit.setCalculationOrder(order);
            }
        }
        return order;
    }


    /**
     * Combines two adjacent units using the left unit's operator. An operand uses its temp value
     * when it came from an earlier fold, and otherwise its typed text parsed as a BigDecimal.
     */
    private ExpressionUnitVO calculate(ExpressionUnitVO left, ExpressionUnitVO right) throws DivisionByZeroException {

        ExpressionUnitVO calcResultUnitVO = new ExpressionUnitVO();
        BigDecimal leftBD;
        if( left.getTempValue() == null){
            leftBD = new BigDecimal(left.getNumber());
        } else {
            leftBD = left.getTempValue();
        }
        BigDecimal rightBD;
        if( right.getTempValue() == null){
            rightBD = new BigDecimal(right.getNumber());
        } else {
            rightBD = right.getTempValue();
        }
        // With '+' and '-' the percentage is taken of the left operand: 200 + 10% gives
        // 10 × 200 / 100 = 20, so 220. With '×' and '÷' it is a plain share: 200 × 10% gives
        // 200 × 0.1 = 20. Scale is 20, rounded half-up.
        if(right.isPercentage()){
            if(Operation.MULTIPLY == left.getOperation() || Operation.DIVIDE == left.getOperation()){
                rightBD = rightBD.divide(ONE_HUNDRED,20,RoundingMode.HALF_UP);
            } else {
                rightBD = rightBD.multiply(leftBD).divide(ONE_HUNDRED,20,RoundingMode.HALF_UP);
            }
        }

        switch (left.getOperation()){
            case ADD: {
                calcResultUnitVO.setTempValue(leftBD.add(rightBD));
                break;
            }
            case MINUS:{
                calcResultUnitVO.setTempValue(leftBD.subtract(rightBD));
                break;
            }
            case MULTIPLY: {
                calcResultUnitVO.setTempValue(leftBD.multiply(rightBD));
                break;
            }
            case DIVIDE:{
                try {
                    // Division keeps 20 decimal places, rounded half-up; BigDecimal throws
                    // ArithmeticException for a zero divisor, which is reported as
                    // DivisionByZeroException.
                    calcResultUnitVO.setTempValue(leftBD.divide(rightBD,20,RoundingMode.HALF_UP));
                } catch (ArithmeticException ae){
                    throw new DivisionByZeroException();
                }

                break;
            }
        }
        // Taking the right unit's operator and rank lets the folded unit stand in for both
        // operands in later passes, so in 2×3×4 the first fold gives 6 carrying × and rank 2.
        calcResultUnitVO.setOperation(right.getOperation());
        calcResultUnitVO.setCalculationOrder(right.getCalculationOrder());
        return calcResultUnitVO;
    }

    public String getExpressionAsString() {
        return getExpression().toString();
    }

    public void appendDigit(String digitString) {
        calculationRequired = true;
        getExpression().appendDigit(digitString);
    }

    public void clear() {
        calculationRequired = true;
        getExpression().clear();
    }

    public void deleteLastCharacter() {
        calculationRequired = true;
        getExpression().deleteLastCharacter();
    }

    public void appendDecimalSeparator() {
        calculationRequired = true;
        getExpression().appendDecimalSeparator();
    }

    public void setOperation(Operation operation) {
        calculationRequired = true;
        getExpression().setOperation(operation);
    }

    public void setPercentage() {
        calculationRequired = true;
        getExpression().setPercentage();
    }

    /**
     * A blank string is stored as an empty operand.
     */
    public void setNumber(String string) {
        calculationRequired = true;
        if(StringUtils.isBlank(string)){
            getExpression().setNumber("");
        } else {
            getExpression().setNumber(string);
        }
    }


}
