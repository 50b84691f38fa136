package com.garbelix.operations.migrate.notification.bean;

/**
 * Posted when the primary app config has been loaded; its metadata carries the profiling switches.
 */
public class LoadedPrimaryAppConfigEvent {
    private final PrimaryAppConfig primaryAppConfig;

    public LoadedPrimaryAppConfigEvent(String metaData) {
        // Each event wraps its own PrimaryAppConfig around the given text.
        this.primaryAppConfig = new PrimaryAppConfig(metaData);
    }

    public PrimaryAppConfig getPrimaryAppConfig() {
        return primaryAppConfig;
    }

    public static class PrimaryAppConfig {
        private final String metaData;

        public PrimaryAppConfig(String metaData) {
            // Kept as raw text; readers parse the profiling switches themselves.
            this.metaData = metaData;
        }

        public String getMetaData() {
            return metaData;
        }
    }
}
