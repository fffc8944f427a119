/*
 * Stock count of one product in one branch; it is Serializable, like the product and variation
 * models that hold lists of it.
 */
package com.renrato.gosell.ui.modules.tabs.home.model;

import com.renrato.gosell.shared.model.BranchModel;

import java.io.Serializable;

public class BranchStockModel implements Serializable {
    private long branchId;
    private String branchName;
    private long totalItem;

    public long getBranchId() { return branchId; }
    public String getBranchName() { return branchName; }
    public long getTotalItem() { return totalItem; }

    /**
     * Each call builds a new BranchModel from the id and name only; totalItem is not carried over.
     */
    public BranchModel toBranchModel() {
        BranchModel branch = new BranchModel();
        branch.id = branchId;
        branch.name = branchName;
        return branch;
    }
}
