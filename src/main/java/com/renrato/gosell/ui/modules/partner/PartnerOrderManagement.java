package com.renrato.gosell.ui.modules.partner;

import com.renrato.gosell.shared.model.BranchModel;
import com.renrato.gosell.ui.modules.partner.create_order.model.ProductData;

import java.util.ArrayList;
import java.util.List;

/** A sales partner's order for a customer at one branch, with its cart kept on the device. */
public class PartnerOrderManagement {
    private static final PartnerOrderManagement instance = new PartnerOrderManagement();
    private boolean enablePartnerOrder;
    private BranchModel branch;
    private String currentShoppingUser;
    private final List<ProductData> shoppingCart = new ArrayList<>();

    public static PartnerOrderManagement getInstance() {
        return instance;
    }

    /** Starts an empty order for the customer at the branch. */
    public void startPartnerOrder(BranchModel branch, String customerId) {
        this.branch = branch;
        this.currentShoppingUser = customerId;
        shoppingCart.clear();
        enablePartnerOrder = true;
    }

    public void stopPartnerOrder() {
        enablePartnerOrder = false;
        shoppingCart.clear();
    }

    public boolean isEnablePartnerOrder() { return enablePartnerOrder; }
    public BranchModel getBranch() { return branch; }
    public String getCurrentShoppingUser() { return currentShoppingUser; }
    public List<ProductData> getShoppingCart() { return shoppingCart; }

    /** A line of the same item, model and branch gets the quantity added. */
    public void addItemToShoppingCart(ProductData data) {
        for (ProductData line : shoppingCart) {
            if (line.getId().equals(data.getId()) && line.getModelId() == data.getModelId() && line.getBranchId() == data.getBranchId()) {
                line.setBuyingQuantity(line.getBuyingQuantity() + data.getBuyingQuantity());
                return;
            }
        }
        shoppingCart.add(data);
    }
}
