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
     * The collector is created on first call and cached; each call hands it the client that the
     * event hub holds now, so a collector taken before the client was ready sends once it is.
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
        eventCollector!!.eventHubClient = client
        return eventCollector!!
    }

    fun unmanagedEventCollector(): GPCUnmanagedEventCollector {
        val client = ModulesManager.eventHub().gameClient
        if (client == null) {
            LogUtils.w(TAG, "Event Collection is not ready yet.")
        }
        // This has the same lazy caching as eventCollector(), and follows the client the same way.
        if (unmanagedEventCollector == null) {
            unmanagedEventCollector = GPCUnmanagedEventCollector(ModulesManager.eventHub().gameClient)
        }
        unmanagedEventCollector!!.eventHubClient = client
        return unmanagedEventCollector!!
    }

    fun purgeBuffer(){
        ModulesManager.eventHub().purgeBuffer()
    }

    fun setCompatProxy(proxy: GPCEventCollectionCompatProxy){
        ModulesManager.eventHub().proxy = proxy
    }
}
