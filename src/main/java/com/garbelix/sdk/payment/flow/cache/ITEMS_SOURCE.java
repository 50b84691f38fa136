package com.garbelix.sdk.payment.flow.cache;

/**
 * load item from network or cache
 */
public enum ITEMS_SOURCE {
    /**
     * Default state, before items have been loaded from either source.
     */
    NONE,
    LOADED_FROM_CACHE,
    LOADED_FROM_NETWORK
}
