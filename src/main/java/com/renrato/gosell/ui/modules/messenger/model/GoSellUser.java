/*
 * A serializable account record with id, tokens, language key, display name and a logged flag,
 * read through getters only. The login screen stores it in the social cache. The id is a boxed
 * Long and can be null.
 */
package com.renrato.gosell.ui.modules.messenger.model;

import java.io.Serializable;

public class GoSellUser implements Serializable {
    private Long id;
    private String accessToken;
    private String refreshToken;
    private String langKey;
    private String displayName;
    private boolean logged;

    public Long getId() { return id; }
    public String getAccessToken() { return accessToken; }
    public String getRefreshToken() { return refreshToken; }
    public String getLangKey() { return langKey; }
    public boolean isLogged() { return logged; }
    public String getDisplayName() { return displayName; }
}
