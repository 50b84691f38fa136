package com.garbelix.operations.migrate.utils.modules.matcher.query;

/**
 * No path after the host.
 */
public class EmptyQuery implements IURLQuery {
    @Override
    public String query() {
        return "";
    }
}
