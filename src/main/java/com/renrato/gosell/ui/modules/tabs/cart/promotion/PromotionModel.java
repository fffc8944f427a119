/*
 * Holds one coupon as PromotionDetailActivity reads it. couponType selects how couponValue is
 * shown, and the activity checks endDate and freeShippingProvider for null or empty before using
 * them.
 */
package com.renrato.gosell.ui.modules.tabs.cart.promotion;

import java.util.List;

/** A store coupon and its conditions. */
public class PromotionModel {
    private long id;
    private String couponCode;
    private String couponType;
    private double couponValue;
    private double minimumOrder;
    private String endDate;
    private List<String> freeShippingProvider;

    public long getId() { return id; }
    public String getCouponCode() { return couponCode; }
    public String getCouponType() { return couponType; }
    public double getCouponValue() { return couponValue; }
    public double getMinimumOrder() { return minimumOrder; }
    public String getEndDate() { return endDate; }
    public List<String> getFreeShippingProvider() { return freeShippingProvider; }
}
