/*
 * Implements the NorlaRo agreement service on top of a shared service client: each public request
 * method sends a GET to one /ums/policy endpoint and answers through the caller's listener.
 * Success replies go through the parse helpers, which read the "data" payload and build agreement
 * lists and localized labels through parseAgreement, while sign serializes the chosen agreements
 * with agreementsToJson. Transport failures and business errors become GPCException codes whose
 * first four digits name the operation and whose last two name the kind of failure. The client is
 * fetched once at construction and reused by every request.
 */
package norlaro

import com.garbelix.sdk.norlaro.bean.GPCAgreement
import com.garbelix.sdk.norlaro.bean.GPCAgreementSignedFile
import com.garbelix.sdk.norlaro.bean.GPCNorlaRoFile
import com.garbelix.sdk.norlaro.bean.GPCNorlaRoStatus
import com.garbelix.sdk.norlaro.bean.GPCAgreementTerminationAlert
import com.garbelix.sdk.norlaro.bean.GPCAssignedAgreements
import com.garbelix.sdk.norlaro.listener.GPCAssignedAgreementsRequestForTerminationListener
import com.garbelix.sdk.norlaro.listener.GPCAssignedAgreementsRequestListener
import com.garbelix.sdk.norlaro.listener.GPCSigningListener
import com.garbelix.sdk.norlaro.listener.GPCStatusRequestListener
import com.garbelix.sdk.norlaro.listener.GPCTerminateRequestListener
import com.garbelix.sdk.norlaro.service.NorlaRoService
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.error.utils.GPCExceptionUtils
import com.garbelix.sdk.service.request.client.IServiceClient
import com.garbelix.sdk.service.request.client.ServiceClientResponseListener
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LogUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NorlaRoServiceImpl (gameId: String, secretKey: String):NorlaRoService {
    /**
     * Obtained from ModulesManager in init; when it is null, each request method skips its call
     * and no listener callback fires.
     */
    var serviceClient: IServiceClient?

    init {
        // 初始化 serviceClient
        serviceClient = ModulesManager.serviceFactory().serviceClient
    }

    companion object {
        /**
         * Log tag used by the debug and error logging in the request callbacks.
         */
        const val TAG = "GPCNorlaRo"
    }


    /**
     * 解析  popup_in_setting_page 接口返回的 json 数据为实体
     */
    fun parseAgreementSignedFile(response: JSONObject?): GPCAgreementSignedFile? {
        var agreementObject: JSONObject
        var arrayObject: JSONArray?
        val result = GPCAgreementSignedFile()
        val agreementList = arrayListOf<GPCAgreement>()
        var displayLabelsObject: JSONObject? = null
        // getJSONObject throws JSONException when "data" is missing, as do the "popupPolicies" and
        // "displayLabels" lookups below, so dataObject is null only for a null response; the
        // calling callback catches that exception.
        val dataObject = response?.getJSONObject("data")
        arrayObject = dataObject?.getJSONArray("popupPolicies")
        arrayObject?.also { pl->
            pl.length()?.also {
                // For an empty array the range 0..-1 is empty and agreements stays an empty list.
                for (i in 0..it-1) {
                    pl.getJSONObject(i)?.also {
                        agreementObject = it
                        agreementList.add(parseAgreement(agreementObject))
                    }
                }
            }
        }
        result.agreements = agreementList
        displayLabelsObject = dataObject?.getJSONObject("displayLabels")
        displayLabelsObject?.also {
            result.localizedTitle = it.getString("popupTitle")
            result.localizedCaption = it.getString("popupMessage")
            result.localizedActionSign = it.getString("labelOfAgreeButton")
            // Only the refuse label is optional; the other three keys must be present or getString
            // throws.
            if (it.has("labelOfDisAgreeButton")){
                result.localizedActionRefuse = it.getString("labelOfDisAgreeButton")
            }
        }
        // A null response yields an object with an empty agreement list and no labels rather than
        // null.
        return result
    }

    /**
     * 解析  popup_in_setting_page 接口返回的 json 数据为实体
     */
    fun parseTerminationAlert(response: JSONObject?): GPCAgreementTerminationAlert? {
        val result = GPCAgreementTerminationAlert()
        var displayLabelsObject: JSONObject? = null
        val dataObject = response?.getJSONObject("data")
        // Reads the same displayLabels object as parseAgreementSignedFile but takes its
        // confirmation keys, all four of which are required.
        displayLabelsObject = dataObject?.getJSONObject("displayLabels")
        displayLabelsObject?.also {
            result.localizedTitle = it.getString("popupTitle")
            result.localizedCaption = it.getString("popupConfirmDisagreeMessage")
            result.localizedActionDismiss= it.getString("labelOfAgreeButtonInConfirmation")
            result.localizedActionTerminate= it.getString("labelOfDisagreeButtonInConfirmation")
        }
        return result
    }

    /**
     * 解析 agreement JSONObject 为 GPCAgreement 实体返回
     */
    fun parseAgreement(agreementJSONObject: JSONObject) : GPCAgreement {
        val agreement = GPCAgreement()
        // id, title, type, typeLabel and url are required; a missing one throws JSONException,
        // which each request callback turns into a parse error code.
        agreement.id = agreementJSONObject.getInt("id")
        agreement.title = agreementJSONObject.getString("title")
        agreement.type = agreementJSONObject.getInt("type")
        agreement.localizedName = agreementJSONObject.getString("typeLabel")
        // has only guards against an absent key, so version and innerVersion keep their defaults
        // when the key is left out.
        if (agreementJSONObject.has("version")) {
            agreement.version = agreementJSONObject.getString("version")
        }
        // isNull is true both for an absent key and for JSON null, so either leaves
        // showInSettingPage at its default; any number other than 1, such as 0 or 2, becomes
        // false.
        if (!agreementJSONObject.isNull("showInSettingPage")) {
            agreement.showInSettingPage = agreementJSONObject.getInt("showInSettingPage") == 1
        }
        if (agreementJSONObject.has("innerVersion")) {
            agreement.innerVersion = agreementJSONObject.getInt("innerVersion")
        }
        agreement.url = agreementJSONObject.getString("url")
        return agreement
    }

    /**
     * 解析 response 为 GPCNorlaRoStatus 实体返回
     */
    fun parseSigningStatus(response: JSONObject?): GPCNorlaRoStatus? {
        var agreementObject: JSONObject
        var arrayObject: JSONArray?
        val file = GPCNorlaRoFile()
        val agreementList = arrayListOf<GPCAgreement>()
        var displayLabelsObject: JSONObject? = null
        val dataObject = response?.getJSONObject("data")
        // Same walk as parseAgreementSignedFile, but the list key is "policies" and no refuse
        // label is read.
        arrayObject = dataObject?.getJSONArray("policies")
        arrayObject?.also { pl->
            pl.length()?.also {
                for (i in 0..it-1) {
                    pl.getJSONObject(i)?.also {
                        agreementObject = it
                        agreementList.add(parseAgreement(agreementObject))
                    }
                }
            }
        }
        file.agreements = agreementList
        displayLabelsObject = dataObject?.getJSONObject("displayLabels")
        displayLabelsObject?.also {
            file.localizedTitle = it.getString("popupTitle")
            file.localizedCaption = it.getString("popupMessage")
            file.localizedActionSign = it.getString("labelOfAgreeButton")
        }

        val status = GPCNorlaRoStatus()
        // A parsed success always gets status value 2; requestStatus's onBusinessError sets 1 for
        // business code 202.
        status.norlaRoStatusValue = 2
        status.setNorlaRoFile(file)

        return status
    }

    /**
     * 将协议实体转换成 json 字符串
     */
    fun agreementToJson(agreement: GPCAgreement): String {
        // Hand-built JSON carrying only id, version and innerVersion, with version quoted as text:
        // id 3, version "1.2", innerVersion 5 gives {"id":3,"version":"1.2","innerVersion":5}.
        return "{" +
                "\"id\":" + agreement.id + "," +
                "\"version\":\"" + agreement.version + "\"," +
                "\"innerVersion\":" + agreement.innerVersion +
                "}"
    }

    /**
     * 将协议实体列表转换成 json 字符串
     */
    fun agreementsToJson(agreements: MutableList<GPCAgreement>): String {
        val builder = StringBuilder("")
        builder.append("[")
        val size = agreements.size
        for ((i, agreement) in agreements.withIndex() ) {
            builder.append(agreementToJson(agreement))
            // A comma goes only between items, so two agreements give [{…},{…}] and an empty list
            // gives [].
            if (i < size - 1) {
                builder.append(",")
            }
        }
        builder.append("]")
        return builder.toString()
    }

    override fun requestStatus(ssoToken: String?, listener: GPCStatusRequestListener) {
        var params = hashMapOf("sso_token" to ssoToken)
        // The listener hears every outcome with an exception object, where
        // GPCException.noneException() marks success and the status is non-null.
        serviceClient?.get("/ums/policy/has_agreed", params, null, object : ServiceClientResponseListener {
                    override fun onSuccess(response: JSONObject?) {
                        var status: GPCNorlaRoStatus?
                        try {
                            status = parseSigningStatus(response)
                        } catch (e: Exception) {
                            LogUtils.e(TAG,"", e)

                            val ex = GPCExceptionUtils.instantiatedException("320103", "20", 5001)
                            listener.onResponse(ex, null)
                            return
                        }
                        val ex = GPCException.noneException()
                        listener.onResponse(ex, status)
                     }

                    override fun onFail(failCode: Int) {
                        // 按失败码选择错误码
                        var ex: GPCException = GPCExceptionUtils.instantiatedException("320101", "20", failCode)
                        // Codes not listed keep 320101; for example 3000 gives 320102 and 5000
                        // gives 320103. The other four request methods follow this pattern with
                        // their own prefixes.
                        when (failCode) {
                            3000, 4000 -> ex = GPCExceptionUtils.instantiatedException("320102", "20", failCode)
                            6000, 5000, 5001 -> ex = GPCExceptionUtils.instantiatedException("320103", "20", failCode)
                        }
                        listener.onResponse(ex, null)
                    }

                override fun onBusinessError(businessErrorCode: Int, response: JSONObject?) {
                    val ex = GPCExceptionUtils.instantiatedException("320104", "10", businessErrorCode)
                    var status: GPCNorlaRoStatus? = null
                    // Only business code 202 carries a status object, with value 1, alongside the
                    // 320104 exception; every other code passes null.
                    when (businessErrorCode) {
                        202 -> {
                            status = GPCNorlaRoStatus()
                            status.norlaRoStatusValue= 1
                        }
                    }
                    listener.onResponse(ex, status)
                }

        })
    }

    override fun sign(ssoToken: String?, agreements: MutableList<GPCAgreement>, listener: GPCSigningListener) {
        // policies is the JSON array string built by agreementsToJson from the caller's list.
        var params = hashMapOf("sso_token" to ssoToken,
                "policies" to agreementsToJson(agreements))
        serviceClient?.get("/ums/policy/agree",params, null, object: ServiceClientResponseListener{
            // The response body is not read; any success reply counts as signed.
            override fun onSuccess(response: JSONObject?) {
                val ex = GPCException.noneException()
                listener.onSigned(ex)
            }

            override fun onFail(failCode: Int) {
                // 按失败码选择错误码
                var ex: GPCException = GPCExceptionUtils.instantiatedException("320201", "20", failCode)
                // Same mapping as requestStatus with prefix 3202: 3000 or 4000 give 320202, 6000,
                // 5000 or 5001 give 320203, anything else 320201.
                when (failCode) {
                    3000, 4000 -> ex = GPCExceptionUtils.instantiatedException("320202", "20", failCode)
                    6000, 5000, 5001 -> ex = GPCExceptionUtils.instantiatedException("320203", "20", failCode)
                }
                listener.onSigned(ex)
            }

            override fun onBusinessError(businessErrorCode: Int, response: JSONObject?) {
                // Business errors use category "10" and the code ending in 04, while transport and
                // parse failures use "20".
                val ex = GPCExceptionUtils.instantiatedException("320204", "10", businessErrorCode)
                listener.onSigned(ex)
            }


        })
    }

    override fun terminate(ssoToken: String, listener: GPCTerminateRequestListener) {
        var params = hashMapOf("sso_token" to ssoToken)
        serviceClient?.get("/ums/policy/disagree",params, null, object : ServiceClientResponseListener{
                    override fun onSuccess(response: JSONObject?) {
                        // The body is only logged; the caller learns of success from the none
                        // exception alone.
                        LogUtils.d(TAG,"response:" + response?.toString())
                        val ex = GPCException.noneException()
                        listener.onResponse(ex)
                    }

                    override fun onFail(failCode: Int) {
                        // 按失败码选择错误码
                        var ex: GPCException = GPCExceptionUtils.instantiatedException("320501", "20", failCode)
                        // Prefix 3205: 3000 or 4000 give 320502, 6000, 5000 or 5001 give 320503,
                        // anything else 320501.
                        when (failCode) {
                            3000, 4000 -> ex = GPCExceptionUtils.instantiatedException("320502", "20", failCode)
                            6000, 5000, 5001 -> ex = GPCExceptionUtils.instantiatedException("320503", "20", failCode)
                        }
                        listener.onResponse(ex)
                    }

            override fun onBusinessError(businessErrorCode: Int, response: JSONObject?) {
                val ex = GPCExceptionUtils.instantiatedException("320504", "10", businessErrorCode)
                listener.onResponse(ex)
            }

        })
    }

    override fun requestAssignedAgreementsForSetting(listener: GPCAssignedAgreementsRequestListener) {
        serviceClient?.get("/ums/policy/policies",null, null, object: ServiceClientResponseListener{
            override fun onSuccess(response: JSONObject?) {
                // Here "data" is read as an array, not an object; the lookup runs before the try,
                // so it is null only for a null response and a JSONException it throws is not
                // caught below.
                val arrayObject: JSONArray? = response?.getJSONArray("data")
                if (arrayObject == null) {
                    val ex = GPCExceptionUtils.instantiatedException("320303", "20", 5001)
                    listener.onResponse(ex, null)
                } else {
                    try {
                        val assignedAgreements = GPCAssignedAgreements()
                        var arrObj: JSONObject
                        val agreements: MutableList<GPCAgreement> = arrayListOf()
                        // Each element goes through parseAgreement; one bad element fails the
                        // whole list with 320303 and no partial result is delivered.
                        for (i in 0..arrayObject.length()-1) {
                            arrObj = arrayObject.getJSONObject(i)
                            agreements.add(parseAgreement(arrObj))
                        }
                        assignedAgreements.agreements = agreements
                        val ex = GPCException.noneException()
                        listener.onResponse(ex, assignedAgreements)
                    } catch (e1: JSONException) {
                        LogUtils.e("", "", e1)
                        val ex = GPCExceptionUtils.instantiatedException("320303", "20", 5001)
                        listener.onResponse(ex, null)
                    }

                }
            }

            override fun onFail(failCode: Int) {
                // 按失败码选择错误码
                var ex: GPCException = GPCExceptionUtils.instantiatedException("320301", "20", failCode)
                // Prefix 3203: 3000 or 4000 give 320302, 6000, 5000 or 5001 give 320303, anything
                // else 320301.
                when (failCode) {
                    3000, 4000 -> ex = GPCExceptionUtils.instantiatedException("320302", "20", failCode)
                    6000, 5000, 5001 -> ex = GPCExceptionUtils.instantiatedException("320303", "20", failCode)
                }
                listener.onResponse(ex, null)
            }

            override fun onBusinessError(businessErrorCode: Int, response: JSONObject?) {
                val ex = GPCExceptionUtils.instantiatedException("320304", "10", businessErrorCode)
                listener.onResponse(ex, null)
            }

        })
    }

    override fun requestAssignedAgreementsForSigned(listener: GPCAssignedAgreementsRequestForTerminationListener) {
        serviceClient?.get("/ums/policy/popup_in_setting_page",null, null, object : ServiceClientResponseListener {
                    override fun onSuccess(response: JSONObject?) {
                        var assignedTerminatedAgreements: GPCAgreementSignedFile?
                        var terminateAlert: GPCAgreementTerminationAlert?
                        LogUtils.d(TAG,"response:" + response?.toString())
                        // Both objects are parsed from the same response; if either parse throws,
                        // the listener gets neither, with 320403 as for a 5001 failure.
                        try {
                            assignedTerminatedAgreements = parseAgreementSignedFile(response)
                            terminateAlert = parseTerminationAlert(response)
                        } catch (e: Exception) {
                            LogUtils.e(TAG,"", e)
                            val ex = GPCExceptionUtils.instantiatedException("320403", "20", 5001)
                            listener.onResponse(ex, null, null)
                            return
                        }

                        val ex = GPCException.noneException()
                        listener.onResponse(ex, assignedTerminatedAgreements, terminateAlert)
                    }

                    override fun onFail(failCode: Int) {
                        // 按失败码选择错误码
                        var ex: GPCException = GPCExceptionUtils.instantiatedException("320401", "20", failCode)
                        // Prefix 3204: 3000 or 4000 give 320402, 6000, 5000 or 5001 give 320403,
                        // anything else 320401.
                        when (failCode) {
                            3000, 4000 -> ex = GPCExceptionUtils.instantiatedException("320402", "20", failCode)
                            6000, 5000, 5001 -> ex = GPCExceptionUtils.instantiatedException("320403", "20", failCode)
                        }
                        listener.onResponse(ex, null, null)
                    }

                    override fun onBusinessError(businessErrorCode: Int, response: JSONObject?) {
                        val ex = GPCExceptionUtils.instantiatedException("320404", "10", businessErrorCode)
                        // Every failure path passes null for both the signed file and the
                        // termination alert.
                        listener.onResponse(ex, null, null)
                    }

        })
    }
}
