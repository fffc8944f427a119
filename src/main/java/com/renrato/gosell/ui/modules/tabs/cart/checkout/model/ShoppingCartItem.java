/*
 * One cart line as the server sends it: item, optional model, branch, names, image, prices,
 * quantity and flags. Only quantity has a setter, and matches pairs the line with entries of a
 * server answer.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

public class ShoppingCartItem {
    private Long id;
    private long itemId;
    private Long modelId;
    private String itemName;
    private String modelName;
    private String imageUrl;
    private String itemType;
    private double price;
    private double orgPrice;
    private long quantity;
    private long branchId;
    private String branchName;
    private String currency;
    private boolean flashSale;
    private boolean depositProduct;
    private boolean checked;

    public Long getId() { return id; }
    public long getItemId() { return itemId; }
    public Long getModelId() { return modelId; }
    public String getItemName() { return itemName; }
    public String getModelName() { return modelName; }
    public String getImageUrl() { return imageUrl; }
    public String getItemType() { return itemType; }
    public double getPrice() { return price; }
    public double getOrgPrice() { return orgPrice; }
    public long getQuantity() { return quantity; }
    public void setQuantity(long quantity) { this.quantity = quantity; }
    public long getBranchId() { return branchId; }
    public String getBranchName() { return branchName; }
    public String getCurrency() { return currency; }
    public boolean isFlashSale() { return flashSale; }
    public boolean isDepositProduct() { return depositProduct; }
    public boolean isChecked() { return checked; }

    /** Whether an item, model and branch named by a server answer are this line's. */
    public boolean matches(long itemId, Long modelId, long branchId) {
        // Item and branch must be equal. If this line has no model, the answer's model may be null
        // or zero or below: line (5, null, 2) matches (5, 0, 2) and (5, null, 2) but not (5, 7,
        // 2). Otherwise Long.equals compares values, so (5, 7, 2) matches (5, 7, 2) and never an
        // answer with a null model.
        return this.itemId == itemId && this.branchId == branchId && (this.modelId == null ? modelId == null || modelId <= 0 : this.modelId.equals(modelId));
    }
}
