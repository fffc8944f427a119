/*
 * Read-only, as the server sends it: branch id and name, a seller that carries only a name, a free
 * shipping setting and the branch's lines. MyShoppingCartModel holds a list of these, and the
 * nested seller type is what ShoppingCartListItemData takes as its shop data.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

import com.renrato.gosell.ui.modules.tabs.home.model.FreeShippingModel;

import java.util.List;

/** The cart's items of one branch. */
public class ShoppingCartItemGroup {
    private long branchId;
    private String branchName;
    private ShoppingCartSeller shoppingCartSeller;
    private FreeShippingModel freeShippingModel;
    private List<ShoppingCartItem> shopCartItems;

    public static class ShoppingCartSeller {
        private String name;

        public String getName() { return name; }
    }

    public long getBranchId() { return branchId; }
    public String getBranchName() { return branchName; }
    public ShoppingCartSeller getShoppingCartSeller() { return shoppingCartSeller; }
    public FreeShippingModel getFreeShippingModel() { return freeShippingModel; }
    public List<ShoppingCartItem> getShopCartItems() { return shopCartItems; }
}
