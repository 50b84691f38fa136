/*
 * Detects a display notch and measures the notch height and the status bar height for an activity.
 * Platform cutout APIs from API 28 on are tried first. When they give nothing, the code falls back
 * to vendor hooks reached by reflection, a secure setting and the android notch_height resource. A
 * shared enabled flag, on by default, makes getNotchHeight return 0 and hasNotch return false
 * while it is off. Reflection failures turn into default results instead of exceptions.
 */
package app.storage

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log

class NotchUtils {

  companion object {
    const val EMPTY = ""
    /**
     * Process-wide switch checked at the start of getNotchHeight and hasNotch.
     */
    private var enabled = true

    @TargetApi(28)
    fun getNotchSize(context: Context): IntArray {
      // Returned when the vendor class or method is missing or the call fails; getNotchHeight
      // reads index 1 as the height, so a zero there means no answer.
      val ret = intArrayOf(0, 0)
      try {
        val cl = context.classLoader
        val HwNotchSizeUtil =
            cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
        val get = HwNotchSizeUtil.getMethod("getNotchSize")
        return get.invoke(HwNotchSizeUtil) as IntArray
      } catch (e: ClassNotFoundException) {
      } catch (e: NoSuchMethodException) {
      } catch (e: Exception) {
        Log.e(EMPTY, "getNotchSize Exception")
      }

      return ret
    }

    /**
     * Returns 0 when the feature is off and -1 when no source gives a height. Sources are tried in
     * this order: the window cutout, the display cutout on API 29 or 30, the vendor size when
     * isNotchStatusOn holds, then the notch_height dimension. For example, on API 28 a cutout with
     * a safe top inset of 80 px returns 80.
     */
    fun getNotchHeight(activity: Activity): Int {
      if (!isFeatureEnabled()) {
        return 0
      }

      val sdk = Build.VERSION.SDK_INT
      if (sdk >= 28) {
        val decorView = activity.window.decorView
        if (decorView != null) {
          val rootWindowInsets = decorView.rootWindowInsets
          if (rootWindowInsets != null) {
            val displayCutout = rootWindowInsets.displayCutout
            if (displayCutout != null) {
              // A non-null cutout returns here even when its top inset is 0, so the later
              // fallbacks are skipped.
              return displayCutout.safeInsetTop
            }
          }
        }
        if (Build.VERSION.SDK_INT == 29) {
          try {
            val windowManager = activity.windowManager
            val cutout = windowManager.defaultDisplay.cutout
            if (cutout != null) {
              return cutout.safeInsetTop
            }
          } catch (ignore: Exception) {
          }

        }
        if (Build.VERSION.SDK_INT == 30) {
          try {
            val display = activity.display
            if (display != null) {
              val cutout = display.cutout
              if (cutout != null) {
                return cutout.safeInsetTop
              }
            }
          } catch (ignore: Exception) {
          }
        }
      }
      if (isNotchStatusOn(activity)) {
        val ret = getNotchSize(activity)
        // A zero height from the vendor call falls through to the resource lookup.
        if (ret[1] != 0) {
          return ret[1]
        }
      }

      val resId = activity.resources.getIdentifier("notch_height", "dimen", "android")
      return if (resId > 0) {
        activity.resources.getDimensionPixelSize(resId)
      } else -1
    }

    fun hasNotchInScreen(context: Context): Boolean {
      var ret = false
      try {
        val cl = context.classLoader
        val HwNotchSizeUtil =
            cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
        val get = HwNotchSizeUtil.getMethod("hasNotchInScreen")
        ret = get.invoke(HwNotchSizeUtil) as Boolean
      } catch (e: ClassNotFoundException) {
      } catch (e: NoSuchMethodException) {
      } catch (e: Exception) {
        Log.e(EMPTY, "hasNotchInScreen Exception")
      }

      return ret
    }

    fun getStatusBarHeight(context: Context): Int {
      // Gets the resource id by reading the internal R.dimen field reflectively. On any failure it
      // logs the exception and falls back to a public getIdentifier lookup, giving 0 if that also
      // finds nothing.
      return try {
        val c = Class.forName("com.android.internal.R\$dimen")
        val obj = c.newInstance()
        val field = c.getField("status_bar_height")
        val x = Integer.parseInt(field.get(obj).toString())
        context.resources.getDimensionPixelSize(x)
      } catch (e1: Exception) {
        Log.e(EMPTY, "", e1)
        val resourceId = context.resources.getIdentifier("status_bar_height",
            "dimen", "android")
        if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
      }

    }

    //======================================== isSupport ==========================================

    fun hasNotchDimen(context: Context): Boolean {
      val resId = context.resources.getIdentifier("notch_height", "dimen", "android")
      return resId > 0
    }

    fun hasOppoNotch(context: Context): Boolean {
      return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

    @SuppressLint("PrivateApi")
    private fun hasVivoNotch(context: Context): Boolean {
      var ret = false
      try {
        val ftFeature = context.classLoader.loadClass("android.util.FtFeature")
        val methods = ftFeature.declaredMethods
        if (methods != null) {
          for (i in methods.indices) {
            val method = methods[i]
            if (method.name.equals("isFeatureSupport", ignoreCase = true)) {
              ret = method.invoke(ftFeature, 0x00000020) as Boolean
              break
            }
          }
        }
      } catch (e: ClassNotFoundException) {
      } catch (e: NoSuchMethodException) {
      } catch (e: Exception) {
        Log.e(EMPTY, "hasNotchInVivo Exception")
      }

      return ret
    }

    /**
     * On API 28 and up, a window cutout with at least one bounding rect returns true at once, as
     * does any display cutout on API 29 or 30. Otherwise the vendor and resource checks below are
     * combined.
     */
    fun hasNotch(activity: Activity): Boolean {
      if (!isFeatureEnabled()) {
        return false
      }

      val sdk = Build.VERSION.SDK_INT
      if (sdk >= 28) {
        val decorView = activity.window.decorView
        val rootWindowInsets = decorView.rootWindowInsets
        val displayCutout = rootWindowInsets?.displayCutout

        if (displayCutout != null) {
          val rects = displayCutout.boundingRects
          if (rects != null && rects.size > 0) {
            return true
          }
        }
        if (Build.VERSION.SDK_INT == 29) {
          try {
            val windowManager = activity.windowManager
            val cutout = windowManager.defaultDisplay.cutout
            if (cutout != null) {
              return true
            }
          } catch (ignore: Exception) {
          }

        }
        try {
          if (Build.VERSION.SDK_INT == 30) {
            val display = activity.display
            val cutout = display?.cutout
            if (cutout != null) {
              return true
            }
          }
        } catch (ignore: Exception) {
        }

      }
      var ret = false
      // Kotlin's infix or on Boolean does not short-circuit, so every check below runs, reflective
      // ones included, even after one has already given true.
      ret = ret or hasOppoNotch(activity)
      ret = ret or hasNotchInScreen(activity)
      // isNotchStatusOn is false only when display_notch_status is exactly 1, so this term adds
      // true only in that case.
      ret = ret or !isNotchStatusOn(activity)
      ret = ret or hasNotchDimen(activity)
      ret = ret or hasVivoNotch(activity)
      return ret
    }


    @SuppressLint("PrivateApi")
    fun isNotchStatusOn(context: Context): Boolean {
      // The setting defaults to 0 when absent, so this returns true for any value but 1: a missing
      // setting gives 0 and true, while 1 gives false.
      return Settings.Secure.getInt(context.contentResolver, "display_notch_status", 0) != 1
    }

    //======================================= For User Setting ===========================================

    // 是否启用刘海屏适配
    fun isFeatureEnabled(): Boolean {
      return enabled
    }

    fun setFeatureEnabled(value: Boolean) {
      // Affects every later call in the process, since the flag lives in the companion object.
      NotchUtils.enabled = value
    }
  }
}
