/*
 * Read-only store payment setting holding one flag for the PayPal smart button.
 */
package com.renrato.gosell.ui.modules.tabs.home.model;

public class StorePaymentSettings {
    private boolean smartPaypalButtonEnabled;

    public boolean isSmartPaypalButtonEnabled() { return smartPaypalButtonEnabled; }
}
