/*
 * Percent-escapes a string, leaving letters, digits and -_.~ as they are, with spaces as %20.
 */
package com.garbelix.operations.utils

import com.google.api.client.util.escape.PercentEscaper

fun encode(value: String?): String {
    var value: String? = value
    value = PercentEscaper("-_.~", false).escape(value)
    return value
}
