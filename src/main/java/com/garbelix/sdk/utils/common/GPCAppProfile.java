package com.garbelix.sdk.utils.common;

import android.content.Context;

import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Persists app-level timestamps in the app profile file and posts one-time notifications on the
 * first start and the first login.
 */
public class GPCAppProfile {
  
  private static final String TAG = "GPCAppProfile";
  private static final String CREATED_AT = "created_at";
  private static final String LAST_LOGINED_TIME = "last_logined_time";
  private LocalStorage storage;
  /**
   * Set only by initializeCreatedAtField; stays false until initialize() runs.
   */
  private boolean initializedJustNow;
  
  public GPCAppProfile(Context context) {
    storage = new LocalStorage(context, GPCConstant.PERSISTENCE_FILE_NAME.APP_PROFILE);
  }
  
  /**
   * Writes the creation time only once; later runs see the key and leave it unchanged.
   */
  private void initializeCreatedAtField() {
    if (storage.keyExists(CREATED_AT)) {
      initializedJustNow = false;
      return;
    }
    
    // Locale.US keeps the digits and format stable whatever the device locale is, so
    // getCreateAtTime can parse the stored value back.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    String current = sdf.format(new Date());
    storage.writeString(CREATED_AT, current);
    initializedJustNow = true;
    // Posted only on the run that first wrote created_at, after the flag is set, so observers can
    // already see isInitializedJustNow() as true.
    ModulesManager.notificationCenter().postNotification(new GPCNotification("FIRST_START_UP", this));
  }
  
  /**
   * Returns null when the stored text does not match the format.
   */
  public Date getCreateAtTime() {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
      // The pattern must stay identical to the one used when writing, or parsing fails.
      return sdf.parse(storage.readString(CREATED_AT));
    } catch (ParseException e) {
      LogUtils.e(TAG, "", e);
      return null;
    }
  }
  
  /**
   * Returns null when the stored text does not match the format.
   */
  public Date getLastLoginTime() {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
      return sdf.parse(storage.readString(LAST_LOGINED_TIME));
    } catch (ParseException e) {
      LogUtils.e(TAG, "", e);
      return null;
    }
  }
  
  /**
   * Initializing this object.
   */
  public void initialize() {
    // Must run before isInitializedJustNow() gives a meaningful answer.
    initializeCreatedAtField();
    LogUtils.i(TAG, "Finish initializing");
  }
  
  /**
   * Setting some string value to some key of the app profile, with certain action.
   * @param key
   * @param newValue
   * @param listener If the field specified by [key] has not existed,
   *                      call the listener's [onFieldSet(value: String?)] method to response this event. Otherwise,
   *                      call the listener's [onFieldChanged(from: String?, to: String?)] method to response.
   */
  public void setFieldWithEvents(String key, String newValue, FieldChangeListener listener) {
    // The old value is read before the overwrite so the listener receives both values.
    if (storage.keyExists(key)) {
      String oldValue = storage.readString(key);
      storage.writeString(key, newValue);
      listener.onFieldChanged(oldValue, newValue);
    } else {
      storage.writeString(key, newValue);
      listener.onFieldSet(newValue);
    }
  }
  
  /**
   * Listener of field changes
   */
  public interface FieldChangeListener {
    /**
     * Called when 'set' event is triggered.
     * @param value New value
     */
    void onFieldSet(String value);
  
    /**
     * Called when 'on changed' event is triggered.
     * @param from Old value
     * @param to New value.
     */
    void onFieldChanged(String from, String to);
  }
  
  /**
   * Stores the current time and posts FIRST_LOGIN only when no login time existed before; later
   * updates only overwrite the value.
   */
  public void updateLastLoginTime() {
    LogUtils.i(TAG, "The last start time is updated");
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    String current = sdf.format(new Date());
    setFieldWithEvents(LAST_LOGINED_TIME, current, new FieldChangeListener() {
      @Override
      public void onFieldSet(String value) {
        // Here "this" is the anonymous listener, not the GPCAppProfile.
        ModulesManager.notificationCenter().postNotification(new GPCNotification("FIRST_LOGIN", this));
      }
      
      @Override
      public void onFieldChanged(String from, String to) {
      
      }
    });
  }
  
  /**
   * True only when this process run created the created_at field.
   */
  public boolean isInitializedJustNow() {
    return initializedJustNow;
  }
}
