/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.cyvotro.currencyconverter.utils;

public class Analytics {}
