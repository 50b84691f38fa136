/*
 * Declares a typed key-value preference contract. It has put and commit writers for each type,
 * getters that return non-null values, key removal and a flush.
 */
package app.prefs

interface PreferenceStore {

    fun putString(key: String, value: String)

    fun putBoolean(key: String, value: Boolean)

    fun putInt(key: String, value: Int)

    fun putLong(key: String, value: Long)

    fun getBoolean(key: String) :Boolean
    fun getLong(key: String) :Long
    fun getInt(key: String) :Int
    fun getString(key: String):String

    fun commitString(key : String,value : String)
    fun commitBoolean(key : String,value: Boolean)
    fun commitLong(key : String,value : Long)
    fun commitInt(key : String,value: Int)
    fun delete(key: String)
    fun flush()
}
