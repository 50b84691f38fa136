package com.syvitia.android.hub.base

import android.view.View

/**
 * Base of the screens that give a layout id instead of a content view: the layout is inflated as
 * the content view, then its views are looked up (initViews) and wired (initListener,
 * initListeners) before initData runs.
 */
abstract class BaseActivity : BaseCompatActivity() {

    /**
     * 0 is not a layout; a subclass must override this, or inflating the content view fails.
     */
    open fun getLayoutId(): Int = 0

    open fun initViews() {}

    open fun initListener() {}

    open fun initListeners() {}

    override fun createContentView(): View {
        return layoutInflater.inflate(getLayoutId(), null)
    }

    override fun initView() {
        // initViews runs first so that the listeners can reach views it has looked up.
        initViews()
        initListener()
        initListeners()
    }
}
