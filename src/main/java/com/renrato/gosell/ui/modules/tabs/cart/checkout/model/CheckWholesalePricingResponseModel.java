package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

/** The wholesale unit price a cart line reached with its quantity. */
public class CheckWholesalePricingResponseModel {
    private long itemId;
    private Long modelId;
    private long branchId;
    private double price;

    public long getItemId() { return itemId; }
    public Long getModelId() { return modelId; }
    public long getBranchId() { return branchId; }
    public double getPrice() { return price; }
}
