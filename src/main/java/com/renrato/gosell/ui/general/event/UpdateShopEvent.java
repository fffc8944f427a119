/*
 * Carries a single type string describing a shop update.
 */
package com.renrato.gosell.ui.general.event;

public class UpdateShopEvent {
    public final String type;

    public UpdateShopEvent(String type) {
        this.type = type;
    }
}
