/*
 * Holds a shop's mobile theme settings: shop id and name, two colour strings, two theme engine
 * URLs and the offered languages. The colour strings are kept as received. Each call to
 * getColorPrimaryInt or getColorSecondaryInt turns one into an Android colour int through
 * parseColor, so a missing or malformed colour yields a default instead of an exception.
 */
package com.renrato.gosell.ui.modules.tabs.home.model;

import android.graphics.Color;

import java.util.List;

public class GSMobileThemeConfigModel {
    /**
     * Fallback ARGB values, returned when the matching colour string is missing, empty or rejected
     * by the parser.
     */
    private static final int DEFAULT_PRIMARY = 0xFF1E69D5;
    private static final int DEFAULT_SECONDARY = 0xFFFF9800;

    private long shopId;
    private String shopName;
    private String colorPrimary;
    private String colorSecondary;
    private String newThemeEngineUrl;
    private String newThemeEngineUrlBackup;
    private List<MobileConfigLanguageModel> languages;

    public long getShopId() { return shopId; }
    public void setShopId(long shopId) { this.shopId = shopId; }
    public String getShopName() { return shopName; }
    public String getColorPrimary() { return colorPrimary; }
    public void setColorPrimary(String colorPrimary) { this.colorPrimary = colorPrimary; }
    public String getColorSecondary() { return colorSecondary; }
    public void setColorSecondary(String colorSecondary) { this.colorSecondary = colorSecondary; }
    public String getNewThemeEngineUrl() { return newThemeEngineUrl; }
    public void setNewThemeEngineUrl(String newThemeEngineUrl) { this.newThemeEngineUrl = newThemeEngineUrl; }
    public String getNewThemeEngineUrlBackup() { return newThemeEngineUrlBackup; }
    public void setNewThemeEngineUrlBackup(String newThemeEngineUrlBackup) { this.newThemeEngineUrlBackup = newThemeEngineUrlBackup; }
    public List<MobileConfigLanguageModel> getLanguages() { return languages; }

    public int getColorPrimaryInt() {
        return parseColor(colorPrimary, DEFAULT_PRIMARY);
    }

    public int getColorSecondaryInt() {
        return parseColor(colorSecondary, DEFAULT_SECONDARY);
    }

    private static int parseColor(String color, int fallback) {
        if (color == null || color.isEmpty()) return fallback;
        try {
            // A missing leading '#' is added first, so "1E69D5" and "#1E69D5" parse the same;
            // strings that Color.parseColor rejects land in the catch.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    public String toString() {
        // Leaves out the backup theme engine URL and the languages list.
        return "GSMobileThemeConfigModel{shopId=" + shopId + ", shopName='" + shopName + "', colorPrimary='" + colorPrimary
                + "', colorSecondary='" + colorSecondary + "', newThemeEngineUrl='" + newThemeEngineUrl + "'}";
    }
}
