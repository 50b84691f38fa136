/*
 * Talks to a promotion server to fetch a showcase for one game and user, and to record that it was
 * dismissed or dismissed forever. initialize gathers the Android ID, MAC and IMEI, then looks up
 * the ADID and reports through a Handler. buildRequestUrl folds these values into hashed query
 * parameters for every request. loadShowcase, onDismiss and onDismissForever each send a GET
 * through LegacyServiceClient, require the JSON "error" field to be 0, and map transport, server
 * and parse failures to distinct GPCException codes. Wait for initialize's listener before calling
 * the request methods, since the URL reads the fields it sets.
 */
package com.garbelix.sdk.promotion;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.promotion.bean.GPCPromotionReward;
import com.garbelix.sdk.promotion.bean.GPCShowcase;
import com.garbelix.sdk.promotion.listener.GPCInitializationListener;
import com.garbelix.sdk.promotion.listener.GPCShowcaseLoadingListener;
import com.garbelix.sdk.promotion.listener.GPCShowcaseOperationListener;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.service.request.general.LegacyServiceClient;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;
import com.garbelix.util.SDKTask;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCPromotionService {
  
  private static final String LOG_TAG = "GPCPromotionService";
  

  /**
   * The device identifiers below are filled by initialize, and each one feeds a hashed parameter
   * in buildRequestUrl.
   */
  private String androidId;
  private String macAddress;
  private String imei;
  /**
   * Set only when the init handler receives message 0, so it stays unset if the ADID lookup fails
   * or initialize was never called.
   */
  private String adid;
  private String userId;
  private String gameId;

  private Context context;
  
  /**
   * Both ids are written into every request URL as the gid and uid parameters.
   */
  public GPCPromotionService(String gid, String uid) {
    this.gameId = gid;
    this.userId = uid;
  }
  
  /**
   * Async method
   * @param context The Android context
   * @param listener The general event on initialization result
   */
  public void initialize(Context context, final GPCInitializationListener listener) {
    this.context = context;
    
    try {
      // The lookup can throw, so it falls back to an empty string and initialization continues
      // instead of aborting.
      this.androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    catch (Exception ex) {
      this.androidId = "";
      LogUtils.w(LOG_TAG, "Failed to get androidId");
      LogUtils.e(LOG_TAG, "", ex);
    }
    
    String mac = DeviceUtil.getLocalMacAddress(this.context);
    // A null or empty MAC is normalized to "" so the field never holds null; the IMEI below is
    // handled the same way.
    if(TextUtils.isEmpty(mac)) {
      mac = "";
    }
    this.macAddress = mac;

    String imei = DeviceUtil.getImei(this.context);
    if(TextUtils.isEmpty(imei)) {
      imei = "";
    }
    this.imei = imei;
    
    // The no-argument Handler constructor binds to the Looper of the calling thread, so initialize
    // must run on a thread with a Looper, and the listener is called on that thread.
    final Handler handler = new InitHandler() {
      @Override
      public void handleMessage(Message msg) {
        switch(msg.what) {
          case 0:
            // The ADID is stored before the listener fires, so requests made from inside the
            // callback already see it.
            adid = (String)msg.obj;
            listener.onInitializeFinished(GPCException.noneException(), GPCPromotionService.this);
            break;
          case 1:
            // Sent when the ADID lookup throws; adid stays unset in this case.
            listener.onInitializeFinished(GPCExceptionUtils.instantiatedException("240402", "10", 1110), GPCPromotionService.this);
            break;
          default:
            // No message other than 0 or 1 is sent below, so this branch only covers unexpected
            // what values.
            listener.onInitializeFinished(GPCExceptionUtils.instantiatedException("240401", "10", 1111), GPCPromotionService.this);
            break;
        }
      }
    };

    SDKTask task = new SDKTask();
    // The ADID lookup runs inside the SDKTask runnable, and its result or failure goes back as
    // message 0 or 1 rather than calling the listener directly.
    task.excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Void>() {
      @Override
      public Void run() throws Exception {
        try {
          String adid = GPCIdsManager.sharedInstance().getADID();
          Message message = new Message();
          message.what = 0;
          message.obj = adid;
          handler.sendMessage(message);
        }
        catch (Exception ex) {
          LogUtils.e(LOG_TAG, "", ex);
          handler.sendEmptyMessage(1);
        }

        return null;
      }
    }, null);
  }
  
  /**
   * Async method
   * @param showcase The showcase instance dismissed from screen
   * @param listener The relevant event on dismissal
   */
  public void onDismiss(final GPCShowcase showcase, final GPCShowcaseOperationListener listener) {
    // Only the showcase id goes in the params; game, user, device hashes and action already sit in
    // the query string from buildRequestUrl.
    HashMap<String, String> params = new HashMap<>();
    params.put("id", String.valueOf(showcase.getId()));
    
    LegacyServiceClient client = new LegacyServiceClient();
    client.getRequest(buildRequestUrl("close"), params, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
      @Override
      public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String responseString) {
        // A transport failure is translated by convertDismissError; the listener is optional
        // throughout this method.
        if(exception.isOccurred()) {
          if (null != listener) {
            listener.onFinished(convertDismissError(exception));
          }
          
          return;
        }
        
        try {
          JSONObject responseObj = new JSONObject(responseString);
          // getInt throws JSONException when "error" is missing or not numeric, which leads to the
          // parse-failure branch below.
          int error = responseObj.getInt("error");
          if(error != 0) {
            if(null != listener) {
              // Any nonzero server error value collapses to the same 240201 error with 10002, so
              // the server's own code is not passed on.
              GPCException gpcError = GPCExceptionUtils.instantiatedException("240201", "10", (int)10002);
              listener.onFinished(gpcError);
            }
            
          }
          else {

            if(null != listener) {
              listener.onFinished(GPCException.noneException());
            }
          }
        }
        catch (JSONException ex) {
          LogUtils.e(LOG_TAG, "", ex);
          
          if (null != listener) {
            // A malformed body gives 240203 with category "20", the same code convertDismissError
            // uses for HTTP codes 5000 and 5001.
            GPCException gpcError = GPCExceptionUtils.instantiatedException("240203", "20", (int)10001);
            listener.onFinished(gpcError);
          }
        }
      }
    });
  }
  
  /**
   * Async method
   * @param showcase The showcase instance dismissed forever from screen
   * @param listener The relevant event on dismissal forever
   */
  public void onDismissForever(final GPCShowcase showcase, final GPCShowcaseOperationListener listener) {
    HashMap<String, String> params = new HashMap<>();
    params.put("id", String.valueOf(showcase.getId()));
    
    LegacyServiceClient client = new LegacyServiceClient();
    // Same flow as onDismiss but with action "ignore", codes in the 2403xx range, and
    // convertDismissForeverError for transport failures.
    client.getRequest(buildRequestUrl("ignore"), params, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
      @Override
      public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String responseString) {
        if(exception.isOccurred()) {
          if (null != listener) {
            listener.onFinished(convertDismissForeverError(exception));
          }
          
          return;
        }
        
        try {
          JSONObject responseObj = new JSONObject(responseString);
          int error = responseObj.getInt("error");
          if(error != 0) {
            if(null != listener) {
              GPCException promotionError = GPCExceptionUtils.instantiatedException("240301", "10", (int)10002);
              listener.onFinished(promotionError);
            }
            
          }
          else {

            if(null != listener) {
              listener.onFinished(GPCException.noneException());
            }
          }
        }
        catch (JSONException ex) {
          LogUtils.e(LOG_TAG, "", ex);
          
          if (null != listener) {
            GPCException promotionError = GPCExceptionUtils.instantiatedException("240303", "20", (int)10001);
            listener.onFinished(promotionError);
          }
        }
      }
    });
  }
  
  /**
   * The code is read as an integer and stays 0 if that throws, which falls to the default. For
   * example, 4000 or 6000 gives 240302 with "32", 5000 or 5001 gives 240303 with "20", and
   * anything else gives 240301 with "10"; each result wraps a B001 underlying exception.
   */
  private GPCException convertDismissForeverError(GPCException ex) {
    GPCException generalError = GPCException.exception("B001");
    
    int httpCode = 0;
    try {
      httpCode = ex.getCodeInteger();
    }
    catch (Exception exIgnored) {
      LogUtils.e(LOG_TAG, "", exIgnored);
    }
    
    switch (httpCode) {
      case 4000:
      case 6000:
        return GPCException.exception("240302", "32").underlyingException(generalError);
      case 5000:
      case 5001:
        return GPCException.exception("240303", "20").underlyingException(generalError);
      default:
        return GPCException.exception("240301", "10").underlyingException(generalError);
    }
  }
  
  /**
   * Same mapping as convertDismissForeverError with codes 240102, 240103 and 240101, used only by
   * loadShowcase.
   */
  private GPCException convertLoadShowcaseError(GPCException ex) {
    GPCException generalError = GPCException.exception("B001");
    
    int httpCode = 0;
    try {
      httpCode = ex.getCodeInteger();
    }
    catch (Exception exIgnored) {
      LogUtils.e(LOG_TAG, "", exIgnored);
    }
    
    switch (httpCode) {
      case 4000:
      case 6000:
        return GPCException.exception("240102", "32").underlyingException(generalError);
      case 5000:
      case 5001:
        return GPCException.exception("240103", "20").underlyingException(generalError);
      default:
        return GPCException.exception("240101", "10").underlyingException(generalError);
    }
  }
  
  /**
   * Same mapping with codes 240202, 240203 and 240201, used only by onDismiss.
   */
  private GPCException convertDismissError(GPCException ex) {
    GPCException generalError = GPCException.exception("B001");
    
    int httpCode = 0;
    try {
      httpCode = ex.getCodeInteger();
    }
    catch (Exception exIgnored) {
      LogUtils.e(LOG_TAG, "", exIgnored);
    }
    
    switch (httpCode) {
      case 4000:
      case 6000:
        return GPCException.exception("240202", "32").underlyingException(generalError);
      case 5000:
      case 5001:
        return GPCException.exception("240203", "20").underlyingException(generalError);
      default:
        return GPCException.exception("240201", "10").underlyingException(generalError);
    }
  }
  
  /**
   * Returns null if any step throws, for example the config lookup, and that null is handed
   * straight to getRequest.
   */
  private String buildRequestUrl(String action) {
    String fullUrl = null;
    String params = null;
    
    try {
      String secret = "SALT_PLACEHOLDER";
      
      MD5 md5 = new MD5();
      // Each identifier is concatenated with the same fixed string before hashing, so the raw MAC,
      // IMEI and Android ID never appear in the URL.
      String pcfm = md5.getMD5ofStr(this.macAddress + secret);
      String pcfi = md5.getMD5ofStr(this.imei + secret);
      String pcfa = md5.getMD5ofStr(this.androidId + secret);
      
      // Parameter values are concatenated as they are, so a null adid appears as the text "null";
      // the Android ID hash is sent under the name apc.
      params = "gid=" + this.gameId + "&uid=" + this.userId + "&adid=" + this.adid + "&action=" + action + "&pcfm=" + pcfm + "&pcfi=" + pcfi + "&apc=" + pcfa + "&platform=android";
      
      // The host comes from the local config entry "app-promotion", and the same client-api.php
      // path serves every action.
      String urlBase  = ModulesManager.getLocalConfigManager().getGeneralUrl("app-promotion").URL();
      String urlAPI  = "/app-install/client-api.php";
      
      // For example, base plus path and params join as
      // base/app-install/client-api.php?gid=...&action=close&...&platform=android.
      fullUrl = String.format(Locale.US, "%s?%s", urlBase + urlAPI, params);
    }
    catch (Exception ex) {
      LogUtils.e(LOG_TAG, "", ex);
    }
    
    return fullUrl;
  }
  
  /**
   * Async method
   * @param callback The callback method on loading outcome
   */
  public void loadShowcase(final GPCShowcaseLoadingListener callback) {
    LegacyServiceClient client = new LegacyServiceClient();
    // Params are null because everything the server needs is already in the query string.
    client.getRequest(buildRequestUrl("fetch-promotion"), null, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
      @Override
      public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String responseString) {
        if(exception.isOccurred()) {
          // Unlike the dismiss methods, callback is used without a null check, so callers must
          // pass a non-null callback.
          callback.onShowcaseLoaded(convertLoadShowcaseError(exception), null);
          
          return;
        }
        
        try {
          JSONObject responseObj = new JSONObject(responseString);
          int error = responseObj.getInt("error");
          if (error != 0) {
            if (error != 30001) {
              String.valueOf(error);
            }
            
            // For load failures the server's error value is passed on as the integer code of a
            // 240101 exception, and the raw response is logged.
            GPCException promotionError = GPCExceptionUtils.instantiatedException("240101", "10", (int)error);
            LogUtils.w(LOG_TAG, responseString);

            callback.onShowcaseLoaded(promotionError, null);
            
            return;
          }
          
          // Every key read below must be present with the right type, otherwise JSONException
          // sends the callback 240103 and no partial showcase.
          JSONObject resultObj = responseObj.getJSONObject("result");
          
          // The reward is built from points and point_name and attached to the showcase before it
          // is handed over.
          GPCPromotionReward reward = new GPCPromotionReward();
          reward.setPointsAwarded(resultObj.getInt("points"));
          reward.setRewardName(resultObj.getString("point_name"));
          
          GPCShowcase showcase = new GPCShowcase();
          showcase.setId(resultObj.getInt("id"));
          showcase.setTitle(resultObj.getString("title"));
          showcase.setContent(resultObj.getString("content"));
          showcase.setBannerImageURL(resultObj.getString("img"));
          showcase.setReward(reward);
          showcase.setTargetApp(resultObj.getString("target_app_sign"));
          showcase.setTargetURL(resultObj.getString("click_url"));
          
          callback.onShowcaseLoaded(GPCException.noneException(), showcase);
        }
        catch (JSONException ex) {
          LogUtils.e(LOG_TAG, "", ex);
          
          GPCException promotionError = GPCExceptionUtils.instantiatedException("240103", "20", (int)10001);
          callback.onShowcaseLoaded(promotionError, null);
        }
      }
    });
  }

  /**
   * The private constructor can only be reached inside GPCPromotionService, which creates
   * anonymous subclasses of it; super() binds the handler to the current thread's Looper.
   */
  public static class InitHandler extends Handler {
    private InitHandler(){
      super();
    }
  }
}
