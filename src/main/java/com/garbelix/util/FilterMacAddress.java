/*
 * Checks a MAC address string against a fixed set of placeholder-looking addresses and lets
 * callers blank out a match. The set is built on the first call.
 */
package com.garbelix.util;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class FilterMacAddress {

	/**
	 * Filled on the first call and never rebuilt, so the SDK level read during that call decides
	 * the contents for the rest of the process.
	 */
	private static List<String> list;

	public static boolean isInvalidMacAdress(String macAddress) {
		
		int osver = 0;
		
		try {
			osver = Build.VERSION.SDK_INT;
		} catch(NumberFormatException ignore) {}
		
		if (null == list) {
			list = new ArrayList<>();
			list.add("00:DA:36:16:DE:EB");
			list.add("00:90:4C:C5:12:38");
			list.add("00:90:4C:C5:00:34");
			list.add("00:11:22:33:44:55");
			list.add("00:00:00:00:00:00");
			list.add("08:00:28:12:34:56");
			list.add("88:f4:88:00:00:01");
			list.add("DE:FA:CE:DE:FA:CE");
			list.add("08:00:28:12:03:58");
			list.add("00:08:22:ba:b3:fb");
			list.add("38:16:d1:85:d0:a0");
			list.add("38:AA:3C:08:EA:55");
			list.add("10:A5:F1:83:C0:A0");
			
			// On API level 23 and above, one more address joins the set.
			if (osver >= 23) {
				list.add("02:00:00:00:00:00");
			}
		}
		
		// Matching is exact and case-sensitive, so "00:da:36:16:de:eb" does not match the entry
		// above.
		return list.contains(macAddress);
	}
	
	public static String filterIsInvalidMacAdress(String macAddress) {
		if (isInvalidMacAdress(macAddress)) {
			return "";
		} else {
			return macAddress;
		}
	}
}
