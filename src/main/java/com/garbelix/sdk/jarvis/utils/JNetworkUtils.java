/*
 * Labels the active cellular connection by generation, from the NetworkInfo subtype that
 * ConnectivityManager reports.
 */
package com.garbelix.sdk.jarvis.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network facts for the device report.
 */
public class JNetworkUtils {

  /**
   * "2G", "3G", "4G" or "5G" while the active network is cellular, else "".
   */
  public static String getCellularType(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (manager == null) {
      return "";
    }
    NetworkInfo info = manager.getActiveNetworkInfo();
    // Wi-Fi, no network at all, or a network that is not yet connected all give an empty string.
    if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
      return "";
    }
    // Subtypes are grouped by radio generation; IWLAN is counted with LTE as 4G. Subtypes not
    // listed fall to the default and give an empty string.
    switch (info.getSubtype()) {
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_IDEN:
      case TelephonyManager.NETWORK_TYPE_GSM:
        return "2G";
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
      case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
        return "3G";
      case TelephonyManager.NETWORK_TYPE_LTE:
      case TelephonyManager.NETWORK_TYPE_IWLAN:
        return "4G";
      case TelephonyManager.NETWORK_TYPE_NR:
        return "5G";
      default:
        return "";
    }
  }
}
