package com.renrato.gosell.ui.modules.tabs.home.model;

import com.renrato.gosell.BuildConfig;
import com.renrato.gosell.ui.general.model.AmazonImageModel;

import java.io.Serializable;

public class GSStoreInfoModel implements Serializable {
    private String shopName;
    private String subDomain;
    private String customDomain;
    private GSLogos logos;

    public static class GSLogos implements Serializable {
        private AmazonImageModel shopLogo;
        private AmazonImageModel splashImage;

        public AmazonImageModel getShopLogo() { return shopLogo; }
        public AmazonImageModel getSplashImage() { return splashImage; }
    }

    public String getShopName() { return shopName; }
    public GSLogos getGSLogos() { return logos; }

    /**
     * The store's own domain when it has one, else its sub-domain on the platform.
     */
    public String getFullGoSellShopUrl() {
        if (customDomain != null && !customDomain.isEmpty()) return "https://" + customDomain;
        return "https://" + subDomain + BuildConfig.GOSEL_TAIL_DOMAIN;
    }
}
