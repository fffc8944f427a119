package com.renrato.gosell;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.storeapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 7000;
  public static final String VERSION_NAME = "3.9.1";
  public static final boolean PRODUCTION = true;
  public static final String GOOGLE_ANALYTIC_TRACKING_ID = "UA-XXXXXXXXX-X";
  public static final String API_DEVELOPMENT = "https://api.platform.example/";
  public static final String GOSEL_TAIL_DOMAIN = ".storefront.example";
  public static final String WEBSITE_MAIN_DOMAIN = "https://www.platform.example";
  public static final String FIREBASE_URL = "gs://storage-bucket.example";
  public static final String LIVE_STREAM_DOMAIN = "https://www.livestream.example";
  public static final String SHARE_LIVESTREAM_DOMAIN = "https://www.livestream.example";
}
