/*
 * The store's country code, currency code and symbol, held in private fields that Gson fills and
 * read only through getters.
 */
package com.renrato.gosell.shared.model.currency;

public class StoreCurrencyCountryProfileModel {
    private String countryCode;
    private String currencyCode;
    private String symbol;

    public String getCountryCode() { return countryCode; }
    public String getCurrencyCode() { return currencyCode; }
    public String getSymbol() { return symbol; }
}
