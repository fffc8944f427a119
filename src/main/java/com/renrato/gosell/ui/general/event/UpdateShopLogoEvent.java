/*
 * Carries a tag and the shop's new logo image, both fixed at construction.
 */
package com.renrato.gosell.ui.general.event;

import com.renrato.gosell.ui.general.model.AmazonImageModel;

public class UpdateShopLogoEvent {
    public final String tag;
    public final AmazonImageModel shopLogo;

    public UpdateShopLogoEvent(String tag, AmazonImageModel shopLogo) {
        this.tag = tag;
        this.shopLogo = shopLogo;
    }
}
