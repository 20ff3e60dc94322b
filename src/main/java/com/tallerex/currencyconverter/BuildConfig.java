package com.tallerex.currencyconverter;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
