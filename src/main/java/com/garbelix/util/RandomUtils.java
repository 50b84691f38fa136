/*
 * Builds random strings of the requested length from a fixed alphabet, either digits or lower-case
 * letters with digits. Each character is drawn on its own from one shared SecureRandom.
 */
package com.garbelix.util;

import java.security.SecureRandom;

public class RandomUtils {

    private static final String NUMBERS = "0123456789";
    private static final String LOW_CASE_AND_NUMBERS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getRandomStringIncludeNumber(int length) {
        return random(NUMBERS, length);
    }

    public static String getRandomStringIncludeLowCaseAndNumber(int length) {
        return random(LOW_CASE_AND_NUMBERS, length);
    }

    private static String random(String alphabet, int length) {
        // Math.max keeps the capacity valid for a negative length. In that case the loop does not
        // run and the result is "".
        StringBuilder builder = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            builder.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return builder.toString();
    }
}
