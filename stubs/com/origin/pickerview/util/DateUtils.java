/*
 * Stand-in for the picker library's DateUtils: formats a date with a pattern.
 */
package com.origin.pickerview.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd";

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
