package com.garbelix.operations.migrate.utils.modules;

/**
 * Lifecycle stages, with values that increase in init order.
 */
public enum ModuleStatus {
    UNKNOWN(-1),
    CREATED(1),
    PREINITED(2),
    ASYNCINITED(3),
    INITED(4);

    private int value;

    private ModuleStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
};
