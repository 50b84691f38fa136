/*
 * Integer status codes for signing results; GPCNorlaRoController produces Postponed and
 * NotNeedRequest itself and looks for Signed in server replies.
 */
package com.garbelix.sdk.norlaro

class GPCNorlaRoStatusValue {
    companion object{
        /**
         * 需要签署
         */
        const val GPCNorlaRoStatusShouldRenew = 2
        /**
         * 可以拖延
         */
        const val GPCNorlaRoStatusShouldRenewButPostponed = 3
        /**
         * 不需要请求接口
         */
        const val GPCNorlaRoStatusNotNeedRequest = 4
        /**
         * 审签完成
         */
        const val GPCNorlaRoStatusSigned = 1

    }
}
