/*
 * Empty abstract base type with no fields or methods.
 */
package com.cyvotro.currencyconverter.model;

public abstract class BaseInfo {
}
