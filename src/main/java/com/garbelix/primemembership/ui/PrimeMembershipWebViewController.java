package com.garbelix.primemembership.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.garbelix.operations.base.BaseWebActivity;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.operations.utils.CookieHelperKt;
import com.garbelix.operations.utils.KeyboardVisibilityListener;
import com.garbelix.operations.utils.LogUtils;

import org.jetbrains.annotations.NotNull;

/** Prime Membership Activity (Panel), which renders the Prime Membership web page. */
public class PrimeMembershipWebViewController
  extends BaseWebActivity
  implements View.OnClickListener, KeyboardVisibilityListener {

  private static final String TAG = "PrimeMembershipWebViewController";

  @NotNull
  @Override
  public String getModuleName() {
    return "PRIME_MEMBERSHIP";
  }

  @NotNull
  @Override
  public String getSessionName() {
    return CookieHelperKt.getPRIME_MEMBERSHIP_SESSION();
  }

  @Override
  public void init() {
    super.init();
  }

  public static void showPanel(
      Activity context,
      int backBtnIcon,
      int exitBtnIcon,
      String headerBackgroundColor
  ) {
    Intent intent = new Intent();
    intent.setClass(context, PrimeMembershipWebViewController.class);
    intent.putExtra("BACK_BTN_ICON", backBtnIcon);
    intent.putExtra("EXIT_BTN_ICON", exitBtnIcon);
    intent.putExtra("HEADER_BACKGROUND_COLOR", headerBackgroundColor);
    context.startActivity(intent);
  }

  @Override
  public void onQueryProducts() {}

  @Override
  public void onRepay(@NotNull String productId, @NotNull String outTradeNo) {}

  @Override
  public void homepage() {
    load();
  }

  @Override
  public void reLoad() {
    load();
  }

  @Override
  public void load() {
    if (CompatProxyManager.sharedInstance().getProxy() == null) {
      LogUtils.e(TAG, "CompactProxy is null, Please set Proxy!");
      getWebView().loadUrl(APIHelperKt.primeMembership(this, "", "", ""), getCommonHeaders());
    } else {
      final OperationsCompatProxy proxy =
        CompatProxyManager.sharedInstance().getProxy();
      proxy
        .getSSOTokenForWeb(
          new OperationsCompatProxy.GetWebSSOTokenListener() {
            @Override
            public void onComplete(String error, String ssoToken) {
              runOnUiThread(
                new Runnable() {
                  @Override
                  public void run() {
                    String sessionToken = ssoToken;
                    if (TextUtils.isEmpty(ssoToken)) {
                      LogUtils.e(TAG, "get web sso token error." + error);
                      sessionToken = "";
                    }
                    String gameId = proxy.getGameId();
                    String playerId = proxy.getUserId();
                    getWebView()
                    .loadUrl(
                            APIHelperKt.primeMembership(
                            PrimeMembershipWebViewController.this,
                            gameId,
                            playerId,
                            sessionToken
                          ),
                      getCommonHeaders()
                    );
                  }
                }
              );
            }
          }
        );
    }
  }

  @Override
  public boolean canGoBack() {
    return false;
  }
}
