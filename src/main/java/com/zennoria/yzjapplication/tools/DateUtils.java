/*
 * Formats the current time shifted by whole years, giving the lower and upper bounds the date
 * pickers use.
 */
package com.zennoria.yzjapplication.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bounds of the date pickers (TimeSelector, "yyyy-MM-dd HH:mm"): from ten years before today
 * to ten years after it.
 */
public class DateUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private static String yearsFromNow(int years) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add keeps the result a valid date, so a leap day shifted by ten years becomes
        // the last day of February.
        calendar.add(Calendar.YEAR, years);
        // Minutes are kept and seconds dropped by the pattern.
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
    }

    public static String getStartDate() {
        return yearsFromNow(-10);
    }

    public static String getEndDate() {
        return yearsFromNow(10);
    }
}
