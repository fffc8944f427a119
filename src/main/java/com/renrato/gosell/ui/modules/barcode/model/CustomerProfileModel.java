/*
 * A customer profile's currency code, read only through its getter.
 */
package com.renrato.gosell.ui.modules.barcode.model;

public class CustomerProfileModel {
    private String currencyCode;

    public String getCurrencyCode() { return currencyCode; }
}
