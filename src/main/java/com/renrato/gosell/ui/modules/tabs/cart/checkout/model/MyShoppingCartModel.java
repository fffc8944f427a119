/*
 * A loaded cart: its boxed id, item count, total price and the lines grouped by branch. The count
 * and total have setters, so a caller can rewrite them without reloading; the groups are
 * read-only.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

import java.util.List;

public class MyShoppingCartModel {
    private Long id;
    private int itemCount;
    private double totalPrice;
    private List<ShoppingCartItemGroup> shopCartItemGroups;

    public Long getId() { return id; }
    public int getItemCount() { return itemCount; }
    public void setItemCount(int itemCount) { this.itemCount = itemCount; }
    public double getTotalPrice() { return totalPrice; }
    public void setTotalPrice(double totalPrice) { this.totalPrice = totalPrice; }
    public List<ShoppingCartItemGroup> getShopCartItemGroups() { return shopCartItemGroups; }
}
