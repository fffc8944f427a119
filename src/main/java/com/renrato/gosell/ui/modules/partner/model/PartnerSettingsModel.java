/*
 * Holds one long cookie expiry time, read through a getter.
 */
package com.renrato.gosell.ui.modules.partner.model;

public class PartnerSettingsModel {
    private long cookieExpiryTime;

    public long getCookieExpiryTime() { return cookieExpiryTime; }
}
