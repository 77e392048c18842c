/*
 * Immutable message handed to each observer: the name it was posted under and an optional payload
 * of any type.
 */
package com.garbelix.operations.migrate.notification;

public class Notification {

    private final String name;
    private final Object object;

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
