/*
 * One store currency: its code, display symbol and rate, filled by Gson and read only through
 * getters.
 */
package com.renrato.gosell.shared.model.currency;

public class CurrencyRateModel {
    private String code;
    private String symbol;
    private double rate;

    public String getCode() { return code; }
    public String getSymbol() { return symbol; }
    public double getRate() { return rate; }
}
