/*
 * Collects hardware and OS details of the running device into one object whose fields carry Gson
 * names for JSON output. produceInstance overwrites every field from Build, system properties,
 * display metrics and a check for su binaries, then returns the same object. toJsonString
 * serializes whatever the fields hold, so calling it before produceInstance gives the defaults: 0,
 * empty strings and an empty list.
 */
package app.device

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.File

/**
 * 设备信息
 */
class DeviceInfo {
    // 是否越狱
    @SerializedName("is_root")
    var isRoot: Int = 0

    @SerializedName("serial_id")
    var serialId: String = ""

    // 设备型号
    @SerializedName("model")
    var model: String = ""
        get() = field

    // 设备品牌
    @SerializedName("brand")
    var brand: String = ""
        get() = field

    // 设备
    @SerializedName("product")
    var product: String = ""
        get() = field

    // 分辨率
    @SerializedName("screen")
    var screen: ArrayList<Int> = arrayListOf()
        get() = field

    // 基带版本号
    @SerializedName("baseband_version")
    var basebandVersion: String = ""
        get() = field

    @SerializedName("linuxcore_version")
    var linuxcoreVersion: String = ""

    @SerializedName("inner_version")
    var innerVersion: String = ""
        get() = field

    // cpu类型
    @SerializedName("cpu_aibs")
    var cpuAbis: String = ""

    // 操作系统版本
    @SerializedName("os_version")
    var osVersion: String = ""

    // sdk版本号
    @SerializedName("sdk")
    var sdk: String = ""

    /** Fills the fields from this device (Build, the screen in pixels, an su binary) and returns it. */
    fun produceInstance(context: Context): DeviceInfo {
        val metrics = context.resources.displayMetrics
        // Set to 1 if any one of the three su paths exists, otherwise 0.
        isRoot = if (listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }) 1 else 0
        model = Build.MODEL ?: ""
        brand = Build.BRAND ?: ""
        product = Build.PRODUCT ?: ""
        // Width then height in pixels, e.g. a 1080 by 2400 display gives [1080, 2400].
        screen = arrayListOf(metrics.widthPixels, metrics.heightPixels)
        basebandVersion = Build.getRadioVersion() ?: ""
        // Kernel version as reported by the os.version property.
        linuxcoreVersion = System.getProperty("os.version") ?: ""
        innerVersion = Build.DISPLAY ?: ""
        // All supported ABIs joined with commas, e.g. "arm64-v8a,armeabi-v7a", in the platform's
        // order.
        cpuAbis = Build.SUPPORTED_ABIS.joinToString(",")
        osVersion = Build.VERSION.RELEASE ?: ""
        sdk = Build.VERSION.SDK_INT.toString()
        return this
    }

    /**
     * Makes a new Gson on each call, and the JSON keys come from the SerializedName annotations.
     */
    fun toJsonString(): String = Gson().toJson(this)
}
