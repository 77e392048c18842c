/*
 * Stand-in for Firebase Cloud Messaging's client (Google's repository only; the messaging service
 * behind it cannot be reached here). The registration token is a random one made once per process,
 * as a fresh install would get; getToken hands it out through a completed task.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /**
     * New each process, whereas Firebase keeps a token across app restarts.
     */
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Task.forResult(token);
    }
}
