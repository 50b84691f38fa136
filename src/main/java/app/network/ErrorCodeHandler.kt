/*
 * Lets the Application suppress BaseObserver's transaction-error callback by returning true.
 */
package app.network

interface ErrorCodeHandler {

    fun handleErrorCode(errorCode: String): Boolean
}
