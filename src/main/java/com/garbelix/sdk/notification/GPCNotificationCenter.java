/*
 * Keeps a map from notification name to an ordered list of observers. Adding and removing lock the
 * center. Posting looks up the list under the same lock, copies it, then calls each observer
 * outside the lock.
 */
package com.garbelix.sdk.notification;

import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers each posted notification, on the posting thread, to the observers added under its
 * name, in the order they were added. An observer that throws does not stop the others.
 */
public class GPCNotificationCenter {

    private static final String TAG = "GPCNotificationCenter";

    public interface Observer {
        void onNotification(GPCNotification notification);
    }

    private final Map<String, List<Observer>> observers = new HashMap<>();

    public synchronized void addObserver(String name, Observer observer) {
        if (name == null || observer == null) {
            return;
        }
        List<Observer> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        // An observer added twice under one name is kept once, so it is called once per post;
        // sameness is decided by the observer's equals.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list != null) {
            // An emptied list stays in the map; a name never added is ignored.
            list.remove(observer);
        }
    }

    public void postNotification(GPCNotification notification) {
        if (notification == null) {
            return;
        }
        List<Observer> receivers;
        synchronized (this) {
            List<Observer> list = observers.get(notification.getName());
            if (list == null || list.isEmpty()) {
                LogUtils.d(TAG, "no observer for " + notification.getName());
                return;
            }
            // The copy lets observers add or remove observers, themselves included, during
            // delivery without touching the list being iterated. Such changes take effect from the
            // next post.
            receivers = new ArrayList<>(list);
        }
        for (Observer observer : receivers) {
            try {
                observer.onNotification(notification);
            } catch (Exception e) {
                LogUtils.e(TAG, "observer of " + notification.getName() + " failed", e);
            }
        }
    }
}
