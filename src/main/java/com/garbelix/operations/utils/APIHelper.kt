package com.garbelix.operations.utils

import android.content.Context
import android.os.Build
import com.garbelix.operations.migrate.utils.modules.ModulesManager
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

const val PRIME_MEMBERSHIP_INDEX = "/client/user/index"
const val STORAGE = "storage"
const val STORAGE_MULTIPART_ABORT = "/api/v1/multipart/abort"
const val STORAGE_MULTIPART_COMPLETE = "/api/v1/multipart/complete"
const val STORAGE_MULTIPART_CREATE = "/api/v1/multipart/create"
const val STORAGE_MULTIPART_UPLOAD = "/api/v1/multipart/upload"
const val STORAGE_UPLOAD = "/api/v1/upload"
const val GAME_COMMUNITY_IMAGE_UPLOAD_MESSAGE = "/api/topic/image_upload?sdk=1"
const val GAME_STORAGE_IMAGE_UPLOAD = "/api/c/image/v1/upload"
const val UPLOAD_IMAGE = "/upload/addTshImg"
const val UPLOAD_IMAGE_FOR_LIVE_CHAT = "/api/chat/upload"
const val UPLOAD_TOKEN_FOR_LIVE_CHAT = "/api/chat/upload_token"
const val TSH_WEB_LIST = "/list"
const val TSH_WEB_REPAYMENT = "/repayment"
const val TSH_WEB_TICKET = "/ticket"
const val URL_COMMUNITY = "community"
const val URL_CS_TICKET = "cs-ticket"
const val URL_GAME_STORAGE = "game-storage"
const val URL_GOTO = "goto"
const val URL_LIVECHAT = "livechat"
const val URL_PRIME = "prime"


/**
 * Returns the URL for opening the game community page.
 *
 * @param gameId The ID of the game.
 * @param signKey The sign key used for authentication or verification purposes.
 * @param urlSplice An optional page URL, appended as `page_url` when not empty.
 * @return The URL for accessing the game community page.
 */
@JvmName("gameCommunity")
fun gameCommunity(gameId: String?, signKey: String?, urlSplice: String?): String = getWebUrl(URL_GOTO) + "/game/community/$gameId?sso_token=$signKey" + if (urlSplice != null && urlSplice.isNotEmpty()) "&page_url=$urlSplice" else ""

/**
 * Retrieves and encodes game and device information into a string format.
 *
 * @param context The application context to access device and app information.
 * @return A URL-encoded string containing the app version, device manufacturer and model,
 * device display information, OS version, and network state, or an empty string if encoding fails.
 */
private fun getGameInfo(context: Context): String {
    // Builds fields separated by ";" with "#" between version name and code, for example
    // "version:1.2#12;device:M,X,D;os:android,13;network:wifi", then URL-encodes the whole string
    // so those separators survive inside one query value.
    var gameInfo = "version:" + getAppVersionName(context) + "#" + getAppVersionCode(
        context
    ) + ";"
    gameInfo += "device:" + Build.MANUFACTURER + "," + Build.MODEL + "," + getDeviceDisplay(context) + ";"
    gameInfo += "os:android," + Build.VERSION.RELEASE + ";"
    gameInfo += "network:" + getNetworkState(context)
    LogUtils.d("getGameInfo", "info:$gameInfo")
    var gameInfoEncoded = ""
    // UTF-8 is always supported on Android, so the empty fallback should not occur in practice.
    try {
        gameInfoEncoded = URLEncoder.encode(gameInfo, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        System.err.println(e)
    }
    return gameInfoEncoded
}

/**
 * Generates a URL for the TSH web page based on the provided parameters.
 *
 * @param context The application context used to retrieve app details.
 * @param gameId The ID of the game.
 * @param webSSOToken The SSO token, appended as `sso_token`.
 * @param method The page to open, appended as `method` unless the extra parameters already contain one.
 * @param isPayable If `true`, adds the `is_payable=1` parameter to the URL, otherwise `is_payable=0`.
 * @param ticketId The optional ID of the ticket. If not null, adds the `question_id` parameter to the URL.
 * @param info An optional JSON object whose entries are appended to the URL as parameters.
 * @return The generated URL for the TSH web page with the provided parameters.
 */
private fun gotoWebTicket(
    context: Context,
    gameId: String?,
    webSSOToken: String?,
    method: String,
    isPayable: Boolean,
    ticketId: String?,
    info: JSONObject?
): String {
    // Base query always carries mobile=1, login=1, the token and device and game info; "l=" is
    // sent with an empty value.
    var ticketUrl: String =
        getWebUrl(URL_GOTO) + "/game/service/$gameId?mobile=1&login=1&sso_token=$webSSOToken&dev_ver=" + Build.MODEL + "&game_ver=" + getAppVersionName(
            context
        ) + "&game_info=" + getGameInfo(context) + "&l="
    // question_id is added only for a non-null ticketId; the list, repayment and plain ticket
    // pages always pass null.
    if (ticketId != null) {
        ticketUrl += "&question_id=$ticketId"
    }
    if (isPayable) {
        ticketUrl += "&is_payable=1"
    } else {
        ticketUrl += "&is_payable=0"
    }
    // Every entry of info is appended unencoded in iterator order, and getString throws
    // JSONException if a value is JSON null.
    info?.let {
        val keys = info.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            ticketUrl += "&$key=${info.getString(key)}"
        }
    }
    // Only one method is sent: a "method=" already added from info wins over the argument. The
    // check matches any substring, so a key such as "pay_method=" also suppresses it. With the
    // empty method from tshWebTicket this appends "&method=".
    if (!ticketUrl.contains("method=")) ticketUrl += "&method=$method"
    return ticketUrl
}

/**
 * Generates a URL for the live chat page with the provided parameters.
 *
 * @param context The application context used to retrieve app details.
 * @param gameId The ID of the game.
 * @param userId The ID of the user.
 * @param signKey The sign key used for authentication or verification purposes.
 * @return The generated URL for the live chat page with the provided parameters.
 */
@JvmName("livechat")
fun livechat(context: Context, gameId: String?, userId: String?, signKey: String?): String =
    getWebUrl(URL_GOTO) + "/game/livechat/$gameId?sso_token=$signKey&uid=$userId&game_info=" + getGameInfo(context) + "&x-gpc-live-chat=1"

/**
 * Generates a URL for the Prime membership page with the provided parameters.
 *
 * @param context The application context used to retrieve app details.
 * @param gameId The ID of the game.
 * @param iggId The ID of the user.
 * @param signKey The sign key used for authentication or verification purposes.
 * @return The generated URL for the Prime membership page with the provided parameters.
 */
@JvmName("primeMembership")
fun primeMembership(context: Context, gameId: String?, iggId: String?, signKey: String?): String =
    getWebUrl(URL_GOTO) + "/game/prime/$gameId?sso_token=$signKey"

/**
 * Resolves the base URL for a server key through the family URL manager; API paths are appended to
 * it.
 */
fun getGeneralUrl(server: String?): String {
    val familyUrl = ModulesManager.getFamilyUrlManager().getGeneralUrl(server)
    return familyUrl.URL()
}

/**
 * Web page counterpart of getGeneralUrl, used for every page URL built here.
 */
fun getWebUrl(server: String?): String {
    val familyUrl = ModulesManager.getFamilyUrlManager().getWebUrl(server)
    return familyUrl.URL()
}

@Deprecated("Migrated API Gateway")
fun userIndexForPrimeMembership(): String {
    return getWebUrl(URL_PRIME) + PRIME_MEMBERSHIP_INDEX
}

fun multipartUploadAbortResource(): String {
    return getGeneralUrl(STORAGE) + STORAGE_MULTIPART_ABORT
}

fun multipartUploadCompleteResource(): String {
    return getGeneralUrl(STORAGE) + STORAGE_MULTIPART_COMPLETE
}

fun multipartUploadCreateResource(): String {
    return getGeneralUrl(STORAGE) + STORAGE_MULTIPART_CREATE
}

fun multipartUploadUploadResource(): String {
    return getGeneralUrl(STORAGE) + STORAGE_MULTIPART_UPLOAD
}

/**
 * Generates a URL for the TSH web page with the provided parameters.
 *
 * This function delegates to the `gotoWebTicket` function, which constructs the URL based on the provided parameters.
 * The `method` parameter is set to an empty string.
 *
 * @param context The application context used to retrieve app details.
 * @param gameId The ID of the game.
 * @param signKey The sign key used for authentication or verification purposes.
 * @param isPayable If `true`, adds the `is_payable=1` parameter to the URL, otherwise `is_payable=0`.
 * @param paramsJs An optional JSON object whose entries are appended to the URL as parameters.
 * @return The generated URL for the TSH web page with the provided parameters.
 */
fun tshWebTicket(
    context: Context,
    gameId: String?,
    signKey: String?,
    isPayable: Boolean,
    paramsJs: JSONObject?
): String {
    // Passes an empty method, so the page is chosen by a method in paramsJs or is left empty.
    return gotoWebTicket(context, gameId, signKey, "", isPayable, null, paramsJs)
}

/**
 * Generates a URL for the TSH ticket detail page with the provided parameters.
 *
 * This function delegates to the `gotoWebTicket` function, which constructs the URL based on the provided parameters.
 * The `method` parameter is set to "detail".
 *
 * @param context The application context used to retrieve app details.
 * @param gameId The ID of the game.
 * @param webSSOToken The SSO token, appended as `sso_token`.
 * @param isPayable If `true`, adds the `is_payable=1` parameter to the URL, otherwise `is_payable=0`.
 * @param ticketId The ID of the ticket. If not null, adds the `question_id` parameter to the URL.
 * @param paramsJs An optional JSON object whose entries are appended to the URL as parameters.
 * @return The generated URL for the TSH web page with the provided parameters and the `method` set to "detail".
 */
fun tsxhTicketDetail(
    context: Context,
    gameId: String?,
    webSSOToken: String?,
    isPayable: Boolean,
    ticketId: String?,
    paramsJs: JSONObject?
): String {
    return gotoWebTicket(context, gameId, webSSOToken, "detail", isPayable, ticketId, paramsJs)
}

/**
 * Generates a URL for the TSH ticket list page with the provided parameters.
 *
 * This function delegates to the `gotoWebTicket` function, which constructs the URL based on the provided parameters.
 * The `method` parameter is set to "list".
 *
 * @param context The application context used to retrieve app details.
 * @param gameId The ID of the game.
 * @param webSSOToken The SSO token, appended as `sso_token`.
 * @param isPayable If `true`, adds the `is_payable=1` parameter to the URL, otherwise `is_payable=0`.
 * @param paramsJs An optional JSON object whose entries are appended to the URL as parameters.
 * @return The generated URL for the TSH web page with the provided parameters and the `method` set to "list".
 */
fun tsxhWebList(
    context: Context,
    gameId: String?,
    webSSOToken: String?,
    isPayable: Boolean,
    paramsJs: JSONObject?
): String {
    return gotoWebTicket(context, gameId, webSSOToken, "list", isPayable, null, paramsJs)
}

/**
 * Generates a URL for the TSH repayment page with the provided parameters.
 *
 * This function delegates to the `gotoWebTicket` function, which constructs the URL based on the provided parameters.
 * The `method` parameter is set to "repayment".
 *
 * @param context The application context used to retrieve app details.
 * @param gameId The ID of the game.
 * @param webSSOToken The SSO token, appended as `sso_token`.
 * @param isPayable If `true`, adds the `is_payable=1` parameter to the URL, otherwise `is_payable=0`.
 * @param paramsJs An optional JSON object whose entries are appended to the URL as parameters.
 * @return The generated URL for the TSH web page with the provided parameters and the `method` set to "repayment".
 */
fun tsxhWebRepayment(
    context: Context,
    gameId: String?,
    webSSOToken: String?,
    isPayable: Boolean,
    paramsJs: JSONObject?
): String {
    return gotoWebTicket(context, gameId, webSSOToken, "repayment", isPayable, null, paramsJs)
}

fun uploadImageForResource(): String {
    return getGeneralUrl(URL_GAME_STORAGE) + GAME_STORAGE_IMAGE_UPLOAD
}

fun uploadResource(): String {
    return getGeneralUrl(STORAGE) + STORAGE_UPLOAD
}
