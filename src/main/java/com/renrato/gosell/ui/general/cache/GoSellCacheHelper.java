/*
 * Hands out three named SPCache instances, each created on its first request and reused by every
 * later call.
 */
package com.renrato.gosell.ui.general.cache;

public class GoSellCacheHelper {
    private static SPCache goSellCache;
    private static SPCache marketCache;
    private static SPCache socialCache;

    /**
     * Synchronized so threads asking at the same moment still share one instance.
     */
    public static synchronized SPCache getGoSellCache() {
        if (goSellCache == null) goSellCache = new SPCache("gosell_cache");
        return goSellCache;
    }

    public static synchronized SPCache getMarketCache() {
        if (marketCache == null) marketCache = new SPCache("market_cache");
        return marketCache;
    }

    public static synchronized SPCache getSocialCache() {
        // The file name comes from the public constant below instead of a literal.
        if (socialCache == null) socialCache = new SPCache(SOCIAL_CACHE);
        return socialCache;
    }

    /** Also read by LanguageHelper before SPCache is ready. */
    public static final String SOCIAL_CACHE = "social_cache";
}
