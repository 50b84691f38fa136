/*
 * Holds payment display settings in a lazily created shared instance, and currently stores only
 * the default price tag text for game items. A set value wins, and the localized "buy" string is
 * used when it is unset or empty.
 */
package com.garbelix.sdk.payment.utils;

import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.i18n.I18NHelper;

public class PaymentConfiguration implements PaymentLocalize {

  /**
   * The instance is created on first use and kept until clearInstance, so every caller between
   * those points shares the same stored text.
   */
  public static PaymentConfiguration getInstance(){
    if(instance == null){
      instance = new PaymentConfiguration();
    }
    return instance;
  }

  public static void clearInstance() {
    // Dropping the instance also discards any text set through the setter, so the next getInstance
    // starts from the localized fallback.
    instance = null;
  }

  private static PaymentConfiguration instance = null;

  @Override
  public synchronized String getGameItemDefaultPriceTagText() {
    // TextUtils.isEmpty is true for both null and "", so clearing the text with either value
    // restores the localized default.
    if (!TextUtils.isEmpty(gameItemDefaultPriceTagText)) {
      return gameItemDefaultPriceTagText;
    }
    return I18NHelper.getString("buy");
  }

  public synchronized void setGameItemDefaultPriceTagText(String gameItemDefaultPriceTagText) {
    this.gameItemDefaultPriceTagText = gameItemDefaultPriceTagText;
  }

  public String gameItemDefaultPriceTagText;
  
}
