/*
 * A serializable line of the partner's local order. It holds the ids of the item, model, branch
 * and parents, the quantity being bought, names, price, image and stock. PartnerOrderManagement
 * merges lines that share id, model id and branch id by adding their quantities.
 * PartnerCreateOrderActivity reads the names, quantity and price to list the order and its total.
 */
package com.renrato.gosell.ui.modules.partner.create_order.model;

import java.io.Serializable;

/** A line of the partner's local order. */
public class ProductData implements Serializable {
    /**
     * Compared with equals when lines are merged, so lines already in the cart need a non-null id.
     */
    private String id;
    private String itemId;
    /**
     * Compared by value during the merge, together with id and branchId.
     */
    private long modelId;
    /**
     * Merging adds the incoming line's quantity onto this one; for example, 2 plus 3 leaves a
     * single line of 5. Nothing in this class bounds it.
     */
    private int buyingQuantity;
    private String itemName;
    private String modelName;
    /**
     * The unit price; the order screen multiplies it by the quantity for the total.
     */
    private double price;
    /**
     * Part of the merge key, so the same model bought from two branches stays on two separate
     * lines.
     */
    private long branchId;
    private String itemImage;
    private boolean hasConversionUnit;
    /**
     * Optional; when non-null it is appended after the item and model names on the order screen.
     */
    private String conversionUnitName;
    private long parentItemId;
    private long parentModelId;
    private String parentId;
    private int itemStock;
    private int modelStock;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public long getModelId() { return modelId; }
    public void setModelId(long modelId) { this.modelId = modelId; }
    public int getBuyingQuantity() { return buyingQuantity; }
    public void setBuyingQuantity(int buyingQuantity) { this.buyingQuantity = buyingQuantity; }
    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public long getBranchId() { return branchId; }
    public void setBranchId(long branchId) { this.branchId = branchId; }
    public void setItemImage(String itemImage) { this.itemImage = itemImage; }
    public void setHasConversionUnit(boolean hasConversionUnit) { this.hasConversionUnit = hasConversionUnit; }
    public String getConversionUnitName() { return conversionUnitName; }
    public void setConversionUnitName(String conversionUnitName) { this.conversionUnitName = conversionUnitName; }
    public void setParentItemId(long parentItemId) { this.parentItemId = parentItemId; }
    public void setParentModelId(long parentModelId) { this.parentModelId = parentModelId; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public void setItemStock(int itemStock) { this.itemStock = itemStock; }
    public void setModelStock(int modelStock) { this.modelStock = modelStock; }
}
