/*
 * Holds the localized title, caption, terminate and dismiss texts for an alert, all starting as
 * null.
 */
package com.garbelix.sdk.norlaro.bean

class GPCAgreementTerminationAlert internal constructor() {
    
    var localizedCaption: String? = null
    
    var localizedActionTerminate: String? = null
    
    var localizedActionDismiss: String? = null
    
    var localizedTitle: String? = null
}
