/*
 * Collects one SDK event's code, host, path and message, filled from a URL and from an exception,
 * an error name or an HTTP status, then turns it into a JSONObject. Call sensitiveData before
 * toJson for the JSON to carry the processed values.
 */
package com.garbelix.operations.migrate.utils.common.eventcollection

import android.text.TextUtils

import com.garbelix.util.SensitiveUtils

import java.net.URL

import org.json.JSONException
import org.json.JSONObject

class SDKEvent {
    var code: String? = null
    var host:String? = null
    var path:String? = null
    var msg:String? = null

    /**
     * When the text is not a valid URL, the raw text becomes host and path keeps its earlier
     * value.
     */
    fun setURL(urlStr:String) {
        try {
            this.setURL(URL(urlStr))
        } catch (e:Exception) {
            this.host = urlStr
        }
    }
    
    fun setURL(url:URL) {
        val host = url.host
        if (TextUtils.isEmpty(host)) {
            this.host = url.toString()
        } else {
            this.host = host
            val path = url.toString().substring(url.toString().indexOf(host) + host.length)
            this.path = path
        }
    }

    fun setException(exception:Throwable) {
        this.code = "e_" + exception::class.java.name
    }

    fun setError(error:String) {
        this.code = "e_$error"
    }

    fun setHTTPCode(httpCode:Int) {
        this.code = "http_$httpCode"
    }

    @Throws(JSONException::class)
    fun toJson():JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("code", this.code)
        jsonObject.put("host", this.host)
        jsonObject.put("path", this.path)
        jsonObject.put("msg", this.msg)
        return jsonObject
    }

    fun sensitiveData() {
        this.code = SensitiveUtils.process(code)
        host = SensitiveUtils.process(host)
        path = SensitiveUtils.process(path)
        msg = SensitiveUtils.process(msg)
    }

    
}
