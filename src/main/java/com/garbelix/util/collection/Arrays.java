/*
 * Joins array elements by their toString, putting a comma after each one, and treats null or empty
 * arrays as invalid.
 */
package com.garbelix.util.collection;

public class Arrays {
    /**
     * {1, 2} gives "1,2," with a trailing comma, and a null or empty array gives "". A null
     * element throws at toString.
     */
    public static <T> String toString(final T[] array) {
        StringBuilder result = new StringBuilder("");
        if (Arrays.isValid(array)) {
            for (T t : array) {
                result.append(t.toString());
                result.append(",");
            }
        }
        return result.toString();
    }

    public static <T> boolean isValid(final T[] array) {
        return (array != null && array.length > 0);
    }
}
