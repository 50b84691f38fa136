package com.garbelix.operations.migrate.notification;

/**
 * A named message posted through NotificationCenter, with an optional object for its observers.
 */
public class Notification {
    private final String name;
    /**
     * Null when built with the name only; observers check before casting.
     */
    private final Object object;

    public Notification(String name) {
        this(name, null);
    }

    public Notification(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }
}
