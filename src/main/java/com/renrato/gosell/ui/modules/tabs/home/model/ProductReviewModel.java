/*
 * One product review as read-only data: reviewer name, an int rating and comment text.
 */
package com.renrato.gosell.ui.modules.tabs.home.model;

public class ProductReviewModel {
    private String userName;
    private int rate;
    private String comment;

    public String getUserName() { return userName; }
    public int getRate() { return rate; }
    public String getComment() { return comment; }
}
