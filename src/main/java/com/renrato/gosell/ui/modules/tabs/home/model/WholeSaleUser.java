/*
 * Read-only flag telling whether a user is a wholesale user.
 */
package com.renrato.gosell.ui.modules.tabs.home.model;

public class WholeSaleUser {
    private boolean wholeSale;

    public boolean isWholeSale() { return wholeSale; }
}
