package com.garbelix.sdk.eventcollection

import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LogUtils

class GPCEventCollection {

    companion object {
        const val TAG = "GPCEventCollection"
        //sdk版本
        const val VERSION = "v4"
        //config版本
        const val CONFIG_VERSION: String = "v1"
    }


    private var eventCollector: GPCEventCollector? = null
    private var unmanagedEventCollector: GPCUnmanagedEventCollector? = null

    /**
     * The collector is created on first call and cached, so whatever client the event hub holds at
     * that moment stays bound to it. A call made before the client is ready yields a collector
     * with a null client.
     */
    fun eventCollector(): GPCEventCollector {
        val client = ModulesManager.eventHub().gameClient
        if (client == null){
            LogUtils.w(TAG, "Event Collection is not ready yet.")
        }
        // There is no synchronization here, so two threads making the first call together may each
        // build a collector.
        if (eventCollector == null) {
            eventCollector = GPCEventCollector(ModulesManager.eventHub().gameClient)
        }
        return eventCollector!!
    }

    fun unmanagedEventCollector(): GPCUnmanagedEventCollector {
        val client = ModulesManager.eventHub().gameClient
        if (client == null) {
            LogUtils.w(TAG, "Event Collection is not ready yet.")
        }
        // This has the same lazy caching as eventCollector(). A null client captured here stays
        // until eventHubClient is reassigned.
        if (unmanagedEventCollector == null) {
            unmanagedEventCollector = GPCUnmanagedEventCollector(ModulesManager.eventHub().gameClient)
        }
        return unmanagedEventCollector!!
    }

    fun purgeBuffer(){
        ModulesManager.eventHub().purgeBuffer()
    }

    fun setCompatProxy(proxy: GPCEventCollectionCompatProxy){
        ModulesManager.eventHub().proxy = proxy
    }
}
