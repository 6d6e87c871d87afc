/*
 * Drives CalculatorService the way a keypad would: single digits, operators, percentage, delete,
 * decimal separator and equals. Each test checks the displayed expression and the running value.
 * JUnit creates a new test instance for each method, so every test starts from an empty
 * calculator.
 */
package com.ba.currencyconverter.service.calculator;

import com.ba.currencyconverter.exception.DivisionByZeroException;
import com.ba.currencyconverter.service.calculator.vo.Operation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CalculatorServiceTest {

    private final CalculatorService calculator = new CalculatorService();

    /**
     * Sends each character as a separate appendDigit call, one per key press.
     */
    private void type(String digits) {
        for (char digit : digits.toCharArray()) {
            calculator.appendDigit(String.valueOf(digit));
        }
    }

    @Test
    public void multiplicationAndDivisionComeBeforeAdditionAndSubtraction() throws Exception {
        type("2");
        calculator.setOperation(Operation.ADD);
        type("3");
        calculator.setOperation(Operation.MULTIPLY);
        type("4");
        calculator.setOperation(Operation.MINUS);
        type("8");
        calculator.setOperation(Operation.DIVIDE);
        type("3");
        assertEquals("2+3×4-8÷3", calculator.getExpressionAsString());
        // Precedence is applied: 2 + 12 − 8/3 = 14 − 2.666… = 11.33333, shown to five decimals.
        assertEquals("11.33333", calculator.getIntermediateValue());
    }

    @Test
    public void percentageIsTakenOfTheLeftOperand() throws Exception {
        type("200");
        // With no operator yet, percentage is ignored and the expression stays "200".
        calculator.setPercentage();
        assertEquals("200", calculator.getExpressionAsString());
        calculator.setOperation(Operation.ADD);
        type("10");
        calculator.setPercentage();
        assertEquals("200+10%", calculator.getExpressionAsString());
        // After addition the percent is of the left operand: 200 + 10% of 200 = 220.
        assertEquals("220", calculator.getIntermediateValue());
        calculator.clear();
        type("200");
        calculator.setOperation(Operation.MULTIPLY);
        type("10");
        calculator.setPercentage();
        // After multiplication the percent is a plain fraction: 200 × 0.10 = 20.
        assertEquals("20", calculator.getIntermediateValue());
    }

    @Test
    public void equalsReplacesTheExpressionAndADigitStartsANewOne() throws Exception {
        type("7");
        calculator.setOperation(Operation.MULTIPLY);
        type("6");
        assertEquals("42", calculator.calculateFromEquals());
        // Equals replaces the expression with its result.
        assertEquals("42", calculator.getExpressionAsString());
        type("5");
        // A digit typed after equals starts a new expression ("5", not "425").
        assertEquals("5", calculator.getExpressionAsString());
        calculator.setOperation(Operation.MULTIPLY);
        type("6");
        calculator.calculateFromEquals();
        calculator.setOperation(Operation.ADD);
        // An operator typed after equals continues from the result: 5 × 6 = 30.
        assertEquals("30+", calculator.getExpressionAsString());
    }

    @Test
    public void operatorNeedsAnOperandAndASecondOneReplacesTheFirst() throws Exception {
        calculator.setOperation(Operation.ADD);
        // An operator on an empty expression is ignored.
        assertEquals("", calculator.getExpressionAsString());
        type("5");
        calculator.setOperation(Operation.ADD);
        calculator.setOperation(Operation.DIVIDE);
        assertEquals("5÷", calculator.getExpressionAsString());
        // The second operator replaces the first, and the running value is just the left operand.
        assertEquals("5", calculator.getIntermediateValue());
    }

    @Test
    public void deleteUndoesOperatorThenPercentageThenDigits() {
        type("12");
        calculator.setOperation(Operation.ADD);
        type("3");
        calculator.setPercentage();
        calculator.setOperation(Operation.MULTIPLY);
        // Each delete removes the trailing operator first, then the percent sign, then one digit
        // at a time, down to empty.
        String[] steps = {"12+3%", "12+3", "12+", "12", "1", ""};
        for (String step : steps) {
            calculator.deleteLastCharacter();
            assertEquals(step, calculator.getExpressionAsString());
        }
    }

    @Test
    public void decimalSeparatorStartsWithZeroAndIsTakenOnce() {
        calculator.appendDecimalSeparator();
        type("5");
        calculator.appendDecimalSeparator();
        // A separator on empty input gets a leading zero; a second one in the same number is
        // ignored.
        assertEquals("0.5", calculator.getExpressionAsString());
    }

    @Test(expected = DivisionByZeroException.class)
    public void divisionByZeroIsReported() throws Exception {
        type("5");
        calculator.setOperation(Operation.DIVIDE);
        type("0");
        // Division by zero is raised when equals is pressed.
        calculator.calculateFromEquals();
    }
}
