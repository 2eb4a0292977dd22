/*
 * Formats the current time with the given SimpleDateFormat pattern, e.g. yyyy-MM-dd.
 */
package com.zenviren.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
