/*
 * Base activity that applies the stored language at attach time, then runs subclass setup in a
 * fixed order in onCreate and keeps itself registered with HubApplication until onDestroy. It also
 * holds one lazily created progress dialog and a cache of looked-up views.
 */
package com.syvitia.android.hub.base

import hub.language.LanguageStore
import hub.language.LocaleHelper
import app.storage.StatusBarHelper
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.syvitia.android.hub.HubApplication
import com.syvitia.android.hub.common.dialog.HubProgressDialog

abstract class BaseCompatActivity : AppCompatActivity() {
    lateinit var context: Context
    private val views = mutableMapOf<Int, View>()
    /**
     * Created on first access, so calling dismissProgressDialog first also creates the dialog.
     */
    val progressDialog by lazy {
        HubProgressDialog()
    }

    open fun setStatusBarTheme(isDark: Boolean) {
        if (isDark) {
            StatusBarHelper.setLightStatusBar(window)
        } else {
            StatusBarHelper.clearLightStatusBar(window)
        }
    }

    fun dismissProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    fun showProgressDialog() {
        if (!progressDialog.isShowing) {
            // The isShowing guard keeps the same dialog instance from being shown a second time
            // under the progressDialog tag.
            progressDialog.showNow(supportFragmentManager, "progressDialog")
        }
    }

    open fun onPreCreate(savedInstanceState: Bundle?) {}

    abstract fun createContentView(): View

    abstract fun initView()

    abstract fun initData()

    open fun isStatusBarDark(): Boolean {
        return false
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrap the base context with the stored language and apply it to the app resources as well
        context = LanguageStore.wrapContext(newBase)
        LocaleHelper.updateResources(
            HubApplication.getAppInstance().resources,
            LocaleHelper.getLocale(context)
        )
        // The wrapped context is passed to the framework, so this activity's own resources also
        // use the stored language.
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so subclasses can act before the framework restores state.
        onPreCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        HubApplication.addActivity(this)

        setContentView(createContentView())
        setStatusBarTheme(isStatusBarDark())

        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        HubApplication.removeActivity(this)
    }

    open fun clearViewCache() {
        views.clear()
    }

    /**
     * An id that findViewById returns null for is not cached, so later calls search again. Cached
     * entries stay until clearViewCache, even if the content view is replaced.
     */
    open fun findCachedView(viewId: Int): View? {
        var v = views[viewId]
        if (v == null) {
            v = findViewById(viewId)
            if (v != null) {
                views[viewId] = v
            }
        }
        return v
    }
}
