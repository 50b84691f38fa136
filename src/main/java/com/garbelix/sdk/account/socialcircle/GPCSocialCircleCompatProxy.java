/*
 * Supplies the social circle with the player session, device id and context.
 */
package com.garbelix.sdk.account.socialcircle;

import android.content.Context;

import com.garbelix.sdk.account.GPCSession;

public interface GPCSocialCircleCompatProxy {
    GPCSession playerSession();

    String getDeviceId();

    Context getContext();
}
