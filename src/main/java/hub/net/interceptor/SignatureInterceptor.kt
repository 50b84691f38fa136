/*
 * Signs every outgoing request. buildHeaders assembles a date, a SHA-256 body digest, device and
 * game identifiers, a nonce and an HMAC Authorization header. intercept then copies these headers
 * onto the request. The date comes from ServerTimeModule when its clock is synced, so the
 * timestamp follows server time. buildAuthorization signs only the headers already in the map
 * together with the request line, so insertion order decides what is covered. The trace id and
 * pre-test flag are added afterwards and are not signed.
 */
package hub.net.interceptor

import android.text.TextUtils
import app.hub.UserSession
import app.storage.HubLogger
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.Utils
import com.syvitia.android.hub.HubApplication
import com.syvitia.android.hub.bean.HubEnvironment
import com.syvitia.android.hub.ga.base.common.utils.DeviceIdManager
import com.syvitia.android.hub.ga.base.common.utils.DeviceIdentifier
import com.syvitia.android.hub.ga.base.common.utils.ServerTimeModule
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URI
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 生成签名
 */
class SignatureInterceptor(
        @JvmField val secretKey: String? = null,
        @JvmField val secretToken: String? = null) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        val headerMap = buildHeaders(request)

        for ((key, value) in headerMap) {
            // header() replaces any value the request already had under the same name.
            builder.header(key, value)
        }
        return chain.proceed(builder.build())
    }

    @Throws(IOException::class)
    fun buildHeaders(request: Request): Map<String, String> {
        val headers = LinkedHashMap<String, String>()
        val date: Date

        val serverTimeInstance = ServerTimeModule.getInstance()
        if (serverTimeInstance != null) {
            if (serverTimeInstance.isSynced()) {
                val serverMilliseconds = serverTimeInstance.getServerTimeMillis()
                HubLogger.logVerbose("ntp service time:%s", serverMilliseconds)
                date = Date(serverMilliseconds)
            } else {
                date = Date()
            }
        } else {
            date = Date()
        }
        // Locale.US keeps day and month names in English, and the GMT zone plus the literal suffix
        // yields the HTTP-date form.
        val simpleDateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US)
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"))

        headers["Date"] = simpleDateFormat.format(date) + " GMT"

        // GET requests get no Digest header. For other methods, an absent or empty body is hashed
        // as the empty byte array.
        val contentMd5 = if ("GET" == request.method()) {
            null
        } else {
            var digestValue: String? = null
            val requestBody = request.body()
            if (requestBody != null) {
                val requestBuffer = Buffer()
                // Serializing into a separate Buffer gives the exact bytes to hash.
                requestBody.writeTo(requestBuffer)
                if (requestBuffer.size() != 0L) {
                    val byteArr = requestBuffer.readByteArray()
                    val md5 = EncryptUtils.encryptSHA256(byteArr)
                    // When the hash call returns null, digestValue stays null and no Digest header
                    // is added.
                    if (md5 != null) {
                        digestValue = EncodeUtils.base64Encode2String(md5)
                    }
                } else {
                    digestValue = EncodeUtils.base64Encode2String(EncryptUtils.encryptSHA256("".toByteArray(Charsets.UTF_8)))
                }
                digestValue
            } else {
                EncodeUtils.base64Encode2String(EncryptUtils.encryptSHA256("".toByteArray(Charsets.UTF_8)))
            }
        }

        contentMd5?.let {
            headers["Digest"] = "SHA-256=$it"
        }
        // A missing device id becomes "". buildAuthorization skips empty values, so such a header
        // is sent but not signed.
        headers["x-gpc-udid"] = Utils.getApp().let {
            DeviceIdManager.getInstance(it).getDeviceId()
        } ?: ""
        headers["x-gpc-uiid"] = DeviceIdentifier.instance.uiid ?: ""
        headers["x-gpc-game-id"] = UserSession.sharedInstance().currentGameId
        // The nonce is the decimal string of a double; a random draw of 0.5 gives
        // "1.0737418235E9".
        headers["x-gpc-nonce"] = "${Math.random() * Integer.MAX_VALUE}"
        headers["x-gpc-evo"] = "1;gpc=s2"
        // Must run after the headers above are set and before the trace id, because only the
        // entries present now are signed.
        headers["Authorization"] = buildAuthorization(headers, request)
        headers["x-gpc-trace-id"] = generateTraceId()

        // This flag is added after signing, so it is not covered by the signature.
        if (HubApplication.getEnvironment().code == HubEnvironment.PRE.code) {
            headers["x-ag-pre-test"] = "1"
            HubLogger.logVerbose("goto x-ag-pre-test")
        }
        return headers
    }

    /**
     * Returns "" when secretKey is null or empty, or when the MAC cannot be created or
     * initialised. The algorithm argument, not HMAC_ALGORITHM, selects the MAC.
     */
    fun hmacBase64(algorithm: String, srcStr: String): String {
        var result = ""
        if (secretKey != null && "" != secretKey) {
            try {
                val hmac = Mac.getInstance(algorithm)
                val secret = SecretKeySpec(secretKey.toByteArray(charset(CONTENT_CHARSET)), hmac.algorithm)
                hmac.init(secret)
                val sign = hmac.doFinal(srcStr.toByteArray(charset(CONTENT_CHARSET)))
                result = EncodeUtils.base64Encode2String(sign)
            } catch (e: NoSuchAlgorithmException) {
                HubLogger.logThrowable(e)
            } catch (e: InvalidKeyException) {
                HubLogger.logThrowable(e)
            } catch (e: UnsupportedEncodingException) {
                HubLogger.logThrowable(e)
            }

        }
        return result
    }

    /**
     * Each non-empty header is inserted at the front, so both lists end up in reverse map order,
     * ahead of the request line. Example: with the map {Date: D, x-gpc-nonce: N} and GET /a?b=1,
     * headers becomes "x-gpc-nonce date request-line". The signing string becomes "x-gpc-nonce:
     * N\ndate: D\nGET /a?b=1".
     */
    fun buildAuthorization(headerMap: Map<String, String>, request: Request): String {
        val method = request.method()
        val url:URI = request.url().uri()
        val path = url.path
        // The raw query keeps its percent-encoding, so the signed text matches the request line as
        // sent.
        val query = url.rawQuery
        val headerKeys = StringBuilder()
        val signingString = StringBuilder()
        signingString.append(method).append(" ").append(path)
        if (!TextUtils.isEmpty(query)) {
            signingString.append("?").append(query)
        }
        for (key in headerMap.keys) {
            val value = headerMap[key]
            val keyLowerCase = key.toLowerCase(Locale.US)
            if (value != null && !value.isEmpty()) {
                headerKeys.insert(0, "$keyLowerCase ")
                signingString.insert(0, "$keyLowerCase: $value\n")
            }
        }
        headerKeys.append("request-line")
        val signature = hmacBase64("HmacSHA256", signingString.toString())
        // secretToken must be non-null here, or the !! throws and the request fails inside
        // intercept.
        return StringBuilder("hmac username=\"").append(secretToken!!).append("\", algorithm=\"")
                .append("hmac-sha256\", headers=\"").append(headerKeys)
                .append("\", signature=\"").append(signature).append("\"")
                .toString()
    }

    /**
     * Builds 16 lowercase hex characters from java.util.Random, giving a new id on each call.
     */
    fun generateTraceId(): String {
        val random = Random()
        val buffer = StringBuilder()
        for (i in 0..15) {
            buffer.append(HEX_DIGITS[random.nextInt(HEX_DIGITS.size)])
        }
        return buffer.toString()
    }

    companion object {
        /**
         * HMAC signature algorithm.
         */
        const val HMAC_ALGORITHM = "HmacSHA256"

        /**
         * Content charset
         */
        const val CONTENT_CHARSET = "UTF-8"

        @JvmField
        val HEX_DIGITS = "0123456789abcdef".toCharArray()
    }
}
