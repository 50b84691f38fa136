/*
 * Integer identifiers for the three agreement kinds, numbered 1 to 3 and held as companion
 * constants.
 */
package com.garbelix.sdk.norlaro

class GPCAgreementType {
    companion object {
        /**
         * 用户使用条款
         */
        const val GPCAgreementTermsOfService = 1
        /**
         * 个人信息保护政策
         */
        const val GPCAgreementPrivacyPolicy = 2
        /**
         * 订阅条款
         */
        const val GPCAgreementTermsOfSubscription = 3
    }
}
