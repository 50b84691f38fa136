/*
 * Collects the same settings as GPCConfiguration and writes them into a configuration the caller
 * supplies. Values stay in the builder until build runs, so setter calls made after a build do not
 * reach that configuration unless build is called again. Most setters return the builder itself,
 * so calls can be chained.
 */
package com.garbelix.sdk;

import android.app.Activity;

import com.garbelix.sdk.bean.ComplianceReviewConfiguration;

@Deprecated
public class GPCConfigurationBuilder {

  private GPCGameDelegate gameDelegate;
  private String gameId;
  private boolean chinaMainland;
  private boolean useExternalStorage;
  /**
   * Null by default, so a build without setComplianceReviewConfiguration leaves the target's
   * inComplianceReview false.
   */
  private ComplianceReviewConfiguration complianceReviewConfiguration = null;
  private Activity mainActivity;
  private boolean isOAIDEnabled = false;
  /**
   * Page size handed to the configuration, 100 unless changed.
   */
  private int iapItemsPageSize = 100;

  /**
   * Overwrites the target's fields with the builder's current values and mutates the target in
   * place. A null compliance review configuration is written too, which clears any value the
   * target held before.
   */
  public void build(GPCConfiguration configuration) {
    configuration.setGameId(getGameId());
    configuration.setChinaMainland(isChinaMainland());
    configuration.setIsOAIDEnabled(isOAIDEnabled());
    configuration.setComplianceReviewConfiguration(getComplianceReviewConfiguration());
    configuration.setGameDelegate(getGameDelegate());
    configuration.setIapItemsPageSize(getIapItemsPageSize());
    configuration.setMainActivity(getMainActivity());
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

  public boolean isChinaMainland() {
    return chinaMainland;
  }

  public boolean isOAIDEnabled() {
    return isOAIDEnabled;
  }

  public boolean isUseExternalStorage() {
    return useExternalStorage;
  }

  public GPCConfigurationBuilder setChinaMainland(boolean chinaMainland) {
    this.chinaMainland = chinaMainland;
    return this;
  }

  public GPCConfigurationBuilder setComplianceReviewConfiguration(ComplianceReviewConfiguration complianceReviewConfiguration) {
    this.complianceReviewConfiguration = complianceReviewConfiguration;
    return this;
  }

  public GPCConfigurationBuilder setGameDelegate(GPCGameDelegate gameDelegate) {
    this.gameDelegate = gameDelegate;
    return this;
  }

  public GPCConfigurationBuilder setGameId(String gameId) {
    this.gameId = gameId;
    return this;
  }

  public void setIapItemsPageSize(int iapItemsPageSize) {
    this.iapItemsPageSize = iapItemsPageSize;
  }

  public GPCConfigurationBuilder setIsOAIDEnabled(boolean enableCollectOAID) {
    this.isOAIDEnabled = enableCollectOAID;
    return this;
  }

  public GPCConfigurationBuilder setMainActivity(Activity mainActivity) {
    this.mainActivity = mainActivity;
    return this;
  }

  public GPCConfigurationBuilder setUseExternalStorage(boolean useExternalStorage) {
    this.useExternalStorage = useExternalStorage;
    return this;
  }
}
