/*
 * Two public string fields: a country code and a language key.
 */
package com.renrato.gosell.ui.modules.messenger.model;

public class GuestInfoDefaultModel {
    public String countryCode;
    public String langKey;
}
