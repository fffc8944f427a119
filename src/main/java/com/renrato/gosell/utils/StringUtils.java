package com.renrato.gosell.utils;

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
}
