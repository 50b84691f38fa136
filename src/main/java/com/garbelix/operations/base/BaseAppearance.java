package com.garbelix.operations.base;

/**
 * Looks of a panel: back and exit icons (0 for the default ones) and the header colour
 * ("#rrggbb", null for the default).
 */
public class BaseAppearance {
    /**
     * Drawable resource ids for the two buttons. 0 keeps the default icon.
     */
    private int backBtnIcon;
    private int exitBtnIcon;
    /**
     * A colour string such as "#1a2b3c". Null keeps the default header colour.
     */
    private String headerBackgroundColor;

    public int getBackBtnIcon() {
        return backBtnIcon;
    }

    public void setBackBtnIcon(int backBtnIcon) {
        this.backBtnIcon = backBtnIcon;
    }

    public int getExitBtnIcon() {
        return exitBtnIcon;
    }

    public void setExitBtnIcon(int exitBtnIcon) {
        this.exitBtnIcon = exitBtnIcon;
    }

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }
}
