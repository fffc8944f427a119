package com.renrato.gosell.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.renrato.gosell.R;
import com.renrato.gosell.ui.modules.tabs.home.model.FreeShippingModel;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * "vi", "vi-VN" or "vi_VN" give the Android language "vi".
     */
    public static String isoLang2AndroidLang(String isoLang) {
        if (isEmpty(isoLang)) return "";
        return isoLang.split("[-_]")[0].toLowerCase(Locale.ROOT);
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    /**
     * A branch's free-shipping rule: what is still missing, or that the order ships free ("" for
     * none); withMinimum adds the rule's minimum order.
     */
    public static String getFreeShippingContent(Context context, FreeShippingModel freeShipping, boolean withMinimum) {
        if (freeShipping == null || !freeShipping.getEnable()) return "";
        String content = freeShipping.getRemainingAmount() > 0
                ? context.getString(R.string.shopping_cart_free_shipping_remaining, BCNumberFormat.formatPriceWithCurrencySymbol(true, freeShipping.getRemainingAmount()))
                : context.getString(R.string.shopping_cart_free_shipping_reached);
        return withMinimum ? content + " (" + BCNumberFormat.formatPriceWithCurrencySymbol(true, freeShipping.getMinimumAmount()) + ")" : content;
    }

    /** A shipping provider's name for its code (the code itself when unknown). */
    public static String getProviderNameLocalized(Context context, String providerCode) {
        switch (providerCode) {
            case "GHTK":
                return context.getString(R.string.shipping_provider_ghtk);
            case "GHN":
                return context.getString(R.string.shipping_provider_ghn);
            case "SELF_DELIVERY":
                return context.getString(R.string.shipping_provider_self_delivery);
            default:
                return providerCode;
        }
    }

    /** Styles and colours (colour "#AARRGGBB") the first highlight in text; size null keeps the text size. */
    public static SpannableStringBuilder makeHighlightText(SpannableStringBuilder builder, String text, String highlight, int typefaceStyle, String color, Float size) {
        int start = text.indexOf(highlight);
        if (start < 0) return builder;
        int end = start + highlight.length();
        builder.setSpan(new StyleSpan(typefaceStyle), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (size != null) builder.setSpan(new android.text.style.RelativeSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
