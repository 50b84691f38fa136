/*
 * Produces and caches device and session identifiers as an SDK module. onPreInit must run first:
 * it stores the context and configuration, and it stops start-up with GPCThrowException when the
 * region flag is set without OAID, or when OAID is on but the generator is not available at
 * runtime. onAsyncInit then fills the ids once: a UIID kept in device storage, the advertising id,
 * the OAID when enabled, and a random lifecycle id. Until then, the getters for those four log an
 * error and return an empty string. onDestroy clears everything, so the next onAsyncInit builds
 * the ids again.
 */
package com.garbelix.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.garbelix.sdk.utils.common.GPCDeviceStorage;
import com.garbelix.sdk.utils.common.GPCThrowException;
import com.garbelix.sdk.utils.common.MSAOAIDGenerator;
import com.garbelix.sdk.utils.factory.Factory;
import com.garbelix.sdk.utils.modules.Module;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;

import java.util.UUID;

public class GPCIdsManager implements Module {

  private static final String TAG = "GPCIdsManager";
  private static GPCIdsManager sInstance = null;
  public GPCConfiguration configuration;
  private Context context;
  private GPCDeviceStorage deviceStorage;
  /**
   * Set only at the end of onAsyncInit, after all four ids are stored, and cleared by onDestroy.
   */
  private boolean hasInited = false;
  private String UIIDstr;
  private String ADIDstr;
  private String UUIDstr;
  private String OAIDstr;
  private String lifecycleIDstr;

  private GPCIdsManager() {
  }

  /**
   * Returns null, not an empty string, when the advertising id info cannot be read.
   */
  private String createADID() {
    AdvertisingIdClient.Info info = DeviceUtil.getAdvertisingIdInfo(context);
    String ADIDstr = null;
    if (info != null) {
      ADIDstr = info.getId();
    }
    return ADIDstr;
  }

  /**
   * A new random value each time onAsyncInit runs, so every init after onDestroy gets a different
   * lifecycle id.
   */
  private String createLifecycleID() {
    String uuidstr = UUID.randomUUID().toString();
    return uuidstr;
  }

  private String createOAID() {
    // 如果配置不启用OAID，返回空字符串
    LogUtils.d(TAG, "createOAID");
    if (configuration == null) {
      LogUtils.i(TAG, "configuration is null or configuration.isOAIDEnabled():false");
      return "";
    }
    if (!configuration.isOAIDEnabled()) {
      LogUtils.i(TAG, "configuration.isOAIDEnabled():false");
      return "";
    }

    LogUtils.d(TAG, "enableCollectOAID:" + configuration.isOAIDEnabled());


    // Any Throwable from the generator is logged and yields an empty OAID, so init continues.
    try {
      boolean DEBUG = LogUtils.isDebugMode();
      String oaid = Factory.getOAIDgenerator(DEBUG).generate(context);
      OAIDstr = oaid;
      return oaid;
    } catch (Throwable throwable) {
      LogUtils.e(TAG, "", throwable);
    }

    return "";
  }

  public static synchronized GPCIdsManager sharedInstance() {
    if (sInstance == null) {
      sInstance = new GPCIdsManager();
    }
    return sInstance;
  }

  public void checkChinaMainlandAndOAIDEnabled() {
    LogUtils.d(TAG, "checkOAID");
    // Needs configuration to be set by onPreInit first. With the region flag on and OAID off,
    // start-up stops with an exception.
    if (configuration.isChinaMainland()) {
      LogUtils.i(TAG, "isChinaMainland is true.");
      if (!configuration.isOAIDEnabled()) {
        String message = "ChinaMainland is true, Please configure setIsOAIDEnabled = true !!!";
        LogUtils.e(TAG, message);
        throw new GPCThrowException(message);
      }
    }
    LogUtils.d(TAG, "checkOAID end");
  }

  public void checkOAIDImport() {
    LogUtils.d(TAG, "checkOAIDImport");
    if (configuration.isOAIDEnabled()) {
      LogUtils.i(TAG, "isOAIDEnabled is true.");
      try {
        boolean tRet = MSAOAIDGenerator.isAvailableAtRuntime();
        if (!tRet) {
          String message = "isOAIDEnabled is true, Please implementation SkyUnionLibs or OAID AAR !!!";
          LogUtils.e(TAG, message);
          throw new GPCThrowException(message);
        }
      } catch (GPCThrowException e) {
        throw e;
      } catch (Exception e) {
        LogUtils.e(TAG, "", e);
        throw new GPCThrowException("isOAIDEnabled is true, unknow Exception", e);
      }
    }
    LogUtils.d(TAG, "checkOAIDImport end");
  }

  /**
   * Reuses a UIID that is already in device storage. Only when none is stored, as on first launch,
   * does it save a new random UUID, which later inits then return. Needs the deviceStorage that
   * onAsyncInit creates.
   */
  public String createUIID() {
    String uiid = deviceStorage.getUIID();
    if (!TextUtils.isEmpty(uiid)) {
      LogUtils.d(TAG, "create UIID(DeviceStorage):" + uiid);
      return uiid;
    }
    UUID uuid = UUID.randomUUID();
    String UUIDstr = uuid.toString();
    uiid = UUIDstr;
    deviceStorage.setUIID(uiid);
    return uiid;
  }

  public String createUUID() {
    UUID uuid = UUID.randomUUID();
    String UUIDstr = uuid.toString();
    LogUtils.d(TAG, "createUUID:" + UUIDstr);
    return UUIDstr;
  }

  public String getADID() {
    if (!hasInited) {
      LogUtils.e(TAG, "", new RuntimeException("Please init IdsManager"));
      return "";
    }
    return ADIDstr;
  }

  public String getLifecycleID() {
    if (!hasInited) {
      LogUtils.e(TAG, "", new RuntimeException("Please init IdsManager"));
      return "";
    }
    return lifecycleIDstr;
  }

  public String getOAID() {
    if (!hasInited) {
      LogUtils.e(TAG, "", new RuntimeException("Please init IdsManager"));
      return "";
    }
    return OAIDstr;
  }

  public String getUIID() {
    if (!hasInited) {
      LogUtils.e(TAG, "", new RuntimeException("Please init IdsManager"));
      return "";
    }
    return UIIDstr;
  }

  /**
   * Created lazily and not guarded by hasInited. After onDestroy sets it to an empty string, the
   * next call creates a fresh one.
   */
  public String getUUID() {
    if (TextUtils.isEmpty(UUIDstr)) {
      UUIDstr = createUUID();
    }
    return UUIDstr;
  }

  public boolean isHasInited() {
    return hasInited;
  }

  @Override
  public void onAsyncInit() {
    // The guard turns repeated calls into no-ops. Storage is created before createUIID because
    // that method reads it.
    if (!hasInited) {
      deviceStorage = new GPCDeviceStorage(context);
      UIIDstr = createUIID();
      LogUtils.d(TAG, "UIID:" + UIIDstr);
      ADIDstr = createADID();
      LogUtils.d(TAG, "ADID:" + ADIDstr);
      OAIDstr = createOAID();
      LogUtils.d(TAG, "OAID:" + OAIDstr);
      lifecycleIDstr = createLifecycleID();
      LogUtils.i(TAG, "lifecycle Id :" + lifecycleIDstr);
      hasInited = true;
    }
  }

  @Override
  public void onDestroy() {
    // Blank values together with hasInited false make the getters report not-initialized until the
    // next onAsyncInit rebuilds the ids. At that point the UIID is read back from storage.
    deviceStorage = null;
    UIIDstr = "";
    ADIDstr = "";
    UUIDstr = "";
    OAIDstr = "";
    lifecycleIDstr = "";
    hasInited = false;
  }

  @Override
  public void onGameIdChange(String from, String to) {

  }

  @Override
  public void onInitFinish() {

  }

  @Override
  public void onPreInit(Context context, GPCConfiguration configuration) {
    LogUtils.d(TAG, "onPreInit isOAIDEnabled:" + configuration.isOAIDEnabled());
    this.context = context;
    this.configuration = configuration;

    // The region check runs before the availability check, and both read the configuration just
    // stored. A bad setup therefore stops start-up here, before any id is made.
    checkChinaMainlandAndOAIDEnabled();
    checkOAIDImport();
  }

  @Override
  public void onSessionIdChange(String from, String to) {

  }

  @Override
  public void onUserIdChange(String from, String to) {

  }

  public void setADIDstr(String ADIDstr) {
    this.ADIDstr = ADIDstr;
  }

  public void setConfiguration(GPCConfiguration configuration) {
    this.configuration = configuration;
  }

  public void setHasInited(boolean hasInited) {
    this.hasInited = hasInited;
  }

  public void setLifecycleIDstr(String lifecycleIDstr) {
    this.lifecycleIDstr = lifecycleIDstr;
  }

  public void setOAIDstr(String OAIDstr) {
    this.OAIDstr = OAIDstr;
  }

  public void setUIIDstr(String UIIDstr) {
    this.UIIDstr = UIIDstr;
  }

  public void setUUIDstr(String UUIDstr) {
    this.UUIDstr = UUIDstr;
  }
}
