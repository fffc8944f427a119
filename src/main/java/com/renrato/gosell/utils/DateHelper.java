package com.renrato.gosell.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper {

    private static Date parseUTC(String utc) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(utc);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }

    /** Epoch millis of a "yyyy-MM-ddTHH:mm:ssZ" date; 0 when it can't be read. */
    public static long convertToTimeStampsFromStringDateUTC(String utc) {
        return parseUTC(utc).getTime();
    }

    /** A UTC date shown in local time with the given pattern. */
    public static String formatDateFromStringDateUTC2(String utc, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(parseUTC(utc));
    }
}
