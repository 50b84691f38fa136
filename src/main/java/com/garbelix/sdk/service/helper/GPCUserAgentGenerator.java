package com.garbelix.sdk.service.helper;

import android.os.Build;
import android.text.TextUtils;

import com.garbelix.sdk.BuildConfig;
import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCConfigurationManager;

import java.util.Locale;

/**
 * The User-Agent of the SDK's requests: game id, SDK version, Android release and device model.
 */
public class GPCUserAgentGenerator {

    /**
     * An empty string when it can't be made (the callers then send no User-Agent).
     */
    public String generate() {
        try {
            GPCConfiguration configuration = GPCConfigurationManager.sharedInstance().configuration();
            // Falls back to "0" when there is no configuration or game id, so the agent still has
            // its first field.
            String gameId = configuration == null || TextUtils.isEmpty(configuration.getGameId()) ? "0" : configuration.getGameId();
            // Locale.US keeps the formatting independent of the device language.
            return String.format(Locale.US, "%s GPCSDK/%s (Android %s; %s)", gameId,
                    BuildConfig.SDK_VERSION_NAME, Build.VERSION.RELEASE, Build.MODEL);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
