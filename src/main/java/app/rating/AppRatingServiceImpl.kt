/*
 * Looks up the app store for a game's distributor and submits a signed score report with feedback
 * text. Both requests go through a legacy HTTP client with headers from a delegate object. Each
 * response is JSON whose "error.code" of 0 means success. Results return through listener
 * callbacks as a GPCException. Transport errors and nonzero server codes are translated by the two
 * mapper methods, and JSON parse failures become a fixed code.
 */
package app.rating

import android.text.TextUtils

import com.garbelix.sdk.GPCConfiguration
import com.garbelix.sdk.GPCIdsManager
import com.garbelix.sdk.apprating.GPCDistributorAppStore
import com.garbelix.sdk.apprating.GPCFeedbackResultListener
import com.garbelix.sdk.apprating.service.AppRatingService
import com.garbelix.sdk.apprating.service.GPCAppRatingServiceListener
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate
import com.garbelix.sdk.service.request.general.ILegacyServiceClient
import com.garbelix.sdk.service.request.general.LegacyServiceClient
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher
import com.garbelix.util.HttpParamsSigner
import com.garbelix.util.LogUtils

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * urlMatcher supplies the base URL only for the store lookup; the feedback call posts a relative
 * path through serviceClient.
 */
class AppRatingServiceImpl(var urlMatcher: IURLMatcher) : AppRatingService {
    /**
     * Fetched from ModulesManager when the object is built and used only by feedback; the store
     * lookup creates its own LegacyServiceClient.
     */
    var serviceClient: ILegacyServiceClient = ModulesManager.serviceFactory().service

    override fun requestDistributorAppStore(configuration: GPCConfiguration, gameId: String, distributor: String, listener: GPCAppRatingServiceListener) {
        val params = HashMap<String, String?>()
        // The query map is empty, so all inputs travel in the path, e.g. base + "/appdist/g1/d2".
        LegacyServiceClient().getRequest("${urlMatcher.URL()}${buildAppDistPath(gameId, distributor)}", params, GetHeadersDelegate, object : ILegacyServiceClient.GeneralRequestListener {
            override fun onGeneralRequestFinished(e: GPCException, code: Int?, responseString: String?) {
                // A failed transport has its code string converted to Int and passed through
                // mapAppStoreError.
                if (e.isOccurred) {
                    listener.onResponse(mapAppStoreError(e.code.toInt()), null)
                } else {
                    try {
                        LogUtils.i(TAG, "responseString:$responseString")
                        // A missing "data", "store" or any store field throws JSONException, so an
                        // incomplete success envelope still ends in the catch branch.
                        val jsonResult = JSONObject(responseString)
                        val errorObject = jsonResult.getJSONObject(Params.Error)
                        if (errorObject.getInt(Params.Code) == 0) {
                            // 成功
                            val dataObject = jsonResult.getJSONObject(Params.Data)
                            val storeObject = dataObject.getJSONObject(Params.Store)
                            val name = storeObject.getString(Params.Name)
                            val bundleId = storeObject.getString(Params.BundleId)
                            val web = storeObject.getString(Params.WebUrl)
                            val store = GPCDistributorAppStore(name, bundleId, web)
                            listener.onResponse(GPCException.noneException(), store)
                        } else {
                            // 失败
                            listener.onResponse(mapAppStoreError(errorObject.getInt(Params.Code)), null)
                        }
                    } catch (e: JSONException) {
                        LogUtils.e(TAG, "", e)
                        // A parse failure reports the same code as a parameter error, 310103/20.
                        listener.onResponse(GPCException.exception("310103", "20"), null)
                    }
                }
            }
        })
    }

    override fun feedback(gid: String, userId: String, score: Int, type: String, content: String, listener: GPCFeedbackResultListener) {
        // Validation throws on the caller's thread before any request is sent; score is not
        // checked.
        if (TextUtils.isEmpty(gid) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(type) || TextUtils.isEmpty(content)) {
            throw RuntimeException("Necessary parameters cannot be empty!")
        }
        // Keeps the first 10 digits of the millisecond clock, i.e. whole seconds: 1234567890123
        // becomes "1234567890". This holds while the value has 13 digits.
        val timeStamp = (System.currentTimeMillis().toString()).substring(0, 10)
        val params = HashMap(mapOf(
                Params.GameId to gid,
                Params.UserId to userId,
                Params.Content to content,
                Params.Star to score.toString(),
                Params.Timestamp to timeStamp,
                Params.TypeId to type))
        // The signature is computed over the six fields above and only then inserted, so "sign" is
        // not part of its own input.
        params[Params.Sign] = HttpParamsSigner().signByOrderAsc(params)
        serviceClient.postRequest("/report_center/report_info/score/do", params, PostHeadersDelegate, object : ILegacyServiceClient.GeneralRequestListener {
            override fun onGeneralRequestFinished(e: GPCException, code: Int?, responseString: String?) {
                if (e.isOccurred) {
                    listener.onComplete(mapFeedbackError(e.code.toInt()))
                } else {
                    try {
                        LogUtils.i(TAG, "responseString:$responseString")
                        val jsonResult = JSONObject(responseString)
                        val errorObject = jsonResult.getJSONObject(Params.Error)
                        if (errorObject.getInt(Params.Code) == 0) {
                            // 成功
                            listener.onComplete(GPCException.noneException())
                        } else {
                            // 失败
                            listener.onComplete(mapFeedbackError(errorObject.getInt(Params.Code)))
                        }
                    } catch (e: JSONException) {
                        LogUtils.e(TAG, "", e)
                        // A parse failure here reports 310203/20, the feedback counterpart of the
                        // lookup's 310103/20.
                        listener.onComplete(GPCException.exception("310203", "20"))
                    }
                }
            }
        })
    }

    /**
     * Wraps the raw code as the underlying exception and picks a 3101xx code: 4000 or 6000 give
     * 310102/32, 5000 or 5001 give 310103/20, and anything else, e.g. 1234, gives 310101/10.
     */
    fun mapAppStoreError(errorCode: Int): GPCException {
        val errorMsg = errorCode.toString()
        val sdkEx = GPCException.exception(errorMsg)
        val retEx: GPCException?
        retEx = when (errorCode) {
            ErrorCode.InvalidDataFormat, ErrorCode.Timeout ->
                GPCException.exception("310102", "32")
                        .underlyingException(sdkEx)
            ErrorCode.InvalidParamsError ->
                GPCException.exception("310103", "20")
                        .underlyingException(sdkEx)
            ErrorCode.InvalidToken ->
                GPCException.exception("310103", "20")
                        .underlyingException(sdkEx)
            else ->
                GPCException.exception("310101", "10")
                        .underlyingException(sdkEx)
        }
        // Every when branch assigns a value, so the assertion cannot fail.
        return retEx!!
    }

    /**
     * Uses the same table as mapAppStoreError with 3102xx codes, e.g. 6000 gives 310202/32 and 42
     * gives 310201/10.
     */
    fun mapFeedbackError(errorCode: Int): GPCException {
        val errorMsg = errorCode.toString()
        val sdkEx = GPCException.exception(errorMsg)
        val retEx: GPCException?
        retEx = when (errorCode) {
            ErrorCode.InvalidDataFormat, ErrorCode.Timeout ->
                GPCException.exception("310202", "32")
                        .underlyingException(sdkEx)
            ErrorCode.InvalidParamsError ->
                GPCException.exception("310203", "20")
                        .underlyingException(sdkEx)
            ErrorCode.InvalidToken ->
                GPCException.exception("310203", "20")
                        .underlyingException(sdkEx)
            else ->
                GPCException.exception("310201", "10")
                        .underlyingException(sdkEx)
        }
        return retEx!!
    }

    /**
     * The distributor is appended only after a non-empty gameId: ("g1","d") gives "/appdist/g1/d",
     * ("g1","") gives "/appdist/g1", and ("","d") gives "/appdist".
     */
    fun buildAppDistPath(gameId: String?, distributor: String?): String {
        var reqPath = "/appdist"
        if (!TextUtils.isEmpty(gameId)) {
            reqPath += "/${gameId}"
            if (!TextUtils.isEmpty(distributor)) {
                reqPath += "/${distributor}"
            }
        }
        return reqPath
    }

    /**
     * Builds a new map on each call, so the locale and both ids are read at request time rather
     * than cached.
     */
    internal object GetHeadersDelegate : HTTPRequestHeadersDelegate {
        override fun getHeaders(): Map<String, String>? {
            val headers = HashMap<String, String>()
            headers["Accept-Language"] = Locale.getDefault().language
            headers["x-gpc-uiid"] = GPCIdsManager.sharedInstance().uiid
            headers["x-gpc-udid"] = ModulesManager.dataCenterModule().guestDeviceId
            return headers
        }
    }

    /**
     * Produces the same three headers as GetHeadersDelegate and is passed with the feedback POST.
     */
    internal object PostHeadersDelegate : HTTPRequestHeadersDelegate {
        override fun getHeaders(): Map<String, String>? {
            val headers = HashMap<String, String>()
            headers["Accept-Language"] = Locale.getDefault().language
            headers["x-gpc-uiid"] = GPCIdsManager.sharedInstance().uiid
            headers["x-gpc-udid"] = ModulesManager.dataCenterModule().guestDeviceId
            return headers
        }
    }

    /**
     * Codes matched by both mappers; they may come from the transport error or from the server's
     * "error.code".
     */
    private object ErrorCode {
        // 服务器响应错误
        const val InvalidDataFormat = 4000
        // 请求链接超时
        const val Timeout = 6000
        // 参数错误
        const val InvalidParamsError = 5000
        // token非法
        const val InvalidToken = 5001
    }

    /**
     * Shared names for keys read from response JSON and for form fields sent in the feedback
     * request.
     */
    private object Params {
        const val Error = "error"
        const val Code = "code"
        const val Data = "data"
        const val Store = "store"
        const val Name = "name"
        const val BundleId = "bundle_id"
        const val WebUrl = "web_url"
        const val GameId = "game_id"
        const val UserId = "user_id"
        const val Content = "content"
        const val Star = "star"
        const val Timestamp = "timestamp"
        const val TypeId = "type_id"
        const val Sign = "sign"
    }

    companion object {
        /**
         * Tag passed to every LogUtils call in this class.
         */
        val TAG = "AppRatingServiceAGImpl"
    }
}
