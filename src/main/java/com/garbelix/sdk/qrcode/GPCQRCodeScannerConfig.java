package com.garbelix.sdk.qrcode;

import java.io.Serializable;

/**
 * How the scanner looks: the viewfinder's margin and colour, an optional layout for the operation
 * panel, and the activity's enter and exit animations (0 for none).
 */
public class GPCQRCodeScannerConfig implements Serializable {
    public int borderMargin;
    public int borderColor;
    /**
     * Optional; left at 0 it is unset.
     */
    public int layoutId;
    public int activityInAnimationResId;
    /**
     * Like the enter animation, 0 here means none.
     */
    public int activityOutAnimationResId;
}
