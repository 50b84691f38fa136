/*
 * A mutable holder for two panel appearance settings passed to RealNameVerification.setAppearance:
 * a header background colour kept as a string and a back-button icon kept as an int.
 */
package com.garbelix.sdk.realname.bean;

public class GPCRealNameVerificationAppearance {
    private String headerBackgroundColor;
    /**
     * Starts at 0 and stays there until setBackBtnIcon is called; nothing here checks the value.
     */
    private int backBtnIcon = 0;

    public int getBackBtnIcon() {
        return backBtnIcon;
    }

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public void setBackBtnIcon(int backBtnIcon) {
        this.backBtnIcon = backBtnIcon;
    }

    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }
}
