package com.syvitia.android.hub.ga.base.common.utils;

import storage.BaseSntpClient;

import java.io.IOException;

/**
 * Thin subclass that only forwards to BaseSntpClient, giving callers in this package a local
 * entry point.
 */
public class SntpClient extends BaseSntpClient {
  /**
   * A static forward, so it acts the same whether or not any SntpClient instance exists.
   */
  public static void clearServerTime() {
    BaseSntpClient.clearServerTime();
  }

  /**
   * The IOException from the base request reaches the caller unchanged.
   */
  @Override public void requestTime(String host) throws IOException {
    super.requestTime(host);
  }
}
