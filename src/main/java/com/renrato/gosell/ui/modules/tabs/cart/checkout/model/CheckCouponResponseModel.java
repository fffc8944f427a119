/*
 * Read-only answer of a coupon check: the code and its type, the shipping providers made free, a
 * shipping fee type and value kept as strings, and the per-line discounts in couponItems, each
 * naming its item, model and branch.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

import java.util.List;

public class CheckCouponResponseModel {
    private String couponCode;
    private String couponType;
    private List<String> freeShippingProvider;
    private String feeShippingType;
    private String feeShippingValue;
    private List<DiscountItem> couponItems;

    public String getCouponCode() { return couponCode; }
    public String getCouponType() { return couponType; }
    public List<String> getFreeShippingProvider() { return freeShippingProvider; }
    public String getFeeShippingType() { return feeShippingType; }
    public String getFeeShippingValue() { return feeShippingValue; }
    public List<DiscountItem> getCouponItems() { return couponItems; }
}
