/*
 * Builds user agents whose leading token is the gameId with the app version, followed by the
 * platform agent minus its first space-separated token. The WebView variant also appends jsVerison
 * and writes the result back into the WebView's settings.
 */
package app.useragent

import android.webkit.WebView
import app.network.BuildInfo
import app.storage.HubLogger

open class GameUserAgent {
    fun buildUserAgent(gameId: String): String {
        var systemAgent = System.getProperty("http.agent")
        if (systemAgent != "") {
            systemAgent = systemAgent?.substring(systemAgent.indexOf(" "), systemAgent.length)?.trim()
        }
        val customUserAgent = "$gameId/${BuildInfo.versionInfo.version.versionName} $systemAgent"
        HubLogger.logVerbose("customUserAgent:$customUserAgent")
        return customUserAgent
    }

    fun buildWebViewUserAgent(gameId: String, webView: WebView, jsVerison: String): String {
        var agent = webView.settings.userAgentString
        if (agent != "") {
            agent = agent.substring(agent.indexOf(" "), agent.length).trim()
        }
        // For example, gameId "g1", version "2.0" and jsVerison "js/1" give "g1/2.0 (Linux; …)
        // js/1".
        val customUserAgent = "$gameId/${BuildInfo.versionInfo.version.versionName} $agent $jsVerison"
        HubLogger.logVerbose("customUserAgent:$customUserAgent")
        // Setting it here means later requests from this WebView send the custom agent.
        webView.settings.userAgentString = customUserAgent
        return customUserAgent
    }
}
