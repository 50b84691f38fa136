/*
 * Collects app, device, hardware, locale/cellular and OS details into one flat JSONObject for a
 * Context and an optional Activity. value() creates the object and passes it through the five
 * *Parts methods in a fixed order, each in its own try, so a failure in one part keeps the keys
 * already written and the later parts still run. Most values go through the put overloads, which
 * store numbers as strings and write "N/A" for null, empty or out-of-range input. Resolution,
 * cutout and cellular lists are stored as JSON text strings, not as nested arrays, and sdksParts
 * returns its own array outside this object.
 */
package com.garbelix.sdk.jarvis.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import com.garbelix.sdk.jarvis.utils.JDeviceUtil;
import com.garbelix.sdk.jarvis.utils.JLogUtils;
import com.garbelix.sdk.jarvis.utils.JNetworkUtils;
import com.garbelix.sdk.jarvis.utils.JNotchScreenUtils;
import com.garbelix.sdk.jarvis.utils.JSDKMeta;
import com.garbelix.sdk.jarvis.utils.JSDKMetaUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JECHelper {
  /**
   * Placeholder written whenever a value is missing or out of range, so a key is still present
   * instead of being left out.
   */
  private static final String NA = "N/A";
  private static final String TAG = "JECHelper";
  
  /**
   * 获取应用信息
   *
   * @param context Context
   * @param src JSONObject
   * @return JSONObject
   */
  public static JSONObject appParts(Context context, JSONObject src) {
    try {
      String appPackageName = JDeviceUtil.getAppPackageName(context);
      
      // The package name fills both app_id and app_store_id.
      src.put("app_id", appPackageName);
      src.put("app_store_id", appPackageName);
      src.put("app_version_name", JDeviceUtil.getAppVersionName(context));
      // Prefixing "" turns the version code into a string, matching the other values.
      src.put("app_version_code", "" + JDeviceUtil.getAppVersionCode(context));
    }
    catch (Exception e) {
      JLogUtils.e(TAG, "", e);
    }
    
    return src;
  }
  
  /**
   * 获取设备信息
   *
   * @param context Context
   * @param src JSONObject
   * @return JSONObject
   */
  public static JSONObject deviceParts(Context context, JSONObject src) {
    put(src, "device_model_name", Build.MODEL);
    put(src, "device_brand_name", Build.BRAND);
    
    // Goes through the int overload, so the flag is stored as the string "1" or "0".
    if (JDeviceUtil.isEmulator(context)) {
      put(src, "device_is_emulator", 1);
    }
    else {
      put(src, "device_is_emulator", 0);
    }
    
    put(src, "device_platform_name", "android");
    
    return src;
  }
  
  /**
   * 获取硬件信息
   *
   * @param context Context
   * @param src JSONObject
   * @return JSONObject
   */
  public static JSONObject hardwareParts(Context context, Activity activity, JSONObject src) {
    try {
      put(src, "battery_capacity_number", JDeviceUtil.getBatteryCapacity(context));
      put(src, "cpu_cores_number", JDeviceUtil.getCPUNumCores());
      put(src, "cpu_basic_frequency_number", JDeviceUtil.getCPUMaxFreqKHz());
      put(src, "cpu_name", JDeviceUtil.getCPUName());
      put(src, "ram_size_number", JDeviceUtil.getTotalMemory(context));
      put(src, "onboard_storage_size_number", JDeviceUtil.getSystemTotalStorageSize());
      put(src, "external_storage_size_number", JDeviceUtil.getExternalTotalStorageSize());
      
      // screen resolution (logical resolution)
      JSONArray logicalArray = new JSONArray();
      
      // Without an activity both entries become "N/A", because -1 goes through put(JSONArray,
      // int).
      if(activity!=null){
        put(logicalArray, JDeviceUtil.getSystemScreenWidth(activity));
        put(logicalArray, JDeviceUtil.getSystemScreenHeight(activity));
      }else{
        put(logicalArray, -1);
        put(logicalArray, -1);
      }
      
      // Stored as the array's text, for example ["1080","2340"], so readers must parse the string.
      src.put("screen_logical_resolution_value", logicalArray.toString());
      
      // screen resolution (physical resolution)
      JSONArray physicalArray = new JSONArray();
      put(physicalArray, JDeviceUtil.getRealScreenWidth(context));
      put(physicalArray, JDeviceUtil.getRealScreenHeight(context));
      src.put("screen_physical_resolution_value", physicalArray.toString());
      
      
      put(src, "screen_size_number", JDeviceUtil.getScreenSize(context));
      put(src, "screen_dpi_number", JDeviceUtil.getScreenDensityDpi(context));
      
      // 是否有刘海屏
      if (activity != null) {
        // The cutout check needs an activity; with none, neither screen_cutouts key is written,
        // and only a warning is logged.
        if (JNotchScreenUtils.Companion.isNotchScreen(activity)) {
          put(src, "screen_cutouts_value", 1);
          // 设置刘海屏安全区域
          JSONArray notchScreenDimensions = new JSONArray();
          Rect notchRect = JNotchScreenUtils.Companion.getNotchScreenRect(activity);
          if (notchRect != null) {
            // The inset order is top, bottom, left, right.
            put(notchScreenDimensions, notchRect.top);
            put(notchScreenDimensions, notchRect.bottom);
            put(notchScreenDimensions, notchRect.left);
            put(notchScreenDimensions, notchRect.right);
          }
          else {
            // A missing rect gives four "N/A" entries, keeping the array length at four.
            put(notchScreenDimensions, -1);
            put(notchScreenDimensions, -1);
            put(notchScreenDimensions, -1);
            put(notchScreenDimensions, -1);
          }
          src.put("screen_cutouts_safe_inset_value", notchScreenDimensions.toString());
        } else {
          put(src, "screen_cutouts_value", 0);
        }
      } else {
        JLogUtils.w(TAG, "activity is null.");
      }
    } catch (JSONException e) {
      JLogUtils.d(TAG, "", e);
    } 
    return src;
  }
  
  /**
   * 获取偏好信息
   *
   * @param context Context
   * @param src JSONObject
   * @return JSONObject
   */
  public static JSONObject preferenceParts(Context context, JSONObject src) {
    try {
      // The locale is written before the cellular lookup, so it stays even when the method returns
      // early.
      put(src, "user_locale_identifier", JDeviceUtil.getLocale().toString());
      try{
        String cellularType = JNetworkUtils.getCellularType(context);
        if(TextUtils.isEmpty(cellularType)){
          // With no cellular type, user_cellulars is left out altogether rather than set to "N/A".
          return src;
        }
        JSONArray cellularArray = new JSONArray();
        JSONObject cellularObj = new JSONObject();
        put(cellularObj, "type", cellularType);
        cellularArray.put(cellularObj);
        // Stored as text of a one-element array, for example [{"type":"..."}].
        put(src, "user_cellulars", cellularArray.toString());
      }catch (Exception e){
        JLogUtils.d(TAG, "", e);
      }
    }catch (Exception e){
      JLogUtils.d(TAG, "", e);
    }


    return src;
  }
  
  /**
   * Negative values become "N/A"; zero and positives become their decimal strings, for example -1
   * gives "N/A" and 0 gives "0".
   */
  public static void put(JSONArray array, int value) {
    if (value < 0) {
      array.put(NA);
    }
    else {
      array.put("" + value);
    }
  }
  
  /**
   * 获取sdks信息
   *
   * @param context Context
   * @return JSONArray
   */
  public static JSONArray sdksParts(Context context) {
    JSONArray jsonArray = new JSONArray();
    List<JSDKMeta> list = JSDKMetaUtil.getSDKMetas(context, null);
    try {
      // If building the array throws, the empty array made above is returned.
      jsonArray = JSDKMetaUtil.getJson(list);
    }
    catch (JSONException e) {
      JLogUtils.e(TAG, "", e);
    }
    
    return jsonArray;
  }
  
  /**
   * 获取操作系统信息
   *
   * @param context Context
   * @param src JSONObject
   * @return JSONObject
   */
  public static JSONObject softwareParts(Context context, JSONObject src) {
    try {
      put(src, "android_version_name", Build.VERSION.RELEASE);
      // The SDK level goes through the int overload, so it is stored as a string such as "33".
      put(src, "android_version_code", Build.VERSION.SDK_INT);
      
      if (JDeviceUtil.isDeviceRooted()) {
        put(src, "android_is_rooted", 1);
      }
      else {
        put(src, "android_is_rooted", 0);
      }
      
      put(src, "opengl_es_version_name", JDeviceUtil.getGLEsVersion(context));
    }
    catch (Exception e) {
      JLogUtils.d(TAG, "", e);
    }
    
    return src;
  }
  
  /**
   * 生成json object
   *
   * @param context Context
   * @return JSONObject
   */
  public static JSONObject value(Context context, @Nullable Activity activity) {
    // The same object is filled in place by each part, so keys from earlier parts survive a
    // failure in a later one.
    JSONObject src = new JSONObject();
    
    try {
      appParts(context, src);
    }
    catch (Exception e) {
      JLogUtils.e(TAG, "", e);
    }
    
    try {
      deviceParts(context, src);
    }
    catch (Exception e) {
      JLogUtils.e(TAG, "", e);
    }
    
    try {
      hardwareParts(context, activity, src);
    }
    catch (Exception e) {
      JLogUtils.e(TAG, "", e);
    }
    
    try {
      preferenceParts(context, src);
    }
    catch (Exception e) {
      JLogUtils.e(TAG, "", e);
    }
    
    try {
      softwareParts(context, src);
    }
    catch (Exception e) {
      JLogUtils.e(TAG, "", e);
    }
    
    return src;
  }
  
  public static void put(JSONObject json, String key, JSONObject obj) {
    try {
      json.put(key, obj);
    }
    catch (JSONException e) {
      JLogUtils.d(TAG, "key:" + key, e);
    }
  }
  
  public static void put(JSONObject json, String key, JSONArray array) {
    try {
      json.put(key, array);
    }
    catch (JSONException e) {
      JLogUtils.d(TAG, "key:" + key, e);
    }
  }
  
  public static void put(JSONObject json, String key, String defaultValue) {
    // Null and empty strings both become "N/A"; every numeric overload ends up here, so all stored
    // values are strings.
    if (null == defaultValue || "".equals(defaultValue)) {
      defaultValue = NA;
    }
    
    try {
      json.put(key, defaultValue);
    }
    catch (JSONException e) {
      JLogUtils.d(TAG, "key:" + key, e);
    }
  }
  
  public static void put(JSONObject json, String key, int defaultValue) {
    // For int only negatives give "N/A", so 0 is kept as "0".
    if (defaultValue < 0) {
      put(json, key, NA);
    }
    else {
      put(json, key, "" + defaultValue);
    }
  }
  
  public static void put(JSONObject json, String key, long defaultValue) {
    // Unlike the int overload, zero also gives "N/A" here.
    if (defaultValue <= 0) {
      put(json, key, NA);
    }
    else {
      put(json, key, "" + defaultValue);
    }
  }
  
  public static void put(JSONObject json, String key, double defaultValue) {
    // Zero or negative gives "N/A"; other values keep two decimals, for example 5.5 becomes
    // "5.50", with the separator taken from the default locale.
    if (defaultValue <= 0d) {
      put(json, key, NA);
    }
    else {
      put(json, key, new DecimalFormat("0.00").format(defaultValue));
    }
  }
}
