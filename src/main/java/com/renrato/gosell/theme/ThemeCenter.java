package com.renrato.gosell.theme;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the store's home theme: the sections parsed from the theme the backend sends.
 */
public class ThemeCenter {
    private static final ThemeCenter instance = new ThemeCenter();

    private volatile List<ThemeComponent> homeThemeComponents = Collections.emptyList();

    private static class Theme {
        List<ThemeComponent> components;
    }

    public static ThemeCenter getInstance() {
        return instance;
    }

    /**
     * Parses the theme JSON and keeps its components; a missing body keeps the current theme.
     */
    public List<ThemeComponent> parseHomeThemes(String body) {
        if (body != null) {
            Theme theme = new Gson().fromJson(body, Theme.class);
            homeThemeComponents = theme == null || theme.components == null ? Collections.emptyList() : theme.components;
        }
        return new ArrayList<>(homeThemeComponents);
    }

    public boolean isApplyCustomTheme() {
        return !homeThemeComponents.isEmpty();
    }

    public List<ThemeComponent> getHomeThemeComponents() {
        return new ArrayList<>(homeThemeComponents);
    }
}
