/*
 * Collects one failed call's error code, message, URL and trace id, and normalises the code
 * through prefixing setters. It can mask sensitive content, then serialises the fields to the JSON
 * shape the event helper pushes.
 */
package com.garbelix.sdk.utils.common.eventcollection

import com.garbelix.util.SensitiveUtils
import java.net.URL
import org.json.JSONObject

class SDKEvent {

    var code: String? = null
    var msg: String? = null
    var urlStr: String? = null
    var traceId: String? = null

    // Masks sensitive values and JWTs in the reported fields
    fun sensitiveData() {
        code = SensitiveUtils.process(code)
        urlStr = SensitiveUtils.process(urlStr)
        msg = SensitiveUtils.process(msg)

        // JWT masking runs on the already-masked values, so both passes apply to each of the three
        // fields, while traceId is not masked.
        code = SensitiveUtils.processJWT(code)
        urlStr = SensitiveUtils.processJWT(urlStr)
        msg = SensitiveUtils.processJWT(msg)
    }

    fun setHTTPCode(httpCode: Int) {
        // For example, 404 becomes http_404, which overwrites any code set earlier.
        code = "http_$httpCode"
    }

    fun setException(exception: Throwable) {
        code = "e_" + exception.javaClass.name
    }

    fun setError(error: String) {
        code = "e_$error"
    }

    fun setURL(url: URL) {
        urlStr = url.toString()
    }

    fun setURL(urlStr: String) {
        this.urlStr = urlStr
    }

    fun toJson(): JSONObject {
        val eventJson = JSONObject()
        // org.json drops a key whose value is null, so an unset code, URL or message is left out
        // rather than sent as null. Only trace_id falls back to an empty string.
        eventJson.put("underlying_error_code", code)
        eventJson.put("api_url", urlStr)
        eventJson.put("underlying_error_message", msg)
        eventJson.put("trace_id", traceId ?: "")
        return eventJson
    }
}
