/*
 * Holds the settings an SDK start-up uses: game id, secret key, region flag, OAID flag, game
 * delegate, main activity, compliance review settings and the page size for in-app item lists.
 * Builders, providers and module hooks fill one instance through the setters, and modules read it
 * back through the getters. The object does no checks and no locking.
 */
package com.garbelix.sdk;

import android.app.Activity;

import com.garbelix.sdk.bean.ComplianceReviewConfiguration;

public class GPCConfiguration {


  private GPCGameDelegate gameDelegate;
  private String gameId;
  private String secretKey;
  private boolean chinaMainland;
  /**
   * Null unless a setter supplies a value, and a non-null value is what makes inComplianceReview
   * return true.
   */
  private ComplianceReviewConfiguration complianceReviewConfiguration = null;
  private Activity mainActivity;
  private boolean isOAIDEnabled = false;
  /**
   * Defaults to 100 when no setter is called.
   */
  private int iapItemsPageSize = 100;

  /**
   * Copies the game id, region flag, OAID flag, delegate, page size and main activity from source
   * by reference. Afterwards both objects share the same delegate and activity instances.
   */
  public void copyFrom(GPCConfiguration source) {
    this.setGameId(source.getGameId());
    this.setChinaMainland(source.isChinaMainland());
    this.setIsOAIDEnabled(source.isOAIDEnabled());
    this.setGameDelegate(source.getGameDelegate());
    this.setIapItemsPageSize(source.getIapItemsPageSize());
    this.setMainActivity(source.getMainActivity());
  }

  public ComplianceReviewConfiguration getComplianceReviewConfiguration() {
    return complianceReviewConfiguration;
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

  public String getSecretKey() {
    return secretKey;
  }

  public boolean inComplianceReview() {
    return complianceReviewConfiguration != null;
  }

  public boolean isChinaMainland() {
    return chinaMainland;
  }

  public boolean isOAIDEnabled() {
    return isOAIDEnabled;
  }

  public void setChinaMainland(boolean chinaMainland) {
    this.chinaMainland = chinaMainland;
  }

  public void setComplianceReviewConfiguration(ComplianceReviewConfiguration complianceReviewConfiguration) {
    this.complianceReviewConfiguration = complianceReviewConfiguration;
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
    this.isOAIDEnabled = enableCollectOAID;
  }

  public void setMainActivity(Activity mainActivity) {
    this.mainActivity = mainActivity;
  }

  public void setSecretKey(String secretKey) {
    this.secretKey = secretKey;
  }
}
