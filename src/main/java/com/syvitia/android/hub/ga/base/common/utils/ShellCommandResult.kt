/*
 * Holds a mutable int result plus success and error text. toString prints the three values one per
 * line.
 */
package com.syvitia.android.hub.ga.base.common.utils

data class ShellCommandResult(
    var result: Int,
    var successMsg: String,
    var errorMsg: String
) {
    override fun toString(): String {
        return """
                result: $result
                successMsg: $successMsg
                errorMsg: $errorMsg
                """.trimIndent()
    }
}
