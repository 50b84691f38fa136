package com.garbelix.util.safelang;

/**
 * Integer parsing that never throws.
 */
public class Integer {

    /**
     * Returns 0 when the text is null or not a number.
     */
    public static int parseIntSafety(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Trimming lets " 42 " parse to 42; overflow such as "99999999999" also gives 0.
            return java.lang.Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
