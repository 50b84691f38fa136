/*
 * Provides an AppCompatTextView that reports its current line count to an optional callback after
 * every draw.
 */
package com.syvitia.android.hub.ga.base.common.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.storage.HubLogger

class IGGTextView : AppCompatTextView{
    constructor(context: Context) : super(context)
    constructor(context: Context?,attrs: AttributeSet) : this(context,attrs,0)
    constructor(context: Context?,attrs:AttributeSet,defStyle:Int) : super(context!!,attrs,defStyle)

    private var lineCountListener: ((Int) -> Unit)? = null

    fun setTxtLineCountListener(txtLineCountListener: ((Int) -> Unit)?) {
        lineCountListener = txtLineCountListener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        HubLogger.logVerbose("IGGTextView line:$lineCount")
        // Runs on each onDraw, so the callback can receive the same count many times and should
        // stay cheap.
        lineCountListener?.invoke(lineCount)
    }
}
