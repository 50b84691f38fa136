/*
 * Asks the platform through ContextCompat whether permissions are held. It reports a lack as soon
 * as any one of the given permissions is denied.
 */
package com.garbelix.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionsChecker {

	private static final String TAG = "PermissionsChecker";

	/**
	 * 判断是否缺少权限
	 */
	public static boolean lacksPermissions(Context context, String... permissions) {
		// Stops at the first denied permission; an empty argument list counts as lacking nothing.
		for (String permission : permissions) {
			if (lacksPermission(context, permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否拥有WRITE_EXTERNAL_STORAGE权限
	 */
	public static boolean isWriteExternalStoragePermissionGranted(Context context){
		return !lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * 判断是否缺少单个权限
	 */
	private static boolean lacksPermission(Context context, String permission) {
		// Only PERMISSION_DENIED counts as lacking; any other result is treated as granted.
		return ContextCompat.checkSelfPermission(context, permission) ==
				PackageManager.PERMISSION_DENIED;
	}
}
