/*
 * Maps each notification name to an ordered observer list. Add and remove lock the map. A post
 * copies the list under the lock, then calls the observers outside it.
 */
package com.garbelix.operations.migrate.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers named notifications, on the posting thread, to the observers added under that name.
 */
public class NotificationCenter {

    public interface Observer {
        void onNotification(Notification notification);
    }

    private final Map<String, List<Observer>> observers = new HashMap<>();

    public synchronized void addObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        // Adding the same observer twice under one name is ignored, so it is notified once per
        // post.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list != null) {
            // Emptied lists stay in the map, and removing an unknown observer does nothing.
            list.remove(observer);
        }
    }

    public void postNotification(String name, Object object) {
        List<Observer> targets;
        synchronized (this) {
            List<Observer> list = observers.get(name);
            // Calling on a copy lets observers add or remove observers during delivery without a
            // ConcurrentModificationException, and without holding the lock while they run.
            targets = list == null ? new ArrayList<Observer>() : new ArrayList<>(list);
        }
        Notification notification = new Notification(name, object);
        for (Observer observer : targets) {
            observer.onNotification(notification);
        }
    }
}
