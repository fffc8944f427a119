/*
 * Wraps a RestError and parses its body for a cartItemErrors list. The list stays empty when the
 * body is absent or malformed, or lacks that field. The message is given raw, or for four known
 * error keys as a localized string resource through AppUtils.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.error;

import com.google.gson.Gson;
import com.renrato.gosell.R;
import com.renrato.gosell.rest.response.RestError;
import com.renrato.gosell.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/** Reads a cart or checkout refusal: the lines it names and a message the user can read. */
public class ShoppingCartRestErrorExtractor {
    private final RestError restError;
    private final List<CartItemErrorModel> cartItemErrorModels = new ArrayList<>();

    private static class Body {
        List<CartItemErrorModel> cartItemErrors;
    }

    public ShoppingCartRestErrorExtractor(RestError restError) {
        this.restError = restError;
        try {
            Body body = new Gson().fromJson(restError.getBody(), Body.class);
            if (body != null && body.cartItemErrors != null) cartItemErrorModels.addAll(body.cartItemErrors);
        } catch (RuntimeException ignored) {
        }
    }

    public List<CartItemErrorModel> getCartItemErrorModels() {
        // Returns the list itself, so changes a caller makes show up in later calls.
        return cartItemErrorModels;
    }

    public String getRawErrorMessage() {
        return restError.getMessage();
    }

    /** The message for a known error key, else null. */
    public String getTranslatedErrorMessage() {
        // A null message is mapped to "" because a switch on a null String throws. "" matches no
        // case, so the method returns null.
        String key = restError.getMessage() == null ? "" : restError.getMessage();
        switch (key) {
            case "error.coupon.notFound":
                return AppUtils.getString(R.string.error_coupon_not_found);
            case "error.coupon.expired":
                return AppUtils.getString(R.string.error_coupon_expired);
            case "error.coupon.minimumOrder":
                return AppUtils.getString(R.string.error_coupon_minimum_order);
            case "error.cart.outOfStock":
                return AppUtils.getString(R.string.error_cart_out_of_stock);
            default:
                return null;
        }
    }
}
