/*
 * Lifecycle contract shared by the Facebook and Google login providers.
 */
package login.provider

import android.content.Intent

interface LoginProvider {
    fun init()
    fun login()
    fun logout()
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onDestroy()
}
