package com.garbelix.util;

/**
 * A key-value store of strings.
 */
public interface IPersistence {

    String readString(String key);

    /**
     * value is the default returned when the key has nothing stored.
     */
    String readString(String key, String value);

    void remove(String key);

    void writeString(String key, String value);
}
