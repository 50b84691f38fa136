/*
 * Decides whether to ask the server for the user's agreement signing status, and answers locally
 * when it does not need to. An inform call is forwarded only when its type equals the one given at
 * construction; otherwise the listener gets NotNeedRequest at once. A forwarded call first checks
 * the last-signing timestamp in local storage and answers ShouldRenewButPostponed within 24 hours
 * of it. Otherwise it gets a web SSO token through the proxy and asks the NorlaRoService. Both
 * setters must be called before any inform call.
 */
package com.garbelix.sdk.norlaro

import android.text.TextUtils
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy
import com.garbelix.sdk.norlaro.bean.GPCNorlaRoStatus
import com.garbelix.sdk.norlaro.listener.GPCStatusRequestListener
import com.garbelix.sdk.norlaro.service.NorlaRoService
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LocalStorage

/**
 * informType is fixed for each instance, and every inform call must match it exactly through
 * TextUtils.equals before any request is made.
 */
class GPCNorlaRoController(val informType: String) {

    private val storage = LocalStorage(
        ModulesManager.getContext(),
        GPCNorlaRo.SIGNING_STATUS_PROFILE
    )
    private var service: NorlaRoService? = null
    private var proxy: GPCNorlaRoCompatProxy? = null

    /**
     * 如果参数 [inform] 与 [informType] 中存储的数值相同，那么就向服务器请求协议的签署状态；
     * 否则，直接执行 [GPCStatusRequestListener.onResponse]，并传入状态值为“不需要告知”。
     *
     * @param listener 请求结果回调
     */
    private fun handleInform(inform: String, listener: GPCStatusRequestListener) {
        if (matchesInformType(inform)) {
            requestStatusFromServer(listener)
        } else {
            val agreementStatus = GPCNorlaRoStatus()
            agreementStatus.norlaRoStatusValue =
                GPCNorlaRoStatusValue.GPCNorlaRoStatusNotNeedRequest
            // No network call is made on this path, and the exception passed is the no-error
            // value.
            listener.onResponse(GPCException.noneException(), agreementStatus)
        }
    }

    /**
     * 数值 [inform] 是否与 [informType] 中存储的数值一致。
     *
     * @return 如果一致，那么返回 true；否则，返回 false
     */
    private fun matchesInformType(inform: String) = TextUtils.equals(inform, informType)

    /**
     * 通过网络向服务器请求协议列表的签署状态。
     *
     * 特别说明：网络请求成功后直接透传参数至上层调用方
     *
     * @param listener 请求结果回调
     */
    private fun requestStatusFromServer(listener: GPCStatusRequestListener) {
        val currentTimeMillis = System.currentTimeMillis()
        // 首先判断存储中关于“上次更新的时间戳”信息
        val lastSigningTime = storage.readLong(
            GPCNorlaRo.lastSigningTimestampKey(
                proxy
            )
        )
        // 86400000 ms is 24 hours. If the timestamp was written at T, a call at T plus one hour
        // gets Postponed without a network call. After termination writes 0, the difference is the
        // whole epoch time, so the request goes ahead.
        if (currentTimeMillis - lastSigningTime <= 86400000) {
            // "上次更新的时间戳"与“当时最新的时间戳”的差，没有超过“二十四时”的间隔，
            // 故而暂时不作签署操作
            val gpcNorlaRo = GPCNorlaRoStatus()
            gpcNorlaRo.norlaRoStatusValue =
                GPCNorlaRoStatusValue.GPCNorlaRoStatusShouldRenewButPostponed
            listener.onResponse(GPCException.noneException(), gpcNorlaRo)
            return
        }
        // With no proxy set nothing further happens, and the listener is never called.
        proxy?.let {
            it.getSSOTokenForWeb(object : GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener {
                override fun onComplete(exception: GPCException, webSSOToken: String?) {
                    // A null or empty token is reported with a null status and a new exception
                    // that carries the token-fetch exception as its cause.
                    if (TextUtils.isEmpty(webSSOToken)) {
                        val ex = GPCException.exception("320105", null, null, exception)
                        ex.printReadableUniqueCode()
                        listener.onResponse(ex, null)
                    } else {
                        service!!.requestStatus(webSSOToken,
                            object : GPCStatusRequestListener {
                                override fun onResponse(
                                    ex: GPCException,
                                    status: GPCNorlaRoStatus?
                                ) {
                                    if (ex.isOccurred() && status != null &&
                                        status.norlaRoStatusValue == GPCNorlaRoStatusValue.GPCNorlaRoStatusSigned
                                    ) {
                                        // 仅有“已签署最新协议”的状态，才作更新
                                        storage.writeLong(
                                            GPCNorlaRo.lastSigningTimestampKey(
                                                proxy
                                            ),
                                            System.currentTimeMillis()
                                        )
                                    }
                                    // The service's exception and status reach the caller
                                    // unchanged, whether or not the timestamp was written.
                                    listener.onResponse(ex, status)
                                }

                            })
                    }
                }
            })
        }
    }

    /**
     * 向服务器询问用户所需要被告知的重大协议列表的签署状态。
     * @param listener 请求结果回调
     */
    fun informAsap(listener: GPCStatusRequestListener) {
        handleInform(GPCNorlaRo.INFORM_TYPE_ASAP, listener)
    }

    /**
     * 以 [GPCNorlaRo.INFORM_TYPE_KINDLY] 的告知类型询问协议列表的签署状态。
     * @param listener 请求结果回调
     */
    fun informKindly(listener: GPCStatusRequestListener) {
        handleInform(GPCNorlaRo.INFORM_TYPE_KINDLY, listener)
    }

    /**
     * 传入的参数 [inform] 与本地记录的相匹配，那么就向服务器询问最新的协议列表的签署状态；
     * 否则，“不需要告知”，故直接执行回调接口方法，让上层使用者可预知结果，不作更多业务处理。
     * @param listener 请求结果回调
     */
    fun informMatches(inform: String, listener: GPCStatusRequestListener) {
        handleInform(inform, listener)
    }

    /**
     * 设置协议接口的兼容层代理接口对象。
     */
    fun setNorlaRoCompatProxy(proxy: GPCNorlaRoCompatProxy?) {
        this.proxy = proxy
    }

    /**
     * 设置网络请求的具体实现。
     */
    fun setNorlaRoService(service: NorlaRoService) {
        this.service = service
    }
}
