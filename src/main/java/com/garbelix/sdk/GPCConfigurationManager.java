/*
 * Keeps one process-wide GPCConfiguration as an SDK module. onPreInit adopts the configuration
 * passed in, onDestroy swaps in a blank default, and the other lifecycle hooks do nothing. Callers
 * read the current object through sharedInstance().configuration().
 */
package com.garbelix.sdk;

import android.content.Context;

import com.garbelix.sdk.utils.modules.Module;
import com.garbelix.util.LogUtils;

public class GPCConfigurationManager implements Module {

  private static final String TAG = "GPCConfigurationManager";

  private static GPCConfigurationManager sInstance = null;

  /**
   * Starts as an empty default, so callers get an object even before onPreInit has run.
   */
  private GPCConfiguration configuration = new GPCConfiguration();

  private GPCConfigurationManager() {
  }

  public static synchronized GPCConfigurationManager sharedInstance() {
    if (sInstance == null) {
      sInstance = new GPCConfigurationManager();
    }
    return sInstance;
  }

  @Override
  public void onAsyncInit() {

  }

  @Override
  public void onDestroy() {
    // A fresh default drops the game's settings, so a later start needs onPreInit again.
    this.configuration = new GPCConfiguration();
  }

  @Override
  public void onGameIdChange(String from, String to) {

  }

  @Override
  public void onInitFinish() {

  }

  @Override
  public void onPreInit(Context context, GPCConfiguration configuration) {
    LogUtils.d(TAG, "onPreInit");
    this.configuration = configuration;
  }

  @Override
  public void onSessionIdChange(String from, String to) {

  }

  @Override
  public void onUserIdChange(String from, String to) {

  }

  public synchronized GPCConfiguration configuration() {
    return configuration;
  }

  public void setConfiguration(GPCConfiguration configuration) {
    this.configuration = configuration;
  }
}
