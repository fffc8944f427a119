/*
 * Holds one product: prices, stock and sales counts, images, per-branch stock, variations and the
 * author's user id. clone uses Object.clone, so it is shallow: the copy shares the image, branch
 * and variation lists and the nested objects with the original. setNewPrice or setUnitPrice on the
 * copy changes only the copy's own price fields.
 */
package com.renrato.gosell.ui.modules.tabs.home.model;

import com.renrato.gosell.ui.general.model.AmazonImageModel;

import java.io.Serializable;
import java.util.List;

public class GSProductModel implements Serializable, Cloneable {
    private long id;
    private String name;
    private String description;
    private String parentId;
    private boolean hideStock;
    private boolean showContactPrice;
    private double newPrice;
    private double orgPrice;
    private String status;
    private String itemType;
    private long totalItem;
    private long sold;
    private long remainTime;
    private AmazonImageModel itemImage;
    private List<AmazonImageModel> images;
    private List<BranchStockModel> branches;
    private List<VariationModel> models;
    private AuthorModel author;

    /**
     * Carries only the author's user id; it is Serializable so a serialized product can include
     * it.
     */
    public static class AuthorModel implements Serializable {
        private long userId;

        public long getUserId() { return userId; }
    }

    public long getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getParentId() { return parentId; }
    public boolean isHideStock() { return hideStock; }
    public boolean isShowContactPrice() { return showContactPrice; }
    public double getNewPrice() { return newPrice; }
    public void setNewPrice(double newPrice) { this.newPrice = newPrice; }
    public double getOrgPrice() { return orgPrice; }
    /**
     * Writes orgPrice, the value getOrgPrice returns.
     */
    public void setUnitPrice(double unitPrice) { this.orgPrice = unitPrice; }
    public String getStatus() { return status; }
    /**
     * A null item type reads as an empty string, so callers can compare it without a null check.
     */
    public String getItemType() { return itemType == null ? "" : itemType; }
    public long getTotalItem() { return totalItem; }
    public long getSold() { return sold; }
    public long getRemainTime() { return remainTime; }
    public AmazonImageModel getItemImage() { return itemImage; }
    public List<AmazonImageModel> getLstImages() { return images; }
    public List<BranchStockModel> getBranches() { return branches; }
    public List<VariationModel> getModels() { return models; }
    public AuthorModel getAuthorModel() { return author; }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
