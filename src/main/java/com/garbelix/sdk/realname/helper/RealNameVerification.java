/*
 * Declares the real-name verification operations: styling the panel with an appearance, showing
 * and closing it for a given Context, and requesting the current state through a listener
 * callback.
 */
package com.garbelix.sdk.realname.helper;

import android.content.Context;

import com.garbelix.sdk.realname.GPCVerificationPanelListener;
import com.garbelix.sdk.realname.GPCVerificationStateListener;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationAppearance;

public interface RealNameVerification {

    void setAppearance(GPCRealNameVerificationAppearance appearance);

    void showPanel(Context activity, final GPCVerificationPanelListener listener);

    void closePanel();

    void requestState(final GPCVerificationStateListener listener);
}
