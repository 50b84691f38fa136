/*
 * Works out whether the display has a cutout and how much room it takes, trying several sources in
 * a fixed order and returning the first one that answers. The size and rect lookups read the
 * DisplayCutout from the decor view's root window insets on API 28 and up, then the display's
 * cutout on API 29 or 30, then the HwNotchSizeUtil class reached by reflection, then a system
 * "notch_height" dimen resource. isNotchScreen combines the platform checks with several
 * reflection and feature checks. Reflection failures are caught and fall back to zero, false or
 * the next source, so callers get a value instead of an exception.
 */
package com.garbelix.sdk.jarvis.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.provider.Settings
import android.util.Log

/**
 * Holds no state, so every helper lives in the companion object and is called as
 * JNotchScreenUtils.method(...).
 */
class JNotchScreenUtils {

    companion object {
        const val TAG = "NotchScreenUtils"

        /**
         * 获取刘海屏或水滴屏 区域(int[index])
         *     getNotchSize[0]--width
         *     getNotchSize[1]--height
         */
        fun getHuaWeiNotchSize(context: Context): IntArray {
            // Returned as {0, 0} when the class or method is absent or the call fails, and callers
            // read a zero height as no notch.
            val ret = intArrayOf(0, 0)
            try {
                val cl = context.classLoader
                val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val get = hwNotchSizeUtil.getMethod("getNotchSize")
                // The Class object is passed as the receiver, which Method.invoke ignores only for
                // a static method; otherwise the call throws and the generic catch returns {0, 0}.
                return get.invoke(hwNotchSizeUtil) as IntArray
            } catch (e: ClassNotFoundException) {
            } catch (e: NoSuchMethodException) {
            } catch (e: Exception) {
                // A missing class or method falls through silently, while any other failure,
                // including a failed cast to IntArray, is logged before {0, 0} is returned.
                Log.e(TAG, "getNotchSize Exception")
            }
            return ret
        }

        /**
         * 获取水滴屏高度，无法获取时返回-1
         */
        fun getNotchScreeHeigth(activity: Activity): Int {
            // -1 means no source produced a height; only the HwNotchSizeUtil branch overwrites it,
            // and that branch returns at once.
            var notchHeight = -1
            //1. >= Android 9.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val decorView = activity.window.decorView
                if (decorView != null) {
                    // rootWindowInsets stays null until the decor view is attached, so a call made
                    // before the window is shown skips to the later sources.
                    val windowInsets = decorView.rootWindowInsets
                    if (windowInsets != null) {
                        val displayCutout = windowInsets.displayCutout
                        if (displayCutout != null) {
                            // safeInsetTop is the top inset in pixels; a device without a cutout
                            // gives a null DisplayCutout, and the code moves on.
                            return displayCutout.safeInsetTop
                        }
                    }
                }

                //2. AndroidQ 水滴屏
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
                        try {
                            // Display.getCutout exists from API 29, which is why this path is
                            // limited to Q; the catch lets the lookup continue on any failure.
                            val cutout = activity.windowManager.defaultDisplay.cutout
                            if (cutout != null) {
                                return cutout.safeInsetTop
                            }
                        } catch (ignored: Exception) {
                        }
                }

                //3. android R
                try {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R)
                            // Activity.getDisplay needs API 30, so this source is only tried on R.
                            if (activity.display != null) {
                                val cutout = activity.display?.cutout
                                if (cutout != null) {
                                    return cutout.safeInsetTop
                                }
                            }
                    }
                } catch (ignored: Exception) {
                }
            }
            //华为
            if (isHuaWeiShowNotchInScreen(activity)) {
                val notchSize = getHuaWeiNotchSize(activity)
                // Index 1 is the height, and a zero height falls through to the resource lookup.
                if (notchSize[1] != 0) {
                    notchHeight = notchSize[1]
                    return notchHeight
                }
            }

            //尝试读取系统resource中配置的刘海屏/水滴屏高度值
            val resourceId = activity.resources.getIdentifier("notch_height", "dimen", "android")
            if (resourceId > 0) {
                return activity.resources.getDimensionPixelSize(resourceId)
            }
            // Always -1 here, because the only branch that sets notchHeight also returns.
            return notchHeight
        }

        /**
         * 获取刘海屏 区域(RECT)，无法获取时返回null
         */
        fun getNotchScreenRect(activity: Activity): Rect? {
            //1. >= Android 9.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val decorView = activity.window.decorView
                if (decorView != null) {
                    val windowInsets = decorView.rootWindowInsets
                    if (windowInsets != null) {
                        val displayCutout = windowInsets.displayCutout
                        if (displayCutout != null) {
                            // The Rect carries the four safe insets, each a distance from its own
                            // screen edge, not a bounding box. For example, a 90-pixel top cutout
                            // gives Rect(0, 90, 0, 0).
                            return Rect(
                                displayCutout.safeInsetLeft,
                                displayCutout.safeInsetTop,
                                displayCutout.safeInsetRight,
                                displayCutout.safeInsetBottom
                            )
                        }
                    }
                }

                //2. 水滴屏
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    try {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
                            // Same Q-only fallback as the height lookup, but it returns all four
                            // insets of Display.getCutout.
                            if (activity.windowManager?.defaultDisplay?.cutout != null) {
                                val displayCutout = activity.windowManager?.defaultDisplay?.cutout
                                if (displayCutout != null) {
                                    return Rect(
                                        displayCutout.safeInsetLeft,
                                        displayCutout.safeInsetTop,
                                        displayCutout.safeInsetRight,
                                        displayCutout.safeInsetBottom
                                    )
                                }
                            }
                    } catch (ignored: Exception) {
                    }
                }
                try {
                    // On R the activity's own display cutout is tried, and any exception drops
                    // through to the later checks.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R)
                        if (activity.display?.cutout != null) {
                            val displayCutout = activity.display?.cutout
                            if (displayCutout != null) {
                                return Rect(
                                    displayCutout.safeInsetLeft,
                                    displayCutout.safeInsetTop,
                                    displayCutout.safeInsetRight,
                                    displayCutout.safeInsetBottom
                                )
                            }
                        }
                } catch (ignored: Exception) {
                }
            }
            //3. 华为
            if (isHuaWeiShowNotchInScreen(activity)) {
                // 有刘海屏或水滴屏
                val notchSize = getHuaWeiNotchSize(activity)
                if (notchSize[1] != 0) {
                    // HwNotchSizeUtil gives only a height, so it becomes the top inset with the
                    // other edges at zero, matching the inset layout above.
                    return Rect(0, notchSize[1], 0, 0)
                }
            }
            //4. 尝试读取系统resource中配置的刘海屏/水滴屏高度值
            val resourceId = activity.resources.getIdentifier("notch_height", "dimen", "android")
            //当resourceId的值大于0说明该手机为刘海屏
            if (resourceId > 0) {
                val notchHeight = activity.resources.getDimensionPixelSize(resourceId)
                // Same top-only layout for the height read from the framework resource.
                return Rect(0, notchHeight, 0, 0)
            }
            // null means no source reported a cutout, and callers must handle it.
            return null
        }

        /**
         * 是否刘海屏
         */
        fun isNotchScreen(activity: Activity): Boolean {
            // isIt is changed only by the or chain below. Kotlin's Boolean or does not
            // short-circuit, so every check runs even after one returns true.
            var isIt = false
            //1. >= Android 9.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val windowInsets = activity.window.decorView.rootWindowInsets
                val displayCutout = windowInsets?.displayCutout
                // Unlike the size lookups, this needs at least one bounding rect, so a cutout
                // object with no rects does not count.
                if (displayCutout != null && !displayCutout.boundingRects.isNullOrEmpty()) {
                    return true
                }

                //2. 水滴屏
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
                        try {
                            // Here a non-null cutout is enough, and its rects are not checked.
                            if (activity.windowManager.defaultDisplay.cutout != null) {
                                return true
                            }
                        } catch (ignored: Exception) {
                        }
                }

                //3. android R
                try {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R)
                            if (activity.display?.cutout != null) {
                                return true
                            }
                    }
                } catch (ignored: Exception) {
                }
            }
            //OPPO、华为
            isIt = isIt or hasNotchInOPPO(activity) or hasNotchInHuaWei(activity) or !isHuaWeiShowNotchInScreen(activity)

            //小米
            isIt = isIt or hasNotchInMi(activity)
            //vivo 刘海屏手机
            isIt = isIt or hasNotchInVivo(activity)
            // Reached when the API is below 28 or the platform checks found nothing, and the
            // result comes only from the combined checks above.
            return isIt
        }

        /**
         * 华为：设置项 display_notch_status 不为1时返回true
         */
        fun isHuaWeiShowNotchInScreen(context: Context): Boolean {
            // Reads the secure setting display_notch_status with a default of 0, so a device that
            // never wrote it returns true.
            return (1 != Settings.Secure.getInt(
                context.contentResolver,
                "display_notch_status",
                0
            ))
        }

        /**
         * 判断是否为小米刘海屏
         */
        fun hasNotchInMi(context: Context): Boolean {
            // Looks up the same framework notch_height dimen as the size lookups, and the resource
            // merely existing counts as a notch.
            val resourceId = context.resources.getIdentifier("notch_height", "dimen", "android")
            return resourceId > 0
        }

        /**
         * 获取状态栏高度，失败时返回0
         */
        fun getStatusBarHeight(context: Context): Int {
            var height = 0
            try {
                // The R$dimen fields are static, so the new instance only serves as a receiver for
                // the field read.
                val c = Class.forName("com.android.internal.R\$dimen")
                val `object` = c.newInstance()
                val field = c.getField("status_bar_height")
                // The field holds a resource id, which is converted through its string form to Int
                // and then resolved to pixels for this context's density.
                val x = field[`object`].toString().toInt()
                height = context.resources.getDimensionPixelSize(x)
            } catch (e: Exception) {
                // Any failure is logged with its stack trace and leaves height at 0.
                Log.e(TAG, "", e)
            }
            return height
        }

        /**
         * 是否华为刘海屏（通过 HwNotchSizeUtil.hasNotchInScreen 判断）
         */
        fun hasNotchInHuaWei(context: Context): Boolean {
            // Follows the same reflective pattern as getHuaWeiNotchSize, and a missing class or
            // method returns false without logging.
            var ret = false
            try {
                val classLoader = context.classLoader
                val hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val get = hwNotchSizeUtil.getMethod("hasNotchInScreen")
                return get.invoke(hwNotchSizeUtil) as Boolean
            } catch (e: ClassNotFoundException) {
            } catch (e: NoSuchMethodException) {
            } catch (e: Exception) {
                Log.e(TAG, "hasNotchInScreen Exception")
            }
            return ret
        }

        /**
         * 是否vivo刘海屏（通过 FtFeature.isFeatureSupport 判断）
         */
        private fun hasNotchInVivo(context: Context): Boolean {
            try {
                val cl = context.classLoader
                val ftFeatureUtil = cl.loadClass("android.util.FtFeature")
                // Matches declared methods by name, ignoring case, so the parameter types need not
                // be known. The first match is invoked with the class as receiver and the integer
                // flag, and its result is cast to Boolean.
                val methods = ftFeatureUtil.declaredMethods
                if (methods != null) {
                    for (i in methods.indices) {
                        val method = methods[i]
                        if (method.name.equals("isFeatureSupport", ignoreCase = true)) {
                            return method.invoke(ftFeatureUtil, 0x00000020) as Boolean
                        }
                    }
                }
            } catch (e: ClassNotFoundException) {
            } catch (e: NoSuchMethodException) {
            } catch (e: Exception) {
                Log.e(TAG, "hasNotchInVivo Exception")
            }
            // Returns false when the class is absent, no method matches, or the call throws.
            return false
        }

        fun hasNotchInOPPO(context: Context): Boolean {
            // Returns true only if the PackageManager reports this feature string as present on
            // the device.
            return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        }
    }
}
