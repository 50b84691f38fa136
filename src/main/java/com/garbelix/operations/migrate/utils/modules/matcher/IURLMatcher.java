package com.garbelix.operations.migrate.utils.modules.matcher;

/**
 * Gives the base URL of one service.
 */
public interface IURLMatcher {
    String URL();
}
