/*
 * Builds and caches, per package name, a Glide cache key derived from the app's version code, so
 * cached entries change when the installed version changes.
 */
package app.cachekey;

import com.bumptech.glide.load.Key;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Return cache key signature of application versionCode.
 */
public final class VersionSignatures {
  public static final String TAG = "AppVersionSignature";
  public static final ConcurrentMap<String, Key> cache = new ConcurrentHashMap<>();

  @Nullable
  public static PackageInfo getPackageInfo2(@NonNull Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(),
          0 /*flags*/);
    } catch (PackageManager.NameNotFoundException e) {
      // The lookup failure is logged and turned into null, which getVersionString handles.
      Log.e(TAG, "Cannot resolve info for" + context.getPackageName(), e);
    }
    return null;
  }

  @NonNull
  public static String getVersionString(@Nullable PackageInfo packageInfo) {
    // Without package info a random UUID is used, giving a key unlike any earlier one; caching in
    // getCachedKey keeps it stable until clearCache().
    return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID()
        .toString();
  }

  @NonNull
  public static Key createKey(@NonNull Context context) {
    PackageInfo packageInfo = getPackageInfo2(context);
    String versionString = getVersionString(packageInfo);
    return new ObjectKey(versionString);
  }

  @NonNull
  public static Key getCachedKey(@NonNull Context context) {
    String packageName = context.getPackageName();
    Key result = cache.get(packageName);
    if (result == null) {
      result = createKey(context);
      // If another thread stored a key first, putIfAbsent returns it and that one is used, so
      // every caller gets the same instance per package.
      Key checkResult = cache.putIfAbsent(packageName, result);
      if (checkResult != null) {
        result = checkResult;
      }
    }
    return result;
  }

  @VisibleForTesting
  public static void clearCache() {
    cache.clear();
  }
}
