/*
 * Shorthand extensions set a view's visibility to gone, invisible or visible.
 */
package app.utils

import android.view.View

fun View.setGone() {
    this.visibility = View.GONE
}

fun View.setInvisible() {
    this.visibility = View.INVISIBLE
}

fun View.setVisible() {
    this.visibility = View.VISIBLE
}
