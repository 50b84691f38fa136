package com.garbelix.operations.migrate.utils.modules.matcher.service;

public interface IURLService {
    String service();
}
