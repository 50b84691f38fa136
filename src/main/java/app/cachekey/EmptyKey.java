/*
 * A Glide cache key that writes nothing into the disk cache digest, shared as one instance through
 * INSTANCE or getInstance().
 */
package app.cachekey;

import com.bumptech.glide.load.Key;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public final class EmptyKey implements Key {
  public static final EmptyKey INSTANCE = new EmptyKey();

  @NonNull
  public static EmptyKey getInstance() {
    return INSTANCE;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
