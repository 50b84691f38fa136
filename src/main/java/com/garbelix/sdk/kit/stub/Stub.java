/*
 * Declares lifecycle callbacks: start-up with a configuration provider, creation with a MainStub
 * dispatcher and a context, and destroy.
 */
package com.garbelix.sdk.kit.stub;

import app.config.MainStub;

import android.content.Context;

import com.garbelix.sdk.GPCConfigurationProvider;

public interface Stub {

    void onStartUp(GPCConfigurationProvider configurationProvider);

    void onCreate(MainStub activityResultDispatcher, Context context);

    void onDestroy();

}
