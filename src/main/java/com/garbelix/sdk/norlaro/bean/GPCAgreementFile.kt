/*
 * Pairs a nullable agreement list with localized caption, title and action text, and stays open
 * for subclassing.
 */
package com.garbelix.sdk.norlaro.bean

open class GPCAgreementFile internal constructor() {
    
    var localizedCaption: String? = null
    
    var agreements: List<GPCAgreement>? = null
    
    var localizedActionSign: String? = null
    
    var localizedTitle: String? = null

}
