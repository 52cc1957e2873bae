/*
 * Stand-in for the picker library's DateUtil: formats a date with a pattern.
 */
package com.origin.pickerview.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
