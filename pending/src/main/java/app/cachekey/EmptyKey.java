package app.cachekey;

import load.Key;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * Adds nothing to the digest and has no equals override, so only the shared INSTANCE compares
 * equal to itself.
 */
public final class EmptyKey implements Key {
  public static final EmptyKey INSTANCE = new EmptyKey();

  @NonNull
  public static EmptyKey getInstance() {
    return INSTANCE;
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
