/*
 * Serializable request line that adds or edits one cart entry: item, optional model, branch,
 * quantity and the checked, flash sale and deposit flags. Most fields are write-only; the view
 * model reads item id and quantity when it turns checkout lines into JSON.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

import java.io.Serializable;

public class EditShoppingCartItemModel implements Serializable {
    private long id;
    private long itemId;
    /**
     * Boxed so it stays null while no model is set; setModelId takes a primitive, so once it is
     * called the field is never null.
     */
    private Long modelId;
    private long quantity;
    private long branchId;
    private boolean checked;
    private boolean flashSale;
    private boolean depositProduct;

    public void setId(long id) { this.id = id; }
    public long getItemId() { return itemId; }
    public void setItemId(long itemId) { this.itemId = itemId; }
    public void setModelId(long modelId) { this.modelId = modelId; }
    public long getQuantity() { return quantity; }
    public void setQuantity(long quantity) { this.quantity = quantity; }
    public void setBranchId(long branchId) { this.branchId = branchId; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public void setFlashSale(boolean flashSale) { this.flashSale = flashSale; }
    public boolean isDepositProduct() { return depositProduct; }
    public void setDepositProduct(boolean depositProduct) { this.depositProduct = depositProduct; }
}
