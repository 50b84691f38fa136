/*
 * Holds one agreement record; every property has a default, and as a data class equality compares
 * all eight properties.
 */
package com.garbelix.sdk.norlaro.bean

data class GPCAgreement internal constructor(
    
    var id: Int = 0,
    
    var title: String = "",
    
    var type: Int = 0,
    
    var version: String = "",
    
    var url: String = "",
    
    var localizedName: String = "",
    
    var innerVersion: Int = 0,
    
    var showInSettingPage: Boolean = false
)
