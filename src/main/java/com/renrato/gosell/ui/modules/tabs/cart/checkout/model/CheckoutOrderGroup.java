/*
 * Serializable group of a checkout's order lines under one branch; each nested Item holds a name,
 * quantity and unit price and is read-only, while only the branch can be replaced through
 * setBranch.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

import com.renrato.gosell.shared.model.BranchModel;

import java.io.Serializable;
import java.util.List;

public class CheckoutOrderGroup implements Serializable {
    private BranchModel branch;
    private List<Item> items;

    public static class Item implements Serializable {
        private String name;
        private long quantity;
        private double price;

        public String getName() { return name; }
        public long getQuantity() { return quantity; }
        public double getPrice() { return price; }
    }

    public BranchModel getBranch() { return branch; }
    public void setBranch(BranchModel branch) { this.branch = branch; }
    public List<Item> getItems() { return items; }
}
