/*
 * One variation of a product, with its own name, prices, stock, sales and per-branch stock, plus
 * the id of its parent item. Like GSProductModel it is Serializable and Cloneable, and clone is
 * shallow, so a copy shares the branches list.
 */
package com.renrato.gosell.ui.modules.tabs.home.model;

import java.io.Serializable;
import java.util.List;

public class VariationModel implements Serializable, Cloneable {
    private long id;
    private long itemId;
    private String name;
    private String versionName;
    private String description;
    private boolean useProductDescription;
    /**
     * Starts at -1 rather than 0, so an instance whose value is never set holds -1.
     */
    private int imagePosition = -1;
    private double newPrice;
    private double orgPrice;
    private String status;
    private long totalItem;
    private long soldItem;
    private List<BranchStockModel> branches;

    public long getId() { return id; }
    public long getItemId() { return itemId; }
    public String getName() { return name; }
    public String getVersionName() { return versionName; }
    public String getDescription() { return description; }
    public boolean isUserProductDescription() { return useProductDescription; }
    public int getImagePosition() { return imagePosition; }
    public double getNewPrice() { return newPrice; }
    public void setNewPrice(double newPrice) { this.newPrice = newPrice; }
    public double getOrgPrice() { return orgPrice; }
    /**
     * Only the two prices have setters; every other field is read-only.
     */
    public void setOrgPrice(double orgPrice) { this.orgPrice = orgPrice; }
    public String getStatus() { return status; }
    public long getTotalItem() { return totalItem; }
    public long getSoldItem() { return soldItem; }
    public List<BranchStockModel> getBranches() { return branches; }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
