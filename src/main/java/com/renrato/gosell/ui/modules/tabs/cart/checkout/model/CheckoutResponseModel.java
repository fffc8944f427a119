/*
 * A checkout's result: the buyer with delivery info, the order groups by branch, the payment
 * options and a total price. The class and its nested BuyerModel are Serializable, and so are the
 * DeliveryInfoModel and CheckoutOrderGroup they hold. Setters exist only for the buyer's delivery
 * info and the payment options.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckoutResponseModel implements Serializable {
    private BuyerModel buyer;
    private List<CheckoutOrderGroup> orderGroups;
    private List<String> paymentOptions;
    private double totalPrice;

    public static class BuyerModel implements Serializable {
        private DeliveryInfoModel deliveryInfo;

        public DeliveryInfoModel getDeliveryInfo() { return deliveryInfo; }
        public void setDeliveryInfo(DeliveryInfoModel deliveryInfo) { this.deliveryInfo = deliveryInfo; }
    }

    public BuyerModel getBuyer() { return buyer; }
    public List<CheckoutOrderGroup> getOrderGroups() { return orderGroups; }
    public List<String> getPaymentOptions() { return paymentOptions; }
    public double getTotalPrice() { return totalPrice; }

    /** Copies into a plain list: callers pass anonymous ArrayList subclasses, which hold their outer object. */
    public void setPaymentOptions(List<String> paymentOptions) {
        this.paymentOptions = paymentOptions == null ? null : new ArrayList<>(paymentOptions);
    }
}
