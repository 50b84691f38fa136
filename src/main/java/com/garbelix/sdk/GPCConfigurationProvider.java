/*
 * Gathers start-up inputs for the SDK. The constructor requires the application, main activity,
 * game id and delegate, and the other settings take defaults: region off, OAID off, push type FCM,
 * page size 100. createConfiguration turns the held values into a new GPCConfiguration, while the
 * application and push type are read from the provider through their own getters.
 */
package com.garbelix.sdk;

import android.app.Activity;
import android.app.Application;

import com.garbelix.sdk.push.bean.PushType;

public class GPCConfigurationProvider {

  private boolean chinaMainland = false;
  private Application application;
  private String gameId;
  private GPCGameDelegate gameDelegate;
  private PushType pushType = PushType.FCM;
  private boolean oaidEnabled = false;
  private int iapItemsPageSize = 100;
  private Activity mainActivity;

  public GPCConfigurationProvider(Application application, Activity mainActivity, String gameId, GPCGameDelegate gameDelegate) {
    this.application = application;
    this.mainActivity = mainActivity;
    this.gameId = gameId;
    this.gameDelegate = gameDelegate;
  }

  /**
   * Builds a new GPCConfiguration on each call from the current field values, so settings changed
   * after a call only appear in configurations created later. The result has no compliance review
   * configuration, so its inComplianceReview is false.
   */
  public GPCConfiguration createConfiguration() {
    GPCConfiguration configuration = new GPCConfiguration();
    configuration.setGameId(this.getGameId());
    configuration.setChinaMainland(this.isChinaMainland());
    configuration.setGameDelegate(this.getGameDelegate());
    configuration.setIsOAIDEnabled(this.isOAIDEnabled());
    configuration.setMainActivity(this.getMainActivity());
    configuration.setIapItemsPageSize(this.getIapItemsPageSize());
    return configuration;
  }

  public Application getApplication() {
    return application;
  }

  public GPCGameDelegate getGameDelegate() {
    return gameDelegate;
  }

  public String getGameId() {
    return gameId;
  }

  public int getIapItemsPageSize() {
    return iapItemsPageSize;
  }

  public Activity getMainActivity() {
    return mainActivity;
  }

  public PushType getPushType() {
    return pushType;
  }

  public boolean isChinaMainland() {
    return chinaMainland;
  }

  public boolean isOAIDEnabled() {
    return oaidEnabled;
  }

  public void setApplication(Application application) {
    this.application = application;
  }

  public void setChinaMainland(boolean chinaMainland) {
    this.chinaMainland = chinaMainland;
  }

  public void setGameDelegate(GPCGameDelegate gameDelegate) {
    this.gameDelegate = gameDelegate;
  }

  public void setGameId(String gameId) {
    this.gameId = gameId;
  }

  public void setIapItemsPageSize(int iapItemsPageSize) {
    this.iapItemsPageSize = iapItemsPageSize;
  }

  public void setIsOAIDEnabled(boolean enableCollectOAID) {
    this.oaidEnabled = enableCollectOAID;
  }

  public void setMainActivity(Activity mainActivity) {
    this.mainActivity = mainActivity;
  }

  public void setPushType(PushType pushType) {
    this.pushType = pushType;
  }

  @Override
  public String toString() {
    // Lists every field for logging. The application, delegate and activity print through their
    // own toString, and gameId is wrapped in single quotes, so an empty id shows as '' and a null
    // one as 'null'.
    return "GPCConfigurationProvider{" + " chinaMainland=" + chinaMainland + ", application=" + application + ", gameId=" + "'" + gameId + '\'' + ", gameDelegate=" + gameDelegate + ", pushType=" + pushType + ", isOAIDEnabled=" + oaidEnabled + ", iapItemsPageSize=" + iapItemsPageSize + ", mainActivity=" + mainActivity + '}';
  }
}
