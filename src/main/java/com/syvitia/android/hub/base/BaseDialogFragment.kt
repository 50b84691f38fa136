package com.syvitia.android.hub.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.syvitia.android.hub.R

/**
 * Base of the app's centred dialogs. A subclass gives its content through createView or
 * inflateContentView and fills it in updateViews or setupViews once the view exists.
 */
abstract class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so that it has no title bar.
        setStyle(STYLE_NO_TITLE, R.style.IGGDialog)
    }

    open fun createView(): View? = null

    open fun inflateContentView(): View? = null

    open fun updateViews() {}

    open fun setupViews() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // createView wins over inflateContentView. When both give null, the fragment has no view
        // and onViewCreated never runs.
        return createView() ?: inflateContentView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateViews()
        setupViews()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog's window exists by then; the transparent background
        // lets the content's own shape show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
