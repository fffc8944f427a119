/*
 * A wholesale tier pairing a minimum quantity with a price.
 */
package com.renrato.gosell.ui.modules.tabs.home.model;

public class GSWholeSale {
    private long minQuantity;
    private double price;

    public long getMinQuantity() { return minQuantity; }
    public double getPrice() { return price; }
}
