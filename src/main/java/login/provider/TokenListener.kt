/*
 * Receives a login's token string, which is empty on cancel or failure.
 */
package login.provider

interface TokenListener {
    fun onToken(token: String)
}
