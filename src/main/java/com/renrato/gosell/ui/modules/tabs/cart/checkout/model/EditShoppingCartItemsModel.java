/*
 * Request body for checking out the cart: the edited lines, coupon codes, partner code, store id,
 * language key, app bundle id, client type and a points count. Most fields are write-only, and the
 * view model sends the whole object through checkoutShoppingCart.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

import java.util.List;

public class EditShoppingCartItemsModel {
    private List<EditShoppingCartItemModel> editShoppingCartItemModels;
    private List<String> coupons;
    private String partnerCode;
    private long storeId;
    private String langKey;
    private String appBundleId;
    private String clientType;
    /**
     * Points to spend, as a whole count.
     */
    private long usePoint;

    public List<EditShoppingCartItemModel> getEditShoppingCartItemModels() { return editShoppingCartItemModels; }
    public void setEditShoppingCartItemModels(List<EditShoppingCartItemModel> items) { this.editShoppingCartItemModels = items; }
    public void setCoupons(List<String> coupons) { this.coupons = coupons; }
    public void setPartnerCode(String partnerCode) { this.partnerCode = partnerCode; }
    public void setStoreId(long storeId) { this.storeId = storeId; }
    public void setLangKey(String langKey) { this.langKey = langKey; }
    public void setAppBundleId(String appBundleId) { this.appBundleId = appBundleId; }
    public void setUsePoint(long usePoint) { this.usePoint = usePoint; }
    public String getClientType() { return clientType; }
    public void setClientType(String clientType) { this.clientType = clientType; }
}
