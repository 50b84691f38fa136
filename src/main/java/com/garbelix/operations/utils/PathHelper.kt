/*
 * Returns the text after the last slash, or the whole path if none.
 */
package com.garbelix.operations.utils

fun getFileNameFromPath(path: String): String {
    val i = path.lastIndexOf("/")
    return if (i != -1) path.substring(i + 1) else path
}
