/*
 * Callback contract delivering a HubError together with an optional typed response.
 */
package login.callback

import app.error.HubError

interface ResultCallback<T> {
    fun onResult(error: HubError, response: T?)
}
