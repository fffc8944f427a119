/*
 * Exception for a failed add-to-cart. It parses the server's JSON error body into limit and stock
 * fields and builds a RestError from the status code and message. Null or unparsable JSON leaves
 * every field at its default, so the numeric getters return 0 and getType returns null.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.error;

import com.google.gson.Gson;
import com.renrato.gosell.rest.response.RestError;

/** A refused or failed add-to-cart, with what the server said about the item's limits and stock. */
public class AddToCartError extends Exception {
    private final RestError restError;
    private final Body body;

    /**
     * Gson fills these fields by reflection, so their names must match the JSON keys.
     */
    private static class Body {
        String message;
        String errorKey;
        long maxQuantity;
        long minQuantity;
        long quantity;
        long itemId;
        long modelId;
        double remainingQuantity;
    }

    public AddToCartError(int code, String json) {
        Body parsed = null;
        try {
            parsed = new Gson().fromJson(json, Body.class);
        } catch (RuntimeException ignored) {
        }
        body = parsed != null ? parsed : new Body();
        // With no message in the body the raw text is used instead, and a null json becomes
        // "null".
        restError = new RestError(code, body.message != null ? body.message : String.valueOf(json));
    }

    public RestError getRestError() { return restError; }
    public String getType() { return body.errorKey; }
    public long getMaxQuantity() { return body.maxQuantity; }
    public long getMinQuantity() { return body.minQuantity; }
    public long getQuantity() { return body.quantity; }
    public long getItemId() { return body.itemId; }
    public long getModelId() { return body.modelId; }
    public double getRemainingQuantity() { return body.remainingQuantity; }
}
