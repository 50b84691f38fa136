/*
 * Gathers device and system details as strings: a JSON snapshot pairing the client time with
 * device data, the lock screen owner text from secure settings, a ROM label built from build
 * properties, and a readable Android version. The functions share no state. Failures are logged or
 * swallowed and give null, an empty string or partial text rather than exceptions.
 */
package app.storage

import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.Settings
import app.device.DeviceInfo
import java.io.File
import java.io.FileInputStream
import java.util.Properties

class SystemInfo {

  companion object {
    /**
     * Built by string concatenation. client_time is the epoch time in whole seconds, quoted; for
     * example, 12345678 ms gives "12345". device_info is inserted unquoted, as whatever
     * toJsonString returns.
     */
    fun getDeviceInfoJson(context: Context): String {
      val deviceInfo = DeviceInfo()
      val date = System.currentTimeMillis() / 1000
      val clientDateTime = date.toString() + ""
      return "{\"client_time\":\"" + clientDateTime + "\",\"device_info\":" +
          deviceInfo.produceInstance(context).toJsonString() + "}"
    }

    /**
     * Returns null when the read throws; getString also returns null when the setting is absent.
     */
    fun getLockScreenOwnerInfo(context: Context): String? {
      try {
        return Settings.Secure.getString(context.contentResolver, "lock_screen_owner_info")
      } catch (e: Exception) {
        HubLogger.logThrowable(e)
      }

      return null
    }

    fun getRomName(): String {
      val sb = StringBuilder("")
      val buildProperty = Properties()
      // Environment.getRootDirectory() is the system partition, so build.prop is read from there.
      // If the file is missing or unreadable, the properties stay empty and the result is an empty
      // string.
      val propFile = File(Environment.getRootDirectory(), "build.prop")
      if (propFile.exists()) {
        var propFileStm: FileInputStream? = null
        try {
          propFileStm = FileInputStream(propFile)
          buildProperty.load(propFileStm)
          // The stream is closed here and again in finally; closing an already closed
          // FileInputStream has no effect.
          propFileStm.close()
        } catch (e: Exception) {
        } finally {
          try {
            if (propFileStm != null)
              propFileStm.close()
          } catch (e: Exception) {
            HubLogger.logThrowable(e)
          }

        }
      }

      // Check the rom's property
      if (buildProperty.containsKey("ro.miui.ui.version.name")) {
        sb.append(buildProperty.getProperty("ro.miui.ui.version.name"))
      }
      if (buildProperty.containsKey("ro.miui.ui.version.code")) {
        sb.append("  " + buildProperty.getProperty("ro.miui.ui.version.code"))
      }
      if (buildProperty.containsKey("ro.build.name.emui")) {
        sb.append(buildProperty.getProperty("ro.build.name.emui"))
      }
      if (buildProperty.containsKey("ro.build.version.emui")) {
        sb.append("  " + buildProperty.getProperty("ro.build.version.emui"))
      }
      if (buildProperty.containsKey("ro.build.name.opporom")) {
        sb.append(buildProperty.getProperty("ro.build.name.opporom"))
      }
      if (buildProperty.containsKey("ro.build.version.opporom")) {
        sb.append("  " + buildProperty.getProperty("ro.build.version.opporom"))
      }
      if (buildProperty.containsKey("ro.smartisan.name")) {
        sb.append(buildProperty.getProperty("ro.smartisan.name"))
      }
      if (buildProperty.containsKey("ro.smartisan.version")) {
        sb.append("  " + buildProperty.getProperty("ro.smartisan.version"))
      }
      if (buildProperty.containsKey("ro.vivo.os.name")) {
        sb.append(buildProperty.getProperty("ro.vivo.os.name"))
      }
      if (buildProperty.containsKey("ro.vivo.os.version")) {
        sb.append("  " + buildProperty.getProperty("ro.vivo.os.version"))
      }
      if (buildProperty.containsKey("ro.gn.sv.name")) {
        sb.append(buildProperty.getProperty("ro.gn.sv.name"))
      }
      if (buildProperty.containsKey("ro.gn.sv.version")) {
        sb.append("  " + buildProperty.getProperty("ro.gn.sv.version"))
      }
      if (buildProperty.containsKey("ro.lenovo.lvp.name")) {
        sb.append(buildProperty.getProperty("ro.lenovo.lvp.name"))
      }
      if (buildProperty.containsKey("ro.lenovo.lvp.version")) {
        sb.append("  " + buildProperty.getProperty("ro.lenovo.lvp.version"))
      }
      if (buildProperty.containsKey("ro.build.nubia.rom.name")) {
        sb.append(buildProperty.getProperty("ro.build.nubia.rom.name"))
      }
      if (buildProperty.containsKey("ro.build.nubia.rom.code")) {
        sb.append("  " + buildProperty.getProperty("ro.build.nubia.rom.code"))
      }

      return sb.toString()
    }

    fun getAndroidVersion(): String {
      // Only API 23 through 28 map to release names. Any other level returns the bare API number,
      // for example 30 gives "30", so callers get mixed formats.
      return when (Build.VERSION.SDK_INT) {
        23 -> "6.0"
        24 -> "7.0"
        25 -> "7.1.1"
        26 -> "8.0"
        27 -> "8.1"
        28 -> "9.0"
        else -> Build.VERSION.SDK_INT.toString()
      }
    }
  }
}
