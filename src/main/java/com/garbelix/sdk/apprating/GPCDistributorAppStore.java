package com.garbelix.sdk.apprating;

/**
 * The store the game was distributed through, where the player is sent to rate it.
 */
public class GPCDistributorAppStore {
    /**
     * All fields are final, so an instance never changes after construction.
     */
    private final String name;
    private final String bundleId;
    private final String webUrl;

    public GPCDistributorAppStore(String name, String bundleId, String webUrl) {
        this.name = name;
        this.bundleId = bundleId;
        this.webUrl = webUrl;
    }

    public String getName() {
        return name;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
