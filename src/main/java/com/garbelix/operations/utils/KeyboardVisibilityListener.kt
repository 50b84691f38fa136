package com.garbelix.operations.utils

/**
 * Told when the soft keyboard shows or hides, with the height left visible.
 */
interface KeyboardVisibilityListener {
    /**
     * The same call as KeyboardUtils.KeyboardListener, as a top-level type.
     */
    fun onKeyboardVisible(visible: Boolean, rootViewVisibleHeight: Int)
}
