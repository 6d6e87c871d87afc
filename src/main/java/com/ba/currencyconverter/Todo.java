/*
 * Declares an empty class with no fields or methods.
 */
package com.ba.currencyconverter;

public class Todo {
}
