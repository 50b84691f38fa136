package app.callback2

import android.view.View

/**
 * item点击事件
 */
interface ItemClickListener<T> {
    /**
     * item点击事件
     */
    fun onItemClick(view: View?, item: T, position: Int)
}
