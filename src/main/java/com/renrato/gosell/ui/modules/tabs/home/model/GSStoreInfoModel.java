/*
 * Holds a store's public settings: its name, domains and logos, and whether checkout needs an
 * account. It also holds three contact channels for product listings, each an enabled flag paired
 * with a value string. getFullGoSellShopUrl builds the store's https address from the domains. The
 * only setter changes whether checkout without an account is allowed.
 */
package com.renrato.gosell.ui.modules.tabs.home.model;

import com.renrato.gosell.BuildConfig;
import com.renrato.gosell.ui.general.model.AmazonImageModel;

import java.io.Serializable;

public class GSStoreInfoModel implements Serializable {
    private String shopName;
    private String subDomain;
    private String customDomain;
    private GSLogos logos;
    private boolean allowCheckoutWithoutAccount;
    private boolean enabledPhoneProductListing;
    private String phoneProductListing;
    private boolean enabledZaloProductListing;
    private String zaloProductListing;
    private boolean enabledEmailProductListing;
    private String emailProductListing;

    /**
     * The shop logo and splash image as AmazonImageModel values; Serializable so they go along
     * when the store info is serialized.
     */
    public static class GSLogos implements Serializable {
        private AmazonImageModel shopLogo;
        private AmazonImageModel splashImage;

        public AmazonImageModel getShopLogo() { return shopLogo; }
        public AmazonImageModel getSplashImage() { return splashImage; }
    }

    public String getShopName() { return shopName; }
    public GSLogos getGSLogos() { return logos; }
    public boolean isAllowCheckoutWithoutAccount() { return allowCheckoutWithoutAccount; }
    public void setAllowCheckoutWithoutAccount(boolean allow) { this.allowCheckoutWithoutAccount = allow; }
    public boolean getEnabledPhoneProductListing() { return enabledPhoneProductListing; }
    public String getPhoneProductListing() { return phoneProductListing; }
    public boolean getEnabledZaloProductListing() { return enabledZaloProductListing; }
    public String getZaloProductListing() { return zaloProductListing; }
    public boolean getEnabledEmailProductListing() { return enabledEmailProductListing; }
    public String getEmailProductListing() { return emailProductListing; }

    /**
     * The store's own domain when it has one, else its sub-domain on the platform.
     */
    public String getFullGoSellShopUrl() {
        if (customDomain != null && !customDomain.isEmpty()) return "https://" + customDomain;
        return "https://" + subDomain + BuildConfig.GOSEL_TAIL_DOMAIN;
    }
}
