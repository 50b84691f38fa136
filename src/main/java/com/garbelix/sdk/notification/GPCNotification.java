/*
 * A notification value made of a name plus up to two optional payloads, with its fields set once.
 * The shorter constructors chain to the three-argument one and pass null for the payloads they
 * omit. toString prints all three fields.
 */
package com.garbelix.sdk.notification;

/**
 * A named notification with up to two payload objects.
 */
public class GPCNotification {

    private final String name;
    private final Object object;
    private final Object object2;

    public GPCNotification(String name) {
        this(name, null, null);
    }

    public GPCNotification(String name, Object object) {
        this(name, object, null);
    }

    public GPCNotification(String name, Object object, Object object2) {
        this.name = name;
        this.object = object;
        this.object2 = object2;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    public Object getObject2() {
        return object2;
    }

    @Override
    public String toString() {
        return "GPCNotification{name='" + name + "', object=" + object + ", object2=" + object2 + '}';
    }
}
