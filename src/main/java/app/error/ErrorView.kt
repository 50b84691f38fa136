package app.error

/**
 * 错误视图提供类
 */
interface ErrorView {
    /**
     * 显示错误信息
     * @param resourceId 字符串资源id
     */
    fun showErrorMessage(resourceId: Int)

    /**
     * Receives the resolved detail text, not a raw code.
     */
    fun showErrorCode(errorCode: String)
}
