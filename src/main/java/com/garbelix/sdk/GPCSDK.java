/*
 * Hands out one shared Kungfu instance, created on the first call. reset discards it, so the next
 * kungfu() call makes a new one.
 */
package com.garbelix.sdk;

import com.garbelix.util.LogUtils;

public class GPCSDK {

  private static final String TAG = "GPCSDK";

  private static Kungfu kungfuInstance = null;

  public static synchronized Kungfu kungfu() {
    if (kungfuInstance == null) {
      LogUtils.d(TAG, "newInstance Kungfu");
      kungfuInstance = new Kungfu();
    }
    return kungfuInstance;
  }

  public static synchronized void reset(String newGameId) {
    if (kungfuInstance != null) {
      LogUtils.d(TAG, "reset:" + kungfuInstance.getInstanceTag() + ", gameId:" + newGameId);
      // The game id is switched before destroy runs. reset does nothing when no instance exists.
      kungfuInstance.switchGameId(newGameId);
      kungfuInstance.destroy();
      kungfuInstance = null;
    }
  }

  private GPCSDK() {
  }
}
