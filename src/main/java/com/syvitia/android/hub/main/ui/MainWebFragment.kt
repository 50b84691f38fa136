/*
 * Shows one web page for a tab in the main screen and hands its views to BaseWebFragment. The init
 * hooks each assign one view from the binding: web view, error view or loading view. The page URL
 * is chosen from currentTab once, in initViews, so setCurrentTab must come first. After that, tab
 * taps and switches reach the page only through the JS bridge, and bottom-tool visibility is
 * broadcast on the app event bus.
 */
package com.syvitia.android.hub.main.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import events.AppEventBus
import app.hub.HubConstants
import app.storage.HubLogger
import com.syvitia.android.hub.base.BaseWebFragment
import com.syvitia.android.hub.bean.EventBusMessageEvent
import com.syvitia.android.hub.databinding.FragmentHomeBinding

class MainWebFragment : BaseWebFragment() {

    private lateinit var binding: FragmentHomeBinding

    /**
     * The default of 0 falls through to the else branch, so it loads the same page as tab 1.
     */
    private var currentTab: Int = 0


    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun initViews() {
        loadUrl(getTabUrl(currentTab))
    }

    override fun initData() {
        errorView = binding.errorView
    }

    override fun initListeners() {
        loadingView = binding.loadingLayout
    }

    override fun initParams() {
        webView = binding.webView
    }

    fun setCurrentTab(type: Int) {
        currentTab = type
    }

    /**
     * For example, 3 gives MESSAGE, while 0 or 7 gives HOME.
     */
    fun getTabUrl(type: Int): String {
        return when (type) {
            1 -> HubConstants.WebUrls.HOME
            2 -> HubConstants.WebUrls.STRATEGY
            3 -> HubConstants.WebUrls.MESSAGE
            4 -> HubConstants.WebUrls.MINE
            else -> HubConstants.WebUrls.HOME
        }
    }


    override fun setBottomToolsVisible(visible: Boolean) {
        super.setBottomToolsVisible(visible)
        // Other components can keep their bottom tools in step by listening for this event name
        // with a Boolean payload.
        val data = EventBusMessageEvent<Boolean>()
        data.name = "EVENT_BOTTOM_TOOLS_VISIBLE"
        data.data = visible
        AppEventBus.getInstance().post(data)
    }

    /**
     * Any load error posts true on the same event, whatever the last visibility was.
     */
    override fun onLoadError(errorMsg: String?) {
        val data = EventBusMessageEvent<Boolean>()
        data.name = "EVENT_BOTTOM_TOOLS_VISIBLE"
        data.data = true
        AppEventBus.getInstance().post(data)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }


    fun clickCurrentTab() {
        HubLogger.logVerbose("clickCurrentTab:%d", currentTab)
        // With no bridge attached, the safe call makes this a no-op apart from the log line.
        jsBridge?.notifyClickCurrentTab(currentTab)
    }

    fun switchToCurrentTab() {
        HubLogger.logVerbose("switchToCurrentTab:%d", currentTab)
        jsBridge?.switchToCurrentTab(currentTab)
    }
}
