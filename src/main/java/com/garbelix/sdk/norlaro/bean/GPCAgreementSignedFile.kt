/*
 * Extends the agreement file with a localized refuse-action text.
 */
package com.garbelix.sdk.norlaro.bean

class GPCAgreementSignedFile internal constructor() : GPCAgreementFile() {
    
    /**
     * Java callers see this setter as setlocalizedActionRefuse.
     */
    @set:JvmName("setlocalizedActionRefuse")
    var localizedActionRefuse: String? = null
}
