/*
 * Holds the User-Agent prefix constant for the HTTP client.
 */
package app.network

open class ClientConfig() {
    companion object {
        const val USER_AGENT_PREFIX = "ExampleClient-Android/"
    }
}
