package com.syvitia.android.hub.ga.base.common.utils

/**
 * True for null, empty or whitespace-only text.
 */
fun isBlank(text: String?): Boolean = text == null || text.trim().isEmpty()
