package com.syvitia.android.hub.ga.base.common.utils

/**
 * The outcome of validatePassword: empty (onPasswordEmpty), not 8 to 16 letters and digits
 * (onPasswordInvalid), confirmation differs (onPasswordMismatch), valid (onPasswordValid).
 */
interface PasswordValidationCallback {
    /**
     * Each callback takes no arguments, so an implementation learns only which check decided the
     * outcome.
     */
    fun onPasswordEmpty()
    fun onPasswordInvalid()
    fun onPasswordMismatch()
    fun onPasswordValid()
}
