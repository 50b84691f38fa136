/*
 * Wraps another cache key and adds the night-mode bits of the UI mode, so cached entries differ
 * between light and dark configurations. of() builds one from the app's cached version key.
 */
package app.cachekey;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.util.Util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Update digest with ui mode flag.
 */
public final class UiModeKey implements Key {
  public final Key key;
  public final int uiMode;

  public UiModeKey(int uiMode, Key key) {
    this.uiMode = uiMode;
    this.key = key;
  }

  @NonNull
  public static Key of(@NonNull Context context) {
    Key cacheSignature = VersionSignatures.getCachedKey(context);
    int uiMode =
        context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeKey(uiMode, cacheSignature);
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    key.updateDiskCacheKey(messageDigest);
    // The mode bytes follow the wrapped key's bytes, so two keys with the same inner key still
    // digest differently per mode.
    messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
  }

  @Override
  public boolean equals(Object o) {
    boolean isUiModeKey = o instanceof UiModeKey;
    boolean result = false;
    if (isUiModeKey) {
      UiModeKey right = (UiModeKey) o;
      if (uiMode == right.uiMode && key.equals(right.key)) {
        result = true;
      }
    }
    return result;
  }

  @Override
  public int hashCode() {
    return Util.hashCode(key, uiMode);
  }

}
