package com.garbelix.operations.migrate.utils.modules.matcher.query;

public interface IURLQuery {
    String query();
}
