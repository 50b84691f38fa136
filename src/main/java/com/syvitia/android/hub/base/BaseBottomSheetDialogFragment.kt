/*
 * Sets the app's bottom-sheet style for each subclass and swaps the framework's view callbacks for
 * two argument-free hooks. The subclass builds its content in onCreateView() and wires it in
 * onViewCreated(), which runs after the base fragment's own onViewCreated.
 */
package com.syvitia.android.hub.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.syvitia.android.hub.R

/**
 * Base of the app's bottom sheets: the subclass gives its content in onCreateView() and wires it in
 * onViewCreated().
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is created, which is the point at which
        // setStyle can still affect it.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    abstract fun onCreateView(): View?

    abstract fun onViewCreated()

    /**
     * The inflater, container and saved state are not passed on, so the subclass must create its
     * view on its own.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return onCreateView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated()
    }
}
