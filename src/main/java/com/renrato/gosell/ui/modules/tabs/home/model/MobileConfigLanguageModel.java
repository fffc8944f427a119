/*
 * One language the app offers, with its code, display name and whether it is the default. The code
 * is fixed at construction, while the name and the default flag can be changed later through
 * setters.
 */
package com.renrato.gosell.ui.modules.tabs.home.model;

public class MobileConfigLanguageModel {
    private String langCode;
    private String langName;
    private boolean isDefault;

    public MobileConfigLanguageModel(String langCode, String langName, boolean isDefault) {
        this.langCode = langCode;
        this.langName = langName;
        this.isDefault = isDefault;
    }

    public String getLangCode() { return langCode; }
    public String getLangName() { return langName; }
    public void setLangName(String langName) { this.langName = langName; }
    public boolean getIsDefault() { return isDefault; }
    public void setIsDefault(boolean isDefault) { this.isDefault = isDefault; }
}
