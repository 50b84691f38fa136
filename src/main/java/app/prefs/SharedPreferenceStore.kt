/*
 * Implements the preference store over an Android SharedPreferences file opened in private mode
 * through the app context from Utils.getApp() at construction. The put methods and delete write
 * with apply(), which updates memory at once and writes to disk asynchronously. The commit methods
 * write synchronously with commit(). Getters fall back to false, 0 or an empty string.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

class SharedPreferenceStore constructor(
    sharedPreferencesName: String
) : PreferenceStore {

    private val defaultName = "default_preference"
    private var preferencesName =sharedPreferencesName
    /**
     * Null until loadPreferences runs. Every accessor uses safe calls, so while it is null, writes
     * do nothing and reads return the defaults.
     */
    private var preferences: SharedPreferences? = null

    init {
        loadPreferences()
    }

    /**
     * The no-argument form opens the file named default_preference.
     */
    constructor() : this("default_preference")

    /**
     * Opens the file only when none is loaded yet, so repeat calls keep the same instance.
     */
    fun loadPreferences()  {
        if(preferences == null) {
            preferences = Utils.getApp().getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        }
    }

    override fun putString(key: String, value: String) {
        val editor = preferences?.edit()
        editor?.putString(key, value)?.apply()
    }

    override fun putBoolean(key: String, value: Boolean) {
        val editor = preferences?.edit()
        editor?.putBoolean(key, value)?.apply()
    }

    override fun putInt(key: String, value: Int) {
        val editor = preferences?.edit()
        editor?.putInt(key, value)?.apply()
    }

    override fun putLong(key: String, value: Long) {
        val editor = preferences?.edit()
        editor?.putLong(key, value)?.apply()
    }

    override fun getBoolean(key: String): Boolean {
        return preferences?.getBoolean(key,false) ?: false
    }

    override fun getLong(key: String): Long {
        return preferences?.getLong(key,0) ?: 0
    }

    override fun getInt(key: String): Int {
        return preferences?.getInt(key,0) ?: 0
    }

    override fun getString(key: String): String {
        return preferences?.getString(key, "") ?: ""
    }


    /**
     * commit() blocks until the write finishes and returns whether it succeeded; that result is
     * discarded here.
     */
    override fun commitString(key: String, value: String) {
        val editor = preferences?.edit()
        editor?.putString(key, value)?.commit()
    }

    override fun commitBoolean(key: String, value: Boolean) {
        val editor = preferences?.edit()
        editor?.putBoolean(key, value)?.commit()
    }

    override fun commitLong(key: String, value: Long) {
        val editor = preferences?.edit()
        editor?.putLong(key, value)?.commit()
    }

    override fun commitInt(key: String, value: Int) {
        val editor = preferences?.edit()
        editor?.putInt(key, value)?.commit()
    }

    override fun delete(key: String) {
        preferences?.edit()?.remove(key)?.apply()
    }

    /**
     * Calls commit() synchronously on an editor that has no pending changes.
     */
    override fun flush() {
        preferences?.edit()?.commit()
    }

}
