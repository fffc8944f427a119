package com.renrato.gosell.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BCNumberFormat {

    /** Groups thousands and keeps between min and max fraction digits; round is always half-up here. */
    public static String rootFormatRoundNumber(boolean round, double value, int minFractionDigits, int maxFractionDigits) {
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setMinimumFractionDigits(minFractionDigits);
        format.setMaximumFractionDigits(maxFractionDigits);
        format.setRoundingMode(java.math.RoundingMode.HALF_UP);
        return format.format(value);
    }

    /** The price in the store's base currency, with its symbol when asked for ("đ" when none is cached). */
    public static String formatPriceWithCurrencySymbol(boolean withSymbol, double price) {
        String symbol = StringUtils.isEmpty(AppUtils.getStoreBaseCurrencySymbol()) ? "đ" : AppUtils.getStoreBaseCurrencySymbol();
        return rootFormatRoundNumber(true, price, 0, 2) + (withSymbol ? symbol : "");
    }

    /** A point count with thousands grouped. */
    public static String formatRoundIntegerNumber(boolean round, long value) {
        return rootFormatRoundNumber(round, value, 0, 0);
    }
}
