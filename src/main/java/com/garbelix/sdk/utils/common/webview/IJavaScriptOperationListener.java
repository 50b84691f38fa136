/*
 * Callbacks that JavaScriptHandler fires when the page asks to close or restyle the native title
 * bar; the boolean flags are true to hide.
 */
package com.garbelix.sdk.utils.common.webview;

public interface IJavaScriptOperationListener {
    void onClose();

    void onSetNavBarBackGround(String bgColor);

    void onSetTitle(String title);

    void setNavBarBackButton(boolean isHidden);

    // 0:black 1:white
    void setNavBarButtonStyle(String buttonStyle);

    void setNavBarCloseButton(boolean isHidden);

    void setTitleColor(String hexColor);
}
