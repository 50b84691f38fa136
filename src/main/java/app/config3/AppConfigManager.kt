/*
 * Holds app-wide settings through one lazily created instance: a stored application Context, and a
 * guidance-shown flag kept in the private SharedPreferences file named by applicationConfigureKey.
 * The flag methods use the Context passed to each call, so they work before setApplicationContext
 * runs, while getApplicationContext needs that setter called first.
 */
package app.config3

import android.content.Context
import android.content.SharedPreferences

/**
 * 应用配置管理
 */
class AppConfigManager {
    companion object {
        // 实例对象，首次访问时创建
        private var sInstance: AppConfigManager? = null
            get() {
                // The instance is created on first read and kept, so the getter never returns
                // null.
                if (field == null) {
                    field = AppConfigManager()
                }
                return field
            }

        // 是否已显示用户引导用
        val guidanceShowStateKey = "guidance_show_state"

        // 应用配置信息文件名
        val applicationConfigureKey = "application_configure"

        fun getInstance(): AppConfigManager = sInstance!!
    }

    private var value: String? = null

    var privateKey: String? = null

    // 全局上下文
    private var applicationContext: Context? = null

    /**
     * 获取全局上下文，未设置时抛出异常
     */
    fun getApplicationContext(): Context = applicationContext!!

    /**
     * 设置全局上下文
     */
    fun setApplicationContext(applicationContext: Context) {
        this.applicationContext = applicationContext
    }

    /**
     * 获取是否已显示用户引导
     *
     * @return true: 是; false: 否
     */
    fun isGuidanceShown(context: Context): Boolean {
        // 应用配置
        val mSp: SharedPreferences = context.getSharedPreferences(
            applicationConfigureKey, Context.MODE_PRIVATE
        )
        // Defaults to false when the key was never written, so a fresh install reports guidance as
        // not shown.
        return mSp.getBoolean(guidanceShowStateKey, false)
    }

    /**
     * 设置是否已显示用户引导
     *
     * @param hasGuid 是否用户指导
     */
    fun setGuidanceShown(context: Context, hasGuid: Boolean) {
        // 应用配置
        val mSp: SharedPreferences = context.getSharedPreferences(
            applicationConfigureKey, Context.MODE_PRIVATE
        )
        val edit: SharedPreferences.Editor = mSp.edit()
        edit.putBoolean(guidanceShowStateKey, hasGuid)
        // apply writes to disk in the background, and reads see the new value at once.
        edit.apply()
    }


}
