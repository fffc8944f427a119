/*
 * Public fields of a PayPal order: id, payer email, shipping name and address.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

public class PaypalOrderDetailModel {
    public String id;
    public String payerEmail;
    public String shippingName;
    public String shippingAddress;
}
