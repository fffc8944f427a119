/*
 * A membership discount: the total promo amount and the discounted lines.
 */
package com.renrato.gosell.shared.model.response;

import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.DiscountItem;

import java.util.List;

public class ResponseMembershipDiscount {
    public double promoAmount;
    public List<DiscountItem> items;
}
