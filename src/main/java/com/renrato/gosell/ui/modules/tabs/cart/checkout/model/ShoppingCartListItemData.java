/*
 * Mutable state of one row in the cart list. Only the view type is fixed at construction; every
 * other field has a setter and starts at Java's default of null, false or 0 until set. Rows of all
 * four types share this class, so a field that does not apply to a row just keeps that default.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

import com.renrato.gosell.shared.model.response.CalculateEarnPointResponseModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.error.CartItemErrorModel;

/**
 * A row of the cart list: 0 header, 1 branch header, 2 branch points, 3 cart line. The discount
 * fields are what the last cart check gave the line.
 */
public class ShoppingCartListItemData {
    /**
     * Final, so a row never changes type; a different kind of row needs a new object.
     */
    private final int viewType;
    private int itemCount;
    private String branchName;
    private long branchId;
    private ShoppingCartItemGroup.ShoppingCartSeller shopData;
    private String shopType;
    private boolean flashSale;
    private ShoppingCartItem cartData;
    private Long itemId;
    private boolean lastItemOfShop;
    private boolean freeShipping;
    private String freeShippingContent;
    private String currency;
    /**
     * Typed by CalculateEarnPointResponseModel, the model a cart check returns as its earning
     * point result.
     */
    private CalculateEarnPointResponseModel.ItemPoint branchPointItem;
    /**
     * Starts null; a row keeps its last error until setError replaces it.
     */
    private CartItemErrorModel error;
    /**
     * Starts unselected; this flag is separate from ShoppingCartItem.isChecked and nothing here
     * keeps the two in step.
     */
    private boolean selected;
    /**
     * The discounts start at 0 and keep the value last set, so a new check must overwrite or reset
     * them.
     */
    private double couponDiscount;
    private double membershipDiscount;
    private double wholesaleDiscount;
    /**
     * Boxed, unlike the discounts, so it can be null and a missing wholesale price stays distinct
     * from a price of 0.
     */
    private Double wholesalePrice;
    private long point;

    /**
     * The view type is the only constructor argument, 0 to 3 as listed above, and no range is
     * checked.
     */
    public ShoppingCartListItemData(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() { return viewType; }
    public int getItemCount() { return itemCount; }
    public void setItemCount(int itemCount) { this.itemCount = itemCount; }
    public String getBranchName() { return branchName; }
    public void setBranchName(String branchName) { this.branchName = branchName; }
    public long getBranchId() { return branchId; }
    public void setBranchId(long branchId) { this.branchId = branchId; }
    public ShoppingCartItemGroup.ShoppingCartSeller getShopData() { return shopData; }
    public void setShopData(ShoppingCartItemGroup.ShoppingCartSeller shopData) { this.shopData = shopData; }
    public void setShopType(String shopType) { this.shopType = shopType; }
    public boolean isFlashSale() { return flashSale; }
    /**
     * The setter is spelled setFLashSale, and callers must use that spelling.
     */
    public void setFLashSale(boolean flashSale) { this.flashSale = flashSale; }
    public ShoppingCartItem getCartData() { return cartData; }
    public void setCartData(ShoppingCartItem cartData) { this.cartData = cartData; }
    public void setItemId(Long itemId) { this.itemId = itemId; }
    public boolean isLastItemOfShop() { return lastItemOfShop; }
    public void setLastItemOfShop(boolean lastItemOfShop) { this.lastItemOfShop = lastItemOfShop; }
    public boolean isFreeShipping() { return freeShipping; }
    public void setFreeShipping(boolean freeShipping) { this.freeShipping = freeShipping; }
    public String getFreeShippingContent() { return freeShippingContent; }
    public void setFreeShippingContent(String freeShippingContent) { this.freeShippingContent = freeShippingContent; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public CalculateEarnPointResponseModel.ItemPoint getBranchPointItem() { return branchPointItem; }
    public void setBranchPointItem(CalculateEarnPointResponseModel.ItemPoint branchPointItem) { this.branchPointItem = branchPointItem; }
    public CartItemErrorModel getError() { return error; }
    public void setError(CartItemErrorModel error) { this.error = error; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public double getCouponDiscount() { return couponDiscount; }
    public void setCouponDiscount(double couponDiscount) { this.couponDiscount = couponDiscount; }
    public double getMembershipDiscount() { return membershipDiscount; }
    public void setMembershipDiscount(double membershipDiscount) { this.membershipDiscount = membershipDiscount; }
    public double getWholesaleDiscount() { return wholesaleDiscount; }
    public void setWholesaleDiscount(double wholesaleDiscount) { this.wholesaleDiscount = wholesaleDiscount; }
    public Double getWholesalePrice() { return wholesalePrice; }
    public void setWholesalePrice(Double wholesalePrice) { this.wholesalePrice = wholesalePrice; }
    public long getPoint() { return point; }
    public void setPoint(long point) { this.point = point; }
}
