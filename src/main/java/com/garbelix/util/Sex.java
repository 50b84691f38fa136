package com.garbelix.util;

/**
 * A user's sex; the ordinal is what gets sent.
 */
public enum Sex {
    /**
     * The ordinal is sent (UNKNOWN 0, MALE 1, FEMALE 2), so add new values only at the end and
     * never reorder.
     */
    UNKNOWN,
    MALE,
    FEMALE
}
