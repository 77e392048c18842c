/*
 * Immutable carrier for a notification. The name is what GPCNotificationCenter uses to pick
 * observers, and the two payload objects are left null by the shorter constructors.
 */
package com.garbelix.sdk.notification;

/**
 * A named message posted through GPCNotificationCenter, with up to two objects.
 */
public class GPCNotification {

    private final String name;
    private final Object object;
    private final Object secondObject;

    public GPCNotification(String name) {
        this(name, null, null);
    }

    public GPCNotification(String name, Object object) {
        this(name, object, null);
    }

    public GPCNotification(String name, Object object, Object secondObject) {
        this.name = name;
        this.object = object;
        this.secondObject = secondObject;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    /**
     * secondObject has no getter, so it shows only in this text.
     */
    @Override
    public String toString() {
        return "GPCNotification{name='" + name + "', object=" + object + ", secondObject=" + secondObject + "}";
    }
}
