package com.renrato.gosell.ui.modules.tabs.cart.checkout.error;

/** What the server refused about one cart line: its stock left and the quantity the cart keeps. */
public class CartItemErrorModel {
    private long itemId;
    private Long modelId;
    private long branchId;
    private long remainingQuantity;
    private long quantity;

    public long getItemId() { return itemId; }
    public Long getModelId() { return modelId; }
    public long getBranchId() { return branchId; }
    public long getRemainingQuantity() { return remainingQuantity; }
    public long getQuantity() { return quantity; }
}
