/*
 * One read-only wholesale tier: a title, the minimum quantity it needs and its price.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

public class ProductWholesalePricingItem {
    private String title;
    private long minQuantity;
    private double price;

    public String getTitle() { return title; }
    public long getMinQuantity() { return minQuantity; }
    public double getPrice() { return price; }
}
