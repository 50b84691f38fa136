/*
 * Glide cache key combining a string, a timestamp and a revision; all three take part in equality,
 * hashing and the disk digest.
 */
package app.cachekey;

import com.bumptech.glide.load.Key;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Key built from a string value, a timestamp and a revision.
 */
public class TimestampedKey implements Key {

  @NonNull public final String value;
  public final long timestamp;
  public final int revision;

  public TimestampedKey(@Nullable String value, long timestamp, int revision) {
    // A null value is stored as the empty string, so null and "" make equal keys.
    this.value = value == null ? "" : value;
    this.timestamp = timestamp;
    this.revision = revision;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // 12 bytes hold the 8-byte long timestamp, then the 4-byte int revision, written big-endian
    // before the string bytes.
    ByteBuffer buffer = ByteBuffer.allocate(12)
        .putLong(timestamp)
        .putInt(revision);
    messageDigest.update(buffer.array());
    messageDigest.update(value.getBytes(Key.CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact same class, so a subclass instance never equals a TimestampedKey.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TimestampedKey that = (TimestampedKey) o;
    return timestamp == that.timestamp && revision == that.revision && value.equals(that.value);
  }

  @Override
  public int hashCode() {
    int result = value.hashCode();
    result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
    result = 31 * result + revision;
    return result;
  }

}
