package com.renrato.gosell.ui.modules.tabs.home.model;

/** A branch's free-shipping rule and how much the cart still lacks to reach it. */
public class FreeShippingModel {
    private boolean enable;
    private double minimumAmount;
    private double remainingAmount;

    public boolean getEnable() { return enable; }
    public double getMinimumAmount() { return minimumAmount; }
    public double getRemainingAmount() { return remainingAmount; }
}
