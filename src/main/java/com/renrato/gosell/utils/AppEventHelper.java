/*
 * A singleton that records product events (view, add to cart, buy now, out) as one debug log line
 * each.
 */
package com.renrato.gosell.utils;

import com.renrato.gosell.ui.modules.tabs.home.model.GSProductModel;

/** The app's analytics events; the analytics service can't be had here, so they go to the log. */
public class AppEventHelper {
    private static final AppEventHelper instance = new AppEventHelper();

    public static AppEventHelper getInstance() {
        return instance;
    }

    private void log(String event, GSProductModel item, String itemKind) {
        // Logs, for example, "event add_to_cart: <itemKind> <id> <name>"; a null item throws
        // NullPointerException here.
        LogUtils.d("event " + event + ": " + itemKind + " " + item.getId() + " " + item.getName());
    }

    public void viewItem(GSProductModel item, String itemKind) { log("view_item", item, itemKind); }
    public void addToCart(GSProductModel item, String itemKind) { log("add_to_cart", item, itemKind); }
    public void buyNow(GSProductModel item, String itemKind) { log("buy_now", item, itemKind); }
    public void outItem(GSProductModel item, String itemKind) { log("out_item", item, itemKind); }
}
