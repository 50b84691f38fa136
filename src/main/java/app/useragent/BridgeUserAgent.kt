/*
 * Builds a user agent that puts the app name and version in front of a platform agent. The
 * platform agent comes from either the JVM http.agent property or a BridgeWebView's current agent.
 * Both methods drop that agent's first space-separated token, trim the rest and log the result at
 * verbose level.
 */
package app.useragent

import app.network.BuildInfo
import app.storage.HubLogger
import com.github.lzyzsd.jsbridge.BridgeWebView

open class BridgeUserAgent {
    fun buildUserAgent(): String {
        var systemAgent = System.getProperty("http.agent")
        if (systemAgent != "") {
            // For example, "Dalvik/2.1.0 (Linux; U; Android 13)" becomes "(Linux; U; Android 13)".
            // A null property stays null and is written into the result as the text null.
            systemAgent = systemAgent?.substring(systemAgent.indexOf(" "), systemAgent.length)?.trim()
        }
        val customUserAgent = "SampleHub-Android/${BuildInfo.versionInfo.version.versionName} $systemAgent"
        HubLogger.logVerbose("customUserAgent:$customUserAgent")
        return customUserAgent
    }

    fun buildWebViewUserAgent(webView: BridgeWebView):String{
        var agent = webView.settings.userAgentString
        if (agent != "") {
            agent = agent.substring(agent.indexOf(" "), agent.length).trim()
        }
        val customUserAgent = "SampleHub-Android/${BuildInfo.versionInfo.version.versionName} $agent"
        HubLogger.logVerbose("customUserAgent:$customUserAgent")
        return customUserAgent
    }

}
