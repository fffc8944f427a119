/*
 * Holds either a loaded cart or the answer of a cart check. postCart in the view model sets only
 * shoppingCart, while a check answer comes whole as the response body. Every field except the cart
 * has a getter only, so those values come from the server answer: per-line wholesale prices,
 * wholesale campaigns, the membership discount, the coupon or its error, VAT and earning points.
 */
package com.renrato.gosell.ui.modules.tabs.cart.product;

import com.renrato.gosell.rest.response.RestError;
import com.renrato.gosell.shared.model.request.CheckVatResponseModel;
import com.renrato.gosell.shared.model.response.CalculateEarnPointResponseModel;
import com.renrato.gosell.shared.model.response.ResponseMembershipDiscount;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.CheckCouponResponseModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.CheckWholesalePricingResponseModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.MyShoppingCartModel;
import com.renrato.gosell.ui.modules.tabs.home.model.WholesaleCampaignItem;

import java.util.List;

/** A loaded cart, or the server's check of the selected items. */
public class ProductShoppingCartData {
    /**
     * The only field with a setter; it is null when the cart load was refused or failed.
     */
    private MyShoppingCartModel shoppingCart;
    private List<CheckWholesalePricingResponseModel> appliedWholesalePricingItems;
    private List<WholesaleCampaignItem> appliedWholesaleCampaignItems;
    private ResponseMembershipDiscount appliedMembershipDiscount;
    private CheckCouponResponseModel appliedCoupon;
    /**
     * Refusal of the coupon code, kept apart from appliedCoupon.
     */
    private RestError errorAppliedCouponCode;
    private CheckVatResponseModel appliedVAT;
    private CalculateEarnPointResponseModel appliedEarningPoint;

    public MyShoppingCartModel getShoppingCart() { return shoppingCart; }
    public void setShoppingCart(MyShoppingCartModel shoppingCart) { this.shoppingCart = shoppingCart; }
    public List<CheckWholesalePricingResponseModel> getAppliedWholesalePricingItems() { return appliedWholesalePricingItems; }
    public List<WholesaleCampaignItem> getAppliedWholesaleCampaignItems() { return appliedWholesaleCampaignItems; }
    public ResponseMembershipDiscount getAppliedMembershipDiscount() { return appliedMembershipDiscount; }
    public CheckCouponResponseModel getAppliedCoupon() { return appliedCoupon; }
    public RestError getErrorAppliedCouponCode() { return errorAppliedCouponCode; }
    public CheckVatResponseModel getAppliedVAT() { return appliedVAT; }
    public CalculateEarnPointResponseModel getAppliedEarningPoint() { return appliedEarningPoint; }
}
