/*
 * Pairs a language code with a mutable selected flag, which defaults to false.
 */
package com.syvitia.android.hub.bean

import com.syvitia.android.hub.common.language.HubLanguageCode

data class LanguageCodeSection(
    var code: HubLanguageCode,
    var selected: Boolean = false
)
