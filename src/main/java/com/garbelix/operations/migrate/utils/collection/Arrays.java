/*
 * Helpers for object arrays. toString puts a comma after every element's toString, so {1, 2} gives
 * "1,2,", and a null or empty array gives "". Elements must be non-null, since toString is called
 * on each one.
 */
package com.garbelix.operations.migrate.utils.collection;

public class Arrays {
    public static <T> String toString(T[] items) {
        StringBuilder sb = new StringBuilder("");
        if (isValid(items)) {
            for (T item : items) {
                sb.append(item.toString());
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static <T> boolean isValid(T[] items) {
        return items != null && items.length > 0;
    }
}
