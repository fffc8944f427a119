/*
 * Holds fixed constants for the bundle id and a switch for a mock theme endpoint.
 */
package com.renrato.gosell;

public class GoSellBundleConfigs {
    public static final String bundleId = "com.example.storeapp";

    public static final boolean isUsingThemeMockAPI = false;
    public static final String themeMockEndPoint = "https://mock-theme.example/";

}
