/*
 * Submits an in-game player report. report validates the required fields, builds a parameter map
 * with a seconds timestamp, signs it and posts it through the module's service client.
 * ReportResponseListener turns the outcome into a GPCException for the caller's onFinish, using a
 * none exception on success.
 */
package app.report

import android.text.TextUtils
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.error.utils.GPCExceptionUtils
import com.garbelix.sdk.ingamereporting.bean.GPCRuleViolation
import com.garbelix.sdk.ingamereporting.listener.GPCInGameReportingListener
import com.garbelix.sdk.ingamereporting.service.InGameReportingService
import com.garbelix.sdk.service.request.client.IServiceClient
import com.garbelix.sdk.service.request.client.ServiceClientResponseListener
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.HttpParamsSigner
import org.json.JSONObject

class GameReportService(val gameId: String) : InGameReportingService {
    /**
     * Fetched once at construction. When it is null, report returns without posting and the
     * listener is never called.
     */
    private var serviceClient: IServiceClient? = ModulesManager.serviceFactory().getServiceClient()

    override fun report(
            userId: String,
            nickname: String,
            serverId: Int,
            violation: GPCRuleViolation,
            listener: GPCInGameReportingListener
    ) {
        // Validation throws instead of notifying the listener, so callers must catch the exception
        // or make sure these fields are set.
        if (TextUtils.isEmpty(nickname)) {
            throw RuntimeException("GameDelegate.Character.charName cannot be empty!")
        }
        if (
                TextUtils.isEmpty(violation.userId) ||
                TextUtils.isEmpty(violation.content) ||
                TextUtils.isEmpty(violation.nickname))
        {
            throw RuntimeException("Necessary parameters cannot be empty!")
        }

        // For a 13-digit millisecond value this keeps the first 10 digits, which is whole seconds.
        val timestamp = (System.currentTimeMillis().toString()).substring(0, 10)
        val map = HashMap<kotlin.String, kotlin.String>(12)
        map.putAll(hashMapOf(
                "game_id" to gameId,
                "user_id" to userId,
                "nickname" to nickname,
                "target_user_id" to violation.userId,
                "target_nickname" to violation.nickname,
                "content" to violation.content,
                "timestamp" to timestamp,
                "type_id" to violation.type
        ))
        // Optional keys are added only when set. Zero server IDs and an empty remark are left out
        // of both the body and the signature.
        if (serverId != 0) {
            map["server_id"] = serverId.toString()
        }
        if (!TextUtils.isEmpty(violation.remark)) {
            map["remark"] = violation.remark
        }
        if (violation.serverId != 0) {
            map["target_server_id"] = violation.serverId.toString()
        }

        val paramsSigner = HttpParamsSigner()
        // The signature is computed before sign is inserted, so the sign key is not part of its
        // own input. Any key added after this line would be sent but left unsigned.
        val sign = paramsSigner.signByOrderAsc(map.mapValues { it.value.toString() })
        map["sign"] = sign
        serviceClient?.post("/report_center/report_info/complain/do", HashMap(map.mapValues { it.value.toString() }), null, ReportResponseListener(listener)
        )
    }

    /**
     * http request callback
     */
    private class ReportResponseListener(private val listener: GPCInGameReportingListener) :
            ServiceClientResponseListener {


        override fun onFail(failCode: Int) {
            // Transport failure codes are grouped: 3000 and 4000 share one error code, 6000, 5000
            // and 5001 share another, and every other code takes the default. The raw failCode is
            // passed along in each case.
            val exception: GPCException = when (failCode) {
                3000, 4000 -> GPCExceptionUtils
                        .instantiatedException("370102", "20", failCode)
                6000, 5000, 5001 -> GPCExceptionUtils
                        .instantiatedException("370103", "20", failCode)
                else -> GPCExceptionUtils
                        .instantiatedException("370101", "20", failCode)
            }
            listener.onFinish(exception)
        }

        override fun onSuccess(response: JSONObject?) {
            val exception = GPCException.noneException()
            // Successfully reported
            listener.onFinish(exception)
        }

        /**
         * Business errors get their own code and carry the server's business error code instead of
         * a transport code.
         */
        override fun onBusinessError(businessErrorCode: Int, response: JSONObject?) {
            val exception = GPCExceptionUtils
                    .instantiatedException("370104", "10", businessErrorCode)
            listener.onFinish(exception)
        }

    }
}
