package com.garbelix.operations.base;

/**
 * What a page asks of the panel that shows it.
 */
public interface IJavaScriptOperationListener {
    /**
     * Called on the bridge's thread, not the UI thread, so implementations post any view work.
     */
    void onTurnTo(String panelId, int isOpenTask);

    void onProgress(int progress);

    void onCloseView();

    void onSetNavBarBackGround(String color);

    void setNavBarCloseButton(boolean hidden);

    void onSetTitle(String title);

    void onRepay(String productId, String num);

    /**
     * Sent as the upload usage and matched against ACTION_PANEL_CLOSE data.
     */
    String getModuleName();

    void onQueryProducts();

    void onSetHomePageHidden(boolean hidden);
}
