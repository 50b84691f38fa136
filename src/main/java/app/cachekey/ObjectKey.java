/*
 * Wraps one non-null object as a Glide cache key. Equality and hashing follow the wrapped object,
 * while the disk digest uses its toString() text.
 */
package app.cachekey;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.util.Preconditions;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * Key for object implements toString() or String.
 */
public final class ObjectKey implements Key {
  public final Object object;

  public ObjectKey(@NonNull Object object) {
    this.object = Preconditions.checkNotNull(object);
  }

  @Override
  public boolean equals(Object o) {
    boolean result = o instanceof ObjectKey;
    if (result) {
      ObjectKey right = (ObjectKey) o;
      return object.equals(right.object);
    }
    return result;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // The digest sees only the toString() text in Glide's key charset, so objects with the same
    // text give the same disk key.
    messageDigest.update(object.toString().getBytes(Key.CHARSET));
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + object + '}';
  }
}
