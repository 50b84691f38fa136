/*
 * Turns each ResultCallback result into an onError call with a tip text. The ACCOUNT type gets
 * ErrorTips.getMessage, and any other type (OTHER is the default) gets ErrorTips.getDetailMessage.
 */
package com.syvitia.android.hub.ga.base.common.callback

import app.error.ErrorTips
import app.error.HubError
import login.callback.ResultCallback

/**
 * global error callback with base function implementation
 */
abstract class IGGGlobalErrorTransactionCallback<T> : ResultCallback<T> {
    public enum class TYPE {ACCOUNT, OTHER}
    var type: TYPE = TYPE.OTHER
    override fun onResult(error: HubError, response: T?) {
        onError(error,
            if (type == TYPE.ACCOUNT) {
                ErrorTips.getMessage(error)
            } else {
                ErrorTips.getDetailMessage(error)
            }, response)
    }

    /**
     * Does nothing by default, so subclasses override it to act on the error, its tip and any
     * response.
     */
    open fun onError(error: HubError, errorTip: String, response: T?) {
    }
}
