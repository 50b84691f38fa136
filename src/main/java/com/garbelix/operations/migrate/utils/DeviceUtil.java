package com.garbelix.operations.migrate.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device and time helpers of the operations SDK.
 */
public class DeviceUtil {
    /**
     * A timestamp in seconds as "yyyy-MM-dd HH:mm:ss", the text that Session.isSessionExpired
     * parses (same time zone on both sides); text that isn't a number is returned as it is.
     */
    public static String timestampToUTC(String timestamp) {
        try {
            long seconds = Long.parseLong(timestamp.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000L));
        } catch (NumberFormatException e) {
            return timestamp;
        }
    }
}
