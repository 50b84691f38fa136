/*
 * Detects whether the screen has a notch and how tall it is. On API 28 and up the window's display
 * cutout is checked first. If that is unavailable or reports nothing, the code falls back to
 * vendor classes loaded by reflection, a system feature flag, a secure setting and a framework
 * dimen resource. Each probe turns failures into false or a zero size, so callers get a value
 * instead of an exception.
 */
package com.syvitia.android.hub.ga.base.common.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import logger.AppLogger

/**
 * 刘海屏工具类
 */
class NotchUtils {
    companion object NotchDetectorFactory {
        fun hasHuaweiNotch(context: Context): Boolean {
            var ret = false
            try {
                val classLoader = context.classLoader
                val hwNotchSizeUtilClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val get = hwNotchSizeUtilClass.getMethod("hasNotchInScreen")
                // Invokes the static method with the class as receiver; because the finally block
                // returns, any exception ends with false.
                ret = get.invoke(hwNotchSizeUtilClass) as Boolean
            } catch (e: ClassNotFoundException) {

            } catch (e: NoSuchMethodException) {

            } catch (e: Exception) {
                AppLogger.logInfo("hasNotchInScreen Exception")
            } finally {
                return ret
            }
        }



        fun hasOppoNotch(context: Context): Boolean {
            val ret = context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
            return ret
        }

        fun hasVivoNotch(context: Context): Boolean {
            var ret = false
            try {
                val classLoader = context.classLoader
                val ftFeature = classLoader.loadClass("android.util.FtFeature")
                for (method in ftFeature.declaredMethods) {
                    if (method.name.equals("isFeatureSupport", ignoreCase = true)) {
                        // Calls the first declared method whose name matches case-insensitively,
                        // passing the fixed flag argument; if no method matches, the result stays
                        // false.
                        ret = method.invoke(ftFeature, 0x00000020) as Boolean
                        break
                    }
                }
            } catch (e: ClassNotFoundException) {

            } catch (e: NoSuchMethodException) {

            } catch (e: Exception) {
                AppLogger.logInfo("hasNotchInVivo Exception")
            }
            return ret
        }

        fun isNotchDisabled(context: Context): Boolean {
            // True whenever the setting is not 1, including when it is absent and the default 0 is
            // read.
            val ret = (Settings.Secure.getInt(context.contentResolver, "display_notch_status", 0) != 1)
            return ret
        }

        fun readHuaweiNotchSize(context: Context): IntArray {
            var ret = intArrayOf(0, 0)
            try {
                val classLoader = context.classLoader
                val hwNotchSizeUtilClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val get = hwNotchSizeUtilClass.getMethod("getNotchSize")
                // On any failure the [0, 0] default is returned; callers read index 1 as the
                // height.
                ret = get.invoke(hwNotchSizeUtilClass) as IntArray
            } catch (e: ClassNotFoundException) {

            } catch (e: NoSuchMethodException) {

            } catch (e: Exception) {
                AppLogger.logInfo("getNotchSize Exception")
            } finally {
                return ret
            }
        }

        fun hasNotchResource(context: Context): Boolean {
            val resourceId = context.resources.getIdentifier("notch_height", "dimen", "android")
            // getIdentifier returns 0 when no such resource exists.
            val ret = (resourceId > 0)
            return ret
        }

        fun getNotchHeight(activity: Activity): Int {
            if (Build.VERSION.SDK_INT >= 28) {
                val window = activity.window
                val decorView = window.decorView
                val displayCutout = decorView?.rootWindowInsets?.displayCutout
                if (displayCutout != null) {
                    // Returns the top safe inset as soon as a cutout exists, even when that inset
                    // is 0.
                    return displayCutout.safeInsetTop
                }
            }
            // Used only when the setting is not 1. A reported height of 0 falls through to the
            // dimen resource, and with no resource the result is -1.
            if (isNotchDisabled(activity)) {
                val notchSize = readHuaweiNotchSize(activity)
                if (notchSize[1] != 0) {
                    return notchSize[1]
                }
            }
            val resourceID = activity.resources.getIdentifier("notch_height", "dimen", "android")
            return (if (resourceID > 0) activity.resources.getDimensionPixelSize(resourceID) else -1)
        }

        /**
         * hasNotch
         * 刘海屏(9.0)判定
         */
        fun hasNotch(activity: Activity): Boolean {
            if (Build.VERSION.SDK_INT >= 28) {
                val window = activity.window
                val decorView = window.decorView
                val displayCutout = decorView.rootWindowInsets?.displayCutout
                if (displayCutout != null) {
                    val boundingRects = displayCutout.boundingRects
                    // A cutout without bounding rectangles does not return false here; the code
                    // falls through to the fallback probes.
                    if (boundingRects != null && boundingRects.size > 0) {
                        return true
                    }
                }
            }

            var ret = false
            // Boolean or does not short-circuit, so every probe runs. The settings probe adds true
            // only when display_notch_status equals 1.
            ret = ret or hasOppoNotch(activity)
            ret = ret or hasHuaweiNotch(activity)
            ret = ret or !isNotchDisabled(activity)
            ret = ret or hasNotchResource(activity)
            ret = ret or hasVivoNotch(activity)
            return ret
        }
    }
}
