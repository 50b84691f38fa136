/*
 * Runtime permission checks that answer whether a permission is missing.
 */
package com.syvitia.android.hub.ga.base.common.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Runtime permission checks.
 */
object PermissionUtils {
    @JvmStatic
    fun lacksPermission(context: Context, permission: String): Boolean {
        // Anything other than PERMISSION_GRANTED counts as lacking, so true means the permission
        // is missing.
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
    }
}
