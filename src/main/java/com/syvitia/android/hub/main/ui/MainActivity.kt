package com.syvitia.android.hub.main.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import app.hub.UserSession
import app.storage.HubLogger
import com.syvitia.android.hub.HubApplication
import com.syvitia.android.hub.R
import com.syvitia.android.hub.bean.EventBusMessageEvent
import com.syvitia.android.hub.bean.TabUnreadCountData
import com.syvitia.android.hub.databinding.ActivityMainBinding
import com.syvitia.android.hub.main.vm.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import events.AppEventBus
import events.EventSubscriber
import org.greenrobot.eventbus.ThreadMode

/**
 * The tab host: one MainWebFragment per bottom tab (1 home, 2 guides, 3 messages, 4 me). The bottom
 * bar follows EVENT_BOTTOM_TOOLS_VISIBLE, its badges EVENT_TAB_COUNT_UPDATE; the app config is fetched
 * once and an available update is offered; Back twice within 2 s leaves the app.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), View.OnClickListener {

    lateinit var binding: ActivityMainBinding
    private val viewModel by viewModels<MainViewModel>()
    private val fragments = HashMap<Int, MainWebFragment>()
    var currentTab = 0
    private var lastBackPressed = 0L

    companion object {
        const val TAB_HOME = 1
        const val TAB_GUIDES = 2
        const val TAB_MESSAGE = 3
        const val TAB_MINE = 4
        const val EXIT_INTERVAL_MILLIS = 2000L

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
        }

        @JvmStatic
        fun startFromContext(activity: Activity) {
            start(activity)
            activity.finish()
        }
    }

    /** Restarts the app at the main screen, as after a language change. */
    object LAUNCHER {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
            activity.finish()
        }
    }

    override fun createContentView(): View {
        binding = ActivityMainBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun isStatusBarDark(): Boolean = true

    override fun initView() {
        binding.rlSearch.setOnClickListener(this)
        binding.rlFavorite.setOnClickListener(this)
        binding.rlFunction.setOnClickListener(this)
        binding.rlMore.setOnClickListener(this)
        for (badge in listOf(binding.viewUnreadCount1, binding.viewUnreadCount2, binding.viewUnreadCount3, binding.viewUnreadCount4)) {
            badge.visibility = View.GONE
        }
        selectTab(TAB_HOME)
    }

    override fun initData() {
        AppEventBus.getInstance().register(this)
        viewModel.updateAvailable.observe(this) { available ->
            if (available == true && supportFragmentManager.findFragmentByTag("appUpdate") == null) {
                AppUpdateDialogFragment(UserSession.getInstance().appUpdateResult)
                    .show(supportFragmentManager, "appUpdate")
            }
        }
        viewModel.fetchAppConfig(this)
    }

    override fun onClick(v: View?) {
        val tab = when (v) {
            binding.rlSearch -> TAB_HOME
            binding.rlFavorite -> TAB_GUIDES
            binding.rlFunction -> TAB_MESSAGE
            binding.rlMore -> TAB_MINE
            else -> return
        }
        if (tab == currentTab) {
            fragments[tab]?.clickCurrentTab()
        } else {
            selectTab(tab)
        }
    }

    fun selectTab(tab: Int) {
        HubLogger.logVerbose("selectTab:%d", tab)
        val transaction = supportFragmentManager.beginTransaction()
        fragments[currentTab]?.let { transaction.hide(it) }
        var fragment = fragments[tab]
        if (fragment == null) {
            fragment = MainWebFragment()
            fragment.setCurrentTab(tab)
            fragments[tab] = fragment
            transaction.add(R.id.fl_content, fragment, "tab$tab")
        } else {
            transaction.show(fragment)
            fragment.switchToCurrentTab()
        }
        transaction.commitNow()
        currentTab = tab
        binding.rlSearch.isSelected = tab == TAB_HOME
        binding.rlFavorite.isSelected = tab == TAB_GUIDES
        binding.rlFunction.isSelected = tab == TAB_MESSAGE
        binding.rlMore.isSelected = tab == TAB_MINE
        for (group in listOf(binding.rlSearch, binding.rlFavorite, binding.rlFunction, binding.rlMore)) {
            for (i in 0 until group.childCount) group.getChildAt(i).isSelected = group.isSelected
        }
    }

    @EventSubscriber(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusMessageEvent<*>) {
        when (event.name) {
            "EVENT_BOTTOM_TOOLS_VISIBLE" ->
                binding.clBottom.visibility = if (event.data == false) View.GONE else View.VISIBLE
            "EVENT_TAB_COUNT_UPDATE" -> (event.data as? TabUnreadCountData)?.let { showUnreadCounts(it) }
        }
    }

    private fun showUnreadCounts(data: TabUnreadCountData) {
        HubLogger.logVerbose("tab unread counts:%s", data)
        listOf(binding.viewUnreadCount1, binding.viewUnreadCount2, binding.viewUnreadCount3, binding.viewUnreadCount4)
            .getOrNull(data.tab - TAB_HOME)?.setUnreadCount(data.count)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        if (now - lastBackPressed < EXIT_INTERVAL_MILLIS) {
            HubApplication.exitApp()
        } else {
            lastBackPressed = now
            Toast.makeText(this, R.string.exit_app_tip, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        AppEventBus.getInstance().unregister(this)
        super.onDestroy()
    }
}
