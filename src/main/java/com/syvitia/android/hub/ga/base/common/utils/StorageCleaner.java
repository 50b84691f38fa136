package com.syvitia.android.hub.ga.base.common.utils;

import storage.BaseStorageCleaner;

import java.io.IOException;

/**
 * Thin subclass that only forwards to BaseStorageCleaner, giving callers in this package a local
 * entry point.
 */
public class StorageCleaner extends BaseStorageCleaner {
  public static void clearAll() {
    BaseStorageCleaner.clearAll();
  }

  /**
   * The IOException from the base removal reaches the caller unchanged.
   */
  @Override public void remove(String cacheKey) throws IOException {
    super.remove(cacheKey);
  }
}
