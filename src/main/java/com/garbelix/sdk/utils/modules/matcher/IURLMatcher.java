package com.garbelix.sdk.utils.modules.matcher;

/**
 * Gives the base URL of a service, as the local (family) config names it.
 */
public interface IURLMatcher {

    String URL();
}
