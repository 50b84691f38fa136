/*
 * Caches two agent strings in companion state and joins them with the session's gameId into one
 * user-agent value.
 */
package app.session

import app.hub.AgentInfo
import app.hub.UserSession
import com.syvitia.android.hub.ga.base.common.utils.isBlank

class UserAgentStore {
    companion object {
        private var httpAgent: String? = null

        private var userAgent: String? = null

        fun writeHttpAgent(httpAgent: String?) {
            Companion.httpAgent = httpAgent
        }

        fun readHttpAgent(): String? {
            return httpAgent
        }

        // 为空时取默认值并缓存
        fun getHttpAgent(): String? {
            // Fills the cache from AgentInfo only when it is blank, so a non-blank value set
            // through writeHttpAgent is kept.
            if (isBlank(readHttpAgent())) writeHttpAgent(AgentInfo().userAgent)
            return readHttpAgent()
        }

        fun writeUserAgent(userAgent: String?) {
            Companion.userAgent = userAgent
        }

        fun readUserAgent(): String? {
            return userAgent
        }

        // 为空时取系统http.agent并缓存
        fun getUserAgent(): String? {
            if (isBlank(readUserAgent())) writeUserAgent(System.getProperty("http.agent"))
            return readUserAgent()
        }

        fun buildUserAgent(): String {
            // The result has the shape gameId/httpAgent userAgent. For example, gameId "g1" with
            // "A" and "B" gives "g1/A B".
            return UserSession.getInstance().gameId + "/" + getHttpAgent() + " " + getUserAgent()
        }
    }
}
