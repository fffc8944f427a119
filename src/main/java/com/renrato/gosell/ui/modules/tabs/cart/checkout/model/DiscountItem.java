/*
 * Identifies its line by item, an optional boxed model and branch, the same three values
 * ShoppingCartItem.matches compares.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

/** A discount on one cart line. */
public class DiscountItem {
    private long itemId;
    private Long modelId;
    private long branchId;
    private double promoAmount;

    public long getItemId() { return itemId; }
    public Long getModelId() { return modelId; }
    public long getBranchId() { return branchId; }
    public double getPromoAmount() { return promoAmount; }
}
