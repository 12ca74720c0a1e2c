/*
 * Formats epoch milliseconds as date-time text for display, giving an empty string when there is
 * no usable time.
 */
package com.cybero.XqcManager.util.method;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilForDataTime {

    /**
     * Milliseconds to "yyyy-MM-dd HH:mm:ss"; no time gives "".
     */
    public static String longToDataTime(Long time) {
        // Zero and negative values also give "" rather than a date at or before the epoch.
        if (time == null || time <= 0) {
            return "";
        }
        // The output uses the device's default time zone, and a new formatter is built on each
        // call, so no SimpleDateFormat state is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
