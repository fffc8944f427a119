/*
 * The store's review setting, a single flag that Gson fills from the JSON field isEnableReview.
 */
package com.renrato.gosell.shared.model;

public class ReviewSettingModel {
    public boolean isEnableReview;
}
