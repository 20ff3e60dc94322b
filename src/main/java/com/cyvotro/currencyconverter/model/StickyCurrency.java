/*
 * Pairs a currency's fields with an extra double value and can convert back to a plain
 * CurrencyInfo.
 */
package com.cyvotro.currencyconverter.model;

public class StickyCurrency extends CurrencyInfo {

    private double mValNeedCompute;
    /**
     * Leaves the stored value at its default 0.0.
     */
    public StickyCurrency(long id, String abbr, String name, float er, boolean isBookm) {
        super(id, abbr, name, er, isBookm);
    }

    public StickyCurrency(CurrencyInfo ci, double val){
        super(ci.getId(),ci.getCurrencyAbbr(),ci.getCurrencyName(),ci.getExchangeRate(),ci.isBookmark());
        this.mValNeedCompute = val;
    }

    public double getValNeedCompute() {
        return mValNeedCompute;
    }

    public void setValNeedCompute(double mValNeedCompute) {
        this.mValNeedCompute = mValNeedCompute;
    }

    /**
     * Unboxes the argument, so null throws NullPointerException, and NaN always compares as
     * different.
     */
    public boolean isDifferentVal(Double val){
        return mValNeedCompute != val;
    }

    /**
     * Copies only the base fields, dropping the stored value.
     */
    public CurrencyInfo convertToCurrencyInfo(){
        return new CurrencyInfo(getId(),getCurrencyAbbr(),getCurrencyName(),getExchangeRate(),isBookmark());
    }
}
