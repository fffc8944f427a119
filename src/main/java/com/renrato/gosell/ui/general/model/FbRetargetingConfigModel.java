/*
 * Exposes one boolean enabled flag through a getter; nothing here assigns it.
 */
package com.renrato.gosell.ui.general.model;

public class FbRetargetingConfigModel {
    private boolean enabled;

    public boolean getEnabled() { return enabled; }
}
