/*
 * A discount amount for one item in one branch. modelId is a boxed Long and can be null, unlike
 * the other ids.
 */
package com.renrato.gosell.ui.modules.tabs.home.model;

public class WholesaleCampaignItem {
    private long itemId;
    private Long modelId;
    private long branchId;
    private double discountAmount;

    public long getItemId() { return itemId; }
    public Long getModelId() { return modelId; }
    public long getBranchId() { return branchId; }
    public double getDiscountAmount() { return discountAmount; }
}
