package com.brisaro.common.util;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Time spans as text.
 */
public class DateUtils {

    /**
     * "HH:MM:SS"; a negative span counts as 0.
     */
    public static String formatTimeLeft (long millis) {
        long seconds = Math.max (0, millis) / 1000;
        return String.format (Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * The span in its largest whole unit: 2900 gives "2 days", 90 "1 hour", 5 "5 minutes".
     */
    public static String formatMinutes (long minutes) {
        long amount;
        String unit;
        if (minutes >= TimeUnit.DAYS.toMinutes (1)) {
            amount = minutes / TimeUnit.DAYS.toMinutes (1);
            unit = "day";
        } else if (minutes >= 60) {
            amount = minutes / 60;
            unit = "hour";
        } else {
            amount = minutes;
            unit = "minute";
        }
        return amount + " " + unit + (amount == 1 ? "" : "s");
    }

    /**
     * Days, hours and minutes of the span; a negative span gives zeros.
     */
    public static long [] getRemainingParts (long millis) {
        long minutes = Math.max (0, millis) / 60000;
        return new long [] { minutes / (24 * 60), (minutes / 60) % 24, minutes % 60 };
    }
}
