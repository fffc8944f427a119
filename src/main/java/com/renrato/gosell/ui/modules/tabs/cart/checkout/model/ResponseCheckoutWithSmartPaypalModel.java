/*
 * Read-only answer of a PayPal checkout: whether the buyer is a guest, the order placed, and the
 * PayPal order id and return URL.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

public class ResponseCheckoutWithSmartPaypalModel {
    private boolean userGuest;
    private CheckoutResponseModel order;
    private String paypalReturnUrl;
    private String paypalOrderId;

    public boolean isUserGuest() { return userGuest; }
    public CheckoutResponseModel getOrder() { return order; }
    public String getPaypalReturnUrl() { return paypalReturnUrl; }
    public String getPaypalOrderId() { return paypalOrderId; }
}
